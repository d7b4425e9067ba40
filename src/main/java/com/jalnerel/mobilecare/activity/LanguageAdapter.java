/*
 * Feeds the language list screen from the activity's languageNames array and marks the row at the
 * activity's selectedIndex. The adapter holds no data of its own, so a change to either field
 * shows only after the list is refreshed.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;

class LanguageAdapter extends BaseAdapter {
    final LanguageSettingActivity activity;

    LanguageAdapter(LanguageSettingActivity activity) {
        super();
        this.activity = activity;
        return;
    }

    @Override
    public int getCount() {
        return this.activity.languageNames.length;
    }

    @Override
    public Object getItem(int position) {
        return this.activity.languageNames[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must identify rows by position, not by id.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.activity.inflater.inflate(2130903266, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(this.activity.languageNames[position]);
        // Both branches set the mark, because a recycled row still carries the visibility of the
        // row it last showed.
        if (this.activity.selectedIndex == position) {
            convertView.findViewById(R.id.img_select).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.img_select).setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
