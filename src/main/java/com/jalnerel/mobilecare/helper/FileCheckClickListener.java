/*
 * Toggles one row's file path in the owning selector's shared selectedPaths when the row's check
 * box is clicked, sets the box to match, and refreshes the confirm button.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;
import android.widget.CheckBox;

import com.jalnerel.mobilecare.model.ScanItem;

class FileCheckClickListener implements View.OnClickListener {

    final FileSelectorAdapter adapter;
    final ScanItem item;
    final CheckBox checkBox;

    FileCheckClickListener(FileSelectorAdapter adapter, ScanItem item, CheckBox checkBox) {
        super();
        this.adapter = adapter;
        this.item = item;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        // The box is set from list membership, so it matches selectedPaths whatever toggle the
        // click itself applied.
        if (adapter.owner.selectedPaths.contains(item.getPackageName())) {
            adapter.owner.selectedPaths.remove(item.getPackageName());
            checkBox.setChecked(false);
        } else {
            adapter.owner.selectedPaths.add(item.getPackageName());
            checkBox.setChecked(true);
        }
        adapter.owner.updateButtonState();
    }
}
