/*
 * Drives the splash screen shown at launch. onCreate checks whether GCM can be used, and it may
 * start a background registration that saves the id with the app version and reports it to the
 * server. It then runs WelcomeInitRunnable in the background. initComponents starts the service
 * and SDK and posts one delayed handler message. After 3 seconds, handleMessage either slides in a
 * three-page intro pager on first launch or goes straight to MainActivity. finishInitialization
 * clears the first-launch flag before going on. gotoMainActivity picks its transition from the
 * same isFirstLaunch flag that chose the message.
 */
package com.jalnerel.mobilecare.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDotViewPager;
import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.data.CategoryStore;
import com.jalnerel.mobilecare.fragment.Guid2Fragment;
import com.jalnerel.mobilecare.fragment.Guid3Fragment;
import com.jalnerel.mobilecare.fragment.Guid4Fragment;
import com.jalnerel.mobilecare.api.GcmSendRegisterIdApiRequest;
import com.jalnerel.mobilecare.helper.LauncherShortcutHelper;
import com.jalnerel.mobilecare.helper.LocalizedStrings;
import com.jalnerel.mobilecare.helper.UninstallObserverHelper;
import com.jalnerel.mobilecare.service.MobileCareService;
import com.jalnerel.mobilecare.patch.PatchManager;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.storage.GcmPrefs;
import com.jalnerel.mobilecare.storage.LanguageSettings;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.AppEnvironment;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.DisplayUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.sdk.SdkInitializer;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity {

    public static final String SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";


    public static final int MAX_ATTEMPTS = 20;

    /**
     * Assigned in initComponents. isGcmReady and getRegistrationId in onCreate use it, so
     * initComponents must already have run by then.
     */
    private GcmPrefs registrationStore;

    /**
     * Codes for the delayed messages that handleMessage dispatches.
     */
    private static final int MSG_START_MAIN = 1000;
    private static final int MSG_SHOW_INTRO = 1001;
    /**
     * 界面显示的时长
     */
    private static final long SPLASH_DELAY_MS = 3000;

    private static final int PLAY_SERVICES_DIALOG_REQUEST = 9000;
    private boolean isFirstLaunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True on tablets or when Play Services is usable. Otherwise isGcmReady stores canUseGcm =
        // false and no registration is tried.
        if (isGcmReady()) {
            String regId = getRegistrationId(
                    getApplicationContext());
            Log.e("gcm", "registerId = " + regId);
            // getRegistrationId returns "" rather than null when the id is missing or stale. Both
            // cases lead to a new background registration.
            if (regId == null || regId.length() == 0) {
                registerWithGcm();
            } else {
                // A current stored id marks GCM usable without registering again.
                registrationStore.setCanUseGcm(true);
            }
        }
        BackgroundTask.execute(new WelcomeInitRunnable(this));
    }

    @Override
    protected void initComponents() {
        Logger.debug("--welcome onCreate-");
        super.initComponents();

        // The service is started each time this screen is created.
        startService(new Intent(this, MobileCareService.class));
        InstallTracker.recordAction(0);
        AppEnvironment.getInstance().init();
        SdkInitializer.init(getApplicationContext(), getResources().getConfiguration().locale.getLanguage());
        PatchManager.onWelcomeActivityCreate(this);
        registrationStore = new GcmPrefs();
        // This flag decides which message is posted. It also decides which transition
        // gotoMainActivity uses later.
        isFirstLaunch = MobileCareConfig.getInstance().isShowWelcomeActivity();
        if (isFirstLaunch) {
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_INTRO, SPLASH_DELAY_MS);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_START_MAIN, SPLASH_DELAY_MS);
        }

        final CategoryStore categoryStore = CategoryStore.getInstance();
        // The storage count is only filled in while it is 0. Once set, it is kept across launches.
        if (categoryStore.getStorageCount() == 0) {
            categoryStore.setStorageCount(DisplayUtil.getStorageList().size());
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.welcome);
        // Localize the source
        LocalizedStrings.loadStrings();
        final String locale = LanguageSettings.getInstance().getLanguage();
        ((TextView) findViewById(R.id.app_start_text1)).setText(LocalizedStrings.getLocalizedString(locale, "app_start_text1"));
        ((TextView) findViewById(R.id.app_start_text2)).setText(LocalizedStrings.getLocalizedString(locale, "app_start_text2"));
    }

    /**
     * 检查Google Play服务是否可用
     */
    private boolean isGcmReady() {
        // Check device for Play Services APK.
        boolean result = false;
        // Tablets skip the Play Services check, so they never see its error dialog.
        if (DisplayUtil.isTablet() || isPlayServicesAvailable()) {
            result = true;
        } else {
            registrationStore.setCanUseGcm(false);
        }
        return result;
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If it
     * doesn't, display a dialog that allows users to download the APK from the
     * Google Play Store or enable it in the device's system settings.
     */
    private boolean isPlayServicesAvailable() {
        int resultCode;
        try {
            // Any throwable is replaced by a fixed fallback code, which then goes through the
            // switch like a real result.
            resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(
                    getApplicationContext());
        } catch (Throwable e) {
            e.printStackTrace();
            resultCode = 14;
        }

        boolean result = false;
        switch (resultCode) {
            case ConnectionResult.SUCCESS:
            // A device that needs a Play Services update is still counted as available.
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                result = true;
                break;
            default:
                if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    // The error dialog is only shown when DisplayUtil reports no dialog open.
                    // Either way the method returns false.
                    if (!DisplayUtil.isDialogShowing()) {
                        GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                                PLAY_SERVICES_DIALOG_REQUEST).show();
                    }
                } else {
                    Logger.debug("This device is not supported.");
                }
                break;
        }
        return result;
    }

    /**
     * Gets the current registration id for application on GCM service, if there
     * is one.
     *
     * @return registration id, or empty string if the registration is not
     * complete.
     */
    private String getRegistrationId(Context context) {
        String registrationId = registrationStore.getRegistrationId();
        if (TextUtils.isEmpty(registrationId)) {
            Logger.debug("Registration not found.");
            return "";
        }
        // An id stored under another app version is not used.
        int registeredVersion = registrationStore.getAppVersion();
        int currentVersion = AppContext.getVersionCode();
        if (registeredVersion != currentVersion) {
            Logger.debug("App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * 在后台注册App，使之能通过GCM接收消息
     */
    private void registerWithGcm() {
        // Registration runs in GcmRegisterTask, off the UI thread.
        BackgroundTask.execute(new GcmRegisterTask(this));
    }

    /**
     * The registered flag is set only on a successful server reply. A failed reply throws, so
     * GcmRegisterTask retries and does not store the id.
     */
    protected void sendRegistrationId(String regId) {
        // 发送通知给服务器后台
        GcmSendRegisterIdApiRequest request = new GcmSendRegisterIdApiRequest(getApplicationContext(), regId);
        request.perform();
        // The result is read right after perform, so this relies on perform having finished the
        // request by the time it returns.
        boolean result = request.getApiResult().isSuccess();
        Logger.error("服务器返回：" + result);
        if (result) {
            registrationStore.setCanUseGcm(true);
        } else {
            throw new IllegalStateException("registration id not taken by the server");
        }
    }

    /**
     * Stores the registration id and the app versionCode.
     *
     * @param regId registration id
     */
    void saveRegistrationId(String regId) {
        int appVersion = AppContext.getVersionCode();
        Logger.debug("Saving regId on app version " + appVersion);
        // The version is saved with the id so that getRegistrationId can reject the id after an
        // app update.
        registrationStore.setAppVersion(appVersion);
        registrationStore.setRegistrationId(regId);
    }

    @Override
    public void showMessageDialog(String message) {
        LollipopDialog dialog = new LollipopDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setPositiveButton(getLocalizedString("ok"), null);
        dialog.showDialog();
    }

    public void gotoMainActivity() {
        // The cache is cleared on every path into MainActivity.
        AppEnvironment.clearCache();
        startActivity(new Intent(this, MainActivity.class));
        finish();
        // overridePendingTransition has to come right after startActivity/finish to take effect. A
        // first launch slides in from the intro pager, and later launches fade.
        if (isFirstLaunch) {
            overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
        } else {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // A delayed message may arrive after the activity is finishing, for example after
        // finishInitialization already left. This check stops MainActivity from being started
        // twice.
        if (!isFinishing()) {
            switch (msg.what) {
                case MSG_START_MAIN:
                    gotoMainActivity();
                    break;
                case MSG_SHOW_INTRO:
                    showIntroAnimation();
                    break;
                default:
                    break;
            }
        }
    }

    @SuppressLint("InlinedApi")
    private void showIntroAnimation() {
        View introSheet = findViewById(R.id.intro_ani_sheet);
        Animation introOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_to_left_out);
        // The intro sheet slides out, and HideViewOnAnimationEnd is given the sheet when the
        // animation ends. The pager beneath is made visible at once.
        introOutAnimation.setAnimationListener(new HideViewOnAnimationEnd(this, introSheet));
        introSheet.startAnimation(introOutAnimation);
        // Show intro pager UI.
        final FreeRockDotViewPager viewPager = findViewById(R.id.dot_pager);
        final WelcomePagerAdapter adapter = new WelcomePagerAdapter(this, createFragments());
        viewPager.setAdapter(adapter);
        // Leaves a 72 dp gap below the page dots.
        viewPager.getDotLayoutParams().bottomMargin = DisplayUtil.dpToPx(72);
        android.support.v4.view.ViewCompat.setOverScrollMode(viewPager, View.OVER_SCROLL_NEVER);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setDuration(500);
        viewPager.setPageChangeListener(new DotPageChangeListener(this, viewPager, adapter));
    }

    private ArrayList<Fragment> createFragments() {
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new Guid2Fragment());
        fragmentList.add(new Guid3Fragment());
        fragmentList.add(new Guid4Fragment());
        return fragmentList;
    }

    public void finishInitialization() {
        UninstallObserverHelper.initialize(getApplicationContext());
        // Clearing the flag means the next launch posts MSG_START_MAIN and skips the intro.
        MobileCareConfig.getInstance().setIsShowWelcomeActivity(false);

        // Matches locale strings starting with "values-en", such as "values-en-rGB", but not
        // "values-fr".
        if (AppEnvironment.getInstance().getLocale().startsWith("values-en")) {
            new LauncherShortcutHelper().addTaskKillerShortcut();
        }
        gotoMainActivity();
    }


    @Override
    public void onBackPressed() {
        // do nothing.
    }

    @Override
    protected void onDestroy() {
        // Pairs with LocalizedStrings.loadStrings in initView.
        LocalizedStrings.clearStrings();
        super.onDestroy();
    }
}
