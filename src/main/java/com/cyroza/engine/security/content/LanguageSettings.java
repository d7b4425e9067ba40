package com.cyroza.engine.security.content;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.security.VirDesColumns;

/**
 * The language of the engine's texts (AVLEngine.SetLanguage) and the lookup of a virus family's
 * description in that language, from the vir_des table (columns family, en, zh).
 */
public class LanguageSettings {
    public static String language = AVLEngine.LANGUAGE_ENGLISH;

    private final Context context;
    private ScanResultCallback callback;

    public LanguageSettings(Context context) {
        this.context = context;
    }

    public void setCallback(ScanResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Hands the description of the virus name's family (the part before the first '.') to the
     * callback; null when the table has none.
     */
    public void queryDescription(Object item, View view, String virusName) {
        String descs = null;
        if (virusName != null) {
            String family = virusName.split("\\.")[0];
            String column = AVLEngine.LANGUAGE_CHINESE.equals(language) ? "zh" : "en";
            Cursor c = context.getContentResolver().query(VirDesColumns.contentUri, new String[]{column},
                    "family=?", new String[]{family}, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    descs = c.getString(0);
                }
                c.close();
            }
        }
        if (callback != null) {
            callback.onScanResult(item, view, descs);
        }
    }
}
