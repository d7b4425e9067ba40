/*
 * Lists the payment apps watched by payment guard, each row showing an icon, a label and a status
 * word. Row state follows the global PaymentGuardConfig switch. When the switch is off, every row
 * is disabled and reads unprotected. When it is on, each row reads safe or fake according to the
 * item's signatureMatched flag. Row clicks go to the activity's onItemClick together with its
 * recycler view.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseRecyclerAdapter;
import com.jalnerel.mobilecare.helper.PaymentAppInfo;
import com.jalnerel.mobilecare.storage.PaymentGuardConfig;

public class PaymentGuardAppsAdapter extends BaseRecyclerAdapter<PaymentAppInfo, PaymentGuardAppViewHolder> {

    final PaymentGuardActivity activity;

    public PaymentGuardAppsAdapter(PaymentGuardActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public PaymentGuardAppViewHolder newViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.payment_guard_app_item, parent, false);
        return new PaymentGuardAppViewHolder(view, this);
    }

    @Override
    public void bindItem(PaymentGuardAppViewHolder holder, int position, PaymentAppInfo item) {

        holder.icon.setImageDrawable(item.icon);
        holder.name.setText(item.label);

        //app protect enabled status
        PaymentGuardConfig config = PaymentGuardConfig.getInstance();
        // The config is read on each bind, so a change to the switch shows only after the rows are
        // bound again.
        if (config.isPaymentGuardEnabled()) {
            holder.container.setEnabled(true);
            holder.container.setClickable(true);

        } else {
            holder.container.setEnabled(false);
            holder.container.setClickable(false);
        }
        //status visible
        if (item.packageName == null || item.packageName.length() == 0) {
            holder.status.setVisibility(View.INVISIBLE);
        } else {
            holder.status.setVisibility(View.VISIBLE);
        }

        // The global switch takes priority: while it is off, the signature flag is never
        // consulted.
        if (!config.isPaymentGuardEnabled()) {
            holder.status.setText(activity.getLocalizedString("unprotected"));
            holder.status.setTextColor(activity.getColor2(R.color.danger_color));
        } else {
            if (item.signatureMatched) {
                holder.status.setText(activity.getLocalizedString("safe"));
                holder.status.setTextColor(activity.getColor2(R.color.safe_color));
            } else {
                holder.status.setText(activity.getLocalizedString("fake"));
                holder.status.setTextColor(activity.getColor2(R.color.danger_color));
            }
        }
    }

    @Override
    public void onItemViewClick(View view, int position) {
        activity.onItemClick(activity.recyclerView, view, position, getItemId(position));
    }


}
