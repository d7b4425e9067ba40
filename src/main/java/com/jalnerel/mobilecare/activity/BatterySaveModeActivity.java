/*
 * Shows a settings dialog for the stored battery-saving mode named "battery mode default", lets
 * the user change its switches, and applies the mode when the user confirms. onCreate loads that
 * mode from BatteryModeDao and opens the dialog only if the mode exists. The dialog shows
 * brightness, volume and timeout as text, and it wires four toggles (wifi, mobile data, sync,
 * bluetooth) to viewOnClick. viewOnClick edits the shared batteryMode and writes it to the
 * database on every change. The Enable button applies the mode through BatteryHelper, while
 * Cancel, Back and touching outside close the activity.
 */
package com.jalnerel.mobilecare.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomDialog;
import com.jalnerel.mobilecare.dao.BatteryModeDao;
import com.jalnerel.mobilecare.dao.BatteryModeConfig;
import com.jalnerel.mobilecare.helper.BatteryHelper;
import com.jalnerel.mobilecare.model.BatteryMode;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.LogUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.customview.ButtonCallback;
import android.widget.Button;

public class BatterySaveModeActivity extends BaseActivity {

    private CustomDialog batterySaveDialog;
    private ViewGroup dialogView;
    private TextView brightnessText, volumeText, timeoutText;
    /**
     * Edited in place by the toggles and saved on every change. Pressing Cancel therefore keeps
     * the edits already made and only skips applying the mode.
     */
    private BatteryMode batteryMode;
    private BatteryModeDao batteryModeDb;
    /**
     * Set once when the dialog is built. When false, the mobile-data switch is disabled and forced
     * off.
     */
    private boolean isSupportMobileData = false;
    //亮度百分比显示文字
    private String[] brightnessArray;
    //亮度表                        自动   25%  50%  75% 100%
    private final int[] brightnessIndex = new int[]{-1, 63, 128, 191, 255};
    //开关控件列表，分别为 wifi、mobiledata、同步、蓝牙
    private final int[] switchArray = new int[]{R.id.scan_toggle_btn, R.id.mobiledata_toggle_btn, R.id.autosync_toggle_btn, R.id.bluetooth_toggle_btn};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, not in the field's initializer: the strings need the activity's context.
        brightnessArray = new String[]{getLocalizedString("battery_switch_auto"), "25%", "50%", "75%", "100%"};
        batteryModeDb = new BatteryModeDao(AppContext.getContext());
        //获取到现在使用的模式
        batteryMode = batteryModeDb.get("battery mode default");
        //直接显示设置对话框
        if (batteryMode != null) {
            // With no stored mode, no dialog is shown.
            showBatterySettingsDialog();
        }
    }

    private void showBatterySettingsDialog() {
        //对话框宽度为屏幕宽度的90%
        int screenWidth = (int) (DeviceUtil.getScreen(AppContext.getContext()).x * 0.9f);
        LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The dialog is sized to 90% of the screen width, with its height following its content.
        batterySaveDialog = new CustomDialog(this, dialogParams);
        LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialogView = batterySaveDialog.setContentLayout(R.layout.dialog_battery_state, viewParam);
        //点击空白区域、是否可一取消
        batterySaveDialog.setCanceledOnTouchOutside(true);
        //设置标题
        batterySaveDialog.setTitle(getLocalizedString("menu_settings"));
        // Fires for Back and for a touch outside the dialog, so both end the activity as Cancel
        // does.
        batterySaveDialog.setOnCancelListener(new
                                                      DialogInterface.OnCancelListener() {
                                                          @Override
                                                          public void onCancel(DialogInterface dialog) {
                                                              finish();
                                                          }
                                                      });
        // Enable applies the mode (toggle edits were already saved) and then closes the activity.
        batterySaveDialog.setPositiveButton(getLocalizedString("enabled"), new ButtonCallback() {
            @Override
            public void onButtonClick(Button pressedButton) {
                resetBatteryModeDefault();
                finish();
            }
        });

        batterySaveDialog.setNegativeButton(getLocalizedString("cancel"), new ButtonCallback() {
            @Override
            public void onButtonClick(Button pressedButton) {
                finish();
            }
        });
        batterySaveDialog.show();

        //设置一些文字
        TextView brightTitle = dialogView.findViewById(R.id.id_bright_switch_title);
        TextView volumeTitle = dialogView.findViewById(R.id.id_volume_switch_title);
        TextView autoSyncTitle = dialogView.findViewById(R.id.id_autosync_switch_title);
        TextView timeoutTitle = dialogView.findViewById(R.id.id_timeout_switch_title);
        TextView mobileDataTitle = dialogView.findViewById(R.id.id_mobiledata_and_wifi_mobiledata_title);
        TextView wifiTitle = dialogView.findViewById(R.id.id_mobiledata_and_wifi_wifi_title);
        TextView bluetoothTitle = dialogView.findViewById(R.id.id_bluetooth_switch_title);
        brightnessText = dialogView.findViewById(R.id.id_bright_status);
        volumeText = (TextView) dialogView.findViewById(R.id.id_volume_status);
        timeoutText = (TextView) dialogView.findViewById(R.id.id_timeout_status);
        brightTitle.setText(getLocalizedString("battery_switch_bright"));
        volumeTitle.setText(getLocalizedString("battery_switch_volume"));
        wifiTitle.setText(getLocalizedString("battery_switch_wifi"));
        mobileDataTitle.setText(getLocalizedString("battery_switch_mobiledata"));
        autoSyncTitle.setText(getLocalizedString("battery_switch_autosync"));
        bluetoothTitle.setText(getLocalizedString("battery_switch_bluetooth"));
        timeoutTitle.setText(getLocalizedString("battery_switch_timeout"));
        //设置文字
        brightnessText.setText(getBrightnessPercentageStr());
        timeoutText.setText(getTimeoutStr());
        volumeText.setText(getVolumeStr());


        // Checked each time the dialog is built; it decides below whether the mobile-data switch
        // can be used.
        isSupportMobileData = isMobileDataSupported();
        //根据当前模式设置开关状态     wifi、mobiledata、同步、蓝牙
        for (int i = 0; i < switchArray.length; i++) {
            ToggleButton btn = (ToggleButton) bindClick(dialogView.findViewById(switchArray[i]));
            switch (i) {
                case 0:
                    btn.setChecked(batteryMode.isWifi());
                    break;
                case 1:
                    // With no cell radio, the switch is disabled and off, and the mode's
                    // mobile-data flag is cleared in memory. That change reaches the database only
                    // with the next toggle click.
                    if (!isSupportMobileData) {
                        btn.setEnabled(false);
                        btn.setChecked(false);
                        batteryMode.setMobileData(false);
                        mobileDataTitle.setTextColor(this.getResources().getColor(R.color.grey_8c8c8c));
                    } else {
                        btn.setChecked(batteryMode.isMobileData());
                    }
                    break;
                case 2:
                    btn.setChecked(batteryMode.isAutoSync());
                    break;
                case 3:
                    // With no Bluetooth adapter the switch is disabled and shown off. Unlike
                    // mobile data, the stored bluetooth flag is left as it was.
                    if (android.bluetooth.BluetoothAdapter.getDefaultAdapter() != null) {
                        if (batteryMode.ismBlueTooth()) {
                            btn.setChecked(true);
                        } else {
                            btn.setChecked(false);
                        }
                    } else {
                        btn.setChecked(false);
                        btn.setEnabled(false);
                        bluetoothTitle.setTextColor(this.getResources().getColor(R.color.grey_bdbdbd));
                    }
                    break;
            }
        }
    }

    //返回显示的亮度值
    private String getBrightnessPercentageStr() {
        // The stored value is compared with the brightnessIndex bounds on a 0 to 255 scale.
        // Examples: -1 or lower shows the auto label, 100 falls in (63, 128] and shows "50%", and
        // 200 shows "100%".
        int percentage = batteryMode.getBrightPercentage();
        if (percentage <= brightnessIndex[0]) {
            return brightnessArray[0];//auto
        } else if (percentage > brightnessIndex[0] && percentage <= brightnessIndex[1]) {
            return brightnessArray[1];
        } else if (percentage > brightnessIndex[1] && percentage <= brightnessIndex[2]) {
            return brightnessArray[2];
        } else if (percentage > brightnessIndex[2] && percentage <= brightnessIndex[3]) {
            return brightnessArray[3];
        } else {
            return brightnessArray[4];
        }
    }

    private String getTimeoutStr() {
        // Integer division drops the remainder, so 45 shows "45s", 90 shows "1min" and 150 shows
        // "2min".
        int timeout = batteryMode.getTimeout();//得到以秒为单位的时间
        if (timeout < 60) {
            return timeout + "s";
        } else {
            return timeout / 60 + "min";
        }
    }

    private String getVolumeStr() {
        // -1 shows the silent label, 0 to 2 shows "25%", 3 to 4 shows "50%" and 5 to 6 shows
        // "75%". Any other value, such as 7 or -5, shows "100%".
        int volume = batteryMode.getVolume();
        if (volume == -1) {
            return getLocalizedString("shortcuts_silent_str");
        } else if (volume > -1 && volume <= 2) {
            return "25%";
        } else if (volume > -2 && volume <= 4) {
            return "50%";
        } else if (volume > 4 && volume <= 6) {
            return "75%";
        } else return "100%";
    }

    @Override
    protected void viewOnClick(View v) {
        // Each view bound in this class is a ToggleButton. At this point isChecked already holds
        // the state after the click.
        ToggleButton toggle = (ToggleButton) v;
        boolean isChecked = toggle.isChecked();
        LogUtil.debug("" + isChecked);
        int id = v.getId();
        if (id == switchArray[0]) {
            batteryMode.setWifi(isChecked);
        } else if (id == switchArray[1]) {
            batteryMode.setMobileData(isChecked);
        } else if (id == switchArray[2]) {
            batteryMode.setAutoSync(isChecked);
        } else if (id == switchArray[3]) {
            batteryMode.setBlueTooth(isChecked);
        }
        // Every toggle writes the whole mode to the database at once.
        saveBatteryMode();
    }

    private void saveBatteryMode() {
        batteryModeDb.update(batteryMode);//保存到数据库
    }

    final void resetBatteryModeDefault() {
        // The same steps as the battery widget's switch: the saving mode is marked on, the current
        // settings are kept as the mode to go back to, then the default saving mode is applied.
        new BatteryModeConfig().setModeApply(true);
        BatteryHelper setting = new BatteryHelper();
        setting.getAndUpdateMode();
        setting.setMode("battery mode default");
    }

    /** True when the device has a cell radio for mobile data. */
    private boolean isMobileDataSupported() {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
                getSystemService(TELEPHONY_SERVICE);
        return tm != null && tm.getPhoneType() != android.telephony.TelephonyManager.PHONE_TYPE_NONE;
    }
}
