/*
 * Stand-in of the smart-search engine: one hit: its values by field alias, its highlighted texts
 * by field alias (a text or a list of texts) and the rows of its nested entities by entity number.
 */
package kd.hr.hbp.common.model.smartsearch.search;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SmartSearchRowData implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, SmartSearchData> rowData = new LinkedHashMap<>();
    private Map<String, Object> highLightData = new LinkedHashMap<>();
    private Map<String, List<SmartSearchRowData>> nestEntityData = new LinkedHashMap<>();

    public Map<String, SmartSearchData> getRowData() {
        return rowData;
    }

    public void setRowData(Map<String, SmartSearchData> rowData) {
        this.rowData = rowData;
    }

    public Map<String, Object> getHighLightData() {
        return highLightData;
    }

    public void setHighLightData(Map<String, Object> highLightData) {
        this.highLightData = highLightData;
    }

    public Map<String, List<SmartSearchRowData>> getNestEntityData() {
        return nestEntityData;
    }

    public void setNestEntityData(Map<String, List<SmartSearchRowData>> nestEntityData) {
        this.nestEntityData = nestEntityData;
    }
}
