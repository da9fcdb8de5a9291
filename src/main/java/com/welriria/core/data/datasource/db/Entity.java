/*
 * Lets one object take over the state of another of type T.
 */
package com.welriria.core.data.datasource.db;

public interface Entity<T> {
    void copy(T from);
}
