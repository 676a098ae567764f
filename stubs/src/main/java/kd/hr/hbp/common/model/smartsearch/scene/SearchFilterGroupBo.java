/*
 * Stand-in of the smart-search engine: the group a scene filter belongs to, with its name and its
 * place among the groups.
 */
package kd.hr.hbp.common.model.smartsearch.scene;

import java.io.Serializable;

public class SearchFilterGroupBo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long primaryKey;
    private String name;
    private int index;

    public Long getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(Long primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
