/*
 * One page of a talent search, as the front end sends it and gets it back: the search parameter,
 * the queried fields, the filters, the paging (pageindex counts from 1, so the first row is
 * (pageindex - 1) * pagerows), the hit counts and the result. The front end sends its filters as
 * descriptors, which the service turns into QFilters, so the QFilters never pass through JSON.
 */
package kd.tdc.tdcs.common.bo.talentsearch;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.model.smartsearch.search.SearchParam;

/**
 * T is the type of the result held in smartSearchResp and nothing here constrains it. Java
 * serialization of a page throws NotSerializableException if that result, or any other object the
 * page holds, is not serializable.
 */
public class SearchPage<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * searchParam and searchField start non-null, so a page created with new can be filled in
     * without null checks. Every other field starts null, and the setters can still store null
     * into these two.
     */
    private SearchParam searchParam = new SearchParam();
    private List<String> searchField = new ArrayList<>();
    private QFilter[] qFilters;
    /**
     * Boxed rather than int, so a page sent without paging keeps null here, and getStart reads
     * that as missing.
     */
    private Integer pagerows;
    private Integer pageindex;
    private Long datacount;
    private Long myattiondatacount;
    private Integer pageCount;
    private T smartSearchResp;
    private Map<String, String> idNameMapping;
    private String eventKey;
    private Long random;
    private String primaryKey;
    private String errorMessage;
    private Map<String, Object> customParam;
    private Object[] objSortValues;

    /** The first row of the page, 0 when the page index or size is missing. */
    public Integer getStart() {
        // Any null, or a page index below 1, gives 0, so a missing, zero or negative index reads
        // as the first page; for example, pageindex 0 with pagerows 20 returns 0.
        if (pageindex == null || pagerows == null || pageindex < 1) {
            return 0;
        }
        // For example, pageindex 3 with pagerows 20 gives (3 - 1) * 20 = 40, so the page starts at
        // the 41st row; pageindex 1 always starts at 0.
        return (pageindex - 1) * pagerows;
    }

    public SearchParam getSearchParam() {
        return searchParam;
    }

    public void setSearchParam(SearchParam searchParam) {
        this.searchParam = searchParam;
    }

    public List<String> getSearchField() {
        return searchField;
    }

    public void setSearchField(List<String> searchField) {
        this.searchField = searchField;
    }

    /**
     * The annotation sits on both accessors. On the getter it keeps qFilters out of the JSON that
     * fastjson writes; on the setter it stops an incoming qFilters key from being applied, so
     * fastjson neither writes nor fills the array.
     */
    @JSONField(serialize = false, deserialize = false)
    public QFilter[] getqFilters() {
        return qFilters;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setqFilters(QFilter[] qFilters) {
        this.qFilters = qFilters;
    }

    public Integer getPagerows() {
        return pagerows;
    }

    public void setPagerows(Integer pagerows) {
        this.pagerows = pagerows;
    }

    public Integer getPageindex() {
        return pageindex;
    }

    public void setPageindex(Integer pageindex) {
        this.pageindex = pageindex;
    }

    public Long getDatacount() {
        return datacount;
    }

    public void setDatacount(Long datacount) {
        this.datacount = datacount;
    }

    public Long getMyattiondatacount() {
        return myattiondatacount;
    }

    public void setMyattiondatacount(Long myattiondatacount) {
        this.myattiondatacount = myattiondatacount;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public T getSmartSearchResp() {
        return smartSearchResp;
    }

    public void setSmartSearchResp(T smartSearchResp) {
        this.smartSearchResp = smartSearchResp;
    }

    public Map<String, String> getIdNameMapping() {
        return idNameMapping;
    }

    public void setIdNameMapping(Map<String, String> idNameMapping) {
        this.idNameMapping = idNameMapping;
    }

    public String getEventKey() {
        return eventKey;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public Long getRandom() {
        return random;
    }

    public void setRandom(Long random) {
        this.random = random;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    /**
     * The array is returned as stored, not copied, so changing its elements changes the page's
     * sort values.
     */
    public Object[] getObjSortValues() {
        return objSortValues;
    }

    public void setObjSortValues(Object[] objSortValues) {
        this.objSortValues = objSortValues;
    }
}
