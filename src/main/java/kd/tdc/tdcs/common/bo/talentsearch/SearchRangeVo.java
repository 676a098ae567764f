/*
 * A search range as the front end shows it, with the value of its target type and its fields.
 */
package kd.tdc.tdcs.common.bo.talentsearch;

import java.io.Serializable;
import java.util.List;

/**
 * A plain bean: the implicit no-argument constructor leaves every field null, and each accessor
 * reads or writes its field without checks.
 */
public class SearchRangeVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String displayName;
    private String primaryKey;
    private String searchTargetType;
    private String defSearchPrompt;
    /**
     * Null until set. The list is held by reference, so later changes to the caller's list show
     * through getSearchRangFieldList. Its elements are SearchRangeFiledVo, which is itself
     * Serializable, so a range and its fields can be written by Java serialization as long as the
     * list implementation is serializable too.
     */
    private List<SearchRangeFiledVo> searchRangFieldList;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getSearchTargetType() {
        return searchTargetType;
    }

    public void setSearchTargetType(String searchTargetType) {
        this.searchTargetType = searchTargetType;
    }

    public String getDefSearchPrompt() {
        return defSearchPrompt;
    }

    public void setDefSearchPrompt(String defSearchPrompt) {
        this.defSearchPrompt = defSearchPrompt;
    }

    public List<SearchRangeFiledVo> getSearchRangFieldList() {
        return searchRangFieldList;
    }

    public void setSearchRangFieldList(List<SearchRangeFiledVo> searchRangFieldList) {
        this.searchRangFieldList = searchRangFieldList;
    }
}
