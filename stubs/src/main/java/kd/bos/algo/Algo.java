// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.input.CollectionInput;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Makes in-memory DataSets. A filter expression is turned into a QFilter and checked on each row
 * (so "5" equals 5); a bare null is `is null`.
 */
public abstract class Algo {
    private static final Pattern TOKEN = Pattern.compile("\\s*(\"[^\"]*\"|'[^']*'|<>|!=|<=|>=|=|<|>|\\(|\\)|,|[^\\s=<>!(),\"']+)");

    public static Algo create(String name) {
        return new Algo() {
        };
    }

    public DataSet createDataSet(Input[] inputs) {
        RowMeta meta = null;
        List<Object[]> rows = new ArrayList<>();
        for (Input input : inputs) {
            meta = ((CollectionInput) input).getRowMeta();
            rows.addAll(((CollectionInput) input).getRows());
        }
        return new Rows(meta, rows);
    }

    private static final class Rows implements DataSet {
        private final RowMeta meta;
        private final List<Object[]> rows;
        private List<String> tokens;
        private int pos;

        Rows(RowMeta meta, List<Object[]> rows) {
            this.meta = meta;
            this.rows = rows;
        }

        @Override
        public DataSet copy() {
            return new Rows(meta, new ArrayList<>(rows));
        }

        @Override
        public DataSet filter(String expr) {
            tokens = new ArrayList<>();
            Matcher m = TOKEN.matcher(expr);
            while (m.lookingAt()) {
                tokens.add(m.group(1));
                m.region(m.end(), expr.length());
            }
            String rest = expr.substring(m.regionStart()).trim();
            pos = 0;
            QFilter filter = or();
            if (pos < tokens.size() || !rest.isEmpty()) {
                throw new IllegalArgumentException("cannot read filter: " + expr);
            }
            List<Object[]> kept = new ArrayList<>();
            for (Object[] row : rows) {
                DynamicObject data = new DynamicObject(null);
                for (int i = 0; i < meta.fieldNames().length; i++) {
                    data.set(meta.fieldNames()[i], row[i]);
                }
                if (filter.matches(data)) {
                    kept.add(row);
                }
            }
            return new Rows(meta, kept);
        }

        @Override
        public boolean isEmpty() {
            return rows.isEmpty();
        }

        /**
         * close() has an empty body in this stub and frees nothing, whereas the platform's DataSet
         * releases the resources it holds when it is closed.
         */
        @Override
        public void close() {
        }

        private QFilter or() {
            QFilter filter = and();
            while (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase("or")) {
                pos++;
                filter.or(and());
            }
            return filter;
        }

        private QFilter and() {
            QFilter filter = comparison();
            while (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase("and")) {
                pos++;
                filter.and(comparison());
            }
            return filter;
        }

        private QFilter comparison() {
            String field = tokens.get(pos++);
            for (String name : meta.fieldNames()) {
                field = name.equalsIgnoreCase(field) ? name : field;
            }
            String op = tokens.get(pos++).toLowerCase();
            if (op.equals("not")) {
                op = "not " + tokens.get(pos++).toLowerCase();
            }
            if (op.endsWith("in")) {
                List<Object> values = new ArrayList<>();
                pos++;
                while (!tokens.get(pos).equals(")")) {
                    String t = tokens.get(pos++);
                    if (!t.equals(",")) {
                        values.add(literal(t));
                    }
                }
                pos++;
                return new QFilter(field, op, values);
            }
            Object value = literal(tokens.get(pos++));
            if (value == null) {
                return new QFilter(field, op.equals("=") ? "is null" : "is not null", null);
            }
            return new QFilter(field, op, value);
        }

        private static Object literal(String token) {
            if (token.startsWith("\"") || token.startsWith("'")) {
                return token.substring(1, token.length() - 1);
            }
            if (token.equalsIgnoreCase("null")) {
                return null;
            }
            try {
                return new BigDecimal(token);
            } catch (NumberFormatException e) {
                return token;
            }
        }
    }
}
