/*
 * Stand-in of the host platform: a filter on a property path. and/or append a nested filter to
 * the receiver and return it; the store evaluates the nests from left to right.
 */
package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String AND = "AND";
    public static final String OR = "OR";
    public static final String equals = QCP.equals;

    private static final Pattern SIMPLE = Pattern.compile(
            "\\s*([\\w.]+)\\s*(=|!=|<>|>=|<=|>|<|(?i:not in|in|like|is not null|is null))\\s*(\\?|\\(\\s*\\?\\s*\\))?\\s*");

    private String property;
    private final String cp;
    private final Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp == null ? QCP.equals : cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter(String property, String cp) {
        this(property, cp, null);
    }

    /** A single comparison such as "groupid=?" with its value. */
    public static QFilter of(String expression, Object... params) {
        Matcher m = SIMPLE.matcher(expression);
        if (!m.matches()) {
            throw new IllegalArgumentException("unsupported filter expression: " + expression);
        }
        Object v = m.group(3) == null || params == null || params.length == 0 ? null : params[0];
        return new QFilter(m.group(1), m.group(2), v);
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(new QFilterNest(AND, filter));
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        if (filter != null) {
            nests.add(new QFilterNest(OR, filter));
        }
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /** The filters joined to this one, in the order they were joined. */
    public List<QFilterNest> getNests(boolean includeChildren) {
        return new ArrayList<>(nests);
    }

    public QFilter copy() {
        QFilter copy = new QFilter(property, cp, value);
        nests.forEach(n -> copy.nests.add(new QFilterNest(n.getOp(), n.getFilter().copy())));
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("(").append(property).append(' ').append(cp);
        if (value != null) {
            sb.append(' ').append(value);
        }
        sb.append(')');
        nests.forEach(n -> sb.append(' ').append(n.getOp()).append(' ').append(n.getFilter()));
        return sb.toString();
    }

    /** A filter joined to its parent by AND or OR. */
    public static class QFilterNest implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String op;
        private final QFilter filter;

        public QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }

        @Override
        public String toString() {
            return op + " " + filter;
        }
    }
}
