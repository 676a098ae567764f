/*
 * The quick-search texts of a search scene; a plug-in sets the list the scene offers.
 */
package kd.sdk.tdc.tdcs.business.extpoint.search;

import java.util.List;

public class QuickSearchTextEventArgs {

    private final Long sceneId;
    private List<String> quickSearchTextList;

    public QuickSearchTextEventArgs(Long sceneId) {
        this.sceneId = sceneId;
    }

    public Long getSceneId() {
        return sceneId;
    }

    public List<String> getQuickSearchTextList() {
        return quickSearchTextList;
    }

    public void setQuickSearchTextList(List<String> quickSearchTextList) {
        this.quickSearchTextList = quickSearchTextList;
    }
}
