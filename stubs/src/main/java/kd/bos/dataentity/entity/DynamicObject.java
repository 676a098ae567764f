/*
 * Stand-in of the host platform: a schemaless data object. A property exists once it is set;
 * dotted paths run through references and entry rows, "<ref>_id" gives a reference's id, and a
 * missing value reads as null, 0, false or an empty collection. A reference read from the
 * in-memory store is filled from the store on first use.
 */
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.stub.Store;

public class DynamicObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private final DynamicObjectType type;
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();
    private transient boolean lazy;
    private transient Object parent;

    public DynamicObject() {
        this(new DynamicObjectType(""));
    }

    public DynamicObject(DynamicObjectType type) {
        this.type = (type == null ? new DynamicObjectType("") : type).forOwner(this);
    }

    public DynamicObject(DynamicObjectType type, Object pk) {
        this(type);
        values.put("id", pk);
    }

    /** A reference to a stored row, filled from the store when a property other than id is read. */
    public static DynamicObject pointer(String entity, Object pk) {
        DynamicObject ref = new DynamicObject(new DynamicObjectType(entity), pk);
        ref.lazy = true;
        return ref;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return getDynamicObjectType();
    }

    public Object getParent() {
        return parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    /** The properties this object carries, in the order they were set. */
    public Map<String, Object> values() {
        fill();
        return values;
    }

    private void fill() {
        if (lazy) {
            lazy = false;
            Store.fill(this, type.getName(), values.get("id"));
        }
    }

    /** The stand-in store's access to the values, without filling a reference from the store. */
    public Map<String, Object> storage() {
        return values;
    }

    public boolean isLazy() {
        return lazy;
    }

    public boolean containsProperty(String name) {
        fill();
        return values.containsKey(name);
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public void setPkValue(Object pk) {
        values.put("id", pk);
    }

    /**
     * An unknown name reads here as null or as a value derived from a dotted path or an _id
     * suffix. The platform's DynamicObject instead rejects a property its type does not declare.
     */
    public Object get(String name) {
        if (name == null) {
            return null;
        }
        if (!"id".equals(name) || !values.containsKey("id")) {
            fill();
        }
        if (values.containsKey(name)) {
            return values.get(name);
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            String rest = name.substring(dot + 1);
            if (head instanceof DynamicObject) {
                return ((DynamicObject) head).get(rest);
            }
            if (head instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) head;
                return rows.isEmpty() ? null : rows.get(0).get(rest);
            }
            if (head instanceof Number) {
                return "id".equals(rest) ? head : pointer("", head).get(rest);
            }
            return null;
        }
        if (name.endsWith("_id")) {
            Object ref = values.get(name.substring(0, name.length() - 3));
            if (ref instanceof DynamicObject) {
                return ((DynamicObject) ref).getPkValue();
            }
            if (ref instanceof Number) {
                return ref;
            }
        }
        return null;
    }

    public void set(String name, Object value) {
        fill();
        int dot = name.indexOf('.');
        if (dot > 0 && !values.containsKey(name)) {
            Object head = get(name.substring(0, dot));
            if (head instanceof DynamicObject) {
                ((DynamicObject) head).set(name.substring(dot + 1), value);
                return;
            }
        }
        if (name.endsWith("_id") && !values.containsKey(name)
                && values.get(name.substring(0, name.length() - 3)) instanceof DynamicObject) {
            name = name.substring(0, name.length() - 3);
        }
        Object old = values.get(name);
        if (value instanceof Number && old instanceof DynamicObject && !"id".equals(name)) {
            long id = ((Number) value).longValue();
            value = id == 0L ? null : pointer(((DynamicObject) old).getDataEntityType().getName(), id);
        } else if (value == null && old instanceof DynamicObjectCollection) {
            ((DynamicObjectCollection) old).clear();
            return;
        }
        if (value instanceof DynamicObjectCollection) {
            ((DynamicObjectCollection) value).setParent(this);
        }
        values.put(name, value);
    }

    public String getString(String name) {
        Object v = get(name);
        if (v == null || v instanceof String) {
            return (String) v;
        }
        if (v instanceof ILocaleString) {
            return ((ILocaleString) v).getLocaleValue();
        }
        if (v instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) v).getPkValue());
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        return String.valueOf(v);
    }

    public long getLong(String name) {
        return toNumber(get(name)).longValue();
    }

    public int getInt(String name) {
        return toNumber(get(name)).intValue();
    }

    public BigDecimal getBigDecimal(String name) {
        Object v = get(name);
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        Number n = toNumber(v);
        return new BigDecimal(n.toString());
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        if (v == null) {
            return false;
        }
        String s = v.toString().trim();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    public Date getDate(String name) {
        Object v = get(name);
        if (v == null || v instanceof Date) {
            return (Date) v;
        }
        if (v instanceof Number) {
            return new Date(((Number) v).longValue());
        }
        Date date = Store.toDate(v);
        if (date == null && !v.toString().trim().isEmpty()) {
            throw new IllegalArgumentException("not a date: " + v);
        }
        return date;
    }

    public DynamicObject getDynamicObject(String name) {
        Object v = get(name);
        if (v instanceof DynamicObject) {
            return (DynamicObject) v;
        }
        if (v instanceof Number && ((Number) v).longValue() != 0L) {
            return pointer("", v);
        }
        return null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object v = get(name);
        if (v instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) v;
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(name), this);
        if (v == null && name.indexOf('.') < 0) {
            values.put(name, rows);
        }
        return rows;
    }

    public ILocaleString getLocaleString(String name) {
        Object v = get(name);
        if (v instanceof ILocaleString) {
            return (ILocaleString) v;
        }
        if (v == null && name.indexOf('.') >= 0) {
            // a text reached through an empty reference
            return null;
        }
        LocaleString text = new LocaleString(v == null ? null : String.valueOf(v));
        if (v != null) {
            values.put(name, text);
        }
        return text;
    }

    private static Number toNumber(Object v) {
        if (v == null) {
            return 0L;
        }
        if (v instanceof Number) {
            return (Number) v;
        }
        if (v instanceof DynamicObject) {
            return toNumber(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        String s = v.toString().trim();
        if (s.isEmpty()) {
            return 0L;
        }
        return s.contains(".") ? new BigDecimal(s) : (Number) Long.valueOf(s);
    }

    @Override
    public String toString() {
        return type.getName() + (lazy ? "{id=" + values.get("id") + "}" : values.toString());
    }
}
