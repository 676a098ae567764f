/*
 * Stand-in of the smart-search engine: the answer of a search: the number of all hits and the rows
 * of the page asked for.
 */
package kd.hr.hbp.common.model.smartsearch.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SmartSearchResp implements Serializable {

    private static final long serialVersionUID = 1L;

    private long totalHits;
    private List<SmartSearchRowData> rowDataList = new ArrayList<>();

    public long getTotalHits() {
        return totalHits;
    }

    public void setTotalHits(long totalHits) {
        this.totalHits = totalHits;
    }

    public List<SmartSearchRowData> getRowDataList() {
        return rowDataList;
    }

    public void setRowDataList(List<SmartSearchRowData> rowDataList) {
        this.rowDataList = rowDataList;
    }
}
