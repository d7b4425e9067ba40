/*
 * Runs the splash screen at launch. onInit starts the service, initializes the language catalog
 * and config, and posts a delayed message; handleMessage turns it into the guide pager on first
 * run or MainActivity otherwise. onCreate resets stored download and account state, sets the
 * LantaVia flag from login and activity, decides whether GCM registration must run, and starts
 * scan and engine setup on a background task. Registration retries with a doubling delay, posts
 * the token with the device ID when that switch is on, and saves the token with the app version
 * only after the post returns. Swiping on the last guide page calls onGuideFinished, which clears
 * the first-run flag and opens MainActivity.
 */
package com.jalnerel.mobilecare.main.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.view.i1;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.o_2;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.TaskOneKeyCleanActivity;
import com.jalnerel.mobilecare.clean.booster.gamebooster.enginie.GameBoosterEngine;
import com.jalnerel.mobilecare.clean.scan.helper.ScanHelper;
import com.jalnerel.mobilecare.clean.scan.helper.ScanRunner;
import com.jalnerel.mobilecare.framework.api.ApiParamsRequest;
import com.jalnerel.mobilecare.customview.FreeRockDotViewPager;
import com.jalnerel.mobilecare.customview.lollipop.MaterialDialog;
import com.jalnerel.mobilecare.framework.helper.DeviceIdHelper;
import com.jalnerel.mobilecare.framework.helper.ShortcutHelper;
import com.jalnerel.mobilecare.framework.helper.StringResourceHelper;
import com.jalnerel.mobilecare.framework.model.SimpleAnimationListener;
import com.jalnerel.mobilecare.framework.service.MobileCareService;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.framework.util.AppContextHolder;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.framework.util.LanguageCatalog;
import com.jalnerel.mobilecare.gcm.GcmSendRegisterParamEntity;
import com.jalnerel.mobilecare.gcm.GcmSettingsDao;
import com.jalnerel.mobilecare.jni.UninstallObserverHelper;
import com.jalnerel.mobilecare.account.helper.AccountHelper;
import com.jalnerel.mobilecare.patch.utils.PatchConfigReader;
import com.jalnerel.mobilecare.security.lantavia.LantaViaManager;
import com.jalnerel.mobilecare.security.lantavia.LantaViaState;
import com.jalnerel.mobilecare.slidemenu.pl.dao.PlStatsDao;
import com.jalnerel.mobilecare.slidemenu.privacyadvisor.engnie.PrivacyAdvisorEngine;
import com.jalnerel.mobilecare.statistic.StatisticReporter;
import com.jalnerel.mobilecare.system.dao.SystemSettingsDao;

import account.UserAccountState;
import clean.CleanManager;
import language.LocaleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

public class WelcomeActivity extends BaseActivity {

    /**
     * MSG_GO_MAIN is 0x3E8, that is 1000, and MSG_SHOW_GUIDE is 1001; handleMessage dispatches on
     * these two.
     */
    private static final int MSG_GO_MAIN = 0x3E8;
    private static final int MSG_SHOW_GUIDE = MSG_GO_MAIN + 1;
    /**
     * 3 × 1000 = 3000 ms between onInit and the guide or main screen.
     */
    private static final long SPLASH_DELAY_MS = 3 * 1000;
    private static final int PLAY_SERVICES_REQUEST_CODE = 9000;
    /**
     * The loop runs i from 0 to 20 inclusive, so up to 21 register attempts.
     */
    public static final int MAX_REGISTER_ATTEMPTS = 20;

    /**
     * Created in onInit; the registration code in onCreate reads it, so it must exist before that
     * code runs.
     */
    private GcmSettingsDao gcmStore;

    /**
     * Set in onInit; openMainActivity uses it to pick the transition animations.
     */
    private boolean isFirstRun;

    /**
     * 判断gcm注册是否准备好
     */
    private boolean isReadyToRegister() {
        // 判断网络
        if (!DeviceUtil.isNetworkAvailable()) {
            // Play Services is checked only when the network is unavailable; with a network this
            // returns true without any check. A failed check marks GCM as not registered.
            if (!checkPlayServices()) {
                gcmStore.setRegistered(false);
                return false;
            }
        }
        return true;
    }

    /**
     * 检查 gcm的available
     *
     * @return if Play Services 可用,true; 反之false.
     */
    private boolean checkPlayServices() {
        int resultCode = 0;
        try {
            resultCode = GooglePlayServicesUtil
                    .isGooglePlayServicesAvailable(getApplicationContext());
        } catch (Throwable e) {
            e.printStackTrace();
            // Any throwable is replaced by a fixed value that is neither SUCCESS nor
            // SERVICE_VERSION_UPDATE_REQUIRED, so it goes through the failure branch below.
            resultCode = 14;
        }
        // SERVICE_VERSION_UPDATE_REQUIRED is accepted as available, as is SUCCESS.
        if (resultCode != ConnectionResult.SUCCESS
                && resultCode != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // The recoverable-error dialog is skipped when dialogs are suppressed, but the
                // method still returns false.
                if (!DeviceUtil.isDialogSuppressed()) {
                    GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                            PLAY_SERVICES_REQUEST_CODE).show();
                }
            } else {
                DebugLog.debug("This device is not supported.");
            }
            return false;
        }
        return true;
    }

    private void resetAccountIfNeeded() {
        UserAccountState userState = UserAccountState.getInstance();
        // Only state 3 is cleared, followed by a sign-out; any other state is left untouched.
        if (userState.getState() == 3) {
            userState.clearState();
            com.jalnerel.mobilecare.account.AccountManager.getInstance()
                    .signOut();
        }
    }

    /**
     * 获得gcm注册ID。
     *
     * @return 注册ID，如果没找到或app版本更改则为空字符串
     */
    private String getStoredRegistrationId() {
        String registrationId = gcmStore.getRegistrationId();
        if (TextUtils.isEmpty(registrationId)) {
            DebugLog.debug("Registration not found.");
            return "";
        }
        // 检查应用程序的版本，如果已更改，则强制重新注册。
        int storedVersion = gcmStore.getAppVersion();
        int currentVersion = AppContextHolder.getVersionCode();
        // For example, an id stored under version 41 read by version 42 returns an empty string,
        // which makes onCreate register again.
        if (storedVersion != currentVersion) {
            DebugLog.debug("App version changed.");
            return "";
        }
        return registrationId;
    }

    @SuppressLint("InlinedApi")
    private void showWelcomePager() {
        // The splash view runs animation U and is hidden when it ends, uncovering the pager.
        final View splashView = findViewById(R.id.dp);
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.U);
        animation.setAnimationListener(new SimpleAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                splashView.setVisibility(View.GONE);
            }
        });
        splashView.startAnimation(animation);

        final FreeRockDotViewPager pager = (FreeRockDotViewPager) findViewById(R.id.aq);
        final WelcomePagerAdapter adapter = new WelcomePagerAdapter(
                createGuideFragments());
        pager.setAdapter(adapter);
        pager.getDotViewLayoutParams().bottomMargin = DeviceUtil
                .dpToPx(getResources().getDimension(R.dimen.Q3));
        i1.c2(pager, 2);
        pager.setVisibility(View.VISIBLE);
        pager.setDuration(500);
        pager.setOnPageChangeListener(new FreeRockDotViewPager.PageChangeListener() {
            private int startPosition = 0;
            private float lastOffset;
            private int lastState;

            @Override
            public void onPageSelected(int state) {
                // lastState keeps the latest value for the finish check at the end of
                // onPageScrolled, and value 0 starts a new swipe record.
                lastState = state;
                if (state == 0) {
                    // 记录滑动的起始页
                    startPosition = pager.getCurrentItem();
                    // 重置offset的记录
                    lastOffset = -1.0f;
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPx) {
                if (Float.compare(offset, 0.0f) != 0) {// 滑动过程才需要处理
                    // -1.0表示刚开始滑动
                    if (Float.compare(lastOffset, 0.0f) < 0) {
                        lastOffset = offset;
                    }

                    // 往后翻页
                    if (Float.compare(offset, lastOffset) > 0) {
                        // With three guide pages, adapter.e() is 3, so position 1 is
                        // second-to-last. Moving forward past half from it hides the dots, and
                        // lastOffset 1.1, above any offset, stops this branch until a reset.
                        if (Float.compare(offset, 0.5f) >= 0) {
                            if (position == adapter.e() - 2) {
                                lastOffset = 1.1f;
                                pager.setDotViewVisibility(View.GONE);
                            }
                        }

                    } else if (Float.compare(offset, lastOffset) < 0) {// 往前翻页
                        // Moving back below half on that page shows the dots again and resets
                        // lastOffset to -1, so the next movement starts a fresh comparison.
                        if (Float.compare(offset, 0.5f) < 0) {
                            if (position == adapter.e() - 2) {
                                lastOffset = -1.0f;
                                pager.setDotViewVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // Finishes the guide when a swipe starts on the last page and does not move it.
                // For example, position 2 of 3 with startPosition 2, offsetPx 0 and lastState 1
                // calls onGuideFinished.
                if ((position == (adapter.e() - 1))
                        && (startPosition == position) && offsetPx == 0
                        && lastState == 1) {
                    onGuideFinished();
                }
            }

        });
    }

    /**
     * 创建guide页面的fragment
     */
    private ArrayList<Fragment> createGuideFragments() {
        // List order is page order, and its size is the count adapter.e() reports.
        ArrayList<Fragment> guides = new ArrayList<Fragment>();
        NewGuideFragment1 guide1 = new NewGuideFragment1();
        GuideStepTwoFragment guide2 = new GuideStepTwoFragment();
        GuideStepThreeFragment guide3 = new GuideStepThreeFragment();
        guides.add(guide1);
        guides.add(guide2);
        guides.add(guide3);
        return guides;
    }

    private void registerGcmInBackground() {
        BackgroundTask.execute(new Runnable() {
            public void run() {
                // The first delay is random from 0 to 999 ms and doubles after each failure, for
                // example 500, 1000, 2000 ms; at most 20 sleeps happen, because the final failure
                // breaks without sleeping.
                long backoff = new Random().nextInt(1000);
                GoogleCloudMessaging gcm = null;
                String regid;
                for (int i = 0; i <= MAX_REGISTER_ATTEMPTS; i++) {
                    DebugLog.verbose("Attempt #" + i + " to register");
                    try {
                        // The GCM instance is fetched once and reused across retries.
                        if (gcm == null) {
                            gcm = GoogleCloudMessaging
                                    .getInstance(getApplicationContext());
                        }
                        regid = gcm.register("YOUR_GCM_SENDER_ID");
                        // sendRegistrationToServer rethrows a failed post as an unchecked
                        // exception, so any failure causes a retry. The ID is
                        // saved only after the send returns.
                        sendRegistrationToServer(regid);
                        saveRegistrationId(regid);
                        break;
                    } catch (Exception ex) {
                        DebugLog.error("Failed to register on attempt " + i + ":" + ex);
                        if (i == MAX_REGISTER_ATTEMPTS) {
                            break;
                        }
                        DebugLog.debug("Sleeping for " + backoff + " ms before retry");
                        SystemClock.sleep(backoff);
                        // increase backoff exponentially
                        backoff *= 2;
                    }
                }
            }
        });
    }

    /**
     * 将 registration ID 和app versionCode存于存储中
     *
     * @param registrationId 要存储的注册ID。
     */
    private void saveRegistrationId(String registrationId) {
        // The version is stored with the id so getStoredRegistrationId can force a new
        // registration after an app update.
        int appVersion = AppContextHolder.getVersionCode();
        DebugLog.debug(
                "Saving regId on app version " + appVersion);
        gcmStore.setAppVersion(appVersion);
        gcmStore.setRegistrationId(registrationId);
    }

    @Override
    public void showTipDialog(String tip) {
        // Each call builds a new dialog that cannot be cancelled and has only an OK button.
        MaterialDialog dialog = new MaterialDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(tip);
        dialog.setPositiveButton(getLocalString("ok"), null);
        dialog.showDialog();
    }

    public void openMainActivity() {
        // Refreshes the language catalog before MainActivity starts reading it.
        LanguageCatalog.refresh();

        Intent intent = new Intent(WelcomeActivity.this,
                MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack. The transition is then chosen by
        // isFirstRun, with T and U after the guide and o and p otherwise.
        finish();

        if (isFirstRun) {
            overridePendingTransition(R.anim.T,
                    R.anim.U);
        } else {
            overridePendingTransition(R.anim.o,
                    R.anim.p);
        }
    }

    protected void sendRegistrationToServer(String token) {

        // 设备ID开关打开时回传设备ID，反之回传""
        String appId = "";
        if(SystemSettingsDao.getInstance().isDeviceIdEnabled()){
            appId = DeviceIdHelper.getDeviceId();
        }
        // Records the current switch state as the reported one; onCreate starts a new registration
        // whenever the two differ.
        SystemSettingsDao.getInstance().setDeviceIdReported(SystemSettingsDao.getInstance().isDeviceIdEnabled());

        GcmSendRegisterParamEntity entity = new GcmSendRegisterParamEntity(token, appId);
        ApiParamsRequest apiParamsServerRequester = new ApiParamsRequest();
        try {
            String content = apiParamsServerRequester
                    .postExecute(entity);
            DebugLog.debug("gcmregister-->" + content);
            // Marked registered only after the post returns; a failure throws before this line.
            gcmStore.setRegistered(true);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public void onGuideFinished() {
        UninstallObserverHelper.startObserver(getApplicationContext());

        // Clearing first-run makes later launches go straight to MSG_GO_MAIN.
        SystemSettingsDao.getInstance().setFirstRun(false);
        LanguageCatalog languageObj = LanguageCatalog.getInstance();
        String language = languageObj.getCurrentLanguageCode();
        // Only languages starting with values-en get the shortcut here; MainActivity.onCreate
        // creates it for the others.
        if(language.startsWith("values-en")){
	        ShortcutHelper.createShortcut(
	                getLocalString("task_killer"), this,
	                TaskOneKeyCleanActivity.class, R.mipmap.z7);
        }
        openMainActivity();
    }

    private class WelcomePagerAdapter extends o_2 {

        private ArrayList<Fragment> fragments;

        public WelcomePagerAdapter(ArrayList<Fragment> list) {
            super(getSupportFragmentManager());
            fragments = list;
        }

        @Override
        public Fragment v(int position) {
            // A null list yields no fragment and a count of 0.
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public int e() {
            return fragments == null ? 0 : fragments.size();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resetAccountIfNeeded();

        // 重置下载状态
        SystemSettingsDao.getInstance().setDownloadProgress(1, 0);
        SystemSettingsDao.getInstance().setDownloadProgress(3, 0);
        SystemSettingsDao.getInstance().setDownloadProgress(4, 0);
        SystemSettingsDao.getInstance().setDownloadProgress(5, 0);
        SystemSettingsDao.getInstance().setDownloading(1, false);
        SystemSettingsDao.getInstance().setDownloading(3, false);
        SystemSettingsDao.getInstance().setDownloading(4, false);
        SystemSettingsDao.getInstance().setDownloading(5, false);

        if(!AccountHelper.getInstance().isLoggedIn()){//未登录
        	// Enabled only when the user is logged in and LantaVia is active; every other case
        	// disables it.
        	LantaViaState.getInstance().setEnabled(false);
        }else if(LantaViaManager.getInstance().isActive()){//检测比特盾状态
        	LantaViaState.getInstance().setEnabled(true);
        }else{
        	LantaViaState.getInstance().setEnabled(false);
        }

        if (isReadyToRegister()) {
            String registrationId = getStoredRegistrationId();
            Log.e("gcm", "registerId = " + registrationId);

            boolean deviceIdStatus = SystemSettingsDao.getInstance().isDeviceIdEnabled();
            boolean gcmPrefStatus = SystemSettingsDao.getInstance().isDeviceIdReported();

                // Registration runs when there is no valid stored id, including after a version
                // change, or when the device-ID switch differs from the last reported state.
                // Otherwise the stored id is accepted and marked registered.
                if ((registrationId == null) || (registrationId.length() == 0) || deviceIdStatus != gcmPrefStatus) {
                    registerGcmInBackground();
                } else {
                    gcmStore.setRegistered(true);
                }
        }


        // Scan reset, resuming a pending scan and engine setup run off the main thread, so
        // onCreate does not wait for them.
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                ScanHelper.reset(AppContextHolder.getContext());

                CleanManager cleanManager = CleanManager.getInstance();
                if (cleanManager.hasPendingScan()) {
                    ScanRunner.startScan(cleanManager.getScanType(),
                            cleanManager.getScanTarget());
                }
                PrivacyAdvisorEngine.init();

                GameBoosterEngine.init();
            }

        });
    }

    @Override
    protected void onDestroy() {
        StringResourceHelper.close();
        super.onDestroy();
    }

    @Override
    public void handleMessage(Message msg) {
        // Delayed messages can arrive after the activity has finished; they are dropped so
        // MainActivity or the guide is not opened twice.
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MSG_GO_MAIN:
                openMainActivity();
                break;
            case MSG_SHOW_GUIDE:
                showWelcomePager();
                break;
        }
    }

    @Override
    protected void onInit() {
        DebugLog.debug("--welcome onCreate-");
        super.onInit();
        Intent it = new Intent(this, MobileCareService.class);
        startService(it);

        StatisticReporter.report(0, "app_start");

        // 初始语言
        LanguageCatalog languageObj = LanguageCatalog.getInstance();
        languageObj.init();

        // 更新配置文件
        PatchConfigReader.updateConfig(this);

        gcmStore = new GcmSettingsDao();

        // 是否第一次运行
        isFirstRun = SystemSettingsDao.getInstance().isFirstRun();
        // Either way the splash stays for SPLASH_DELAY_MS before handleMessage acts.
        if (isFirstRun) {
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_GUIDE, SPLASH_DELAY_MS);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, SPLASH_DELAY_MS);
        }

        PlStatsDao plStatsDao = PlStatsDao.getInstance();
        int num = plStatsDao.getAppCount();
        // Apps are counted only while the stored count is 0; a null list leaves it at 0, so a
        // later launch tries again.
        if (num == 0) {
            List apps = DeviceUtil.getInstalledApps();
            if (apps != null) {
                plStatsDao.setAppCount(apps.size());
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.E5);
        // Left open for the lifetime of the activity and closed in onDestroy.
        StringResourceHelper.open();
        String currentLanguageCode = LocaleManager.getInstance().getLanguageCode();
        ((TextView) findViewById(R.id.Om)).setText(StringResourceHelper
                .getString(currentLanguageCode, "app_start_text1"));
        ((TextView) findViewById(R.id.Pm)).setText(StringResourceHelper
                .getString(currentLanguageCode, "app_start_text2"));
    }

}
