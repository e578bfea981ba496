// Stands in for the ORM: entities are stored in SQLite, one table per class (@Table or the class
// name), one column per field (@Column or the field name); @PrimaryKey(AUTO_INCREMENT) is the rowid.
package com.litesuits.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.Check;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLiteHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {
    private static final Gson GSON = new Gson();
    private final SQLiteHelper mHelper;
    private final Set<Class<?>> mTables = new HashSet<Class<?>>();

    private LiteOrm(DataBaseConfig config) {
        mHelper = new SQLiteHelper(config);
    }

    public static LiteOrm newSingleInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    /** Inserts, or replaces the row with the same primary key; returns the row id. */
    public synchronized long save(Object entity) {
        Class<?> c = entity.getClass();
        SQLiteDatabase db = table(c);
        ContentValues values = new ContentValues();
        Field auto = null;
        try {
            for (Field f : columns(c)) {
                Object v = f.get(entity);
                // The key's AssignType is never read in this stub: any numeric key of zero or less
                // is left for SQLite to assign and then written back, whereas the library does
                // this only for AUTO_INCREMENT keys.
                PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                if (pk != null && v instanceof Number && ((Number) v).longValue() <= 0) {
                    auto = f;
                    continue;
                }
                put(values, column(f), v);
            }
            long id = db.insertWithOnConflict(tableName(c), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (auto != null && id > 0) {
                if (auto.getType() == int.class || auto.getType() == Integer.class) {
                    auto.set(entity, (int) id);
                } else {
                    auto.set(entity, id);
                }
            }
            return id;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T> ArrayList<T> query(Class<T> clazz) {
        return query(new QueryBuilder<T>(clazz));
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> builder) {
        Class<T> c = builder.getQueryClass();
        ArrayList<T> list = new ArrayList<T>();
        Cursor cursor = table(c).query(tableName(c), null, builder.getWhere(), builder.getWhereArgs(),
                null, null, null);
        try {
            List<Field> fields = columns(c);
            Constructor<T> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (cursor.moveToNext()) {
                T item = ctor.newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(column(f));
                    if (i >= 0 && !cursor.isNull(i)) {
                        f.set(item, read(cursor, i, f.getType()));
                    }
                }
                list.add(item);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized long queryCount(QueryBuilder builder) {
        Class<?> c = builder.getQueryClass();
        String where = builder.getWhere();
        Cursor cursor = table(c).rawQuery("SELECT COUNT(*) FROM " + tableName(c)
                + (where == null ? "" : " WHERE " + where), builder.getWhereArgs());
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private SQLiteDatabase table(Class<?> c) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (mTables.add(c)) {
            // This stub only creates a missing table, so a field added later gets no column in an
            // existing table, whereas the library alters the table to add new columns.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(c)).append(" (");
            String sep = "";
            for (Field f : columns(c)) {
                String type = sqlType(f.getType());
                sql.append(sep).append(column(f)).append(' ').append(type);
                if (f.getAnnotation(PrimaryKey.class) != null) {
                    sql.append("INTEGER".equals(type) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                if (f.getAnnotation(NotNull.class) != null) {
                    sql.append(" NOT NULL");
                }
                Default d = f.getAnnotation(Default.class);
                if (d != null) {
                    sql.append(" DEFAULT '").append(d.value().replace("'", "''")).append('\'');
                }
                Check check = f.getAnnotation(Check.class);
                if (check != null) {
                    sql.append(" CHECK (").append(check.value()).append(')');
                }
                sep = ", ";
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    private static String tableName(Class<?> c) {
        Table t = c.getAnnotation(Table.class);
        return t != null ? t.value() : c.getSimpleName();
    }

    private static String column(Field f) {
        Column col = f.getAnnotation(Column.class);
        return col != null ? col.value() : f.getName();
    }

    /** Stored fields, superclass fields first. */
    private static List<Field> columns(Class<?> c) {
        List<Field> list = new ArrayList<Field>();
        if (c.getSuperclass() != null && c.getSuperclass() != Object.class) {
            list.addAll(columns(c.getSuperclass()));
        }
        for (Field f : c.getDeclaredFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                    || f.getAnnotation(Ignore.class) != null || f.getAnnotation(Mapping.class) != null) {
                continue;
            }
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        return t == byte[].class ? "BLOB" : "TEXT";
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Date) {
            values.put(key, ((Date) v).getTime());
        } else if (v instanceof Boolean) {
            values.put(key, (Boolean) v ? 1 : 0);
        } else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
            values.put(key, ((Number) v).longValue());
        } else if (v instanceof Double || v instanceof Float) {
            values.put(key, ((Number) v).doubleValue());
        } else if (v instanceof byte[]) {
            values.put(key, (byte[]) v);
        } else if (v instanceof String || v instanceof Character) {
            values.put(key, v.toString());
        } else {
            // Other objects go into a TEXT column as Gson JSON in this stub, whereas the library
            // stores Serializable values as serialized BLOBs.
            values.put(key, GSON.toJson(v));
        }
    }

    private static Object read(Cursor cursor, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(i);
        } else if (t == short.class || t == Short.class) {
            return cursor.getShort(i);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) cursor.getInt(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(i) != 0;
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(i);
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(i);
        } else if (t == Date.class) {
            return new Date(cursor.getLong(i));
        } else if (t == byte[].class) {
            return cursor.getBlob(i);
        } else if (t == String.class) {
            return cursor.getString(i);
        } else if (t == char.class || t == Character.class) {
            return cursor.getString(i).charAt(0);
        }
        return GSON.fromJson(cursor.getString(i), t);
    }
}
