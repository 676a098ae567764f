/*
 * The filters of a talent search, handed to plug-ins as the very list the search reads back.
 */
package kd.sdk.tdc.tdcs.business.extpoint.search;

import java.util.List;

import kd.bos.orm.query.QFilter;

public class SearchQFilterEventArgs {

    private final List<QFilter> qFilters;

    public SearchQFilterEventArgs(List<QFilter> qFilters) {
        this.qFilters = qFilters;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }
}
