/*
 * Backs the checkable list of the payment-protection submit screen. Category 1 apps can be ticked,
 * and category 2 apps are shown as already submitted. addItem remembers the first package of each
 * category, so bindItem shows a section header only on that row. Clicks toggle only category 1
 * rows, with at most five checked at once. The ticked items are what PaymentAppSubmitTask reads
 * through getCheckedItems and uploads.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.ChoiceRecyclerAdapter;
import com.jalnerel.mobilecare.util.UiCompat;

class PaymentProtectSubmitAdapter extends ChoiceRecyclerAdapter<PaymentAppItem, PaymentAppItemViewHolder> {

    final PaymentProtectSubmitActivity activity;

    /**
     * Package of the first item added in each category. Each is set once and never reset here, so
     * the header stays on that package's row.
     */
    String normalCategoryPkg;
    String submittedCategoryPkg;

    public PaymentProtectSubmitAdapter(PaymentProtectSubmitActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void addItem(PaymentAppItem paymentAppItem) {
        super.addItem(paymentAppItem);
        // Category values other than 1 and 2 are added to the list but not recorded for a header.
        switch (paymentAppItem.category) {
            case 1:
                if (normalCategoryPkg == null || normalCategoryPkg.length() == 0) {
                    normalCategoryPkg = paymentAppItem.pkgName;
                }
                break;
            case 2:
                if (submittedCategoryPkg == null || submittedCategoryPkg.length() == 0) {
                    submittedCategoryPkg = paymentAppItem.pkgName;
                }
                break;
        }
    }

    @Override
    public PaymentAppItemViewHolder newViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.payment_protect_submit_list_item, parent, false);
        return new PaymentAppItemViewHolder(view, activity.adapter);
    }

    @Override
    public void bindItem(PaymentAppItemViewHolder holder, int position, PaymentAppItem item, boolean checked) {

        // The app icon is set as the image view's background, not as its image.
        UiCompat.setBackgroundCompat(holder.icon, item.icon);
        holder.name.setText(item.label);

        switch (item.category) {
            case 1://普通app
                // Holders are recycled, so rows that do not carry the header set it to GONE
                // explicitly. Otherwise a header from an earlier bind would stay visible.
                if (TextUtils.equals(normalCategoryPkg, item.pkgName)) {
                    holder.categoryLabel.setVisibility(View.VISIBLE);
                    holder.categoryLabel.setText(activity.getLocalizedString("payment_guard_app_submmit_category_normal"));
                } else {
                    holder.categoryLabel.setVisibility(View.GONE);
                }
                // Re-enables the row, because a recycled holder may last have shown a disabled
                // category 2 row.
                holder.rowView.setEnabled(true);
                holder.submitButton.setVisibility(View.GONE);
                holder.checkIcon.setVisibility(View.VISIBLE);
                // The checked flag from ChoiceRecyclerAdapter picks the filled or the empty
                // check-box image.
                if (checked) {
                    holder.checkIcon.setImageResource(R.drawable.ic_task_check_box_s);
                } else {
                    holder.checkIcon.setImageResource(R.drawable.ic_task_check_box_n);
                }
                break;
            case 2://已提交app
                if (TextUtils.equals(submittedCategoryPkg, item.pkgName)) {
                    holder.categoryLabel.setVisibility(View.VISIBLE);
                    holder.categoryLabel.setText(activity.getLocalizedString("payment_guard_app_submmit_category_submmited"));
                } else {
                    holder.categoryLabel.setVisibility(View.GONE);
                }

                // Category 2 rows show the background-less button as a submitted label, hide the
                // check box, and disable the row.
                holder.submitButton.setVisibility(View.VISIBLE);
                holder.checkIcon.setVisibility(View.GONE);

                holder.submitButton.setText(activity.getLocalizedString("payment_app_submitted_tips"));
                holder.rowView.setEnabled(false);
                break;
        }

    }

    @Override
    public void onItemViewClick(View view, int position) {
        if (activity.adapter != null) {
            PaymentAppItem item = activity.adapter.getItem(position);
            if (item.category == 1) {//普通app
                // The cap applies only to ticking. For example, with five rows checked, tapping a
                // sixth unchecked row shows the limit toast, while tapping one of the five still
                // unchecks it. Taps on category 2 rows do nothing.
                if (!activity.adapter.isCheckedAt(position) && activity.adapter.getCheckedCount() >= 5) {
                    activity.showToast(activity.getLocalizedString("payment_guard_app_submmit_max_tip"));
                } else {
                    activity.adapter.toggleItem(position);
                }
            }
        }

    }
}
