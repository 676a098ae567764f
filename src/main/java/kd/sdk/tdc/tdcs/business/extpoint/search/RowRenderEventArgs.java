/*
 * A hit of a talent search and the row built from it; the target row is the very map the page
 * shows.
 */
package kd.sdk.tdc.tdcs.business.extpoint.search;

import java.util.Map;

import kd.hr.hbp.common.model.smartsearch.search.SmartSearchRowData;

public class RowRenderEventArgs {

    private final SmartSearchRowData sourceRowData;
    private final Map<String, Object> targetRowData;

    public RowRenderEventArgs(SmartSearchRowData sourceRowData, Map<String, Object> targetRowData) {
        this.sourceRowData = sourceRowData;
        this.targetRowData = targetRowData;
    }

    public SmartSearchRowData getSourceRowData() {
        return sourceRowData;
    }

    public Map<String, Object> getTargetRowData() {
        return targetRowData;
    }
}
