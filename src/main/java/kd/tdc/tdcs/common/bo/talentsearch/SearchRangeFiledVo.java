/*
 * A field of a search range: its alias and the value of its search mode.
 */
package kd.tdc.tdcs.common.bo.talentsearch;

import java.io.Serializable;

public class SearchRangeFiledVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rangeNumber;
    private String searchMode;

    public String getRangeNumber() {
        return rangeNumber;
    }

    public void setRangeNumber(String rangeNumber) {
        this.rangeNumber = rangeNumber;
    }

    public String getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(String searchMode) {
        this.searchMode = searchMode;
    }
}
