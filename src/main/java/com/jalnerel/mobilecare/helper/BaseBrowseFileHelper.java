/*
 * Abstract contract for a file-browsing helper: chosen file paths, back-press handling and
 * teardown.
 */
package com.jalnerel.mobilecare.helper;

import java.util.ArrayList;

public abstract class BaseBrowseFileHelper {
    public abstract ArrayList<String> getChoiceFiles();
    public abstract boolean onBackPressed();
    public abstract void onDestroy();
}
