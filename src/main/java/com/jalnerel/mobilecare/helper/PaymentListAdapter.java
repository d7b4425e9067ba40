package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.SimpleBaseAdapter;

/**
 * Rows of the payment checks (PapScanItem) in the payment protection screen's panel: the check's
 * name, a spinner while it runs and the OK icon when it is done.
 */
public class PaymentListAdapter extends SimpleBaseAdapter<PapScanItem> {

    public PaymentListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_scan, parent, false);
        PapScanItem item = getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(item.key);
        view.findViewById(R.id.progress).setVisibility(item.status == 1 ? View.VISIBLE : View.GONE);
        ImageView status = view.findViewById(R.id.icon_status);
        status.setVisibility(item.status == 2 ? View.VISIBLE : View.GONE);
        status.setImageResource(R.drawable.icon_scan_ok);
        return view;
    }
}
