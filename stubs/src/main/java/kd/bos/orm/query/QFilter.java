// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.property.MulBasedataProp;

/**
 * A condition on a property path, with and/or children. and/or change this filter and return it.
 * Precedence: (this AND every and-child) OR any or-child.
 * A path through an entry or a multi-basedata matches when any row does; a negated operator
 * (!=, <>, not in, is not null) holds when no row matches its positive form. Base data compares
 * by its id, a number equals its string ("5" and 5), dates compare by time.
 */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();
    private final List<QFilter> ors = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase().replaceAll("\\s+", " ");
        this.value = value instanceof CharSequence ? value.toString() : value;
        if (!positive(this.cp).matches("=|<|<=|>|>=|in|like|ftlike|is null")) {
            throw new IllegalArgumentException("unknown operator " + cp);
        }
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        ors.add(filter);
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public static QFilter isNull(String property) {
        return new QFilter(property, "is null", null);
    }

    public static QFilter isNotNull(String property) {
        return new QFilter(property, "is not null", null);
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /**
     * Whether the object passes this filter (the stand-in's evaluation).
     */
    public boolean matches(DynamicObject data) {
        boolean result = test(data);
        for (QFilter f : ands) {
            result = result && f.matches(data);
        }
        for (QFilter f : ors) {
            result = result || f.matches(data);
        }
        return result;
    }

    private boolean test(DynamicObject data) {
        List<Object> values = new ArrayList<>();
        collect(data, property, values);
        if (values.isEmpty()) {
            // A path with no value is tested as a single null, so here "!=", "<>" and "not in"
            // hold on a missing or null value. In SQL, a comparison with NULL is unknown, so the
            // row is left out.
            values.add(null);
        }
        String op = positive(cp);
        boolean any = false;
        for (Object v : values) {
            any = any || testOne(op, v);
        }
        return op.equals(cp) ? any : !any;
    }

    private boolean testOne(String op, Object v) {
        switch (op) {
            case "is null":
                return v == null || (v instanceof String && ((String) v).trim().isEmpty())
                        || (v instanceof DynamicObject && isZero(((DynamicObject) v).getPkValue()));
            case "in":
                for (Object item : list(value)) {
                    if (equal(v, item)) {
                        return true;
                    }
                }
                return false;
            case "=":
                return equal(v, value);
            case "like":
            case "ftlike":
                String text = value == null ? "" : norm(value).toString();
                // Only % is a wildcard in this stub's like, and an underscore must match itself.
                // In SQL LIKE, an underscore matches any single character.
                String regex = op.equals("like") ? Pattern.quote(text).replace("%", "\\E.*\\Q") : ".*" + Pattern.quote(text) + ".*";
                return norm(v) != null && Pattern.compile(regex, Pattern.DOTALL).matcher(norm(v).toString()).matches();
            default:
                Integer c = compare(v, value);
                return c != null && (op.equals("<") ? c < 0 : op.equals("<=") ? c <= 0 : op.equals(">") ? c > 0 : c >= 0);
        }
    }

    private static String positive(String cp) {
        switch (cp) {
            case "!=":
            case "<>":
                return "=";
            case "not in":
                return "in";
            case "is not null":
                return "is null";
            default:
                return cp;
        }
    }

    /** Gathers the values at path; a collection gives each row's (a multi-basedata row: its picked object's). */
    private static void collect(Object cur, String path, List<Object> out) {
        if (cur instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) cur) {
                boolean picked = path == null && row.getValues().containsKey(MulBasedataProp.BASEDATA_KEY);
                collect(picked ? row.get(MulBasedataProp.BASEDATA_KEY) : row, path, out);
            }
        } else if (path == null) {
            out.add(cur);
        } else if (cur instanceof DynamicObject) {
            DynamicObject data = (DynamicObject) cur;
            int dot = path.indexOf('.');
            if (data.getValues().containsKey(path) || dot < 0) {
                collect(data.get(path), null, out);
            } else {
                collect(data.get(path.substring(0, dot)), path.substring(dot + 1), out);
            }
        }
    }

    private static List<Object> list(Object value) {
        List<Object> items = new ArrayList<>();
        if (value instanceof Collection) {
            items.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                items.add(Array.get(value, i));
            }
        } else {
            items.add(value);
        }
        return items;
    }

    private static boolean isZero(Object id) {
        return id == null || "0".equals(String.valueOf(id));
    }

    private static Object norm(Object v) {
        if (v instanceof DynamicObject) {
            return norm(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        return v instanceof CharSequence ? v.toString() : v;
    }

    private static boolean equal(Object a, Object b) {
        Integer c = compare(a, b);
        return c != null && c == 0;
    }

    /** Compares two values, or gives null when they cannot be compared (a null, or text with a number). */
    private static Integer compare(Object a, Object b) {
        a = norm(a);
        b = norm(b);
        if (a == null || b == null) {
            return null;
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return new BigDecimal(a.toString().trim()).compareTo(new BigDecimal(b.toString().trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return a.toString().compareTo(b.toString());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(property).append(' ').append(cp);
        if (!cp.endsWith("null")) {
            sb.append(' ').append(text(value));
        }
        for (QFilter f : ands) {
            sb.append(" AND ").append(f.grouped());
        }
        if (!ors.isEmpty() && !ands.isEmpty()) {
            sb.insert(0, '(').append(')');
        }
        for (QFilter f : ors) {
            sb.append(" OR ").append(f.grouped());
        }
        return sb.toString();
    }

    private String grouped() {
        return ands.isEmpty() && ors.isEmpty() ? toString() : "(" + this + ")";
    }

    private static String text(Object value) {
        if (value instanceof Collection || (value != null && value.getClass().isArray())) {
            StringBuilder sb = new StringBuilder("(");
            for (Object item : list(value)) {
                sb.append(sb.length() > 1 ? ", " : "").append(text(item));
            }
            return sb.append(')').toString();
        }
        if (value instanceof Date) {
            return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value) + "'";
        }
        return value instanceof String ? "'" + value + "'" : String.valueOf(norm(value));
    }
}
