/*
 * Stand-in for the ActiveAndroid library: a query over one model's table, with an optional
 * ORDER BY clause, that builds one model per row.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public class From {

    private final Class<? extends Model> mType;
    private String mOrderBy;

    From(Class<? extends Model> type) {
        mType = type;
    }

    /**
     * Sets the ORDER BY clause, e.g. "time DESC".
     */
    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    /**
     * Runs the query (creating the table if it does not exist) and returns one model per row,
     * each built with its no-argument constructor.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String table = ActiveAndroid.prepareTable(mType);
        List<T> rows = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase().query(table, null, null, null, null, null, mOrderBy);
        try {
            while (cursor.moveToNext()) {
                T row = (T) mType.getDeclaredConstructor().newInstance();
                row.readRow(cursor);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
