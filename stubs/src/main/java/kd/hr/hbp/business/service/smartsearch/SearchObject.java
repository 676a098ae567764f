/*
 * Stand-in of the smart-search engine: a search object as the host puts it into the store, a row
 * of smartsearch_object. "entity" is the entity it searches. The entry "nestentry" names its
 * nested entities ("entity") with the property of a nested row that holds its main row
 * ("joinprop"); a field alias "<nested entity>.<path>" reads the nested rows. The entry
 * "labelentry" names its label fields ("fieldalias", "displayname") with the hrcs_label whose
 * values they hold ("label"). A label field of a main row holds label-value entry ids of
 * hrcs_label (entry "entryentitylabelvalue", text "labelvalue"): one id or a comma list of ids.
 */
package kd.hr.hbp.business.service.smartsearch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.stub.Store;

final class SearchObject {

    static final String ENTITY = "smartsearch_object";
    static final String LABEL = "hrcs_label";

    final String entity;
    /** Nested entity number to the property of its rows that holds the main row. */
    final Map<String, String> nests = new LinkedHashMap<>();
    /** Label field alias to its labelentry row. */
    final Map<String, DynamicObject> labelFields = new LinkedHashMap<>();

    private SearchObject(DynamicObject row) {
        entity = row.getString("entity");
        for (DynamicObject nest : row.getDynamicObjectCollection("nestentry")) {
            nests.put(nest.getString("entity"), nest.getString("joinprop"));
        }
        for (DynamicObject field : row.getDynamicObjectCollection("labelentry")) {
            labelFields.put(field.getString("fieldalias"), field);
        }
    }

    static SearchObject load(long id) {
        DynamicObject row = Store.loadById(ENTITY, id);
        return row == null ? null : new SearchObject(row);
    }

    /** The rows of the entity by id, each carrying its nested rows under the nested entity's number. */
    List<DynamicObject> rows() {
        List<DynamicObject> rows = Store.load(entity, null, "id", 0);
        for (Map.Entry<String, String> nest : nests.entrySet()) {
            Map<Long, List<DynamicObject>> byMain = new HashMap<>();
            for (DynamicObject child : Store.load(nest.getKey(), null, "id", 0)) {
                byMain.computeIfAbsent(child.getLong(nest.getValue()), k -> new ArrayList<>()).add(child);
            }
            for (DynamicObject row : rows) {
                row.storage().put(nest.getKey(), new DynamicObjectCollection(new DynamicObjectType(nest.getKey()), row,
                        byMain.getOrDefault(row.getLong("id"), Collections.emptyList())));
            }
        }
        return rows;
    }

    /** The nested entity an alias reads, or null for a field of the main entity. */
    String nestOf(String alias) {
        int dot = alias.indexOf('.');
        return dot > 0 && nests.containsKey(alias.substring(0, dot)) ? alias.substring(0, dot) : null;
    }

    /** The label-value ids a label field value holds. */
    static List<Long> labelIds(Object value) {
        List<Long> ids = new ArrayList<>();
        if (value instanceof Collection) {
            ((Collection<?>) value).forEach(v -> ids.addAll(labelIds(v)));
        } else if (value instanceof Number || value instanceof DynamicObject) {
            ids.add(Store.toId(value));
        } else if (value != null) {
            for (String id : value.toString().split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(Long.parseLong(id.trim()));
                }
            }
        }
        return ids;
    }

    /** The texts of all label values, by label-value entry id. */
    static Map<Long, String> labelTexts() {
        Map<Long, String> texts = new HashMap<>();
        for (DynamicObject label : Store.load(LABEL, null, null, 0)) {
            for (DynamicObject value : label.getDynamicObjectCollection("entryentitylabelvalue")) {
                texts.put(value.getLong("id"), value.getString("labelvalue"));
            }
        }
        return texts;
    }

    /** A stored value as a hit shows it: a reference by its id, a text in the current language, a date as text. */
    static Object shown(Object stored) {
        if (stored instanceof DynamicObject) {
            return Store.toId(stored);
        }
        if (stored instanceof DynamicObjectCollection) {
            return null;
        }
        if (stored instanceof ILocaleString) {
            return ((ILocaleString) stored).getLocaleValue();
        }
        if (stored instanceof Integer || stored instanceof Short) {
            return ((Number) stored).longValue();
        }
        if (stored instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) stored);
        }
        return stored;
    }
}
