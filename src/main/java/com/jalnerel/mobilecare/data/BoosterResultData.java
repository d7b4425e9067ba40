package com.jalnerel.mobilecare.data;

import android.text.format.Formatter;

import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.storage.BoosterPrefs;
import com.jalnerel.mobilecare.util.AppContext;

/** The last boost's result, as ProcessBooster.showBoosterResult stores it (BoosterPrefs). */
public class BoosterResultData {

    /** The memory the last boost freed, e.g. "120 MB released"; before any boost (-1 stored), 0. */
    public String getResultTitle() {
        long freed = Math.max(0, BoosterPrefs.getInstance().getBoosterSize());
        return Formatter.formatFileSize(AppContext.getContext(), freed) + " " + StringResources.getString("scan_result_released");
    }
}
