/*
 * Stand-in for the ActiveAndroid library: marks a Model field as a table column.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /**
     * The column name.
     */
    String name();

    /**
     * Whether the column holds each value once.
     */
    boolean unique() default false;

    /**
     * What an insert of a value already in a unique column does.
     */
    ConflictAction onUniqueConflict() default ConflictAction.FAIL;

    /**
     * SQLite's conflict clauses.
     */
    enum ConflictAction { ROLLBACK, ABORT, FAIL, IGNORE, REPLACE }
}
