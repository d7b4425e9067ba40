/*
 * Feeds FileSelector.scanItems to the ListView and reads the owner's field on every call, so a
 * replaced list shows once notifyDataSetChanged runs. Each row gets a name, an icon chosen by the
 * item's kind code, and a check box that reflects and edits selectedPaths.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.ScanItem;

import java.io.File;

class FileSelectorAdapter extends BaseAdapter {

    final FileSelector owner;

    FileSelectorAdapter(FileSelector selector) {
        super();
        owner = selector;
    }


    @Override
    public int getCount() {
        return owner.scanItems.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.scanItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids and hold only until the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so visibility, enabled state, text, icon and listener are set on
        // every call.
        if (convertView == null) {
            convertView = owner.inflater.inflate(R.layout.multiple_select_file_list_item, parent, false);
        }
        ScanItem item = owner.scanItems.get(position);
        File file = new File(item.getPackageName());

        ImageView imageView = convertView.findViewById(R.id.itemIcon);
        TextView textView = convertView.findViewById(R.id.itemName);
        CheckBox checkBox = convertView.findViewById(R.id.checkbox);
        // Directories and single-pick mode get no usable check box; only files in multi-select
        // mode can be ticked.
        if (file.isDirectory() || owner.bl_selectMode) {
            checkBox.setEnabled(false);
            checkBox.setVisibility(View.INVISIBLE);
        } else {
            checkBox.setEnabled(true);
            checkBox.setVisibility(View.VISIBLE);
            if (owner.selectedPaths.contains(item.getPackageName())) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
        // A fresh listener on each bind keeps a recycled box tied to the item now shown.
        checkBox.setOnClickListener(new FileCheckClickListener(this, item, checkBox));
        textView.setText(item.getItemName());
        // Codes come from FileScanThread: 1 image, 2 video, 3 directory, and 4 or anything else
        // gets the generic icon.
        switch (Integer.valueOf(item.getEnumType())) {
            case 1: {
                imageView.setImageResource(R.drawable.ic_file_photo_photo);
                break;
            }
            case 2: {
                imageView.setImageResource(R.drawable.ic_file_photo_video);
                break;
            }
            case 3: {
                imageView.setImageResource(R.drawable.ic_file_photo_file);
                break;
            }
            default: {
                imageView.setImageResource(R.drawable.ic_file_photo_other);
                break;
            }
        }
        return convertView;
    }
}
