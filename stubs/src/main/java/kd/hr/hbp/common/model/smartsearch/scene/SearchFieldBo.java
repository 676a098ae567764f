/*
 * Stand-in of the smart-search engine: a field of a search scene, by its alias, with its display
 * name and whether it is shown and holds labels.
 */
package kd.hr.hbp.common.model.smartsearch.scene;

import java.io.Serializable;

public class SearchFieldBo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldAlias;
    private String displayName;
    private boolean displayView;
    private boolean labelField;

    public String getFieldAlias() {
        return fieldAlias;
    }

    public void setFieldAlias(String fieldAlias) {
        this.fieldAlias = fieldAlias;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isDisplayView() {
        return displayView;
    }

    public void setDisplayView(boolean displayView) {
        this.displayView = displayView;
    }

    public boolean isLabelField() {
        return labelField;
    }

    public void setLabelField(boolean labelField) {
        this.labelField = labelField;
    }
}
