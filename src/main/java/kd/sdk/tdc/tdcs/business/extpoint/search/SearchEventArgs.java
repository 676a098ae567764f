/*
 * A finished talent search: the user, keyword, page, time, client and result count.
 */
package kd.sdk.tdc.tdcs.business.extpoint.search;

import java.util.Map;

public class SearchEventArgs {

    private final Map<String, Object> map;

    public SearchEventArgs(Map<String, Object> map) {
        this.map = map;
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
