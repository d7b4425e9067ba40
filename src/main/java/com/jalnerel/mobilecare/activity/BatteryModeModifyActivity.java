/*
 * Edits a stored battery mode, or builds a new custom one. Brightness, ring volume and screen
 * timeout are sliders; Wi-Fi, mobile data, auto-sync and Bluetooth are toggles. onCreate looks up
 * the mode by the intent's name, records the current ringer mode and volume, builds the views, and
 * then loadModeState fills them from the mode or, for a new mode, from live system settings.
 * Moving a slider previews at once: brightness changes this window and volume changes the ring
 * volume. Confirm runs saveMode, which stores the mode, unchecks every other mode and applies it.
 * Leaving any other way lets onDestroy restore the recorded ringer mode and volume.
 */
package com.jalnerel.mobilecare.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.customview.lollipop.RippleRelativeLayout;
import com.jalnerel.mobilecare.storage.BatteryModeStore;
import com.jalnerel.mobilecare.helper.SystemSettingsHelper;
import com.jalnerel.mobilecare.helper.BatteryHelper;
import com.jalnerel.mobilecare.model.BatteryMode;
import com.jalnerel.mobilecare.util.DisplayUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.ViewUtil;

import java.util.List;

public class BatteryModeModifyActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Mode being edited; null means a new custom mode.
     */
    private BatteryMode batteryMode;
    BatteryModeStore modeStore;
    BatteryHelper modeTracker;
    SystemSettingsHelper settingsHelper;

    private TextView titleView;
    private RelativeLayout nameRow;
    private EditText nameEdit;
    private InputMethodManager inputMethodManager;
    private ImageView editIcon;

    private LinearLayout brightnessPanel;
    private ImageView brightnessArrow;
    TextView brightnessValue;
    SeekBar brightnessSeek;
    private CheckBox autoBrightnessCheck;
    private TextView brightnessLabel;

    private LinearLayout volumePanel;
    private ImageView volumeArrow;
    TextView volumeValue;
    SeekBar volumeSeek;
    private CheckBox ringMuteCheck;
    private TextView volumeLabel;

    private LinearLayout timeoutPanel;
    private ImageView timeoutArrow;
    private TextView timeoutValue;
    private SeekBar timeoutSeek;
    private TextView timeoutLabel;

    private ToggleButton wifiToggle;
    private TextView wifiLabel;
    private ToggleButton mobileDataToggle;
    private TextView mobileDataLabel;
    private ToggleButton autoSyncToggle;
    private TextView autoSyncLabel;
    private ToggleButton bluetoothToggle;
    private TextView bluetoothLabel;

    private RippleRelativeLayout brightnessRow;
    private RippleRelativeLayout volumeRow;
    private RippleRelativeLayout timeoutRow;
    private RippleRelativeLayout mobileDataRow;
    private RippleRelativeLayout wifiRow;
    private RippleRelativeLayout autoSyncRow;
    private RippleRelativeLayout bluetoothRow;

    private RippleButton cancelButton;
    private RippleButton confirmButton;

    /**
     * True when there is no stored mode to edit. saveMode then creates a new BatteryMode instead
     * of updating batteryMode.
     */
    private boolean isCustomMode = false;
    /**
     * Stored name for a new custom mode, chosen in loadModeState.
     */
    private String pendingModeName;
    /**
     * Volume and ringer mode at start, written back in onDestroy when nothing was saved.
     */
    private int originalVolume;
    private int originalRingerMode;
    /**
     * Set only by saveMode, just before it finishes the activity.
     */
    private boolean modeSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modeStore = new BatteryModeStore(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString(EXTRA_MODE_NAME) != null) {
            // A missing mode name leaves batteryMode null, which loadModeState treats as
            // creating a new custom mode.
            batteryMode = modeStore.getModeByName(bundle.getString(EXTRA_MODE_NAME));
        }
        modeTracker = new BatteryHelper();
        settingsHelper = new SystemSettingsHelper();
        originalVolume = settingsHelper.getVolume();
        originalRingerMode = settingsHelper.getRingerMode();
        // The layout is set after the settings snapshot and before initViews, which looks up its
        // views.
        setContentView(R.layout.activity_battery_mode_modify);
        initViews();
        loadModeState();
    }

    /**
     * Looks up each row, labels it and wires it. The three slider rows open and close their
     * panels, and the switch rows flip their toggles, through viewOnClick. The action buttons
     * reuse the decodeButton and deleteButton ids as Cancel and Confirm.
     */
    private void initViews() {

        titleView = findViewById(R.id.label_title);
        titleView.setVisibility(View.VISIBLE);
        ViewUtil.setText(titleView, getPageKey());

        nameRow = findViewById(R.id.layout_name_item_content);
        // The name editor stays hidden until the edit icon is tapped.
        nameRow.setVisibility(View.GONE);
        nameEdit = findViewById(R.id.et_name_item_name);
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        inputMethodManager = (InputMethodManager) nameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        editIcon = (ImageView) findClickable(R.id.label_edit);
        editIcon.setVisibility(View.VISIBLE);

        findClickable(R.id.rl_title_layout);

        brightnessRow = (RippleRelativeLayout) findClickable(R.id.rl_bright_top_layout);
        brightnessRow.setRippleColor(getColor2(R.color.transparent_ripple));
        brightnessLabel = findViewById(R.id.tv_bright_label);
        brightnessLabel.setText(getLocalizedString("battery_switch_bright"));
        brightnessArrow = findViewById(R.id.img_bright_arrow);
        brightnessArrow.setImageResource(R.drawable.common_arrow_down);
        brightnessValue = findViewById(R.id.tv_bright_value);
        brightnessPanel = findViewById(R.id.ll_bright_layout);
        autoBrightnessCheck = brightnessPanel.findViewById(R.id.check1);
        brightnessSeek = brightnessPanel.findViewById(R.id.seekbar);
        brightnessSeek.setOnSeekBarChangeListener(this);
        // Brightness runs 0..255. Percentages are converted to and from this scale on load and
        // save.
        brightnessSeek.setMax(MAX_BRIGHTNESS);
        TextView nameText = brightnessPanel.findViewById(R.id.tv_name);
        nameText.setText(getLocalizedString("battery_switch_auto"));
        autoBrightnessCheck.setOnCheckedChangeListener(new BatteryBrightnessSwitchListener(this));

        volumeRow = (RippleRelativeLayout) findClickable(R.id.rl_volume_top_layout);
        volumeRow.setRippleColor(getColor2(R.color.transparent_ripple));
        volumeLabel = findViewById(R.id.tv_volume_label);
        volumeLabel.setText(getLocalizedString("battery_switch_volume"));
        volumeArrow = findViewById(R.id.img_volume_arrow);
        volumeArrow.setImageResource(R.drawable.common_arrow_down);
        volumeValue = findViewById(R.id.tv_volume_value);
        volumePanel = findViewById(R.id.ll_volume_layout);
        ringMuteCheck = volumePanel.findViewById(R.id.check1);
        volumeSeek = volumePanel.findViewById(R.id.seekbar);
        volumeSeek.setOnSeekBarChangeListener(this);
        // The volume range comes from settingsHelper's maximum volume.
        volumeSeek.setMax(settingsHelper.getMaxVolume());
        TextView volumeNameText = volumePanel.findViewById(R.id.tv_name);
        volumeNameText.setText(getLocalizedString("battery_switch_ring_mute"));
        ringMuteCheck.setOnCheckedChangeListener(new BatteryRingSwitchListener(this));

        timeoutRow = (RippleRelativeLayout) findClickable(R.id.rl_timeout_top_layout);
        timeoutRow.setRippleColor(getColor2(R.color.transparent_ripple));
        timeoutLabel = findViewById(R.id.tv_timeout_label);
        timeoutLabel.setText(getLocalizedString("battery_switch_timeout"));
        timeoutArrow = findViewById(R.id.img_timeout_arrow);
        timeoutArrow.setImageResource(R.drawable.common_arrow_down);
        timeoutValue = findViewById(R.id.tv_timeout_value);
        timeoutPanel = findViewById(R.id.ll_timeout_layout);
        ((LinearLayout) timeoutPanel.findViewById(R.id.layout_main_switch)).setVisibility(View.GONE); //隐藏主开关
        timeoutSeek = timeoutPanel.findViewById(R.id.seekbar);
        timeoutSeek.setOnSeekBarChangeListener(this);
        // Slider positions 0..6 index timeoutValues, which has seven entries.
        timeoutSeek.setMax(MAX_TIMEOUT_INDEX);

        wifiRow = (RippleRelativeLayout) findClickable(R.id.rl_wifi_layout);
        wifiRow.setRippleColor(getColor2(R.color.transparent_ripple));
        wifiToggle = findViewById(R.id.switch_wifi_layout_switch);
        wifiLabel = findViewById(R.id.switch_wifi_layout_label);
        wifiLabel.setText(getLocalizedString("battery_switch_wifi"));

        mobileDataRow = (RippleRelativeLayout) findClickable(R.id.rl_mobiledata_layout);
        mobileDataRow.setRippleColor(getColor2(R.color.transparent_ripple));
        mobileDataToggle = findViewById(R.id.switch_mobiledata_layout_switch);
        mobileDataLabel = findViewById(R.id.switch_mobiledata_layout_label);
        mobileDataLabel.setText(getLocalizedString("battery_switch_mobiledata"));

        autoSyncRow = (RippleRelativeLayout) findClickable(R.id.rl_autosync_layout);
        autoSyncRow.setRippleColor(getColor2(R.color.transparent_ripple));
        autoSyncToggle = findViewById(R.id.switch_autosync_layout_switch);
        autoSyncLabel = findViewById(R.id.switch_autosync_layout_label);
        autoSyncLabel.setText(getLocalizedString("battery_switch_autosync"));

        bluetoothRow = (RippleRelativeLayout) findClickable(R.id.rl_bluetooth_layout);
        bluetoothRow.setRippleColor(getColor2(R.color.transparent_ripple));
        bluetoothToggle = findViewById(R.id.switch_bluetooth_layout_switch);
        bluetoothLabel = findViewById(R.id.switch_bluetooth_layout_label);
        bluetoothLabel.setText(getLocalizedString("battery_switch_bluetooth"));

        cancelButton = (RippleButton) findClickable(R.id.decodeButton);
        cancelButton.setText(getLocalizedString("cancel"));
        confirmButton = (RippleButton) findClickable(R.id.deleteButton);
        confirmButton.setBackgroundResource(R.drawable.mode_action_confirm_bg);
        confirmButton.setText(getLocalizedString("battery_mode_modify_confirm_btn"));
    }

    /**
     * Fills the controls. For a new mode the values come from the system; brightness becomes a
     * percentage rounded up, so 128 gives ceil(50.2) = 51. A stored mode supplies its own values
     * and shows the edit icon only for the two custom names.
     */
    private void loadModeState() {
        int brightness;
        int sound;
        int timeout;

        boolean wifiChecked;
        boolean bluetoothChecked;
        boolean autoSyncChecked;
        boolean mobileDataChecked;

        if (batteryMode == null) {
            isCustomMode = true;
            editIcon.setVisibility(View.VISIBLE);
            // custom1 when no mode of that name is stored, custom2 otherwise.
            pendingModeName = modeStore.getModeByName("battery mode custom1") == null ?
                    "battery mode custom1" : "battery mode custom2";
            brightness = (int) Math.ceil((float) settingsHelper.getScreenBrightness() * 100 / 255);
            int ringtone = settingsHelper.getRingerMode();
            // ringer mode 0 means muted (-1), 1 means vibrate (0)
            sound = (ringtone == 0 ?
                    -1 :
                    (ringtone == 1 ?
                            0 : settingsHelper.getVolume()));
            timeout = settingsHelper.getScreenOffTimeout();
            wifiChecked = (settingsHelper.getWifiState() != WifiManager.WIFI_STATE_DISABLED);
            mobileDataChecked = (settingsHelper.getMobileDataState() != 0);
            bluetoothChecked = (settingsHelper.getBluetoothState() != BluetoothAdapter.STATE_OFF);
            autoSyncChecked = settingsHelper.isAutoSyncEnabled();
        } else {
            isCustomMode = false;
            String modeName = batteryMode.getModeName();
            if (modeName.equals("battery mode custom1") ||
                    modeName.equals("battery mode custom2")) {
                editIcon.setVisibility(View.VISIBLE);
            } else {
                editIcon.setVisibility(View.GONE);
            }
            brightness = batteryMode.getBrightPercentage();
            sound = batteryMode.getVolume();
            timeout = batteryMode.getTimeout();
            wifiChecked = batteryMode.isWifi();
            mobileDataChecked = batteryMode.isMobileData();
            bluetoothChecked = batteryMode.ismBlueTooth();
            autoSyncChecked = batteryMode.isAutoSync();
        }
        // -1 is automatic brightness. The slider sits at 1 and the auto box is ticked further
        // down.
        if (brightness == -1) {
            brightnessSeek.setProgress(1);
        } else {
            // Adding 1 before scaling makes the percent shown by onProgressChanged match. 50
            // becomes 51, giving progress 51*255/100 = 130, and 130*100/255 shows 50%. Without it,
            // 50 gives 127, which shows 49%.
            brightness++;
            brightnessSeek.setProgress(brightness * 255 / 100);
        }
        // For -1 (muted) the mute box ticked further down decides the label; 0 is vibrate.
        volumeSeek.setProgress(sound);
        // The stored timeout is snapped to a slider slot by timeoutToIndex.
        timeoutSeek.setProgress(timeoutToIndex(timeout));

        wifiToggle.setChecked(wifiChecked);
        autoSyncToggle.setChecked(autoSyncChecked);

        // Without mobile data or Bluetooth support, the row is disabled, the toggle forced off and
        // the label greyed, so saveMode stores false for it.
        if (!DisplayUtil.isMobileDataAvailable()) {
            mobileDataRow.setEnabled(false);
            mobileDataToggle.setEnabled(false);
            mobileDataToggle.setChecked(false);
            setLabelEnabled(mobileDataLabel, false);
        } else {
            mobileDataRow.setEnabled(true);
            mobileDataToggle.setEnabled(true);
            mobileDataToggle.setChecked(mobileDataChecked);
            setLabelEnabled(mobileDataLabel, true);
        }

        if (!DisplayUtil.isBluetoothAvailable()) {
            bluetoothRow.setEnabled(false);
            bluetoothToggle.setEnabled(false);
            bluetoothToggle.setChecked(false);
            setLabelEnabled(bluetoothLabel, false);
        } else {
            bluetoothRow.setEnabled(true);
            bluetoothToggle.setEnabled(true);
            bluetoothToggle.setChecked(bluetoothChecked);
            setLabelEnabled(bluetoothLabel, true);
        }
        if (brightness == -1) {
            autoBrightnessCheck.setChecked(true);
        }
        if (sound == -1) {
            ringMuteCheck.setChecked(true);
        }
    }

    /**
     * Blue label when enabled, grey when disabled; a null label is ignored.
     */
    private void setLabelEnabled(TextView label, boolean isEnabled) {
        if (label != null) {
            Resources res = getResources();
            int colorNormal = res.getColor(R.color.btnblue);
            int colorDisabled = res.getColor(R.color.labela2);
            label.setTextColor(isEnabled ? colorNormal : colorDisabled);
        }
    }

    @Override
    protected Object getPageKey() {
        String title;
        String modeName;
        if (batteryMode == null) {
            title = getLocalizedString("battery_mode_name_custom");
        } else if ("battery mode initial".equals(modeName = batteryMode.getModeName())) {
            title = getLocalizedString("battery_mode_name_initial");
        } else if ("battery mode ultimate".equals(modeName)) {
            title = getLocalizedString("battery_mode_name_ultimate");
        } else {
            title = batteryMode.getModeTagName();
        }
        return title;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void viewOnClick(View v) {
        super.viewOnClick(v);
        switch (v.getId()) {
            // Swaps the title for the name editor, fills it with the current title with the cursor
            // at the end, and opens the keyboard. saveMode then reads the name from the editor.
            case R.id.label_edit:
                titleView.setVisibility(View.GONE);
                editIcon.setVisibility(View.GONE);
                nameRow.setVisibility(View.VISIBLE);
                nameEdit.requestFocus();
                nameEdit.setText((String) getPageKey());
                nameEdit.setSelection(nameEdit.getText().length());
                inputMethodManager.showSoftInput(nameEdit, 0);
                break;

            case R.id.rl_bright_top_layout:
                // Each slider row toggles its panel and flips its arrow between down and up.
                if (brightnessPanel.getVisibility() == View.VISIBLE) {
                    brightnessPanel.setVisibility(View.GONE);
                    brightnessArrow.setImageResource(R.drawable.common_arrow_down);
                } else {
                    brightnessPanel.setVisibility(View.VISIBLE);
                    brightnessArrow.setImageResource(R.drawable.common_arrow_up);
                }
                break;

            case R.id.rl_volume_top_layout:
                if (volumePanel.getVisibility() == View.VISIBLE) {
                    volumePanel.setVisibility(View.GONE);
                    volumeArrow.setImageResource(R.drawable.common_arrow_down);
                } else {
                    volumePanel.setVisibility(View.VISIBLE);
                    volumeArrow.setImageResource(R.drawable.common_arrow_up);
                }
                break;

            case R.id.rl_timeout_top_layout:
                if (timeoutPanel.getVisibility() == View.VISIBLE) {
                    timeoutPanel.setVisibility(View.GONE);
                    timeoutArrow.setImageResource(R.drawable.common_arrow_down);
                } else {
                    timeoutPanel.setVisibility(View.VISIBLE);
                    timeoutArrow.setImageResource(R.drawable.common_arrow_up);
                }
                break;

            case R.id.rl_wifi_layout:
                wifiToggle.setChecked(!wifiToggle.isChecked());
                break;

            case R.id.rl_autosync_layout:
                autoSyncToggle.setChecked(!autoSyncToggle.isChecked());
                break;
            case R.id.rl_mobiledata_layout:
                mobileDataToggle.setChecked(!mobileDataToggle.isChecked());
                break;
            case R.id.rl_bluetooth_layout:
                bluetoothToggle.setChecked(!bluetoothToggle.isChecked());
                break;

            // The title bar and Cancel both leave without saving, so onDestroy undoes the volume
            // preview.
            case R.id.rl_title_layout:
                finish();
                break;

            case R.id.decodeButton:
                finish();
                break;

            case R.id.deleteButton:
                saveMode();
                break;
        }
    }

    /**
     * Takes the name from whichever of the title or the editor is visible and refuses an empty one
     * with a toast. Brightness is stored as a percentage or -1 for automatic (progress 130 gives
     * 50). Volume is stored as the slider value, or -1 when muted, and timeout as the
     * timeoutValues entry. A new mode gets pendingModeName and is added; an existing one keeps its
     * stored name and is updated.
     */
    private void saveMode() {
        BatteryMode saveItem = (isCustomMode ? new BatteryMode() : batteryMode);
        String saveTitle = "";
        if (titleView.getVisibility() == View.VISIBLE) {
            saveTitle = titleView.getText().toString();
        } else if (nameRow.getVisibility() == View.VISIBLE) {
            saveTitle = nameEdit.getText().toString();
        }
        if (saveTitle.length() == 0) {
            showToast(getLocalizedString("battery_title_not_null"));
            return;
        }
        saveItem.setModeTagName(saveTitle);
        saveItem.setBrightPercentage(autoBrightnessCheck.isChecked() ? -1 :
                brightnessSeek.getProgress() * 100 / 255);
        saveItem.setVolume(ringMuteCheck.isChecked() ? -1 :
                volumeSeek.getProgress());
        saveItem.setVolumeStatus(ringMuteCheck.isChecked());
        saveItem.setTimeout(timeoutValues[timeoutSeek.getProgress()]);

        saveItem.setWifi(wifiToggle.isChecked());
        saveItem.setMobileData(mobileDataToggle.isChecked());
        saveItem.setBlueTooth(bluetoothToggle.isChecked());
        saveItem.setAutoSync(autoSyncToggle.isChecked());
        // The saved mode becomes the checked one, and the loop below unchecks every other mode by
        // name.
        saveItem.setChecked(true);

        if (isCustomMode) {
            saveItem.setModeName(pendingModeName);
            saveItem.setModeDescription(getLocalizedString("battery_mode_name_custom_desc"));
            modeStore.addMode(saveItem);
        } else {
            saveItem.setModeName(batteryMode.getModeName());
            modeStore.updateMode(saveItem);
        }
        List<BatteryMode> modes = modeStore.getAllModes();
        for (BatteryMode curMode : modes) {
            if (!curMode.getModeName().equals(saveItem.getModeName())) {
                curMode.setChecked(false);
                modeStore.updateMode(curMode);
            }
        }
        // Applied only after the store is updated. modeSaved then stops onDestroy from undoing the
        // volume.
        modeTracker.applyMode(saveItem);
        modeSaved = true;

        finish();
    }

    /** The stored name (getModeName) of the mode to edit; absent for a new custom mode. */
    public static final String EXTRA_MODE_NAME = "batterymode";

    public static final int FLAG_ONE = 1;
    public static final int MIN_BRIGHTNESS = 0;
    public static final int MAX_BRIGHTNESS = 255;

    /** A localized string by key, for this screen's switch listeners. */
    String loadString(String key) {
        return getLocalizedString(key);
    }

    /**
     * Shows a brightness on this screen while it is being edited: -1 is automatic (the window
     * follows the system again), 1..255 a manual level for this window. The system setting
     * itself changes only when the mode is applied.
     */
    static void setScreenBrightness(BatteryModeModifyActivity activity, int brightness) {
        if (brightness == -1) {
            android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.screenBrightness = android.view.WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            activity.getWindow().setAttributes(lp);
        } else {
            activity.settingsHelper.setWindowBrightness(activity, brightness);
        }
    }
    public static final int MAX_TIMEOUT_INDEX = 6;
    /**
     * Slider slot to timeout value. formatTimeout shows values under 60 in seconds and the rest in
     * minutes.
     */
    private final int[] timeoutValues = new int[]{
            15, 30, 60, 120, 300, 600, 1800
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (brightnessSeek == seekBar) {
            Logger.logTagged("seekBarB", progress + "");
            // applyVolume sets this window's brightness from the slider, raising 0 to 1.
            applyVolume(progress);
            // Integer percent, at least 1: progress 2 gives 0 and shows 1%, and 255 shows 100%.
            int brightPercentage = progress * 100 / 255;
            if (brightPercentage == 0) {
                brightPercentage = 1;
            }
            brightnessValue.setText(brightPercentage + "%");
        } else if (volumeSeek == seekBar) {
            Logger.logTagged("seekBarS", progress + "");
            // When muted, the mute label is shown without changing the volume, and 0 shows
            // vibrate. Any other value shows ring and sets the ring volume at once, which
            // onDestroy reverts if nothing is saved.
            if (ringMuteCheck.isChecked()) {
                volumeValue.setText(getLocalizedString("battery_switch_ring_mute"));
            } else if (progress == 0) {
                volumeValue.setText(getLocalizedString("battery_mode_sound_vibrate"));
            } else {
                volumeValue.setText(getLocalizedString("battery_mode_sound_ring"));
                applyRingtone(progress);
            }
        } else if (timeoutSeek == seekBar) {
            Logger.logTagged("seekBarT", progress + "");
            // timeoutValues[progress] is already a slot value, so formatTimeout maps it to itself;
            // slot 3 shows 2m.
            timeoutValue.setText(formatTimeout(timeoutValues[progress]));
        }
    }

    private void applyVolume(int progress) {
        if (progress == 0) {
            settingsHelper.setWindowBrightness(this, progress + 1);
        } else {
            settingsHelper.setWindowBrightness(this, progress);
        }
    }

    private void applyRingtone(int progress) {
        settingsHelper.setVolume(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Rounds a timeout up to the next slot: 45 gives 2 (60), 300 gives 4, 0 or less gives 0, and
     * anything above 600 gives 6 (1800).
     */
    private int timeoutToIndex(int value) {
        return (value <= 15 ? 0 :
                (value > 15 && value <= 30 ? 1 :
                        (value > 30 && value <= 60 ? 2 :
                                (value > 60 && value <= 120 ? 3 :
                                        (value > 120 && value <= 300 ? 4 :
                                                (value > 300 && value <= 600 ? 5 : 6))))));
    }

    @Override
    protected void onDestroy() {
        // The ringer mode and volume shown while editing go back unless the mode was applied.
        if (!modeSaved) {
            // Each setting is written back only if it differs from the value recorded in onCreate.
            if (settingsHelper.getRingerMode() != originalRingerMode) {
                settingsHelper.setRingerMode(originalRingerMode);
            }
            if (settingsHelper.getVolume() != originalVolume) {
                settingsHelper.setVolume(originalVolume);
            }
        }
        super.onDestroy();
    }

    /**
     * Snaps the value to its slot first, so 45 shows 1m, 30 shows 30s and 1800 shows 30m.
     */
    private String formatTimeout(int value) {
        value = timeoutValues[timeoutToIndex(value)];
        return (value < 60 ? value + "s" : value / 60 + "m");
    }

}
