/*
 * Stand-in of the smart-search engine: a request to complete label values: the search object, the
 * range fields and the text typed so far.
 */
package kd.hr.hbp.common.model.smartsearch.search;

import java.io.Serializable;
import java.util.List;

import kd.hr.hbp.common.enums.smartsearch.SearchTargetTypeEnum;
import kd.hr.hbp.common.model.smartsearch.scene.SearchRangFieldBo;

public class LabelValCompParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private long searchObjId;
    private List<SearchRangFieldBo> searchRangFieldList;
    private String inputText;
    private SearchTargetTypeEnum searchTargetType;

    public long getSearchObjId() {
        return searchObjId;
    }

    public void setSearchObjId(long searchObjId) {
        this.searchObjId = searchObjId;
    }

    public List<SearchRangFieldBo> getSearchRangFieldList() {
        return searchRangFieldList;
    }

    public void setSearchRangFieldList(List<SearchRangFieldBo> searchRangFieldList) {
        this.searchRangFieldList = searchRangFieldList;
    }

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public SearchTargetTypeEnum getSearchTargetType() {
        return searchTargetType;
    }

    public void setSearchTargetType(SearchTargetTypeEnum searchTargetType) {
        this.searchTargetType = searchTargetType;
    }
}
