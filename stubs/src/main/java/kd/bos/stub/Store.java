/*
 * Stand-in of the host platform: the one in-memory store behind every data helper. Rows are kept
 * per entity number; a reference is kept as the referenced entity and id and read back as an
 * object filled from the store. Saving merges the properties an object carries into the stored
 * row and keeps the others; an entry carried by the object replaces the stored rows, row by id.
 */
package kd.bos.stub;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.hr.stub.hrti.IHRTIService;

public final class Store {

    private static final Map<String, LinkedHashMap<Long, DynamicObject>> TABLES = new HashMap<>();
    /** The entity a property refers to, learnt from the references saved into it. */
    private static final Map<String, String> REF_TYPES = new HashMap<>();
    /** The properties of an entity's design, as the host declares them. */
    private static final Map<String, List<String>> DESIGNS = new HashMap<>();
    /** The designs the suite's other apps' replacements declare for their entities; kept over clear(). */
    private static final Map<String, List<String>> APP_DESIGNS = Map.of(
            IHRTIService.REVIEW_RESULT, IHRTIService.REVIEW_RESULT_DESIGN);
    /** Per thread, while a transaction is open: each changed row as it was before (null: absent). */
    private static final ThreadLocal<Map<String, Map<Long, DynamicObject>>> JOURNAL = new ThreadLocal<>();
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() << 8);

    private Store() {
    }

    public static long newId() {
        return IDS.incrementAndGet();
    }

    /** Empties the store, as a new host would have it. */
    public static synchronized void clear() {
        TABLES.clear();
        REF_TYPES.clear();
        DESIGNS.clear();
    }

    /** Declares the properties of an entity's design: a new object of the entity carries them, unset. */
    public static synchronized void design(String entity, String... properties) {
        DESIGNS.put(entity, Arrays.asList(properties));
    }

    /**
     * A new object of the entity with id 0, carrying the properties of its design unset: the design
     * the host declared, else the one its app's replacement declares.
     */
    public static synchronized DynamicObject newObject(String entity) {
        DynamicObject object = new DynamicObject(new DynamicObjectType(entity), 0L);
        List<String> design = DESIGNS.getOrDefault(entity, APP_DESIGNS.getOrDefault(entity, Collections.emptyList()));
        design.forEach(p -> object.storage().put(p, null));
        return object;
    }

    // ---------------------------------------------------------------- reads

    /** Copies of the entity's rows that match all filters, ordered and cut to top (top <= 0: all). */
    public static synchronized List<DynamicObject> load(String entity, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject stored : table(entity).values()) {
            DynamicObject row = loadCopy(stored);
            if (matches(row, filters)) {
                rows.add(row);
            }
        }
        sort(rows, orderBy);
        return top > 0 && rows.size() > top ? new ArrayList<>(rows.subList(0, top)) : rows;
    }

    /** Copies of the rows with these ids, in the order of the ids; unknown ids are skipped. */
    public static synchronized List<DynamicObject> loadByIds(String entity, Object[] pks) {
        List<DynamicObject> rows = new ArrayList<>();
        if (pks != null) {
            for (Object pk : pks) {
                DynamicObject stored = table(entity).get(toId(pk));
                if (stored != null) {
                    rows.add(loadCopy(stored));
                }
            }
        }
        return rows;
    }

    public static DynamicObject loadById(String entity, Object pk) {
        List<DynamicObject> rows = loadByIds(entity, new Object[]{pk});
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Flat rows keyed by the selected names: a reference gives its id, a multi-language text its
     * current text. Selecting a field of an entry gives one row per entry row.
     */
    public static synchronized List<DynamicObject> query(String entity, String select, QFilter[] filters,
                                                         String orderBy, int top) {
        List<String> names = selectNames(select);
        List<Object[]> hits = new ArrayList<>();
        for (DynamicObject stored : table(entity).values()) {
            DynamicObject row = loadCopy(stored);
            if (!matches(row, filters)) {
                continue;
            }
            List<String> columns = names.isEmpty() ? topLevelNames(row) : names;
            String entry = columns.stream().map(n -> n.split("\\.")[0])
                    .filter(n -> row.get(n) instanceof DynamicObjectCollection).findFirst().orElse(null);
            List<DynamicObject> entryRows = entry == null ? Collections.singletonList(null)
                    : row.getDynamicObjectCollection(entry);
            if (entryRows.isEmpty()) {
                entryRows = Collections.singletonList(null);
            }
            for (DynamicObject entryRow : entryRows) {
                if (entryRow == null || matches(row, filters, entry, entryRow)) {
                    hits.add(new Object[]{row, entry, entryRow, columns});
                }
            }
        }
        // Ordered by the rows' values, selected or not, before they are cut to the selected names.
        sort(hits, orderBy, (hit, path) -> values((DynamicObject) hit[0], path, (String) hit[1], (DynamicObject) hit[2]).get(0));
        List<DynamicObject> result = new ArrayList<>();
        for (Object[] hit : top > 0 && hits.size() > top ? hits.subList(0, top) : hits) {
            DynamicObject flat = new DynamicObject(new DynamicObjectType(entity));
            for (Object column : (List<?>) hit[3]) {
                flat.storage().put((String) column, flatten(values((DynamicObject) hit[0], (String) column,
                        (String) hit[1], (DynamicObject) hit[2]).get(0)));
            }
            result.add(flat);
        }
        return result;
    }

    public static synchronized int count(String entity, QFilter[] filters) {
        return load(entity, filters, null, 0).size();
    }

    /** Fills a reference read from the store with the referenced row's properties. */
    public static synchronized void fill(DynamicObject target, String entity, Object pk) {
        long id = toId(pk);
        if (id == 0L) {
            return;
        }
        DynamicObject stored = null;
        if (entity == null || entity.isEmpty()) {
            for (LinkedHashMap<Long, DynamicObject> rows : TABLES.values()) {
                if (rows.containsKey(id)) {
                    if (stored != null) {
                        return;
                    }
                    stored = rows.get(id);
                }
            }
        } else {
            stored = table(entity).get(id);
        }
        if (stored != null) {
            DynamicObject copy = loadCopy(stored);
            copy.storage().forEach((k, v) -> {
                if (v instanceof DynamicObjectCollection) {
                    ((DynamicObjectCollection) v).setParent(target);
                }
                target.storage().put(k, v);
            });
        }
    }

    // ---------------------------------------------------------------- writes

    /** Inserts the object (a new id when its id is 0) or merges it into the stored row; returns the id. */
    public static synchronized long save(DynamicObject object) {
        String entity = object.getDataEntityType().getName();
        long id = toId(object.getPkValue());
        if (id == 0L) {
            id = newId();
        }
        object.storage().put("id", id);
        journal(entity, id);
        LinkedHashMap<Long, DynamicObject> table = table(entity);
        DynamicObject stored = table.get(id);
        if (stored == null) {
            stored = new DynamicObject(new DynamicObjectType(entity), id);
            table.put(id, stored);
        }
        merge(entity, object, stored);
        return id;
    }

    public static synchronized int delete(String entity, Collection<?> pks) {
        int n = 0;
        for (Object pk : pks) {
            journal(entity, toId(pk));
            if (table(entity).remove(toId(pk)) != null) {
                n++;
            }
        }
        return n;
    }

    public static synchronized boolean exists(String entity, Object pk) {
        return table(entity).containsKey(toId(pk));
    }

    private static void merge(String entity, DynamicObject from, DynamicObject stored) {
        for (Map.Entry<String, Object> e : from.storage().entrySet()) {
            String key = e.getKey();
            if ("id".equals(key)) {
                continue;
            }
            Object value = e.getValue();
            if (value instanceof DynamicObjectCollection) {
                Object prev = stored.storage().get(key);
                stored.storage().put(key, mergeEntry(entity + "." + key, key, (DynamicObjectCollection) value,
                        prev instanceof DynamicObjectCollection ? (DynamicObjectCollection) prev : null));
            } else {
                stored.storage().put(key, toStored(entity, key, value, 0));
            }
        }
    }

    private static DynamicObjectCollection mergeEntry(String path, String name, DynamicObjectCollection rows,
                                                      DynamicObjectCollection prev) {
        DynamicObjectCollection result = new DynamicObjectCollection(new DynamicObjectType(name), null);
        for (DynamicObject row : rows) {
            long rowId = toId(row.getPkValue());
            if (rowId == 0L) {
                rowId = newId();
                row.storage().put("id", rowId);
            }
            DynamicObject storedRow = null;
            if (prev != null) {
                for (DynamicObject p : prev) {
                    if (toId(p.getPkValue()) == rowId) {
                        storedRow = p;
                    }
                }
            }
            if (storedRow == null) {
                storedRow = new DynamicObject(new DynamicObjectType(name), rowId);
            }
            merge(path, row, storedRow);
            result.add(storedRow);
        }
        return result;
    }

    private static Object toStored(String entity, String key, Object value, int depth) {
        if (value instanceof DynamicObject) {
            DynamicObject ref = (DynamicObject) value;
            long id = toId(ref.getPkValue());
            if (id == 0L && !ref.isLazy() && ref.storage().size() <= 1) {
                return null;
            }
            String refEntity = ref.getDataEntityType().getName();
            if (!refEntity.isEmpty() && !key.isEmpty()) {
                REF_TYPES.put(entity + "." + key, refEntity);
            }
            DynamicObject pointer = new DynamicObject(new DynamicObjectType(refEntity), id);
            if (!table(refEntity).containsKey(id) && depth < 3) {
                // A reference to a row the store lacks keeps what the object carried.
                ref.storage().forEach((k, v) -> {
                    if (!"id".equals(k) && !(v instanceof DynamicObjectCollection)) {
                        pointer.storage().put(k, toStored(refEntity, k, v, depth + 1));
                    }
                });
            }
            return pointer;
        }
        if (value instanceof Number && REF_TYPES.containsKey(entity + "." + key)) {
            long id = ((Number) value).longValue();
            return id == 0L ? null : new DynamicObject(new DynamicObjectType(REF_TYPES.get(entity + "." + key)), id);
        }
        return copyValue(value);
    }

    private static Object copyValue(Object value) {
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof ILocaleString) {
            LocaleString copy = new LocaleString();
            copy.putAll((ILocaleString) value);
            return copy;
        }
        return value;
    }

    // ---------------------------------------------------------------- copies and transactions

    private static DynamicObject loadCopy(DynamicObject stored) {
        DynamicObject copy = new DynamicObject(new DynamicObjectType(stored.getDataEntityType().getName()));
        stored.storage().forEach((k, v) -> copy.storage().put(k, loadValue(v, copy)));
        return copy;
    }

    private static Object loadValue(Object v, DynamicObject owner) {
        if (v instanceof DynamicObject) {
            DynamicObject stored = (DynamicObject) v;
            DynamicObject pointer = DynamicObject.pointer(stored.getDataEntityType().getName(), stored.getPkValue());
            stored.storage().forEach((k, x) -> {
                if (!"id".equals(k)) {
                    pointer.storage().put(k, loadValue(x, pointer));
                }
            });
            return pointer;
        }
        if (v instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) v;
            DynamicObjectCollection copy = new DynamicObjectCollection(rows.getDynamicObjectType(), owner);
            for (DynamicObject row : rows) {
                DynamicObject rowCopy = loadCopy(row);
                rowCopy.setParent(owner);
                copy.add(rowCopy);
            }
            return copy;
        }
        return copyValue(v);
    }

    /** Opens this thread's transaction: the rows it changes are noted as they were before. */
    public static void begin() {
        JOURNAL.set(new HashMap<>());
    }

    /** Ends this thread's transaction; on a rollback the rows it changed are put back. */
    public static synchronized void end(boolean rollback) {
        Map<String, Map<Long, DynamicObject>> journal = JOURNAL.get();
        JOURNAL.remove();
        if (rollback && journal != null) {
            journal.forEach((entity, rows) -> rows.forEach((id, before) -> {
                if (before == null) {
                    table(entity).remove(id);
                } else {
                    table(entity).put(id, before);
                }
            }));
        }
    }

    private static void journal(String entity, long id) {
        Map<String, Map<Long, DynamicObject>> journal = JOURNAL.get();
        if (journal != null) {
            Map<Long, DynamicObject> rows = journal.computeIfAbsent(entity, k -> new HashMap<>());
            if (!rows.containsKey(id)) {
                DynamicObject stored = table(entity).get(id);
                rows.put(id, stored == null ? null : storedCopy(stored));
            }
        }
    }

    private static DynamicObject storedCopy(DynamicObject row) {
        DynamicObject copy = new DynamicObject(new DynamicObjectType(row.getDataEntityType().getName()));
        row.storage().forEach((k, v) -> {
            if (v instanceof DynamicObject) {
                v = storedCopy((DynamicObject) v);
            } else if (v instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = new DynamicObjectCollection(
                        ((DynamicObjectCollection) v).getDynamicObjectType(), null);
                ((DynamicObjectCollection) v).forEach(r -> rows.add(storedCopy(r)));
                v = rows;
            } else {
                v = copyValue(v);
            }
            copy.storage().put(k, v);
        });
        return copy;
    }

    // ---------------------------------------------------------------- filters

    public static boolean matches(DynamicObject row, QFilter[] filters) {
        return matches(row, filters, null, null);
    }

    private static boolean matches(DynamicObject row, QFilter[] filters, String entry, DynamicObject entryRow) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !matches(row, filter, entry, entryRow)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Whether the row passes the filter and its nests, taken from left to right. */
    public static boolean matches(DynamicObject row, QFilter filter, String entry, DynamicObject entryRow) {
        boolean result = test(row, filter, entry, entryRow);
        for (QFilter.QFilterNest nest : filter.getNests(false)) {
            if (QFilter.OR.equals(nest.getOp())) {
                result = result || matches(row, nest.getFilter(), entry, entryRow);
            } else {
                result = result && matches(row, nest.getFilter(), entry, entryRow);
            }
        }
        return result;
    }

    private static boolean test(DynamicObject row, QFilter filter, String entry, DynamicObject entryRow) {
        String property = filter.getProperty() == null ? "" : filter.getProperty().trim();
        List<Object> candidates = property.matches("\\d+") ? Collections.singletonList(new BigDecimal(property))
                : values(row, property, entry, entryRow);
        for (Object candidate : candidates) {
            if (test(candidate, filter.getCP(), filter.getValue())) {
                return true;
            }
        }
        return false;
    }

    /** Whether a stored value passes one comparison; values are compared with coercion. */
    public static boolean test(Object stored, String cp, Object value) {
        switch (cp) {
            case "=":
                return equal(stored, value);
            case "!=":
            case "<>":
                return !equal(stored, value);
            case ">":
                return stored != null && compare(stored, value) > 0;
            case ">=":
                return stored != null && compare(stored, value) >= 0;
            case "<":
                return stored != null && compare(stored, value) < 0;
            case "<=":
                return stored != null && compare(stored, value) <= 0;
            case "in":
                return in(stored, value);
            case "not in":
                return !in(stored, value);
            case "like":
                return stored != null && like(String.valueOf(normalize(stored)), String.valueOf(value));
            case "is null":
                return isNull(stored);
            case "is not null":
                return !isNull(stored);
            // Any other operator throws here, including ones the host platform's QFilter accepts,
            // such as "not like"; a filter using one fails in this stub.
            default:
                throw new IllegalArgumentException("unsupported operator: " + cp);
        }
    }

    private static boolean in(Object stored, Object value) {
        for (Object v : asList(value)) {
            if (equal(stored, v)) {
                return true;
            }
        }
        return false;
    }

    private static List<?> asList(Object value) {
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        if (value instanceof long[]) {
            return Arrays.stream((long[]) value).boxed().toList();
        }
        if (value instanceof int[]) {
            return Arrays.stream((int[]) value).boxed().toList();
        }
        return Collections.singletonList(value);
    }

    private static boolean like(String text, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text).matches();
    }

    private static boolean isNull(Object stored) {
        Object v = normalize(stored);
        return v == null || "".equals(v) || (stored instanceof DynamicObject && BigDecimal.ZERO.compareTo((BigDecimal) v) == 0);
    }

    /** Values as they compare: a reference by its id, numbers as BigDecimal, booleans as "1"/"0". */
    private static Object normalize(Object v) {
        if (v instanceof DynamicObject) {
            Object pk = ((DynamicObject) v).getPkValue();
            return pk == null ? BigDecimal.ZERO : normalize(pk);
        }
        if (v instanceof Character) {
            return v.toString();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        if (v instanceof ILocaleString) {
            return ((ILocaleString) v).getLocaleValue();
        }
        if (v instanceof BigDecimal) {
            return v;
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof String) {
            return ((String) v).trim();
        }
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        return v;
    }

    public static boolean equal(Object a, Object b) {
        Object x = normalize(a);
        Object y = normalize(b);
        if (x == null || y == null) {
            // A value never set reads as empty, 0 or false, as a stored default would.
            Object other = x == null ? y : x;
            return other == null || "".equals(other) || "0".equals(other)
                    || other instanceof BigDecimal && ((BigDecimal) other).signum() == 0;
        }
        return compare(a, b) == 0;
    }

    /** Compares two values with coercion: numbers and numeric text, dates and date text, else text. */
    public static int compare(Object a, Object b) {
        Object x = normalize(a);
        Object y = normalize(b);
        if (x == null || y == null) {
            return x == null ? (y == null ? 0 : -1) : 1;
        }
        if (x instanceof Date || y instanceof Date) {
            Date dx = toDate(x);
            Date dy = toDate(y);
            if (dx != null && dy != null) {
                return dx.compareTo(dy);
            }
        }
        if (x instanceof BigDecimal || y instanceof BigDecimal) {
            BigDecimal nx = toDecimal(x);
            BigDecimal ny = toDecimal(y);
            if (nx != null && ny != null) {
                return nx.compareTo(ny);
            }
        }
        return String.valueOf(x).compareTo(String.valueOf(y));
    }

    private static BigDecimal toDecimal(Object v) {
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        try {
            return new BigDecimal(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A date, or the date a text such as "2024-03-01" or "2024-03-01 08:00:00" gives; else null. */
    public static Date toDate(Object v) {
        if (v instanceof Date) {
            return (Date) v;
        }
        String s = String.valueOf(v).trim();
        try {
            return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- paths

    /**
     * The values a path reaches from the row: every entry row is taken, except the fixed one of a
     * flat row; a path that reaches nothing gives one null.
     */
    public static List<Object> values(DynamicObject row, String path, String entry, DynamicObject entryRow) {
        if (row.storage().containsKey(path)) {
            return Collections.singletonList(row.get(path));
        }
        List<Object> current = Collections.singletonList(row);
        String[] segments = path.split("\\.");
        for (int i = 0; i < segments.length; i++) {
            String segment = segments[i];
            List<Object> next = new ArrayList<>();
            for (Object cur : current) {
                if (cur instanceof DynamicObject) {
                    if (i == 0 && entryRow != null && segment.equals(entry)) {
                        next.add(entryRow);
                        continue;
                    }
                    Object v = ((DynamicObject) cur).get(segment);
                    if (v instanceof DynamicObjectCollection && i < segments.length - 1) {
                        next.addAll((DynamicObjectCollection) v);
                    } else {
                        next.add(v);
                    }
                } else if (cur instanceof Number) {
                    next.add("id".equals(segment) ? cur : DynamicObject.pointer("", cur).get(segment));
                }
            }
            current = next;
        }
        return current.isEmpty() ? Collections.singletonList(null) : current;
    }

    private static Object flatten(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof DynamicObjectCollection) {
            return null;
        }
        if (v instanceof ILocaleString) {
            return ((ILocaleString) v).getLocaleValue();
        }
        return v;
    }

    public static List<String> selectNames(String select) {
        List<String> names = new ArrayList<>();
        if (select != null) {
            for (String name : select.split(",")) {
                if (!name.trim().isEmpty()) {
                    names.add(name.trim());
                }
            }
        }
        return names;
    }

    private static List<String> topLevelNames(DynamicObject row) {
        List<String> names = new ArrayList<>();
        row.storage().forEach((k, v) -> {
            if (!(v instanceof DynamicObjectCollection)) {
                names.add(k);
            }
        });
        return names;
    }

    /** Sorts rows by an order such as "createtime desc, id". */
    public static void sort(List<DynamicObject> rows, String orderBy) {
        sort(rows, orderBy, (row, path) -> values(row, path, null, null).get(0));
    }

    private static <T> void sort(List<T> items, String orderBy, BiFunction<T, String, Object> key) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<T> order = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            String path = words[0];
            Comparator<T> c = (r1, r2) -> compare(key.apply(r1, path), key.apply(r2, path));
            if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                c = c.reversed();
            }
            order = order == null ? c : order.thenComparing(c);
        }
        if (order != null) {
            items.sort(order);
        }
    }

    public static long toId(Object pk) {
        if (pk == null) {
            return 0L;
        }
        if (pk instanceof Number) {
            return ((Number) pk).longValue();
        }
        if (pk instanceof DynamicObject) {
            return toId(((DynamicObject) pk).getPkValue());
        }
        String s = pk.toString().trim();
        return s.isEmpty() ? 0L : Long.parseLong(s);
    }

    private static LinkedHashMap<Long, DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(entity == null ? "" : entity, k -> new LinkedHashMap<>());
    }
}
