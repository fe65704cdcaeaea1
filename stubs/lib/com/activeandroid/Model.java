/*
 * Stand-in for the ActiveAndroid library: the base class of a table row. Its @Column fields
 * (int, long, boolean, double or String) are the columns; save writes them with SQL parameters.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {

    private Long mId;

    /**
     * Inserts this model as a new row, or updates its row when it was saved or loaded before.
     */
    public void save() {
        String table = ActiveAndroid.prepareTable(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.getColumns(getClass())) {
                String column = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double) {
                    values.put(column, (Double) value);
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, "Id = ?", new String[]{String.valueOf(mId)});
        }
    }

    /**
     * Fills this model's row id and @Column fields from the current row of the cursor. Columns
     * that are missing or null leave their field unchanged.
     */
    public void readRow(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        try {
            for (Field field : ActiveAndroid.getColumns(getClass())) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(this, cursor.getString(index));
                } else if (type == int.class) {
                    field.setInt(this, cursor.getInt(index));
                } else if (type == long.class) {
                    field.setLong(this, cursor.getLong(index));
                } else if (type == boolean.class) {
                    field.setBoolean(this, cursor.getInt(index) != 0);
                } else if (type == double.class) {
                    field.setDouble(this, cursor.getDouble(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
