// Stand-in for xUtils3 (org.xutils), not served here: objects stored in Android's SQLite, one table
// per @Table class, one column per @Column field, created on first use; values go in as parameters.
package org.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Unlike xUtils3, where DbManager is an interface whose calls declare the checked DbException,
 * this stub is a class whose calls let unchecked SQLite and reflection exceptions through; fields
 * also map only to INTEGER or TEXT columns and are read back only as int, long, double or String,
 * where xUtils converts each supported field type through its column converters.
 */
public class DbManager {

    public static class DaoConfig {
        String dbName = "xutils.db";
    }

    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> created = new HashSet<>();

    DbManager(Context context, DaoConfig config) {
        helper = new SQLiteOpenHelper(context, config.dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public <T> Selector<T> selector(Class<T> type) {
        return new Selector<>(type);
    }

    public void save(Object entity) {
        db(entity.getClass()).insertOrThrow(table(entity.getClass()), null, values(entity));
    }

    public void saveOrUpdate(Object entity) {
        db(entity.getClass()).insertWithOnConflict(table(entity.getClass()), null, values(entity), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(Object entity) {
        Field id = idField(entity.getClass());
        db(entity.getClass()).update(table(entity.getClass()), values(entity),
                "\"" + id.getAnnotation(Column.class).name() + "\" = ?", new String[]{String.valueOf(get(id, entity))});
    }

    public void delete(Object entity) {
        Field id = idField(entity.getClass());
        db(entity.getClass()).delete(table(entity.getClass()),
                "\"" + id.getAnnotation(Column.class).name() + "\" = ?", new String[]{String.valueOf(get(id, entity))});
    }

    public class Selector<T> {
        private final Class<T> type;
        private String where;
        private String[] args;

        Selector(Class<T> type) {
            this.type = type;
        }

        public Selector<T> where(String column, String op, Object value) {
            where = "\"" + column + "\" " + op + " ?";
            args = new String[]{String.valueOf(value)};
            return this;
        }

        public T findFirst() throws Exception {
            Cursor cursor = db(type).query(table(type), null, where, args, null, null, null, "1");
            try {
                if (!cursor.moveToFirst()) return null;
                T entity = type.getDeclaredConstructor().newInstance();
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                    if (cursor.isNull(index)) continue;
                    Class<?> t = field.getType();
                    if (t == int.class || t == Integer.class) field.set(entity, cursor.getInt(index));
                    else if (t == long.class || t == Long.class) field.set(entity, cursor.getLong(index));
                    else if (t == double.class || t == Double.class) field.set(entity, cursor.getDouble(index));
                    else field.set(entity, cursor.getString(index));
                }
                return entity;
            } finally {
                cursor.close();
            }
        }
    }

    // The database, with the class's table created if it is not there yet.
    private synchronized SQLiteDatabase db(Class<?> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (created.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table(type) + "\" (");
            List<Field> fields = columns(type);
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                Column column = field.getAnnotation(Column.class);
                Class<?> t = field.getType();
                boolean number = t.isPrimitive() || Number.class.isAssignableFrom(t);
                sql.append(i > 0 ? ", " : "").append('"').append(column.name()).append("\" ")
                        .append(number ? "INTEGER" : "TEXT").append(column.isId() ? " PRIMARY KEY" : "");
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    private static String table(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (field.getAnnotation(Column.class) != null) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        for (Field field : columns(type)) {
            if (field.getAnnotation(Column.class).isId()) return field;
        }
        throw new IllegalArgumentException(type + " has no @Column with isId");
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Object value = get(field, entity);
            values.put(field.getAnnotation(Column.class).name(), value == null ? null : value.toString());
        }
        return values;
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
