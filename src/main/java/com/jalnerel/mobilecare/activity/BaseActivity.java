/*
 * Common base for the app's screens. onCreate runs a fixed series of hooks (initComponents,
 * onRestoreState, onPostInit, initData, initView) that subclasses override. initComponents
 * registers message-center listeners and two broadcast receivers, and onDestroy undoes each one.
 * initLayout finds the title-bar views and attaches the shared clickListener to the clickable
 * ones, and viewOnClick picks a hook by view id. It also adds status-bar tinting, fragment, toast
 * and dialog helpers, and fixed animations around starting and finishing activities.
 */
package com.jalnerel.mobilecare.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.message.ISystemMessageCallback;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.message.MessageListener;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.util.AppEnvironment;
import com.jalnerel.mobilecare.util.StatusBarTint;
import com.jalnerel.mobilecare.util.ViewUtil;

public class BaseActivity extends FragmentActivity {
    protected StatusBarTint statusBarTinter;

    /**
     * Released in onDestroy; post and postDelayed queue their runnables on it.
     */
    protected final ActivityHandler mHandler = new ActivityHandler(this);
    /** The same handler under a second name, used by some screens. */
    protected final Handler handler = mHandler;

    /**
     * Milliseconds; isDoubleClick treats two clicks this close together as a double click.
     */
    private static final int DOUBLE_CLICK_INTERVAL = 500;
    protected CustomToast toast;
    protected View contentRoot;
    protected View titleBar;
    protected TextView titleText;

    protected View actionBar;
    protected ImageView leftIcon;
    protected Button leftButton;
    protected ImageView rightIcon;
    protected Button rightButton;
    protected ImageView moreIcon;
    protected ImageView homeIcon;
    protected ImageView logoIcon;
    protected TextView subtitleText;

    protected final View.OnClickListener clickListener = new BaseActivityClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is added, so this
        // comes before super.onCreate and any setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        AppEnvironment.init();
        initComponents();
        // savedInstanceState is null on a fresh launch, so overrides of onRestoreState must handle
        // null.
        onRestoreState(savedInstanceState);
        onPostInit();
        initData();
        initView(savedInstanceState);

    }

    protected FragmentManager fragmentManager;

    /**
     * Every registration here is reversed in onDestroy; an override that skips super leaves
     * onDestroy unregistering receivers that were never registered, and unregisterReceiver throws
     * IllegalArgumentException in that case.
     */
    protected void initComponents() {
        fragmentManager = this.getSupportFragmentManager();
        MessageCenter mc = MessageCenter.getInstance();
        mc.register(MessageCenter.ACTION_ACTIVITY_EVENT, messageListener);
        mc.register(MessageCenter.ACTION_ACTIVITY_NOTICE, messageListener);
        mc.register(MessageCenter.ACTION_ACTIVITY_UPDATE, messageListener);
        registerMediaReceiver();
        registerReceiver(systemDialogReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        // Starting from 0, the first isDoubleClick call is far outside the interval and reports
        // false.
        lastClickTime = 0;
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }

    protected void onPostInit() {

    }

    protected void initData() {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * Each id passed to findClickable must exist in the layout, since findClickable sets a
     * listener on the result without a null check. The title is read from getPageKey, so
     * subclasses set what it returns before calling this.
     */
    protected void initLayout(int layoutId) {
        setContentView(layoutId);

        contentRoot = findViewById(R.id.activity_root_view);
        titleBar = findClickable(R.id.title_bar);
        leftIcon = findViewById(R.id.back_icon);
        titleText = findViewById(R.id.title_text);
        ViewUtil.setText(titleText,this.getPageKey());
        actionBar = findClickable(R.id.action_bar);
        leftButton = findClickable(R.id.left_button);
        rightButton = findClickable(R.id.right_button);
        rightIcon = findClickable(R.id.right_icon);
        moreIcon = findClickable(R.id.more_icon);
        homeIcon = findClickable(R.id.home_icon);
        logoIcon = findViewById(R.id.logo_image);
        subtitleText = findViewById(R.id.subtitle_text);
    }

    protected void setContentLayout(int layoutId) {
        initLayout(layoutId);
    }

    /**
     * Like initLayout; the title bar's back icon and right image then report their taps to
     * onTopBackClick and onTopBarRightImageClick.
     */
    protected void setTopBarContentView(int layoutId) {
        initLayout(layoutId);
        mTopBarRightImageView = rightIcon;
        mTopBarTitleView = titleText;
        leftIcon.setOnClickListener(topBarClickListener);
        rightIcon.setOnClickListener(topBarClickListener);
    }

    protected ImageView mTopBarRightImageView;
    protected TextView mTopBarTitleView;

    private final View.OnClickListener topBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back_icon) {
                onTopBackClick();
            } else {
                onTopBarRightImageClick();
            }
        }
    };

    protected void onTopBarRightImageClick() {
    }

    protected View setOnClickListener(int id) {
        return findClickable(id);
    }

    @Override
    public void setContentView(int layoutId) {
        // Inflating with a null parent and handing on the View means both setContentView forms go
        // through the tinting below.
        setContentView(getLayoutInflater().inflate(layoutId, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (shouldUseStatusBarTint()) {
            // The previous tinter is released before a new one is attached, so calling
            // setContentView again leaves only one in place.
            if (statusBarTinter != null) statusBarTinter.release();
            statusBarTinter = StatusBarTint.attach(this, view);
            if (statusBarTinter != null) {
                statusBarTinter.setTintColor(getColor2(R.color.color13));
            }
        }
    }

    protected boolean shouldUseStatusBarTint() {
        return true;
    }

    public StatusBarTint getStatusBarTinter() {
        return statusBarTinter;
    }

    /**
     * Also paints the root view, so the area under the status bar and the page background share
     * the color.
     */
    public void setStatusBarColor(int color) {
        if (statusBarTinter != null) {
            statusBarTinter.setTintColor(color);
        }
        if (contentRoot != null) {
            contentRoot.setBackgroundColor(color);
        }
    }

    protected View bindClick(View view) {
        view.setOnClickListener(clickListener);
        return view;
    }

    /**
     * The cast is unchecked; asking for the wrong view type fails with ClassCastException at the
     * caller's assignment, not here.
     */
    protected <T extends View> T findClickable(int id) {
        View view = findViewById(id);
        view.setOnClickListener(clickListener);
        return (T) view;
    }

    protected <T extends View> T findClickableById(View parent, int id) {
        View child = parent.findViewById(id);
        child.setOnClickListener(clickListener);
        return (T) child;
    }

    /**
     * The title bar's right icon runs onDataReady, its more icon onEnterForeground, its left
     * button onSetupViews and the bar's action label onPrepareUi.
     */
    protected void viewOnClick(View view) {
        if (view.getId() == R.id.action_bar) {
            onPrepareUi();
        } else if (view.getId() == R.id.right_icon) {
            onDataReady();
        } else if (view.getId() == R.id.more_icon) {
            onEnterForeground();
        } else if (view.getId() == R.id.left_button) {
            onSetupViews();
        }
    }

    /**
     * Registered for CLOSE_SYSTEM_DIALOGS in initComponents.
     */
    protected BroadcastReceiver systemDialogReceiver = new HomeKeyReceiver(this);

    protected void onFullscreenChanged(boolean full) {

    }

    protected void onHomeKeyPressed() {
    }

    protected void onLogoSidebarClick() {
    }

    protected void onPrivacyLockerClick() {
    }

    protected void onAppLockerClick() {
    }

    protected void onSettingsClick() {
    }

    protected void onExitClick() {
    }

    protected void onCouponCloseClick() {
    }

    protected void onFeedbackClick() {
    }

    /**
     * The answer to a runtime permission request, one granted flag per permission (requestCode is
     * given twice, as code and requestCode); true when the screen handled it.
     */
    public boolean onPermissionsResult(int code, String[] permissions, int requestCode, boolean[] granted) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Converts each int result to a flag, e.g. {PERMISSION_GRANTED, PERMISSION_DENIED} becomes
        // {true, false}; the boolean returned by onPermissionsResult is not used.
        boolean[] granted = new boolean[grantResults.length];
        for (int i = 0; i < grantResults.length; i++) {
            granted[i] = grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED;
        }
        onPermissionsResult(requestCode, permissions, requestCode, granted);
    }

    private void registerMediaReceiver() {
        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_MEDIA_MOUNTED);
        f.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        f.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        f.addAction(Intent.ACTION_MEDIA_REMOVED);
        f.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        f.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        f.addAction(Intent.ACTION_MEDIA_SHARED);
        // Media broadcasts carry a file: URI; an IntentFilter without a data scheme matches only
        // intents that have no data, so these actions would never arrive without this line.
        f.addDataScheme("file");
        registerReceiver(mediaStateReceiver, f);
    }

    protected BroadcastReceiver mediaStateReceiver = new MediaStateReceiver(this);

    /**
     * super is not called, so the framework saves no view or fragment state into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected void goBack() {
        onBackPressed();
    }

    protected void onTopBackClick() {
        goBack();
    }

    protected void onDataReady() {
    }

    protected void onEnterForeground() {
    }

    protected void onLoadData() {
    }

    protected void onSetupViews() {
    }

    protected void onLoadFinished() {
    }

    protected void onPrepareUi() {
    }

    protected void goToMainScan() {
    }

    protected void onRefreshUi() {
    }

    protected void onReleaseResources() {
    }

    protected void onSdCardRemoved() {
    }

    /** A storage was mounted and the count of storages changed (MediaMountReceiver). */
    protected void onSdcardChanged() {
    }

    protected void closeActivity() {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MessageCenter mc = MessageCenter.getInstance();
        mc.unregister(MessageCenter.ACTION_ACTIVITY_EVENT, messageListener);
        mc.unregister(MessageCenter.ACTION_ACTIVITY_NOTICE, messageListener);
        mc.unregister(MessageCenter.ACTION_ACTIVITY_UPDATE, messageListener);
        unregisterReceiver(mediaStateReceiver);
        unregisterReceiver(systemDialogReceiver);
        // Nulled after unregistering so the receivers, which were built with this activity, are
        // not kept by the fields.
        mediaStateReceiver = null;
        systemDialogReceiver = null;
        if (statusBarTinter != null) {
            statusBarTinter.release();
            statusBarTinter = null;
        }
        if (mHandler != null) mHandler.release();
        fragmentManager = null;
        super.onDestroy();

    }

    protected void handleMessage(Message message) {

    }

    /**
     * Listeners added here stay registered until unregisterMessage is called, so each subclass
     * pairs the two itself, as the app selector does in onDestroy.
     */
    protected void registerMessage(String action) {
        MessageCenter mc = MessageCenter.getInstance();
        mc.register(action, messageListener);
    }

    protected void unregisterMessage(String action) {
        MessageCenter mc = MessageCenter.getInstance();
        mc.unregister(action, messageListener);
    }

    /**
     * SystemMessage events registered here reach messageOnRecv; unregister each in onDestroy.
     */
    protected void registerMessageReceiver(String eventName) {
        SystemMessage.getInstance().register(eventName, systemMessageCallback);
    }

    protected void unregisterMessageReceiver(String eventName) {
        SystemMessage.getInstance().unRegister(eventName, systemMessageCallback);
    }

    protected final ISystemMessageCallback systemMessageCallback = new ISystemMessageCallback() {
        @Override
        public void onRecv(Intent intent) {
            messageOnRecv(intent);
        }
    };

    protected void messageOnRecv(Intent intent) {
    }

    protected void accountTypeChanged(boolean isPro) {
    }

    protected void onNewIntentAction(Intent intent) {

    }

    protected final MessageListener messageListener = new ActivityMessageHandler(this);

    /**
     * By default the chain getPageKey, getTitleText, getTopTitle ends in null; subclasses override
     * any link to supply a title.
     */
    protected Object getPageKey() {
        return getTitleText();
    }

    protected Object getTitleText() {
        return getTopTitle();
    }

    protected Object getTopTitle() {
        return null;
    }

    protected void addFragment(Fragment f) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(android.R.id.content, f);
        // commitAllowingStateLoss lets the commit go through even after state has been saved, but
        // the change can then be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
    }

    protected void setFragment(int containerId, Fragment f) {
        ViewGroup container = findViewById(containerId);
        // Clears the container's views before adding, but fragments already attached there are not
        // removed from the manager.
        container.removeAllViews();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(containerId, f);
        ft.commitAllowingStateLoss();
    }

    protected void showFragment(int containerId, Fragment f, boolean addToStack) {
        // An enter animation of 0 means the new fragment appears without one; only the exit
        // animation plays.
        showFragmentAnimated(containerId, f, 0, R.anim.fragment_exit, addToStack);
    }

    protected void showFragmentAnimated(int containerId, Fragment f, int animIn, int animOut, boolean addToStack) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(animIn, animOut);
        ft.replace(containerId, f);
        if (addToStack) ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    public int getColor2(int id) {
        // Resources.getColor(int, Theme) exists only from API level 23.
        return getResources().getColor(id, getTheme());
    }

    public String getLocalizedString(String key) {
        return StringResources.getString(key);
    }

    public String getLocalString(String key) {
        return getLocalizedString(key);
    }

    protected String formatString(String key, Object... args) {
        return String.format(StringResources.getString(key), args);
    }

    protected Bitmap decodeBitmap(int resId) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(getResources(), resId);
        } catch (Throwable t) {
        }
        // Null when decoding fails for any reason, including OutOfMemoryError, since Throwable is
        // caught.
        return bitmap;
    }

    public void showToast(String message) {
        if (!isFinishing()) {
            // Any toast still showing is cancelled first, so rapid calls replace each other
            // instead of queuing; the toast uses the application context.
            if (toast != null) toast.cancel();
            toast = new CustomToast(this.getApplicationContext());
            toast.setMessage(message);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.showAtOffset(50);
        }
    }

    protected void showToastRes(int id) {
        if (!isFinishing()) {
            showToast(getString(id));
        }
    }

    protected void showMessageDialog(String message) {
        showDialog(null, message, false);
    }

    public void showDialog(String title, String message, final boolean exitAfterOk) {
        if (isFinishing()) return;
        LollipopDialog dlg = new LollipopDialog(this);
        dlg.setCancelable(!exitAfterOk);
        dlg.setMessage(message);
        dlg.setPositiveButton(getLocalizedString("ok"), new BaseActivityDialogListener(this, exitAfterOk));
        dlg.display();
    }

    private long lastClickTime;

    /**
     * Example: clicks at 1000, 1300 and 1600 ms give false, true, false. The 1300 click is within
     * 500 ms and does not move lastClickTime, so 1600 is compared with 1000. Math.abs also treats
     * a clock set backwards by more than 500 ms as a new click.
     */
    public boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastClickTime) > DOUBLE_CLICK_INTERVAL) {
            lastClickTime = now;
            return false;
        }
        return true;
    }

    /**
     * Posts the action to this activity's handler.
     */
    public boolean post(Runnable action) {
        return mHandler.post(action);
    }

    public boolean postDelayed(Runnable action, long delay) {
        return mHandler.postDelayed(action, delay);
    }

    @Override
    public void finish() {
        if (toast != null) {
            // A new Handler binds to the calling thread's looper; the task runs 2000 ms after the
            // activity has finished.
            new Handler().postDelayed(new ToastDismissTask(this), 2000);
        }
        super.finish();
        this.overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }


    @Override
    public void startActivity(Intent intent) {
        // Every intent started here is changed to FLAG_ACTIVITY_CLEAR_TOP, so if the target
        // already runs in the task, the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        super.startActivity(intent);
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        super.startActivityForResult(intent, requestCode);
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
