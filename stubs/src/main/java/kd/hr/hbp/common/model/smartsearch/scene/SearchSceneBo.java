/*
 * Stand-in of the smart-search engine: a search scene: its search object, version, fields, filters
 * and ranges, and the defaults of a search in it.
 */
package kd.hr.hbp.common.model.smartsearch.scene;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.hr.hbp.common.enums.smartsearch.SearchCategoryEnum;
import kd.hr.hbp.common.enums.smartsearch.SearchKeyLogicEnum;

public class SearchSceneBo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sceneId;
    private String sceneName;
    private Long searchObjId;
    private long sceneVersion;
    private String defSearchPrompt;
    private SearchCategoryEnum defCategory;
    private SearchKeyLogicEnum defSearchKeyLogic;
    private boolean filterGrpEnable;
    private List<SearchFieldBo> searchFieldList = new ArrayList<>();
    private List<SearchFilterBo> searchFilterList = new ArrayList<>();
    private List<SearchRangeBo> searchRangeList = new ArrayList<>();

    public Long getSceneId() {
        return sceneId;
    }

    public void setSceneId(Long sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public Long getSearchObjId() {
        return searchObjId;
    }

    public void setSearchObjId(Long searchObjId) {
        this.searchObjId = searchObjId;
    }

    public long getSceneVersion() {
        return sceneVersion;
    }

    public void setSceneVersion(long sceneVersion) {
        this.sceneVersion = sceneVersion;
    }

    public String getDefSearchPrompt() {
        return defSearchPrompt;
    }

    public void setDefSearchPrompt(String defSearchPrompt) {
        this.defSearchPrompt = defSearchPrompt;
    }

    public SearchCategoryEnum getDefCategory() {
        return defCategory;
    }

    public void setDefCategory(SearchCategoryEnum defCategory) {
        this.defCategory = defCategory;
    }

    public SearchKeyLogicEnum getDefSearchKeyLogic() {
        return defSearchKeyLogic;
    }

    public void setDefSearchKeyLogic(SearchKeyLogicEnum defSearchKeyLogic) {
        this.defSearchKeyLogic = defSearchKeyLogic;
    }

    public boolean isFilterGrpEnable() {
        return filterGrpEnable;
    }

    public void setFilterGrpEnable(boolean filterGrpEnable) {
        this.filterGrpEnable = filterGrpEnable;
    }

    public List<SearchFieldBo> getSearchFieldList() {
        return searchFieldList;
    }

    public void setSearchFieldList(List<SearchFieldBo> searchFieldList) {
        this.searchFieldList = searchFieldList;
    }

    public List<SearchFilterBo> getSearchFilterList() {
        return searchFilterList;
    }

    public void setSearchFilterList(List<SearchFilterBo> searchFilterList) {
        this.searchFilterList = searchFilterList;
    }

    public List<SearchRangeBo> getSearchRangeList() {
        return searchRangeList;
    }

    public void setSearchRangeList(List<SearchRangeBo> searchRangeList) {
        this.searchRangeList = searchRangeList;
    }
}
