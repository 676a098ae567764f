/*
 * A search scene as the front end shows it and as the page cache keeps it (key searchSceneBo): ids
 * and version as text, the scene fields, the filters, also by group, the ranges and the
 * quick-search texts.
 */
package kd.tdc.tdcs.common.bo.talentsearch;

import java.io.Serializable;
import java.util.List;

import kd.hr.hbp.common.model.smartsearch.scene.SearchFieldBo;

/**
 * Every field starts null except filterGrpEnable, which starts false. Accessors store and return
 * values as given, with no checks or copies, so any list set here stays shared with whoever passed
 * it.
 */
public class SearchSceneVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String displayname;
    private String sceneId;
    private String sceneName;
    private String searchObjId;
    /**
     * The element type comes from kd.hr.hbp. Java serialization of the scene succeeds only if
     * SearchFieldBo and the list implementation are serializable, and this class does not check
     * that.
     */
    private List<SearchFieldBo> searchFieldList;
    private String defSearchPrompt;
    private String sceneVersion;
    private String defCategory;
    private String defSearchKeyLogic;
    /**
     * This is the flat filter list, while groupFilterCondition holds filters arranged by group.
     * The class keeps the two independent, so setting one never changes the other.
     */
    private List<FilterConditionVo> filterCondition;
    /**
     * Unset, this reads false, the same as an explicit false. Nothing here ties the flag to
     * whether groupFilterCondition is filled.
     */
    private boolean filterGrpEnable;
    /**
     * Each group's index is an int that is 0 when unset; the order of this list and those indices
     * are not checked against each other.
     */
    private List<GroupFilterConditionVo> groupFilterCondition;
    /**
     * Each range carries its own list of SearchRangeFiledVo, so the scene, its ranges and their
     * fields serialize together as one object graph.
     */
    private List<SearchRangeVo> searchRange;
    private List<String> quickSearchTextList;

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSearchObjId() {
        return searchObjId;
    }

    public void setSearchObjId(String searchObjId) {
        this.searchObjId = searchObjId;
    }

    public List<SearchFieldBo> getSearchFieldList() {
        return searchFieldList;
    }

    public void setSearchFieldList(List<SearchFieldBo> searchFieldList) {
        this.searchFieldList = searchFieldList;
    }

    public String getDefSearchPrompt() {
        return defSearchPrompt;
    }

    public void setDefSearchPrompt(String defSearchPrompt) {
        this.defSearchPrompt = defSearchPrompt;
    }

    public String getSceneVersion() {
        return sceneVersion;
    }

    public void setSceneVersion(String sceneVersion) {
        this.sceneVersion = sceneVersion;
    }

    public String getDefCategory() {
        return defCategory;
    }

    public void setDefCategory(String defCategory) {
        this.defCategory = defCategory;
    }

    public String getDefSearchKeyLogic() {
        return defSearchKeyLogic;
    }

    public void setDefSearchKeyLogic(String defSearchKeyLogic) {
        this.defSearchKeyLogic = defSearchKeyLogic;
    }

    public List<FilterConditionVo> getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(List<FilterConditionVo> filterCondition) {
        this.filterCondition = filterCondition;
    }

    public boolean isFilterGrpEnable() {
        return filterGrpEnable;
    }

    public void setFilterGrpEnable(boolean filterGrpEnable) {
        this.filterGrpEnable = filterGrpEnable;
    }

    public List<GroupFilterConditionVo> getGroupFilterCondition() {
        return groupFilterCondition;
    }

    public void setGroupFilterCondition(List<GroupFilterConditionVo> groupFilterCondition) {
        this.groupFilterCondition = groupFilterCondition;
    }

    public List<SearchRangeVo> getSearchRange() {
        return searchRange;
    }

    public void setSearchRange(List<SearchRangeVo> searchRange) {
        this.searchRange = searchRange;
    }

    public List<String> getQuickSearchTextList() {
        return quickSearchTextList;
    }

    public void setQuickSearchTextList(List<String> quickSearchTextList) {
        this.quickSearchTextList = quickSearchTextList;
    }
}
