/*
 * A search filter as the front end shows it: its field (number), type, entity, group and options.
 */
package kd.tdc.tdcs.common.bo.talentsearch;

import java.io.Serializable;
import java.util.List;

/**
 * Every setter stores its argument as given, with no check or copy, and every getter returns the
 * field as stored. A list passed to setFilterOption is therefore shared, and later changes to it
 * show through getFilterOption.
 */
public class FilterConditionVo implements Serializable {

    /**
     * Java serialization compares this value when it reads an instance back, so changing it makes
     * instances written under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String displayName;
    private String filedType;
    private String number;
    private String realEntityNumber;
    /**
     * Both flags stay false unless set. A filter built with the no-argument constructor therefore
     * reports itself as neither common nor custom until the flags are set.
     */
    private boolean commonFilter;
    private String groupId;
    private String filedId;
    /**
     * Stays null until setFilterOption is called, so a filter with no options reads back as null,
     * not as an empty list.
     */
    private List<FilterOptionVo> filterOption;
    private boolean customFilter;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFiledType() {
        return filedType;
    }

    public void setFiledType(String filedType) {
        this.filedType = filedType;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRealEntityNumber() {
        return realEntityNumber;
    }

    public void setRealEntityNumber(String realEntityNumber) {
        this.realEntityNumber = realEntityNumber;
    }

    public boolean isCommonFilter() {
        return commonFilter;
    }

    public void setCommonFilter(boolean commonFilter) {
        this.commonFilter = commonFilter;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFiledId() {
        return filedId;
    }

    public void setFiledId(String filedId) {
        this.filedId = filedId;
    }

    public List<FilterOptionVo> getFilterOption() {
        return filterOption;
    }

    public void setFilterOption(List<FilterOptionVo> filterOption) {
        this.filterOption = filterOption;
    }

    public boolean isCustomFilter() {
        return customFilter;
    }

    public void setCustomFilter(boolean customFilter) {
        this.customFilter = customFilter;
    }
}
