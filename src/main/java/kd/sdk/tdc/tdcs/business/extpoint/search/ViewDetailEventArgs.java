/*
 * An employee opened from a talent search, with the id of that search.
 */
package kd.sdk.tdc.tdcs.business.extpoint.search;

public class ViewDetailEventArgs {

    private final String searchId;
    private final long empId;

    public ViewDetailEventArgs(String searchId, long empId) {
        this.searchId = searchId;
        this.empId = empId;
    }

    public String getSearchId() {
        return searchId;
    }

    public long getEmpId() {
        return empId;
    }
}
