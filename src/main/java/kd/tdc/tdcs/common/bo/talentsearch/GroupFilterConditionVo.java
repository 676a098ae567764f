/*
 * A group of search filters with its id, name and place among the groups.
 */
package kd.tdc.tdcs.common.bo.talentsearch;

import java.io.Serializable;
import java.util.List;

public class GroupFilterConditionVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupId;
    private String groupName;
    /**
     * Being a primitive int, an unset index reads as 0 and cannot be told apart from an explicit
     * 0.
     */
    private int groupIndex;
    private List<FilterConditionVo> filterConditionList;

    /**
     * Declaring the three-argument constructor removes Java's implicit no-argument one. This keeps
     * the class constructible without arguments, with every field null and groupIndex 0.
     */
    public GroupFilterConditionVo() {
    }

    /**
     * Sets only the id, name and index; filterConditionList stays null until
     * setFilterConditionList is called.
     */
    public GroupFilterConditionVo(String groupId, String groupName, int groupIndex) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupIndex = groupIndex;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public List<FilterConditionVo> getFilterConditionList() {
        return filterConditionList;
    }

    /**
     * The list is stored by reference, so adding filters to it afterwards changes the group's
     * contents.
     */
    public void setFilterConditionList(List<FilterConditionVo> filterConditionList) {
        this.filterConditionList = filterConditionList;
    }
}
