/*
 * Stand-in for the database helper's WHERE clause builder (the helper is not served by any registry).
 * Column names and operators are written into the SQL as the caller gives them; every value is a
 * parameter ("?"), numbers cast so that they compare as numbers.
 */
package com.rtmap.dbutil.db.sqlite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().append(null, column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return append("AND", column, op, value);
    }

    public WhereBuilder or(String column, String op, Object value) {
        return append("OR", column, op, value);
    }

    private WhereBuilder append(String joiner, String column, String op, Object value) {
        if (sql.length() > 0 && joiner != null) {
            sql.append(' ').append(joiner).append(' ');
        }
        sql.append(column).append(' ');
        if (value == null && ("=".equals(op) || "==".equals(op))) {
            sql.append("IS NULL");
        } else if (value == null && ("!=".equals(op) || "<>".equals(op))) {
            sql.append("IS NOT NULL");
        } else {
            sql.append(op).append(' ').append(placeholder(value));
            args.add(value);
        }
        return this;
    }

    static String placeholder(Object value) {
        if (value instanceof Integer || value instanceof Long || value instanceof Short
                || value instanceof Byte || value instanceof Boolean) {
            return "CAST(? AS INTEGER)";
        }
        if (value instanceof Float || value instanceof Double) {
            return "CAST(? AS REAL)";
        }
        return "?";
    }

    static String asArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof java.util.Date) {
            return String.valueOf(((java.util.Date) value).getTime());
        }
        return String.valueOf(value);
    }

    public int getWhereItemSize() {
        return args.size();
    }

    /** The clause without "WHERE"; empty when no condition was added. */
    public String toSql() {
        return sql.toString();
    }

    /** The values of the clause's parameters, in order, as the database binds them. */
    public List<String> getArgs() {
        List<String> out = new ArrayList<>();
        for (Object value : args) {
            out.add(asArg(value));
        }
        return Collections.unmodifiableList(out);
    }

    @Override
    public String toString() {
        return toSql();
    }
}
