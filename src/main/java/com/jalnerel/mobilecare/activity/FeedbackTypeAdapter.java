/*
 * Renders each feedback type string as a row in a checkable list. The checked row gets a sky blue
 * background and the others get the pressed-state background.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.CheckableListAdapter;
import com.jalnerel.mobilecare.util.Logger;

class FeedbackTypeAdapter extends CheckableListAdapter<String> {
    final FeedbackActivity activity;

    FeedbackTypeAdapter(FeedbackActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public View createCheckableItemView(int position, View convertView,
                                        ViewGroup parent, LayoutInflater inflater,
                                        boolean checked) {
        Logger.logInfo("position: " + position + ", isSelected:" + checked);
        // A row is inflated only when no view is recycled.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_feddback_type, parent, false);
        }
        TextView typeNameView = convertView.findViewById(R.id.type_name_view);
        typeNameView.setText(getItem(position));

        // The background is set on every bind, both the checked and the unchecked case, so a
        // reused row never keeps a previous highlight.
        if (checked) {
            convertView.setBackgroundColor(activity.resolveColor(R.color.sky_blue));
        } else {
            convertView.setBackgroundResource(R.drawable.list_pressed_bg);
        }
        return convertView;
    }
}
