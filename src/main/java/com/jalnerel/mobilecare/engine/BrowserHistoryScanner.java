/*
 * Lists non-bookmark browser entries (title and URL) from the stock browser and Chrome bookmark
 * providers as child items of a privacy record. isDone obtains the content resolver only when the
 * parent step succeeds. getChildItems depends on that resolver, so isDone comes first.
 */
package com.jalnerel.mobilecare.engine;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.jalnerel.mobilecare.model.ScanItem;

import java.util.ArrayList;
import java.util.List;

public class BrowserHistoryScanner extends PrivacyRecordEnum {

    private String[] projection = new String[]{"title", "url"};
    /**
     * Rows with bookmark = 0 are visited pages rather than saved bookmarks.
     */
    private String selection = "bookmark = 0";
    private ContentResolver resolver;

    public BrowserHistoryScanner() {
        enumType = "privacy_record_enum";
    }

    @Override
    public boolean isDone() {
        boolean available = super.isDone();
        if (available) {
            resolver = context.getContentResolver();
        }
        return available;
    }

    @Override
    public List<ScanItem> getChildItems() {
        List<ScanItem> items = new ArrayList<ScanItem>();
        String uri = "content://browser/bookmarks";
        // Results from both providers go into one list. A provider that returns no cursor or
        // throws adds nothing, because queryBookmarks catches the exception.
        queryBookmarks(uri, items);
        uri = "content://com.android.chrome.browser/bookmarks";
        queryBookmarks(uri, items);
        return items;
    }

    private void queryBookmarks(String uri, List<ScanItem> items) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(Uri.parse(uri), projection, selection, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ScanItem item = new ScanItem();
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    item.setItemName(title);
                    item.setPackageName(url);
                    // The source URI is kept in the description so BrowserHistoryCleaner can
                    // delete from the same provider.
                    item.setDescription(uri);
                    item.setEnumType(getChildType());
                    // Each entry counts as a fixed 1024 bytes and is not marked for repair by
                    // default.
                    item.setSize(1024);
                    item.setNeedRepair(false);
                    items.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public String getChildType() {
        return "browser_history_enum";
    }

}
