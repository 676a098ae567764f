/*
 * Stand-in of the smart-search engine: a completed label value: its text, its key (the label-value
 * entry id), the label field it belongs to and the property a search filters it on.
 */
package kd.hr.hbp.common.model.smartsearch.search;

import java.io.Serializable;

public class LabelValCompResp implements Serializable {

    private static final long serialVersionUID = 1L;

    private String displayName;
    private long labelValKey;
    private String fieldAlias;
    private String labelFilterProp;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getLabelValKey() {
        return labelValKey;
    }

    public void setLabelValKey(long labelValKey) {
        this.labelValKey = labelValKey;
    }

    public String getFieldAlias() {
        return fieldAlias;
    }

    public void setFieldAlias(String fieldAlias) {
        this.fieldAlias = fieldAlias;
    }

    public String getLabelFilterProp() {
        return labelFilterProp;
    }

    public void setLabelFilterProp(String labelFilterProp) {
        this.labelFilterProp = labelFilterProp;
    }
}
