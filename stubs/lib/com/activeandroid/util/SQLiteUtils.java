/*
 * Stand-in for the ActiveAndroid library: runs raw SQL on the database opened by
 * ActiveAndroid.initialize.
 */
package com.activeandroid.util;

import com.activeandroid.ActiveAndroid;

public final class SQLiteUtils {

    private SQLiteUtils() {
    }

    /**
     * Runs one SQL statement that returns no rows.
     */
    public static void execSql(String sql) {
        ActiveAndroid.getDatabase().execSQL(sql);
    }
}
