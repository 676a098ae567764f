/*
 * An option of a search filter: "0" no limit, "-1" a custom interval, else a value key or a custom
 * rule with its filter rule.
 */
package kd.tdc.tdcs.common.bo.talentsearch;

import java.io.Serializable;

public class FilterOptionVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String filterName;
    private String filterRule;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getFilterRule() {
        return filterRule;
    }

    public void setFilterRule(String filterRule) {
        this.filterRule = filterRule;
    }
}
