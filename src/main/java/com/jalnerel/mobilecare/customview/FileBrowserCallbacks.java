/*
 * Supplies the paged list's callbacks for the file browser dialog. It fills the first page of
 * entries, switches the loading and empty views around each load, binds an icon and name to each
 * row, and navigates when an entry is clicked.
 */
package com.jalnerel.mobilecare.customview;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.GridCallback;

/**
 * List view adapter.
 */
class FileBrowserCallbacks implements GridCallback {
    @Override
    public void onItemLoaded(Object object) {
        // Nothing to do.
    }

    @Override
    public void onLoadStart() {
        dialog.loadingHelper.show();
    }

    @Override
    public void onLoadEnd() {
        dialog.loadingHelper.hide();
        // The empty view shows only when the load produced no entries.
        if (dialog.entries.size() == 0) {
            dialog.emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            dialog.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindView(View view) {
        // Nothing to do.
    }

    @Override
    public void bindItemView(int pos, View view) {
        ImageView icon = view.findViewById(R.id.app_icon);
        View check_box = view.findViewById(R.id.detected_check);
        // The shared row layout has a check box that this list does not use, so it is hidden.
        check_box.setVisibility(View.GONE);
        TextView text = view.findViewById(R.id.detected_item_name);

        FileEntry entry = dialog.entries.get(pos);
        icon.setImageResource(entry.iconRes);
        text.setText(entry.name);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileEntry entry = dialog.entries.get(position);
        // navigateTo ignores entries that are not directories, so clicking a file changes nothing.
        dialog.navigateTo(entry.file);
    }
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public void onPrepareLoad() {
	    // The first load lists the root directory straight into the dialog's entries, using the
	    // same sorted scan as later navigation.
	    dialog.scanDirectory(dialog.entries, dialog.rootDir);
	}
    FileBrowserCallbacks(FileBrowserDialog dialog) {
        this.dialog = dialog;
    }
	final FileBrowserDialog dialog;
}
