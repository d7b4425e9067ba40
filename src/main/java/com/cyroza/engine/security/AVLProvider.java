/*
 * Exposes four SQLite tables of the scan database through a content provider whose authority is
 * the host package name. Each URI is matched to a table code: odd for a whole table and even for a
 * single row. Item codes narrow query, update and delete to that rowid. Every write notifies
 * observers on a URI built from the request URI plus an appended number, and queries register
 * their cursor for changes on the request URI.
 */
package com.cyroza.engine.security;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class AVLProvider extends ContentProvider {
    /**
     * Static and filled in onCreate, so matching depends on onCreate having run with the authority
     * set.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    private ScanDbHelper dbHelper;
    private SQLiteDatabase database;

    private String getTableName(Uri uri) {
        // Unmatched URIs fall back to scan_info rather than failing.
        String tableName = "scan_info";
        // Item codes 2, 4, 6 and 8 map to the same table as their collection. Query, update and
        // delete add the trailing id (the rowid insert returns) to the selection.
        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
                tableName = "scan_info";
                break;
            case 3:
            case 4:
                tableName = "vir_des";
                break;
            case 5:
            case 6:
                tableName = "white_list";
                break;
            case 7:
            case 8:
                tableName = "scan_cache";
                break;
            default:
                tableName = "scan_info";
                break;
        }
        return tableName;
    }

    /** Narrows the selection to the row of an item URI (even codes); other URIs keep it. */
    private String withItemId(Uri uri, String selection) {
        if (uriMatcher.match(uri) % 2 == 0) {
            return DatabaseUtils.concatenateWhere(selection, "rowid = " + ContentUris.parseId(uri));
        }
        return selection;
    }

    private void initUriMatcher() {
        uriMatcher.addURI(ProviderConfig.authority, "scan_info", 1);
        uriMatcher.addURI(ProviderConfig.authority, "scan_info/#", 2);
        uriMatcher.addURI(ProviderConfig.authority, "vir_des", 3);
        uriMatcher.addURI(ProviderConfig.authority, "vir_des/#", 4);
        uriMatcher.addURI(ProviderConfig.authority, "white_list", 5);
        uriMatcher.addURI(ProviderConfig.authority, "white_list/#", 6);
        uriMatcher.addURI(ProviderConfig.authority, "scan_cache", 7);
        uriMatcher.addURI(ProviderConfig.authority, "scan_cache/#", 8);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        String tableName = getTableName(uri);
        database = dbHelper.getWritableDatabase();

        // All rows go into one transaction, so they are committed together when it ends.
        database.beginTransaction();
        for (ContentValues contentValues : valuesArray) {
            // insert returns -1 for a row it could not add; that -1 is still appended to the
            // notified URI, and the row still counts in the returned length.
            long id = database.insert(tableName, null, contentValues);
            Uri itemUri = ContentUris.appendId(uri.buildUpon(), id).build();
            getContext().getContentResolver().notifyChange(itemUri, null);
        }

        database.setTransactionSuccessful();
        database.endTransaction();
        return valuesArray.length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        selection = withItemId(uri, selection);
        database = dbHelper.getWritableDatabase();
        int count = database.delete(tableName, selection, selectionArgs);

        // The appended number is the count of deleted rows, not a row id.
        Uri itemUri = ContentUris.appendId(uri.buildUpon(), count).build();
        getContext().getContentResolver().notifyChange(itemUri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Returning null gives resolvers no MIME type for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        String tableName = getTableName(uri);
        database = dbHelper.getWritableDatabase();

        long id = database.insert(tableName, null, contentValues);
        Uri itemUri = ContentUris.appendId(uri.buildUpon(), id).build();
        getContext().getContentResolver().notifyChange(itemUri, null);
        return itemUri;
    }

    @Override
    public boolean onCreate() {
        // Must run before initUriMatcher, which registers every pattern under this authority.
        ProviderConfig.setAuthority(getContext().getPackageName());
        initUriMatcher();
        dbHelper = new ScanDbHelper(getContext());
        // Always true, since the helper was just constructed; opening the database waits for the
        // first query or write.
        return dbHelper != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String tableName = getTableName(uri);
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        sqlBuilder.setTables(tableName);
        sqlBuilder.setStrict(true);
        selection = withItemId(uri, selection);

        Cursor c = sqlBuilder.query(db, projection, selection, selectionArgs, null,
                null, sortOrder);
        // Cursors watch the request URI, which is the base that every write's notification URI is
        // built from.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection,
                      String[] selectionArgs) {
        String tableName = getTableName(uri);
        selection = withItemId(uri, selection);
        database = dbHelper.getWritableDatabase();

        int count = database.update(tableName, contentValues, selection, selectionArgs);
        // As in delete, the appended number is the affected-row count.
        Uri itemUri = ContentUris.appendId(uri.buildUpon(), count).build();
        getContext().getContentResolver().notifyChange(itemUri, null);
        return count;
    }
}
