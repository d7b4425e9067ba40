/*
 * Nine column names: BaseColumns._ID followed by eight short-named columns.
 */
package com.jalnerel.mobilecare.storage;

import android.provider.BaseColumns;

public final class ColumnNames {
    public static final String[] columnNames = new String[]{
        BaseColumns._ID, "a", "b", "c", "df1", "df2", "df3", "df4", "df5"
    };
}
