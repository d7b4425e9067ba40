/*
 * Lists privacy advisor entries, treating each item's image path as a package name for looking up
 * the app's icon and label. Every row gets the same attention icon and a summary built from the
 * item's total and size. Row taps do nothing.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseRecyclerAdapter;
import com.jalnerel.mobilecare.util.PackageUtils;

class PrivacyAdvisorAdapter extends BaseRecyclerAdapter<PrivacyAdvisorItem, AppAdViewHolder> {

    final PrivacyAdvisorActivity activity;

    @Override
    public AppAdViewHolder newViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return new AppAdViewHolder(inflater.inflate(R.layout.privacy_advisor_item, parent, false), activity.adapter);
    }

    @Override
    public void bindItem(AppAdViewHolder holder, int position, PrivacyAdvisorItem item) {
        Bitmap bitmap = null;
        String imagePath = item.getImagePath();
        // The name stays empty when there is no image path, so that row shows a blank name.
        String name = "";
        if (!TextUtils.isEmpty(imagePath)) {
            bitmap = PackageUtils.getAppIconBitmapByPackage(imagePath);
            name = PackageUtils.getAppLabelByPackage(imagePath);
        }
        // When no bitmap is found, the icon view is left as it was.
        if (bitmap != null) {
            holder.icon.setImageBitmap(bitmap);
        }
        holder.statusIcon.setImageResource(R.drawable.ic_card_list_attent);
        holder.name.setText(name);
        // The format string receives the total first, then the size.
        holder.summary.setText(activity.formatString("privacy_advisor_ad_per_size", item.getTotal(), item.getSize()));
    }

    @Override
    public void onItemViewClick(View view, int position) {

    }

    public PrivacyAdvisorAdapter(PrivacyAdvisorActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
}
