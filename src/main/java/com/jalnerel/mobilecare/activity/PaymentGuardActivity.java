/*
 * Shows the payment apps in a four-column grid, keeps payment protection switched on or off, and
 * decides what tapping an app does. Protection off sends a tap to the toggle path or the upgrade
 * prompt. An app whose signature matches is launched, and one that doesn't match gets a
 * launch-or-uninstall dialog. The enabled flag lives in the shared PaymentGuardSettings singleton,
 * which showEnabledState and showDisabledState write as well as paint. The list is reloaded
 * through loadData on creation, on return to the foreground, on payment-app changes, on an OK
 * activity result and on the ACTION_PAYMENT_GUARD_CHANGED message. The listener, the message and
 * the running load task registered or started here are released in onDestroy.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.config.PaymentGuardSettings;
import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.customview.recyclerview.OnItemClickListener;
import com.jalnerel.mobilecare.helper.AccountTypeHelper;
import com.jalnerel.mobilecare.helper.InstalledAppListener;
import com.jalnerel.mobilecare.helper.LauncherShortcutHelper;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.PaymentAppInfo;
import com.jalnerel.mobilecare.helper.PaymentAppManager;
import com.jalnerel.mobilecare.helper.AccountChecker2;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.preference.PaymentProtectionPreferenceActivity;
import com.jalnerel.mobilecare.privacy.PaymentGuardScanFragment;
import com.jalnerel.mobilecare.service.PaymentProtectionService;
import com.jalnerel.mobilecare.util.BackgroundTask;

import java.util.ArrayList;

public class PaymentGuardActivity extends BaseSecurityAppListActivity implements OnItemClickListener, InstalledAppListener{
    protected PaymentGuardAppsAdapter adapter;
    LoadingIndicator dialogHelper;
    protected TextView tipsView;
    protected FreeRockRecyclerView recyclerView;
    PaymentGuardScanFragment guardDialog;
    private BackgroundTask<Void, Void, ArrayList<PaymentAppInfo>> loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSecurityLayout(R.layout.activity_payment_guard);

        PaymentGuardSettings helper = PaymentGuardSettings.getInstance();
        // Settings are initialized once, before isEnabled is read below and by every later
        // handler.
        if (!helper.isInitialized()){
            helper.initialize();
        }
        // Paired with removeListener in onDestroy. Its callback, onPaymentAppsChanged, reloads
        // with alert set to false.
        PaymentAppManager.addListener(this);
        summaryText.setText(getLocalizedString("payment_protection"));

        // The paywall icon appears only when protection is off and the account is not premium.
        // Otherwise the icon is hidden.
        if (helper.isEnabled() || AccountTypeHelper.getInstance().isPro()){
            iconView.setVisibility(View.GONE);
        }else{
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.ic_pap_paywall);
        }
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.ic_fingerprint);
        moreIcon.setVisibility(View.VISIBLE);
        moreIcon.setImageResource(R.drawable.ic_guard_setting);
        initViews();
        loadData(true);

        registerMessage(MessageCenter.ACTION_PAYMENT_GUARD_CHANGED);
    }

    private void initViews(){
        recyclerView  = findViewById(R.id.recyclerview);
        // Four columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        android.support.v4.view.ViewCompat.setOverScrollMode(recyclerView, View.OVER_SCROLL_NEVER);
        recyclerView.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter = new PaymentGuardAppsAdapter(this, this));
        dialogHelper = new LoadingIndicator(this);
        tipsView = findViewById(R.id.guard_tips);
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("payment_protection");
    }

    @Override
    protected void onDataReady() {
        Intent intent = new Intent(this, PaymentProtectionPreferenceActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onEnterForeground() {
        // A reload is skipped when a double click is detected or the loading indicator is already
        // showing, so returning to the screen does not stack loads. The manager cache is cleared
        // before the new task starts.
        if (!isDoubleClick() && !dialogHelper.isShowing()){
            PaymentAppManager.getInstance().clearCache();
            loadData(true);
        }
    }

    /**
     * Each call replaces loadTask with a fresh task, so onDestroy cancels only the most recent
     * one. alert is true for every caller except onPaymentAppsChanged.
     */
    protected void loadData(boolean alert){
        loadTask = new PaymentGuardLoadTask(this, alert);
        loadTask.execute();
    }

    @Override
    public void onItemClick(FreeRockRecyclerView parent, View view, int position, long id) {
        // While protection is off, no item is opened. Premium users go through onToggle and
        // everyone else gets the upgrade prompt.
        if (!PaymentGuardSettings.getInstance().isEnabled()){
            if (AccountTypeHelper.getInstance().isPro()) {
                onToggle();
            } else {
                AccountChecker2.getInstance().showProPrompt();
            }
            return;
        }
        PaymentAppInfo info = adapter.getItem(position);
        if (info == null) {
            return;
        }

        // An item with a null or empty package name opens the submit screen instead of launching
        // an app.
        if (info.packageName == null || info.packageName.length() == 0) {
            startActivity(new Intent(this, PaymentProtectSubmitActivity.class));
            return;
        }

        // Only signature-matched packages launch directly. The rest go through the warning dialog
        // first.
        if (info.signatureMatched){
            launchApp(info.packageName);
        }else{
            if (info.packageName != null && info.packageName.length() > 0){
                showMenaceAppDialog(info.label, info.packageName);
            }
        }
    }

    /**
     * The launch is allowed in PaymentProtectionService before the intent is sent, and that order
     * must be kept. A package with no launch intent, or any exception during the launch, leaves the
     * screen as it is.
     */
    void launchApp(String pkgName){
        PaymentProtectionService.addIgnoredPackage(pkgName);
        try{
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
            if(intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }catch (Exception e){
        }
    }

    private void showMenaceAppDialog(String appName, final String pkgName){
        LollipopDialog builder = new LollipopDialog(this);
        builder.hideTitle();
        builder.setMessage(formatString("payment_menace_app_start_tips",appName));
        // The negative button launches through PaymentGuardActionListener. The positive button,
        // labelled uninstall, goes to PaymentGuardOpenListener.
        builder.setNegativeButton(getLocalizedString("launch"), new PaymentGuardActionListener(this,pkgName));
        builder.setPositiveButton(getLocalizedString("uninstall"), new PaymentGuardOpenListener(this,pkgName));
        builder.showDialog();
    }

    @Override
    protected boolean isProtectionEnabled() {
        return PaymentGuardSettings.getInstance().isEnabled();
    }

    @Override
    protected void showEnabledState(){
        super.showEnabledState();
        // This persists the flag as well as updating the views, so calling showEnabledState always
        // leaves protection stored as on.
        PaymentGuardSettings.getInstance().setEnabled(true);
        recyclerView.setEnabled(true);
        // The tip counts one less than the adapter's item count. For example, 6 items in the grid
        // produce 5 in the text.
        tipsView.setText(formatString("payment_guard_on_tips", adapter.getItemCount() - 1));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void showDisabledState(){
        super.showDisabledState();
        // Persists protection as off. The grid is disabled, but taps still reach onItemClick's
        // disabled branch.
        PaymentGuardSettings.getInstance().setEnabled(false);
        recyclerView.setEnabled(false);
        tipsView.setText(getLocalizedString("payment_guard_off_tips"));
        adapter.notifyDataSetChanged();
    }

    /**
     * Neither branch flips the stored flag; each re-applies the current state. When enabled, the
     * user is only asked to confirm closing. When disabled, premium users see the
     * PaymentGuardScanFragment and others get the upgrade prompt.
     */
    @Override
    protected void onToggle(){
        if (PaymentGuardSettings.getInstance().isEnabled()) {
            showEnabledState();
            LollipopDialog builder = new LollipopDialog(this);
            builder.setMessage(getLocalizedString("pap_close_tips"));
            // Yes hands off to PaymentGuardUpdateListener. No only closes the dialog, and touching
            // outside cancels it.
            builder.setPositiveButton(getLocalizedString("yes"), new PaymentGuardUpdateListener(this));
            builder.setNegativeButton(getLocalizedString("no"), null);
            builder.setCancelOnTouchOutside(true);
            builder.showDialog();

        } else {
            showDisabledState();
            if (AccountTypeHelper.getInstance().isPro()){
                // A non-null guardDialog means the fragment was shown through this path. A second
                // toggle closes the fragment, as onKeyDown does on back.
                if (guardDialog != null){
                    guardDialog.finishScan();
                    guardDialog = null;
                }else{
                    guardDialog = new PaymentGuardScanFragment();
                    guardDialog.setCallback(new PaymentGuardStateListener(this));
                    showFragmentAnimated(R.id.main_frame, guardDialog, 0,0, false);
                }
            }else{
                AccountChecker2.getInstance().showProPrompt();
            }
        }
    }

    @Override
    public void onPaymentAppsChanged() {
        loadData(false);
    }

    private void showShortcutDialog(){
        // The flag is set before the shortcut check, so the dialog is offered at most once even
        // when a shortcut already exists.
        PaymentGuardSettings.getInstance().setShortcutPrompted(true);
        LauncherShortcutHelper helper = new LauncherShortcutHelper();
        if (!helper.hasPaymentShortcut()){
            PaymentGuardLollipopHelper builder = new PaymentGuardLollipopHelper(this, this);
            builder.setCancelable(true);
            builder.setMessage(getLocalizedString("payment_protection_shortcut_create_tips"));
            builder.setNegativeButton(getLocalizedString("no"), new PaymentGuardCloseListener(this));
            builder.setPositiveButton(getLocalizedString("create_str"), new PaymentGuardExitListener(this,helper));
            builder.showDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Until the prompted flag is set, back never closes the screen. The first press sets the
        // flag and, if no payment shortcut exists yet, asks whether to create one.
        if (PaymentGuardSettings.getInstance().isShortcutPrompted()){
            super.onBackPressed();
        }else{
            showShortcutDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // An open scan fragment is closed first, and only then does back reach onBackPressed.
            // Returning true keeps the superclass from handling the key again.
            if (guardDialog != null){
                guardDialog.finishScan();
                guardDialog = null;
            }else{
                onBackPressed();
            }
            result = true;
        }else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code qualifies. Only RESULT_OK triggers a reload, and the superclass is not
        // called.
        if (resultCode == RESULT_OK){
            loadData(true);
        }
    }

    @Override
    protected void onFullscreenChanged(boolean ret) {
        if (ret){
            iconView.setVisibility(View.GONE);
        }else{
            // Losing fullscreen writes the stored flag straight to off without showDisabledState,
            // so the grid's enabled state and the tips text keep their old values here.
            PaymentGuardSettings.getInstance().setEnabled(false);
            adapter.notifyDataSetChanged();
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.ic_guard_menace_alert);
        }
    }

    @Override
    protected void onNewIntentAction(Intent intent) {
        if (MessageCenter.ACTION_PAYMENT_GUARD_CHANGED.equals(intent.getAction())){
            loadData(true);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterMessage(MessageCenter.ACTION_PAYMENT_GUARD_CHANGED);
        PaymentAppManager.removeListener(this);
        // Cancels the last started load so it does not continue after the screen is gone.
        if (loadTask != null){
            loadTask.cancel(true);
        }
        super.onDestroy();
    }
}
