/*
 * Holds, in a fixed order, the column names of a table: "_id" followed by ten generically named
 * columns.
 */
package com.jalnerel.mobilecare.storage;

public final class ContactColumns {
    public static final String[] columns = {
            "_id",
            "a",
            "b",
            "c",
            "d",
            "e",
            "df1",
            "df2",
            "df3",
            "df4",
            "df5"
    };
}
