/*
 * Runs when the user confirms deletion. It walks each of the fragment's sections, deletes the file
 * of every selected entry and drops it from its list through the iterator. At the first failed
 * deletion it shows a toast and returns, leaving later entries, the buttons and the sort
 * unchanged. Otherwise it disables both buttons, recomputes the selection state and re-sorts and
 * redraws.
 */
package com.jalnerel.mobilecare.privacy;

import android.widget.Button;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.model.AppData;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.FileUtils2;

import java.io.File;
import java.util.Iterator;
import java.util.List;

class DeleteConfirmListener3 implements ButtonCallback {
    final ApkListFragment fragment;

    DeleteConfirmListener3(ApkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonClick(Button btn) {
        for (int i = 0, sectionCount = fragment.sections.size(); i < sectionCount; i++) {
            List<AppData> list = fragment.sections.get(i);
            Iterator<AppData> iterator = list.iterator();
            while (iterator.hasNext()) {
                AppData appData = iterator.next();
                if (appData.isSelected) {
                    String pkgName = appData.packageName;
                    if (FileUtils2.deleteFile(new File(pkgName))) {
                        // Removing through the iterator keeps the walk valid while the list
                        // shrinks.
                        iterator.remove();
                    } else {
                        if (fragment.messageDialog == null) {
                            fragment.messageDialog = new CustomToast(AppEnv.getContext());
                        }
                        fragment.messageDialog.setMessage(R.string.app_delete_failed);
                        fragment.messageDialog.show();
                        return;
                    }
                }
            }
        }
        fragment.installButton.setEnabled(false);
        fragment.deleteButton.setEnabled(false);
        fragment.updateSelectionState();
        fragment.refresh();
    }
}
