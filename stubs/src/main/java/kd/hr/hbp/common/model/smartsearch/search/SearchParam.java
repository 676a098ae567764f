/*
 * Stand-in of the smart-search engine: the parameters of a search: the keyword and how it matches,
 * the scene version, chosen label values, the form and app whose permissions apply, and whether
 * the keyword is kept in the user's history.
 */
package kd.hr.hbp.common.model.smartsearch.search;

import java.io.Serializable;
import java.util.List;

import kd.hr.hbp.common.enums.smartsearch.SearchCategoryEnum;
import kd.hr.hbp.common.enums.smartsearch.SearchKeyLogicEnum;
import kd.hr.hbp.common.enums.smartsearch.SearchTargetTypeEnum;
import kd.hr.hbp.common.model.smartsearch.scene.SearchRangFieldBo;

public class SearchParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String searchContent;
    private SearchCategoryEnum category;
    private SearchKeyLogicEnum searchKeyLogic;
    private SearchTargetTypeEnum searchTargetType;
    private long sceneVersion;
    private List<LabelValCompResp> labelValCompSelList;
    private String permCtlDymNum;
    private String permCtlAppNum;
    private List<SearchRangFieldBo> searchRangFieldList;
    private String pageId;
    private boolean recordSearchLog;

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public SearchCategoryEnum getCategory() {
        return category;
    }

    public void setCategory(SearchCategoryEnum category) {
        this.category = category;
    }

    public SearchKeyLogicEnum getSearchKeyLogic() {
        return searchKeyLogic;
    }

    public void setSearchKeyLogic(SearchKeyLogicEnum searchKeyLogic) {
        this.searchKeyLogic = searchKeyLogic;
    }

    public SearchTargetTypeEnum getSearchTargetType() {
        return searchTargetType;
    }

    public void setSearchTargetType(SearchTargetTypeEnum searchTargetType) {
        this.searchTargetType = searchTargetType;
    }

    public long getSceneVersion() {
        return sceneVersion;
    }

    public void setSceneVersion(long sceneVersion) {
        this.sceneVersion = sceneVersion;
    }

    public List<LabelValCompResp> getLabelValCompSelList() {
        return labelValCompSelList;
    }

    public void setLabelValCompSelList(List<LabelValCompResp> labelValCompSelList) {
        this.labelValCompSelList = labelValCompSelList;
    }

    public String getPermCtlDymNum() {
        return permCtlDymNum;
    }

    public void setPermCtlDymNum(String permCtlDymNum) {
        this.permCtlDymNum = permCtlDymNum;
    }

    public String getPermCtlAppNum() {
        return permCtlAppNum;
    }

    public void setPermCtlAppNum(String permCtlAppNum) {
        this.permCtlAppNum = permCtlAppNum;
    }

    public List<SearchRangFieldBo> getSearchRangFieldList() {
        return searchRangFieldList;
    }

    public void setSearchRangFieldList(List<SearchRangFieldBo> searchRangFieldList) {
        this.searchRangFieldList = searchRangFieldList;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public boolean isRecordSearchLog() {
        return recordSearchLog;
    }

    public void setRecordSearchLog(boolean recordSearchLog) {
        this.recordSearchLog = recordSearchLog;
    }
}
