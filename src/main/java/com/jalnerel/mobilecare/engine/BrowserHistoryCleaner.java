/*
 * Deletes the browser history rows listed as children of an item. Each child, as
 * BrowserHistoryScanner builds it, holds the provider URI in its description and the page URL in
 * its package name. A row is removed where url equals that value on the provider it came from.
 */
package com.jalnerel.mobilecare.engine;

import android.content.ContentResolver;
import android.net.Uri;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;

import java.util.List;

public class BrowserHistoryCleaner extends EmptyEnum {

    private ContentResolver resolver;

    public BrowserHistoryCleaner() {
        name = "browser_history_enum";
        // The resolver is taken at construction, so AppEnv must already hold a context when this
        // object is made.
        resolver = AppEnv.getContext().getContentResolver();
    }

    @Override
    public boolean accepts(ScanItem item) {
        if ("browser_history_enum".equals(item.getChildEnumType())) {
            List<ScanItem> childs = item.getChildren();
            if (childs == null || childs.size() == 0) {
                // Only this case returns false. Items of another child type are just logged and
                // reported as done.
                return false;
            }
            for (ScanItem child : childs) {
                Uri uri = Uri.parse(child.getDescription());
                resolver.delete(uri, "url=?",
                        new String[]{child.getPackageName()});
            }
        }
        Logger.logInfo(item.getPackageName());
        return true;
    }

}
