/*
 * A column of the talent search result table: its code (the field alias), its name, whether it is
 * a link, and whether it is locked at a fixed width.
 */
package kd.tdc.tdcs.common.bo.talentsearch;

import java.io.Serializable;

public class SearchResultTableHead implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private boolean hyperlink;
    private boolean lock;
    private int width;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHyperlink() {
        return hyperlink;
    }

    public void setHyperlink(boolean hyperlink) {
        this.hyperlink = hyperlink;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
