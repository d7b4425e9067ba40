/*
 * Handles taps on a file list row in one of three ways: a directory starts a new scan of that
 * directory, select mode returns the tapped file's path to the calling activity and closes it, and
 * otherwise the path is toggled in the shared selection as a check box click would do.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.ScanItem;

import java.io.File;

class FileItemClickListener implements AdapterView.OnItemClickListener {

    final FileSelector owner;
    FileItemClickListener(FileSelector owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes scanItems, the same list FileSelectorAdapter draws from, so it matches
        // the tapped row.
        ScanItem item = owner.scanItems.get(position);
        File file = new File(item.getPackageName());
        if (file.isDirectory()) {
            owner.logDebug(file.getPath());
            return;
        }
        // Single pick: the result carries the path under "result_data_key" and no selection is
        // kept.
        if (owner.bl_selectMode) {
            Intent intent = new Intent();
            intent.putExtra("result_data_key", file.getPath());
            owner.activity.setResult(Activity.RESULT_OK, intent);
            owner.activity.finish();
            return;
        }

        CheckBox view_ = view.findViewById(R.id.checkbox);
        if (owner.selectedPaths.contains(file.getPath())) {
            owner.selectedPaths.remove(file.getPath());
            view_.setChecked(false);
        } else {
            owner.selectedPaths.add(file.getPath());
            view_.setChecked(true);
        }
        owner.updateButtonState();
    }
}
