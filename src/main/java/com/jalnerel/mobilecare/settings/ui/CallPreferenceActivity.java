/*
 * Shows one switch for call protection, whose stored value is the block-tip flag in BlockConfig.
 * Turning it on needs the draw-over-other-apps permission. If that permission is missing, a dialog
 * sends the user to the system overlay settings, and onActivityResult then stores on or off
 * depending on whether it was granted. Turning the switch off stores false at once. Both the
 * switch and its surrounding row lead into onToggleChanged, and every stored change goes through
 * applyProtection, which also reports a statistic event.
 */
package com.jalnerel.mobilecare.settings.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import android.support.v4.app.ActivityCompat;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.framework.customview.ToggleButton;
import com.jalnerel.mobilecare.framework.customview.lollipop.MaterialDialog;
import com.jalnerel.mobilecare.customview.lollipop.RippleLinearLayout;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.dao.BlockConfig;
import com.jalnerel.mobilecare.framework.util.OverlayPermissionUtil;
import com.jalnerel.mobilecare.statistic.StatisticReporter;

public class CallPreferenceActivity extends BaseActivity {

    private ToggleButton callToggle;
    /**
     * Used as a case label in onActivityResult, so it has to stay a compile-time constant.
     */
    private final int overlayRequestCode = 100;

    private void initViews(){
        RippleLinearLayout linearLayout = findClickable(R.id.uc);
        linearLayout.setRippleColor(getColor2(R.color.H));
        callToggle = findClickable(R.id.gm);
        TextView titleView = findViewById(R.id.Nl);
        TextView descView = findViewById(R.id.Ll);
        titleView.setText(getLocalizedString("slide_menu_caller_title"));
        descView.setText(getLocalizedString("slide_menu_caller_desc"));

        callToggle.setOnCheckChangedListener(new ToggleButton.ToggleListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {
                onToggleChanged(Boolean.valueOf(isChecked));
            }
        });
        // The switch starts from the stored flag rather than from the layout's default.
        callToggle.setChecked(new BlockConfig().getBlockTipShow());
    }

    private void onToggleChanged(Boolean isChecked){
        // The switch is forced off first, so while the permission question is open it shows off
        // until applyProtection or the dismiss listener sets it again.
        callToggle.setChecked(false);
        if (isChecked) {
            if (!OverlayPermissionUtil.canDrawOverlays(getApplicationContext())) {
                MaterialDialog materialDialog = new MaterialDialog(this);
                materialDialog.setCancelable(true);
                materialDialog.setContent(getLocalizedString("permission_overlay_context"));
                materialDialog.setOkButton(getLocalizedString("ok"),
                        new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick(Button button) {
                                Intent intent;

                                // The package: URI opens the overlay settings for this app, and
                                // the reply comes back to onActivityResult under
                                // overlayRequestCode.
                                intent = new Intent(
                                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, overlayRequestCode);
                            }
                        });

                materialDialog.setDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissing the dialog puts the switch back to the stored flag, undoing
                        // the forced off above.
                        callToggle.setChecked(new BlockConfig().getBlockTipShow());
                    }
                });

                materialDialog.showDialog();
            }else{
                // When overlay permission is already granted, protection is stored as on straight
                // away.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, 1);
                applyProtection(isChecked);
            }
        }else{
            // Turning protection off needs no permission check.
            applyProtection(isChecked);
        }
    }

    /**
     * The only place that both shows and stores the protection state. It reports event 136 when
     * enabling and 141 when disabling.
     */
    private void applyProtection(Boolean isChecked){
        callToggle.setChecked(isChecked);
        new BlockConfig().setBlockTipShow(isChecked.booleanValue());
        if(isChecked) {
            StatisticReporter
                    .report(136, "enable_call_protection");
        }else{
            StatisticReporter
                    .report(141, "call_protection_disable");
        }
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("slide_menu_caller_title");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case overlayRequestCode:
                // The outcome is taken from the current permission state, not from resultCode:
                // granted stores on, and anything else stores off.
                if (OverlayPermissionUtil.canDrawOverlays(getApplicationContext())) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, 1);
                    applyProtection(true);
                }else{
                    applyProtection(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.P);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void viewOnClick(View v) {
        if(v.getId() == R.id.uc){
            // A row click flips the switch and then follows the same path as a direct switch
            // change.
            boolean toggleResult = !callToggle.isToggleOn();
            callToggle.setChecked(toggleResult);
            onToggleChanged(Boolean.valueOf(toggleResult));
        }
    }
}
