package com.jalnerel.mobilecare.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.PaymentAppInfo;
import com.jalnerel.mobilecare.helper.PaymentAppManager;
import com.jalnerel.mobilecare.model.SimpleBaseAdapter;
import com.jalnerel.mobilecare.util.BackgroundTask;

import java.util.ArrayList;

/**
 * Payment protection is on: lists the guarded payment apps (PaymentAppManager); a tapped app is
 * handed to the screen with ACTION.
 */
public class ProtectionOnFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String ACTION = "payment_protection_on";

    private TextView stateText;
    private SimpleBaseAdapter<PaymentAppInfo> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_protection_state, container, false);
        stateText = view.findViewById(R.id.state_text);
        view.findViewById(R.id.state_button).setVisibility(View.GONE);
        adapter = new AppAdapter(getActivity());
        ListView list = view.findViewById(R.id.list_view);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        new BackgroundTask<Void, Void, ArrayList<PaymentAppInfo>>() {
            @Override
            protected ArrayList<PaymentAppInfo> doInBackground(Void... params) {
                return PaymentAppManager.getInstance().getPaymentApps();
            }

            @Override
            protected void onPostExecute(ArrayList<PaymentAppInfo> apps) {
                if (!isAdded()) {
                    return;
                }
                adapter.setData(apps);
                stateText.setText(getString(R.string.payment_guard_on_tips, adapter.getCount()));
            }
        }.execute();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((ViewActionListener) getActivity()).onViewAction(view, ACTION, adapter.getItem(position));
    }

    /** A row: the app's icon and name. */
    private static class AppAdapter extends SimpleBaseAdapter<PaymentAppInfo> {
        AppAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
            View view = convertView != null ? convertView
                    : inflater.inflate(R.layout.payment_guard_app_item, parent, false);
            PaymentAppInfo app = getItem(position);
            ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(app.icon);
            ((TextView) view.findViewById(R.id.name)).setText(app.label);
            return view;
        }
    }
}
