/*
 * Stand-in of the smart-search engine: a filter of a search scene: the field it works on, its
 * type, its group, its custom rules and the values it offers (value key to display text).
 */
package kd.hr.hbp.common.model.smartsearch.scene;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.hr.hbp.common.enums.smartsearch.FilterFieldTypeEnum;

public class SearchFilterBo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String displayName;
    private FilterFieldTypeEnum filterFieldType;
    private String fieldAlias;
    private String realEntityNumber;
    private boolean commonFilter;
    private Long primaryKey;
    private SearchFilterGroupBo filterGroupBo;
    private List<SearchCustomFilterBo> searchCustomFilterList;
    private Map<Object, Object> partFilterValMap = new LinkedHashMap<>();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public FilterFieldTypeEnum getFilterFieldType() {
        return filterFieldType;
    }

    public void setFilterFieldType(FilterFieldTypeEnum filterFieldType) {
        this.filterFieldType = filterFieldType;
    }

    public String getFieldAlias() {
        return fieldAlias;
    }

    public void setFieldAlias(String fieldAlias) {
        this.fieldAlias = fieldAlias;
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

    public Long getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(Long primaryKey) {
        this.primaryKey = primaryKey;
    }

    public SearchFilterGroupBo getFilterGroupBo() {
        return filterGroupBo;
    }

    public void setFilterGroupBo(SearchFilterGroupBo filterGroupBo) {
        this.filterGroupBo = filterGroupBo;
    }

    public List<SearchCustomFilterBo> getSearchCustomFilterList() {
        return searchCustomFilterList;
    }

    public void setSearchCustomFilterList(List<SearchCustomFilterBo> searchCustomFilterList) {
        this.searchCustomFilterList = searchCustomFilterList;
    }

    public Map<Object, Object> getPartFilterValMap() {
        return partFilterValMap;
    }

    public void setPartFilterValMap(Map<Object, Object> partFilterValMap) {
        this.partFilterValMap = partFilterValMap;
    }
}
