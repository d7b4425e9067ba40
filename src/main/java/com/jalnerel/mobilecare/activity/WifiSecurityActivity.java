/*
 * Dialog-only activity that warns about the Wi-Fi network named in the "param1" extra. A 90%-wide
 * dialog offers remind-later and OK buttons plus a checkbox icon that toggles remindLater. Any
 * dismissal goes through onDismiss to dismissAndFinish, which writes WifiSecurityDelayPrefs and
 * finishes. A TimeoutRunnable is posted on WifiTimeoutHandler 15 seconds after the dialog is
 * shown.
 */
package com.jalnerel.mobilecare.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomDialog;
import com.jalnerel.mobilecare.helper.GoogleAnalyticsHelper;
import com.jalnerel.mobilecare.helper.WifiSecurityChecker;
import com.jalnerel.mobilecare.storage.WifiSecurityDelayPrefs;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.ScreenUtil;

public class WifiSecurityActivity extends BaseActivity implements DialogInterface.OnDismissListener,
        View.OnClickListener {

    private final int requestCode = 0;

    /**
     * Delay in milliseconds (15 s) before the TimeoutRunnable runs.
     */
    private final long timeoutMillis = 15000;

    private CustomDialog dialog;

    /**
     * Flipped by each checkbox tap and read in dismissAndFinish to pick which preferences to
     * write.
     */
    private boolean remindLater;

    private ImageView checkIcon;

    private WifiSecurityDelayPrefs settings = new WifiSecurityDelayPrefs();

    final Handler timeoutHandler = new WifiTimeoutHandler(this);

    WifiSecurityChecker securityHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The dialog and the timeout are set up only when an intent is present.
        if (intent != null) {

            String wifiName = intent.getStringExtra("param1");

            // Dialog width is 90% of screen width; for example, a 1080 px screen gives 972 px.
            int width = (int) (ScreenUtil.getScreenSize(DeviceUtil.getContext()).x * 0.9f);
            android.widget.LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog = new CustomDialog(this, p);
            dialog.setOnDismissListener(this);
            dialog.hideTitle();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            ViewGroup content = dialog.setContentLayout(R.layout.mc_wifisecurity_tip_layout, lp);
            TextView tipTextView = content.findViewById(R.id.wifi_security_tip_content);
            tipTextView.setText(getString(R.string.wifi_security_tip_content, wifiName));
            checkIcon = content.findViewById(R.id.check_remind_later);
            checkIcon.setOnClickListener(this);
            dialog.setLeftButton(getString(R.string.wifi_open_set_later), new RemindLaterListener(this));
            dialog.setRightButton(getString(R.string.text_ok), new ConfirmDialogListener(this));
            dialog.show();

            // The countdown starts only after the dialog is shown.
            scheduleTimeout();
        }
    }

    private void scheduleTimeout() {
        TimeoutRunnable r = new TimeoutRunnable(this);
        timeoutHandler.postDelayed(r, timeoutMillis);
    }

    /**
     * Both branches mark the warning as delayed; only remind-later also stores the current time
     * and sends the analytics event. Without a dialog it neither writes preferences nor finishes.
     */
    final void dismissAndFinish() {
        if (dialog != null) {
            dialog.dismiss();
            if (remindLater) {
                GoogleAnalyticsHelper.getInstance().sendEvent("wifi_security_tip_remind_later");
                settings.setWifiSecurityDelayed(true);
                settings.setWifiSecurityDelayedLastTime(System.currentTimeMillis());
            } else {
                settings.setWifiSecurityDelayed(true);
            }
            finish();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.debug("onDismiss");
        dismissAndFinish();
    }

    @Override
    public void onClick(View v) {
        // Each tap toggles the flag and swaps the icon to match.
        this.remindLater = !remindLater;
        if (remindLater) {
            checkIcon.setImageResource(R.drawable.check_on_dialog);
        } else {
            checkIcon.setImageResource(R.drawable.uncheck_on_dialog);
        }
    }

}
