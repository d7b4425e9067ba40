/*
 * Holds the views of one row in the security zone item list. The container, button and divider are
 * looked up with findAndBindView, and the icon and text views with findView.
 */
package com.jalnerel.mobilecare.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.RippleView;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.util.AppEnv;

class ZoneItemActionViewHolder extends BaseViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public TextView summaryView;
    public Button actionButton;
    public View dividerView;

    public ZoneItemActionViewHolder(View root, ZoneItemAdapter adapter) {
        super(root, adapter);

        View container = findAndBindView(root, R.id.container);

        // Only a RippleView container gets the gray ripple color; any other container type is left
        // unchanged.
        if(container instanceof RippleView) {
            Resources resources = AppEnv.getContext().getResources();
            ((RippleView)container).setRippleColor(resources.getColor(R.color.gray_a));
        }

        iconView = (ImageView)findView(root, R.id.item_icon);
        titleView = (TextView)findView(root, R.id.item_title);
        summaryView = (TextView)findView(root, R.id.item_summary);
        // ZoneItemAdapter.onItemViewClick checks the clicked view's id: the divider id means no
        // item, and any other id means this row's item.
        actionButton = (Button)findAndBindView(root, R.id.item_button);
        dividerView = findAndBindView(root, R.id.divider);
    }
}
