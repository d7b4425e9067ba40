package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.config.PaymentAppData;
import com.jalnerel.mobilecare.customview.recyclerview.ChoiceMode;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.customview.recyclerview.OnItemSelectedListener;
import com.jalnerel.mobilecare.helper.ProgressDialogHelper;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.LogUtil;
import com.jalnerel.mobilecare.util.NetworkUtil;

import java.util.List;

/**
 * Lets the user pick several apps and submit them. The submit button is enabled only while at
 * least one app is selected.
 */
public class PaymentProtectSubmitActivity extends BaseActivity implements OnItemSelectedListener {
    private FreeRockRecyclerView recyclerView;
    ProtectAppAdapter adapter;
    ProgressDialogHelper helper;
    Button submitButton;
    private Button cancelButton;
    PaymentAppData applicationHelper;
    private BackgroundTask<Void, ProtectAppInfo, List<ProtectAppInfo>> loadTask;
    private BackgroundTask<Void, Void, Integer> submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayout(R.layout.activity_payment_protect_submit);
        submitButton = (Button) findClickable(R.id.footer_right);
        cancelButton = (Button) findClickable(R.id.footer_left);
        submitButton.setText(getLocalizedString("submit"));
        cancelButton.setText(getLocalizedString("cancel"));
        helper = new ProgressDialogHelper(this);
        recyclerView = (FreeRockRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setAdapter(adapter = new ProtectAppAdapter(this, this));
        adapter.setSelectionListener(this);
        adapter.setChoiceMode(ChoiceMode.CHOICE_MODE_MULTIPLE);
        applicationHelper = new PaymentAppData(this);
        loadApplications();
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("submit_application");
    }

    /**
     * Only the two footer buttons are registered as clickable, so any click other than the left
     * one submits.
     */
    @Override
    protected void viewOnClick(View v) {
        if (v.getId() == R.id.footer_left) {

            finish();

        } else {

            submitApplications();
        }
    }

    /**
     * Either task may be null if it was never started. Both are cancelled before the adapter
     * reference is dropped.
     */
    @Override
    public void finish() {
        if (loadTask != null){
            loadTask.cancel(true);
        }
        if (submitTask != null){
            submitTask.cancel(true);
        }
        adapter = null;
        super.finish();
    }

    /**
     * When offline, only a toast is shown and no task starts. Each submit replaces submitTask, so
     * finish cancels only the latest one.
     */
    private void submitApplications() {
        if (!NetworkUtil.isAvailable()) {

            showToast(getLocalizedString("network_unavailable_desc"));

        } else {

            submitTask = new SubmitTask(this);
            submitTask.execute();
        }
    }

    private void loadApplications() {
        loadTask = new LoadApplicationsTask(this);
        loadTask.execute();
    }

    /**
     * A count of 0 disables submit and greys its text; any positive count re-enables it in red.
     */
    @Override
    public void onSelectedCountChanged(int count) {
        if (count > 0) {
            submitButton.setEnabled(true);
            submitButton.setTextColor(getColor2(R.color.red));
        } else {
            submitButton.setEnabled(false);
            submitButton.setTextColor(getColor2(R.color.translucent_white_85));
        }
        LogUtil.debug("onItemSelectedCountChanged: " + count);
    }

    @Override
    public void onSelectedPositionChanged(int position) {
        LogUtil.debug("onItemSelectedPositionChanged: " + position);
    }
}
