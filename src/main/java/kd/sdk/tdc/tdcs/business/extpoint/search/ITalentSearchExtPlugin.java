/*
 * Extension point of the talent search, registered under this interface's name. A plug-in may
 * change the filters and the queried fields of a search, change each rendered row, replace the
 * quick-search texts of a scene, and learn of each search and each opened result. Every method
 * does nothing unless a plug-in overrides it.
 */
package kd.sdk.tdc.tdcs.business.extpoint.search;

public interface ITalentSearchExtPlugin {

    /** The filters of the search; the list is the one the search goes on with. */
    default void onSetSearchQFilter(SearchQFilterEventArgs eventArgs) {
    }

    /** The queried field aliases; the list is the one the search goes on with. */
    default void onSetSearchField(SearchFieldEventArgs eventArgs) {
    }

    /** A hit and the row built from it; the row is the one the page shows. */
    default void onRowRender(RowRenderEventArgs eventArgs) {
    }

    /** A finished search. */
    default void onSearch(SearchEventArgs eventArgs) {
    }

    /** A result opened from a search. */
    default void onViewDetail(ViewDetailEventArgs eventArgs) {
    }

    /** The quick-search texts of a scene. */
    default void onQuickSearchTextList(QuickSearchTextEventArgs eventArgs) {
    }
}
