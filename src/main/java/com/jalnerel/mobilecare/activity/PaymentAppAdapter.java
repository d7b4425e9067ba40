/*
 * Binds PaymentAppInfo entries to grid cells that show each app's icon and label. A
 * PaymentAppViewHolder is stored as each view's tag, so inflation and view lookup happen only for
 * new cells. Each new cell is sized from the activity's itemWidth.
 */
package com.jalnerel.mobilecare.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.ItemListAdapter;
import com.jalnerel.mobilecare.helper.PaymentAppInfo;

class PaymentAppAdapter extends ItemListAdapter<PaymentAppInfo> {
    final PaymentAppSetActivity activity;

    public PaymentAppAdapter(PaymentAppSetActivity activity, Context context) {
        super(context);
        this.activity = activity;
        return;
    }

    @Override
    @SuppressLint(value={"InflateParams"})
    public View createItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        PaymentAppViewHolder holder;
        if (convertView != null) {
            holder = ((PaymentAppViewHolder) convertView.getTag());
        } else {
            holder = null;
        }
        // A view with no holder tag is treated like no view at all, so it is replaced by a freshly
        // inflated cell.
        if (holder == null) {
            holder = new PaymentAppViewHolder(this);
            // With a null parent, the layout file supplies no layout params, which is why the code
            // below may set them itself.
            convertView = inflater.inflate(2130903185, null);
            holder.icon = (ImageView) this.findView(convertView, R.id.app_icon);
            holder.label = (TextView) this.findView(convertView, R.id.app_label);
            convertView.setTag(holder);
            if (this.activity.itemWidth > 0) {
                // The cell height equals itemWidth and is set only once that width is positive.
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.activity.itemWidth));
            }
        }
        PaymentAppInfo appInfo = this.getItem(position);
        holder.icon.setImageDrawable(appInfo.icon);
        holder.label.setText(appInfo.label);
        return convertView;
    }
}
