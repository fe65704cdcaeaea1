/*
 * Stand-in for the ActiveAndroid library, which no registry serves here: a small ORM over
 * Android's SQLiteDatabase. This class opens the database and maps Model subclasses to tables
 * through their @Table and @Column annotations, creating each table when it is first used.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class ActiveAndroid {

    private static final String DATABASE_NAME = "activeandroid.db";

    private static SQLiteDatabase sDatabase;

    private ActiveAndroid() {
    }

    /**
     * Opens the app's database, creating it when missing. A later call opens it again.
     */
    public static synchronized void initialize(Context context) {
        sDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * Returns the database opened by initialize.
     *
     * @throws IllegalStateException if initialize has not been called
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null) {
            throw new IllegalStateException("ActiveAndroid.initialize has not been called");
        }
        return sDatabase;
    }

    /**
     * Returns the table name of a model class (its @Table name, else its simple name) after
     * creating the table if it does not exist: an Id key column and one column per @Column field.
     */
    public static String prepareTable(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        String name = table != null ? table.name() : type.getSimpleName();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : getColumns(type)) {
            Class<?> fieldType = field.getType();
            Column column = field.getAnnotation(Column.class);
            sql.append(", ").append(column.name()).append(fieldType == String.class
                    ? " TEXT" : fieldType == double.class ? " REAL" : " INTEGER");
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict());
            }
        }
        getDatabase().execSQL(sql.append(')').toString());
        return name;
    }

    /**
     * Returns the @Column fields of a model class and of its superclasses below Model, made
     * accessible.
     */
    public static List<Field> getColumns(Class<?> type) {
        List<Field> columns = new ArrayList<>();
        for (Class<?> current = type; current != null && current != Model.class; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    columns.add(field);
                }
            }
        }
        return columns;
    }
}
