/*
 * Stand-in for the ActiveAndroid library: starts a query that loads all rows of a model's table.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public class Select {

    /**
     * Starts a query over the table of the given model class.
     */
    public From from(Class<? extends Model> type) {
        return new From(type);
    }
}
