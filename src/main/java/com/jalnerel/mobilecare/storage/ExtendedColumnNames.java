/*
 * Eleven column names: BaseColumns._ID followed by ten short-named columns.
 */
package com.jalnerel.mobilecare.storage;

import android.provider.BaseColumns;

public final class ExtendedColumnNames {
    public static final String[] columnNames = new String[]{
        BaseColumns._ID, "a", "b", "c", "d", "e", "df1", "df2", "df3", "df4", "df5"
    };
}
