/*
 * The queried field aliases of a talent search, handed to plug-ins as the very list the search
 * reads back.
 */
package kd.sdk.tdc.tdcs.business.extpoint.search;

import java.util.List;

public class SearchFieldEventArgs {

    private final List<String> fields;

    public SearchFieldEventArgs(List<String> fields) {
        this.fields = fields;
    }

    public List<String> getFields() {
        return fields;
    }
}
