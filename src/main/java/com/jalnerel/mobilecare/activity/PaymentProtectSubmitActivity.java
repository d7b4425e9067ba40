/*
 * Lets the user tick any number of apps in a list and submit them. The list is filled by
 * PaymentAppLoadTask2 as soon as the screen is created. The submit button is enabled only while at
 * least one row is checked. Submitting starts PaymentAppSubmitTask only when the network is
 * available. finish cancels both tasks, so leaving through cancel or any other path stops pending
 * work.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.ChoiceListener;
import com.jalnerel.mobilecare.customview.recyclerview.ChoiceMode;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.storage.PaymentSubmitDao;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.LogUtil;
import com.jalnerel.mobilecare.util.NetworkUtil;

import java.util.List;

public class PaymentProtectSubmitActivity extends BaseActivity implements ChoiceListener {
    private FreeRockRecyclerView recyclerView;
    PaymentProtectSubmitAdapter adapter;
    LoadingIndicator loadingView;
    Button submitButton;
    private Button cancelButton;
    PaymentSubmitDao submitStore;
    private BackgroundTask<Void, PaymentAppItem, List<PaymentAppItem>> loadTask;
    private BackgroundTask<Void, Void, Integer> submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayout(R.layout.activity_payment_protect_submit);
        submitButton = (Button) findClickable(R.id.footer_right);
        cancelButton = (Button) findClickable(R.id.footer_left);
        submitButton.setText(getLocalizedString("submit"));
        cancelButton.setText(getLocalizedString("cancel"));
        loadingView = new LoadingIndicator(this);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setAdapter(adapter = new PaymentProtectSubmitAdapter(this, this));
        adapter.setChoiceListener(this);
        adapter.setChoiceMode(ChoiceMode.CHOICE_MODE_MULTIPLE);
        submitStore = new PaymentSubmitDao(this);
        loadApplications();
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("submit_application");
    }

    @Override
    protected void viewOnClick(View v) {
        // Only the footer buttons are registered as clickable. The left one cancels and any other
        // click submits.
        if (v.getId() == R.id.footer_left) {

            finish();

        } else {

            submitApplications();
        }
    }

    @Override
    public void finish() {
        if (loadTask != null){
            loadTask.cancel(true);
        }
        if (submitTask != null){
            submitTask.cancel(true);
        }
        // The adapter is set to null after the tasks are cancelled, so anything that reads it
        // after finish sees null.
        adapter = null;
        super.finish();
    }

    private void submitApplications() {
        // Offline, no task is created and only a toast is shown, so submitTask keeps its previous
        // value.
        if (!NetworkUtil.isAvailable()) {

            showToast(getLocalizedString("network_unavailable_desc"));

        } else {

            submitTask = new PaymentAppSubmitTask(this);
            submitTask.execute();
        }
    }

    private void loadApplications() {
        loadTask = new PaymentAppLoadTask2(this);
        loadTask.execute();
    }

    @Override
    public void onCheckedCountChanged(int count) {
        // With zero rows checked, the button is disabled and dimmed. Any positive count enables it
        // in red.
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
    public void onCheckedPositionChanged(int position) {
        LogUtil.debug("onItemSelectedPositionChanged: " + position);
    }
}
