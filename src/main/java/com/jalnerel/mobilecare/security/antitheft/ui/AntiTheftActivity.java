/*
 * Shows the anti-theft screen: a protection toggle plus three function rows (alarm, location,
 * delete). When protection is enabled, each row opens the command page with func_type 0, 1 or 2.
 * When it is off, the rows run trial actions through handleFunctionClick. The alarm trial needs
 * both overlay and location permission before it offers the alarm. The location trial fetches the
 * device position on a background thread and reports back through messageHandler. The toggle and
 * header check overlay permission and then open the password page. The fields locationGranted,
 * overlayGranted and overlayRequestSource carry permission state between clicks,
 * onPermissionsResult and onActivityResult.
 */
package com.jalnerel.mobilecare.security.antitheft.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import antitheft.AntiTheftManager;
import antitheft.AntiTheftSettings;

import c.t0_2;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.framework.customview.ToggleButton;
import com.jalnerel.mobilecare.framework.customview.lollipop.MaterialDialog;
import com.jalnerel.mobilecare.customview.lollipop.RippleRelativeLayout;
import com.jalnerel.mobilecare.framework.ui.BaseActivity;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.framework.util.LocationHelper;
import com.jalnerel.mobilecare.framework.util.OverlayPermissionUtil;
import com.jalnerel.mobilecare.framework.util.PrivacyPolicyOpener;
import com.jalnerel.mobilecare.util.StringUtil;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.security.antitheft.helperdialog.HelperDialog;
import com.jalnerel.mobilecare.security.antitheft.model.AntiTheftPass;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AntiTheftActivity extends BaseActivity {
    /**
     * The message codes handled by messageHandler are MSG_SHOW_LOADING, MSG_SHOW_RESULT and
     * MSG_SHOW_ERROR. requestDeviceLocation posts them from its worker thread.
     */
    public final static int MSG_SHOW_LOADING = 1;
    public final static int MSG_SHOW_RESULT = 2;
    public final static int MSG_SHOW_ERROR = 3;
    private TextView introduceText;
    private TextView alarmTryText;
    private TextView locationTryText;
    private TextView deleteTryText;
    private TextView phoneProtectTitle;
    private ToggleButton phoneProtectToggle;
    private AntiTheftSettings settings = new AntiTheftSettings();
    private TextView statusText;
    private RippleRelativeLayout deleteLayout;
    private ImageView deleteIcon;
    private TextView deleteTitle;
    private LoadingDialog loadingDialog;
    private LocationHelper permissionChecker = new LocationHelper();
    long lastActionTime = 0;
    /**
     * Set only by onPermissionsResult, so it stays false until a permission result arrives after
     * onResume requests it.
     */
    private boolean locationGranted = false;
    /**
     * Starts true. It is refreshed from canDrawOverlays in handleFunctionClick case 1 and in
     * onActivityResult. The toggle branch of viewOnClick only ever clears it.
     */
    private boolean overlayGranted = true;
    private int overlayRequestSource = 0;//启用防盗来源  0:item点击启用防盗   1:防盗状态
    /**
     * Created as a field on the UI thread, so its callback runs there and can touch dialogs.
     * Messages arriving after the activity starts finishing are dropped. MSG_SHOW_RESULT carries
     * the map URL in msg.obj. MSG_SHOW_ERROR shows a toast if either location provider is on.
     * Otherwise it shows a non-cancelable dialog leading to location settings.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case MSG_SHOW_LOADING:
                    showLoadingDialog();
                    break;
                case MSG_SHOW_RESULT:
                    dismissLoadingDialog();
                    PrivacyPolicyOpener.openUrl(msg.obj.toString());
                    break;
                case MSG_SHOW_ERROR:
                    dismissLoadingDialog();
                    if (permissionChecker.isGpsEnabled() || permissionChecker.isNetworkEnabled()) {
                        showToast(getStringByName("get_location_error"));
                        return true;
                    } else {
                        MessageDialog messageDialog = new MessageDialog(AntiTheftActivity.this);
                        messageDialog.setCancelable(false);
                        messageDialog.setMessage(getStringByName("location_service_disabled"));
                        messageDialog.setPositiveButton(getStringByName("ok"), new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(Button button) {
                                PrivacyPolicyOpener.openLocationSettings();
                            }
                        });
                        messageDialog.show();
                        return true;
                    }
            }
            return true;
        }
    });
    /**
     * Confirming the dialog does not run the alarm here. It broadcasts the try-device-alarm event
     * for whatever listens on MessageCenter.
     */
    private void showSoundHelpDialog() {
        MessageDialog messageDialog = new MessageDialog(AntiTheftActivity.this);
        messageDialog.setMessage(getStringByName("anti_theft_sound_help_tip"));
        messageDialog.setNegativeButton(getStringByName("cancel"), null);
        messageDialog.setPositiveButton(getStringByName("anti_theft_func_alerm"), new MessageDialog.DialogButtonListener() {
            @Override
            public void onClick(Button button) {
                MessageCenter.getInstance().sendMessage("com.jalnerel.mobilecare.event.anti_theft_try_devicealarm");
            }
        });
        messageDialog.setNegativeButton(getStringByName("cancel"), null);
        messageDialog.applyLayout();
        messageDialog.show();
    }

    /**
     * Passes param1 0 when no password is saved or the saved one is empty, and 2 otherwise.
     * refreshProtectionState runs right after startActivity, before the password page returns.
     * onResume refreshes the state again on return.
     */
    private void openPasswordPage() {
        AntiTheftPass antiTheftPass = AntiTheftManager.getInstance(AntiTheftActivity.this).getAntiTheftPass();
        Intent aIntent = new Intent();
        aIntent.setClass(this, AntitheftPasswordActivity.class);
        if (antiTheftPass == null || StringUtil.isEmpty(antiTheftPass.getPass())) {
            aIntent.putExtra("param1", 0);
            startActivity(aIntent);
        } else {
            aIntent.putExtra("param1", 2);
            startActivity(aIntent);
        }
        refreshProtectionState();
    }

    private void dismissLoadingDialog() {
        if (!isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Runs off the UI thread because getLocation waits up to the given 10000L. A null location
     * posts MSG_SHOW_ERROR. Otherwise it builds a map query URL with latitude and longitude joined
     * by a comma and posts it with MSG_SHOW_RESULT.
     */
    private void requestDeviceLocation() {
        new Thread() {
            public void run() {
                messageHandler.sendEmptyMessage(MSG_SHOW_LOADING);
                Location location = permissionChecker.getLocation(10000L);
                if (location == null) {
                    messageHandler.sendEmptyMessage(MSG_SHOW_ERROR);
                    return;
                }
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                String url = "http://maps.google.com/maps?q=" + lat + "," + lon;
                messageHandler.sendMessage(messageHandler.obtainMessage(MSG_SHOW_RESULT, url));
            }
        }.start();

    }

    @Override
    protected void onTitleRightClick() {
        super.onTitleRightClick();
        if (isRepeatedClick()) {
            return;
        }
        // The right title image set in onCreate opens the help page, and repeated taps are
        // ignored.
        startActivity(new Intent(this, AntiTheftHelpActivity.class));
    }

    @Override
    protected Object getTitleText() {
        return getStringByName("phone_protect");
    }

    /**
     * func_type is 0 for alarm, 1 for location and 2 for delete, as chosen in viewOnClick.
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing command page in the back stack instead of
     * stacking another one.
     */
    private void openCommandPage(int commandId) {
        Intent aIntent = new Intent();
        aIntent.setClass(this, AntiTheftCommandActivity.class);
        aIntent.putExtra("func_type", commandId);
        aIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(aIntent);
    }

    /**
     * The three rows share the inner ids qb (title), xb (try label) and ra (icon), so each lookup
     * is scoped to its row's view. The delete row's try label gets no text, because
     * refreshProtectionState keeps it hidden. The toggle uses clickListener, while the header em
     * and the rows are registered through bindClickView.
     */
    private void initViews() {
        bindClickView(R.id.em);

        View alarmLayout = bindClickView(R.id.r9);
        ((RippleRelativeLayout) alarmLayout).setRippleColor(getColorById(R.color.H));
        ((TextView) alarmLayout.findViewById(R.id.qb)).setText(getStringByName("anti_theft_func_alerm"));
        alarmTryText = (TextView) findViewById(R.id.xb);
        alarmTryText.setText(getStringByName("anti_theft_try"));
        ImageView alarmIcon = (ImageView) alarmLayout.findViewById(R.id.ra);
        alarmIcon.setScaleType(ImageView.ScaleType.CENTER);
        alarmIcon.setImageResource(R.mipmap.m);

        View locationLayout = bindClickView(R.id.t9);
        ((RippleRelativeLayout) locationLayout).setRippleColor(getColorById(R.color.H));
        ((TextView) locationLayout.findViewById(R.id.qb)).setText(getStringByName("anti_theft_func_location"));
        locationTryText = (TextView) locationLayout.findViewById(R.id.xb);
        locationTryText.setText(getStringByName("anti_theft_try"));
        ImageView locationIcon = (ImageView) locationLayout.findViewById(R.id.ra);
        locationIcon.setScaleType(ImageView.ScaleType.CENTER);
        locationIcon.setImageResource(R.mipmap.T2);

        View deleteContentLayout = bindClickView(R.id.u9);
        deleteLayout = (RippleRelativeLayout) deleteContentLayout;
        deleteLayout.setRippleColor(getColorById(R.color.H));
        deleteTitle = (TextView) deleteContentLayout.findViewById(R.id.qb);
        deleteTitle.setText(getStringByName("anti_theft_func_delete"));
        deleteTryText = (TextView) deleteContentLayout.findViewById(R.id.xb);
        ImageView deleteContentIcon = (ImageView) deleteContentLayout.findViewById(R.id.ra);
        deleteContentIcon.setScaleType(ImageView.ScaleType.CENTER);
        deleteContentIcon.setImageResource(R.mipmap.F7);
        deleteIcon = (ImageView) deleteContentLayout.findViewById(R.id.w2);
        phoneProtectTitle = (TextView) findViewById(R.id.tb);
        phoneProtectTitle.setText(getStringByName("phone_protect"));

        statusText = ((TextView) findViewById(R.id.fm));
        phoneProtectToggle = ((ToggleButton) findViewById(R.id.cm));
        phoneProtectToggle.setOnClickListener(clickListener);
        introduceText = (TextView) findViewById(R.id.T1);
        introduceText.setText(getStringByName("anti_theft_func_introduce"));


    }

    /**
     * funcType 1 is the alarm trial. When overlay permission is missing, it records source 0,
     * unchecks the toggle and offers the overlay settings page. The sound dialog appears only when
     * both locationGranted and overlayGranted are true. Otherwise the tap only shows the overlay
     * dialog, or does nothing. Type 2 starts a device location lookup, and type 3 only shows a
     * tip.
     */
    private void handleFunctionClick(int funcType) {
        switch (funcType) {
            case 1:
                overlayGranted = OverlayPermissionUtil.canDrawOverlays(getApplicationContext());
                DebugLog.debug("AntiTheftActivity", "flag: " + OverlayPermissionUtil.canDrawOverlays(getApplicationContext()));
                if (!overlayGranted) {
                    overlayGranted = false;
                    overlayRequestSource = 0;
                    phoneProtectToggle.setChecked(false);
                    MaterialDialog materialDialog = new MaterialDialog(AntiTheftActivity.this);
                    materialDialog.setCancelable(true);
                    materialDialog.setMessage(getStringByName("permission_overlay_context"));
                    materialDialog.setPositiveButton(getStringByName("ok"), new MessageDialog.DialogButtonListener() {
                        @Override
                        public void onClick(Button button) {
                            Intent intent = new Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
                        }
                    });
                    materialDialog.showDialog();
                }

                DebugLog.debug("AntiTheftActivity", "isGranted: " + locationGranted + "  isCanDrow: " + overlayGranted);
                if (locationGranted && overlayGranted) {
                    showSoundHelpDialog();
                }

                break;
            case 2:
                requestDeviceLocation();
                break;
            case 3:
                showToast(getStringByName("open_anti_theft_tips"));
                break;
        }
    }

    /**
     * Each call builds a new dialog and replaces the reference, so dismissLoadingDialog closes
     * only the newest one.
     */
    private void showLoadingDialog() {
        loadingDialog = new LoadingDialog(AntiTheftActivity.this, getStringByName("loading"), true);
        loadingDialog.show();
    }

    /**
     * Read from the "user" preferences key "showHelper", defaulting to true.
     */
    private boolean showHelper;
    /**
     * Keeps the helper dialog to once per activity instance, even though onResume calls
     * showHelperDialog on every resume.
     */
    private boolean helperShown;

    private void showHelperDialog() {
        showHelper = AntiTheftActivity.this.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("showHelper", true);
        if (showHelper && !helperShown) {
            helperShown = true;
            Dialog helperDialog = new HelperDialog(AntiTheftActivity.this, showHelper);
            try {
                helperDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 0x10 is 16. Both overlay-permission dialogs use this code, so onActivityResult tells them
     * apart through overlayRequestSource instead.
     */
    public static int REQUEST_OVERLAY_PERMISSION = 0x10;

    /**
     * Re-reads overlay permission on return from system settings. It continues to the password
     * page only when both flags are true and the request came from a function row (source 0). A
     * request from the toggle (source 1) stops here until the user taps again.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERLAY_PERMISSION) {
            overlayGranted = OverlayPermissionUtil.canDrawOverlays(getApplicationContext());
            if (overlayGranted && locationGranted && overlayRequestSource == 0) {
                openPasswordPage();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleRightLayout and titleRightImage are made visible here because the help action in
        // onTitleRightClick depends on them.
        setContentLayout(R.layout.o0);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setImageResource(R.mipmap.X2);
        initViews();
    }

    public static boolean allowAppOpsOverlay(Context cxt) {
        try {
            Class context = Class.forName("android.content.Context");
            Field field = context.getDeclaredField("APP_OPS_SERVICE");
            field.setAccessible(true);
            Object obj = field.get(context);
            if (!(obj instanceof String)) {
                return false;
            }
            String str = (String) obj;
            Object object = context.getMethod("getSystemService", String.class).invoke(cxt, str);
            Class localClass = object.getClass();
            Class[] arrayOfClass = new Class[4];
            arrayOfClass[0] = Integer.TYPE;
            arrayOfClass[1] = Integer.TYPE;
            arrayOfClass[2] = String.class;
            arrayOfClass[3] = Integer.TYPE;
            Method method = localClass.getDeclaredMethod("setMode", arrayOfClass);
            Object[] arrayOfObject = new Object[4];
            arrayOfObject[0] = 24;
            arrayOfObject[1] = Binder.getCallingUid();
            arrayOfObject[2] = cxt.getPackageName();
            arrayOfObject[3] = 0;
            method.invoke(object, arrayOfObject);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Fine location is requested with type 2 on every resume, and the answer arrives in
     * onPermissionsResult. State is refreshed here so changes made on the password or command
     * pages show up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestRuntimePermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
        refreshProtectionState();
        showHelperDialog();
    }

    /**
     * When enabled, all try labels are hidden and the toggle is checked. When disabled, only the
     * alarm and location try labels are shown, and the delete label stays hidden in both states.
     */
    private void refreshProtectionState() {
        if (settings.isEnabled()) {
            alarmTryText.setVisibility(View.GONE);
            locationTryText.setVisibility(View.GONE);
            deleteTryText.setVisibility(View.GONE);
            phoneProtectToggle.setChecked(true);
            statusText.setText(getStringByName("enabled"));
            statusText.setTextColor(getColorById(R.color.R1));
        } else {
            alarmTryText.setVisibility(View.VISIBLE);
            locationTryText.setVisibility(View.VISIBLE);
            deleteTryText.setVisibility(View.GONE);
            phoneProtectToggle.setChecked(false);
            statusText.setText(getStringByName("disabled"));
            statusText.setTextColor(getColorById(R.color.r3));
        }
    }

    /**
     * The three rows are debounced with isRepeatedClick, but the toggle and header branch is not.
     * Each row opens the command page when protection is on, and otherwise runs its trial through
     * handleFunctionClick.
     */
    @Override
    protected void viewOnClick(View v) {
        if (v.getId() == R.id.r9) {
            if (isRepeatedClick()) {
                return;
            }
            if (settings.isEnabled()) {
                openCommandPage(0);
            } else {
                handleFunctionClick(1);
            }
        } else if (v.getId() == R.id.t9) {
            if (isRepeatedClick()) {
                return;
            }
            if (settings.isEnabled()) {
                openCommandPage(1);
            } else {
                handleFunctionClick(2);
            }
        } else if (v.getId() == R.id.u9) {
            if (isRepeatedClick()) {
                return;
            }
            if (settings.isEnabled()) {
                openCommandPage(2);
            } else {
                handleFunctionClick(3);
            }
        } else if (v.getId() == R.id.cm || v.getId() == R.id.em) {
            // Missing overlay permission records source 1, unchecks the toggle and offers the
            // settings page. overlayGranted keeps its earlier value when permission is present,
            // because this branch never sets it to true.
            if (!OverlayPermissionUtil.canDrawOverlays(getApplicationContext())) {
                overlayGranted = false;
                overlayRequestSource = 1;
                phoneProtectToggle.setChecked(false);
                MaterialDialog materialDialog = new MaterialDialog(AntiTheftActivity.this);
                materialDialog.setCancelable(true);
                materialDialog.setMessage(getStringByName("permission_overlay_context"));
                materialDialog.setPositiveButton(getStringByName("ok"), new MessageDialog.DialogButtonListener() {
                    @Override
                    public void onClick(Button button) {
                        Intent intent = new Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
                    }
                });
                materialDialog.showDialog();
            }
            if(overlayGranted) {
                openPasswordPage();
            }

        }
    }

    /**
     * Handles only types 1, 2 and 3. The loop leaves locationGranted equal to the last entry of
     * isAllowed: for example, [true, false] gives false and [false, true] gives true. The call
     * always delegates to super.
     */
    @Override
    @t0_2(api = Build.VERSION_CODES.M)
    public boolean onPermissionsResult(int requestCode, String[] permissions, int type, boolean[] isAllowed) {

        if (isAllowed != null && isAllowed.length > 0 && (type == 2 || type == 1 || type == 3)) {
            for (boolean allowed : isAllowed) {
                if (!allowed) {
                    locationGranted = false;
                } else {
                    locationGranted = true;
                }
            }

        }
        return super.onPermissionsResult(requestCode, permissions, type, isAllowed);
    }


    @Override
    protected void onTitleLeftClick() {
        super.onTitleLeftClick();
        if (isRepeatedClick()) {
            return;
        }
    }
}
