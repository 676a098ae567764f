/*
 * The rows of one talent search page as the front end shows them: the table head, the table rows,
 * the card rows and the search-line settings.
 */
package kd.tdc.tdcs.common.bo.talentsearch;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Every field is null until set, and the getters return the stored lists and strings as they are,
 * without copies.
 */
public class SearchResultVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SearchResultTableHead> tableHead;
    /**
     * Each row is a map from key to value. For Java serialization of the whole result to succeed,
     * the maps and every value in them must be serializable, and the declared Object type does not
     * enforce that.
     */
    private List<Map<String, Object>> valueList;
    private List<Map<String, Object>> cardList;
    /**
     * Both search-line settings are held as text; this class neither reads nor parses them.
     */
    private String searchLineSeq;
    private String showSearchLine;

    public List<SearchResultTableHead> getTableHead() {
        return tableHead;
    }

    public void setTableHead(List<SearchResultTableHead> tableHead) {
        this.tableHead = tableHead;
    }

    public List<Map<String, Object>> getValueList() {
        return valueList;
    }

    public void setValueList(List<Map<String, Object>> valueList) {
        this.valueList = valueList;
    }

    public List<Map<String, Object>> getCardList() {
        return cardList;
    }

    public void setCardList(List<Map<String, Object>> cardList) {
        this.cardList = cardList;
    }

    public String getSearchLineSeq() {
        return searchLineSeq;
    }

    public void setSearchLineSeq(String searchLineSeq) {
        this.searchLineSeq = searchLineSeq;
    }

    public String getShowSearchLine() {
        return showSearchLine;
    }

    public void setShowSearchLine(String showSearchLine) {
        this.showSearchLine = showSearchLine;
    }
}
