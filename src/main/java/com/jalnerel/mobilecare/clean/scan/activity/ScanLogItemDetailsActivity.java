/*
 * Sets up the detail text view and a loading view, then starts a DetailLoadTask; both views are
 * kept in package-visible fields.
 */
package com.jalnerel.mobilecare.clean.scan.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.framework.widget.LoadingView;

public class ScanLogItemDetailsActivity extends BaseActivity {
    LoadingView loadingView;
    TextView detailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.scan_log_item_detail_act);
        loadingView = new LoadingView(this);

        detailText = (TextView) findViewById(R.id.text_detail);
        new DetailLoadTask(this).executeTask(null, null);
    }

    /**
     * Adds nothing to the inherited resume behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
