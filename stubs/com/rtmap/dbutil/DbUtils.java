/*
 * Stand-in for the database helper DbUtils (not served by any registry), over Android's SQLite.
 * An entity class is a table: @Table names it (else the class name), each field of a storable type
 * is a column (@Column names it, @Transient or the transient modifier leaves it out), the @Id field
 * (else "id" or "_id") is the primary key, numbered by the database unless @NoAutoIncrement.
 * Tables are made on the first write. Every value goes in as a parameter; SQL handed to
 * execNonQuery runs as given.
 */
package com.rtmap.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.rtmap.dbutil.db.annotation.Column;
import com.rtmap.dbutil.db.annotation.Id;
import com.rtmap.dbutil.db.annotation.NoAutoIncrement;
import com.rtmap.dbutil.db.annotation.Table;
import com.rtmap.dbutil.db.annotation.Transient;
import com.rtmap.dbutil.db.annotation.Unique;
import com.rtmap.dbutil.db.sqlite.Selector;
import com.rtmap.dbutil.db.sqlite.WhereBuilder;
import com.rtmap.dbutil.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    private static final String TAG = "DbUtils";

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();

    private final SQLiteDatabase database;
    private boolean allowTransaction = false;
    private boolean debug = false;
    private final Map<Class<?>, TableInfo> tables = new HashMap<>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** One helper per database file; a version other than the file's calls the listener first. */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion,
                                              DbUpgradeListener listener) {
        DbUtils db = INSTANCES.get(dbName);
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(dbName, db);
        }
        int oldVersion = db.database.getVersion();
        if (oldVersion != dbVersion) {
            if (listener != null) {
                listener.onUpgrade(db, oldVersion, dbVersion);
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    // ---- writing ----

    public void save(Object entity) throws DbException {
        begin();
        try {
            insert(entity, false);
            commit();
        } finally {
            end();
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        begin();
        try {
            for (Object entity : entities) {
                insert(entity, false);
            }
            commit();
        } finally {
            end();
        }
    }

    /** Inserts an entity whose numbered id is still 0, else inserts or replaces the row of its id. */
    public void saveOrUpdate(Object entity) throws DbException {
        begin();
        try {
            insert(entity, true);
            commit();
        } finally {
            end();
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        begin();
        try {
            for (Object entity : entities) {
                insert(entity, true);
            }
            commit();
        } finally {
            end();
        }
    }

    /** Writes the given columns (all when none is named) into the row of the entity's id. */
    public void update(Object entity, String... columns) throws DbException {
        TableInfo table = table(entity.getClass());
        if (!tableExists(table)) {
            return;
        }
        ContentValues values = table.values(entity, false);
        if (columns != null && columns.length > 0) {
            ContentValues chosen = new ContentValues();
            for (String column : columns) {
                if (values.containsKey(column)) {
                    putValue(chosen, column, values.get(column));
                }
            }
            values = chosen;
        }
        values.remove(table.idColumn);
        if (values.size() == 0) {
            return;
        }
        Object id = table.idValue(entity);
        log("UPDATE " + table.name + " WHERE " + table.idColumn);
        try {
            database.update(quote(table.name), values, quote(table.idColumn) + " = " + WhereBuilderAccess.placeholder(id),
                    new String[]{WhereBuilderAccess.asArg(id)});
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        TableInfo table = table(entityType);
        if (!tableExists(table)) {
            return;
        }
        String clause = where == null ? "" : where.toSql();
        log("DELETE FROM " + table.name + (clause.isEmpty() ? "" : " WHERE " + clause));
        try {
            database.delete(quote(table.name), clause.isEmpty() ? null : clause,
                    clause.isEmpty() ? null : where.getArgs().toArray(new String[0]));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        deleteById(entity.getClass(), table.idValue(entity));
    }

    public void deleteById(Class<?> entityType, Object id) throws DbException {
        TableInfo table = table(entityType);
        delete(entityType, WhereBuilder.b(table.idColumn, "=", id));
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        begin();
        try {
            for (Object entity : entities) {
                delete(entity);
            }
            commit();
        } finally {
            end();
        }
    }

    public void execNonQuery(String sql) throws DbException {
        log(sql);
        try {
            database.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        TableInfo table = table(entityType);
        if (tableExists(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
        boolean first = true;
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            Field field = column.getValue();
            sql.append(quote(column.getKey())).append(' ').append(sqlType(field.getType()));
            if (column.getKey().equals(table.idColumn)) {
                sql.append(" PRIMARY KEY");
                if (table.autoIncrement) {
                    sql.append(" AUTOINCREMENT");
                }
            } else if (field.getAnnotation(Unique.class) != null) {
                sql.append(" UNIQUE");
            }
        }
        sql.append(')');
        execNonQuery(sql.toString());
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        return tableExists(table(entityType));
    }

    // ---- reading ----

    public <T> T findById(Class<T> entityType, Object id) throws DbException {
        TableInfo table = table(entityType);
        return findFirst(Selector.from(entityType).where(table.idColumn, "=", id));
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** All rows of the selection; null while the entity's table does not exist yet. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        TableInfo table = table(selector.getEntityType());
        if (!tableExists(table)) {
            return null;
        }
        String sql = selector.toSql(table.name);
        log(sql);
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, selector.getArgs());
            while (cursor.moveToNext()) {
                result.add((T) table.read(cursor));
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    // ---- inside ----

    private void insert(Object entity, boolean replace) throws DbException {
        TableInfo table = table(entity.getClass());
        createTableIfNotExist(entity.getClass());
        boolean numbered = table.autoIncrement && table.isUnsetId(entity);
        ContentValues values = table.values(entity, numbered);
        log((replace ? "REPLACE INTO " : "INSERT INTO ") + table.name);
        long rowId;
        try {
            rowId = replace && !numbered
                    ? database.replaceOrThrow(quote(table.name), null, values)
                    : database.insertOrThrow(quote(table.name), null, values);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        if (numbered) {
            table.setId(entity, rowId);
        }
    }

    private boolean tableExists(TableInfo table) throws DbException {
        if (table.exists) {
            return true;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table.name});
            table.exists = cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return table.exists;
    }

    private void begin() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void commit() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void end() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    private void log(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    private synchronized TableInfo table(Class<?> entityType) throws DbException {
        TableInfo table = tables.get(entityType);
        if (table == null) {
            table = new TableInfo(entityType);
            tables.put(entityType, table);
        }
        return table;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static boolean storable(Class<?> type) {
        return type.isPrimitive() && type != char.class && type != void.class
                || type == String.class || type == Integer.class || type == Long.class || type == Short.class
                || type == Byte.class || type == Boolean.class || type == Float.class || type == Double.class
                || type == byte[].class || type == Date.class;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }

    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Short) {
            values.put(key, (Short) value);
        } else if (value instanceof Byte) {
            values.put(key, (Byte) value);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else if (value instanceof Date) {
            values.put(key, ((Date) value).getTime());
        }
    }

    /** WhereBuilder's parameter forms, for the id clause of update. */
    private static final class WhereBuilderAccess {
        static String placeholder(Object value) {
            return value instanceof Number || value instanceof Boolean ? "CAST(? AS INTEGER)" : "?";
        }

        static String asArg(Object value) {
            return value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value);
        }
    }

    /** The table of one entity class. */
    private static final class TableInfo {
        final Class<?> type;
        final String name;
        final Map<String, Field> columns = new LinkedHashMap<>();
        final String idColumn;
        final Field idField;
        final boolean autoIncrement;
        boolean exists;

        TableInfo(Class<?> type) throws DbException {
            this.type = type;
            Table tableAnnotation = type.getAnnotation(Table.class);
            name = tableAnnotation != null && !tableAnnotation.name().isEmpty()
                    ? tableAnnotation.name() : type.getName().replace('.', '_');
            Field id = null;
            String idName = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.getAnnotation(Transient.class) != null || !storable(field.getType())) {
                        continue;
                    }
                    Column column = field.getAnnotation(Column.class);
                    String columnName = column != null && !column.column().isEmpty() ? column.column() : field.getName();
                    if (columns.containsKey(columnName)) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.put(columnName, field);
                    if (field.getAnnotation(Id.class) != null) {
                        id = field;
                        idName = columnName;
                    }
                }
            }
            if (id == null) {
                for (String candidate : new String[]{"id", "_id"}) {
                    if (columns.containsKey(candidate)) {
                        id = columns.get(candidate);
                        idName = candidate;
                        break;
                    }
                }
            }
            if (id == null) {
                throw new DbException("no id field in " + type.getName());
            }
            idField = id;
            idColumn = idName;
            Class<?> idType = id.getType();
            boolean numeric = idType == int.class || idType == long.class || idType == Integer.class || idType == Long.class;
            autoIncrement = numeric && id.getAnnotation(NoAutoIncrement.class) == null;
        }

        ContentValues values(Object entity, boolean withoutId) throws DbException {
            ContentValues values = new ContentValues();
            try {
                for (Map.Entry<String, Field> column : columns.entrySet()) {
                    if (withoutId && column.getKey().equals(idColumn)) {
                        continue;
                    }
                    putValue(values, column.getKey(), column.getValue().get(entity));
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
            return values;
        }

        Object idValue(Object entity) throws DbException {
            try {
                return idField.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        boolean isUnsetId(Object entity) throws DbException {
            Object id = idValue(entity);
            return id == null || ((Number) id).longValue() == 0;
        }

        void setId(Object entity, long rowId) throws DbException {
            try {
                Class<?> idType = idField.getType();
                if (idType == int.class || idType == Integer.class) {
                    idField.set(entity, (int) rowId);
                } else {
                    idField.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        Object read(Cursor cursor) throws DbException {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object entity = constructor.newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field field = columns.get(cursor.getColumnName(i));
                    if (field == null || cursor.isNull(i)) {
                        continue;
                    }
                    field.set(entity, readValue(cursor, i, field.getType()));
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new DbException(e);
            }
        }

        private static Object readValue(Cursor cursor, int i, Class<?> type) {
            if (type == String.class) {
                return cursor.getString(i);
            }
            if (type == int.class || type == Integer.class) {
                return cursor.getInt(i);
            }
            if (type == long.class || type == Long.class) {
                return cursor.getLong(i);
            }
            if (type == short.class || type == Short.class) {
                return cursor.getShort(i);
            }
            if (type == byte.class || type == Byte.class) {
                return (byte) cursor.getInt(i);
            }
            if (type == boolean.class || type == Boolean.class) {
                return cursor.getInt(i) != 0;
            }
            if (type == float.class || type == Float.class) {
                return cursor.getFloat(i);
            }
            if (type == double.class || type == Double.class) {
                return cursor.getDouble(i);
            }
            if (type == Date.class) {
                return new Date(cursor.getLong(i));
            }
            return cursor.getBlob(i);
        }
    }
}
