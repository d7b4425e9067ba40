/*
 * Keeps one shared view of the stored account type and, each time checkAccountStatus runs, decides
 * which check-account event to broadcast or which prompt to show. The state machine reads expiry
 * and subscription data from AccountPreferences and its own timestamps from PurchaseStore and
 * TrialPrefs. It then either sends a coded event on EventBus and stops, or falls through to the
 * two-day recheck, the upgrade prompt or the order check. Dialogs open on the Activity passed to
 * setActivity when one is set, otherwise on the application context. Several prompts share the
 * dialog field.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.jalnerel.mobilecare.activity.AccountManagerActivity;
import com.jalnerel.mobilecare.api.TrialAddApiRequest;
import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.storage.PurchaseStore;
import com.jalnerel.mobilecare.storage.TrialPrefs;
import com.jalnerel.mobilecare.util.AppDetailsIntents;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;

public class AccountChecker2 {

    /**
     * Created lazily by getInstance and shared by all callers, so the records below and the dialog
     * field are shared too.
     */
    private static AccountChecker2 instance;
    private static final Object lock = new Object();

    /**
     * This is 86,400,000 ms, and the int product fits before it widens to long. The expired checks
     * in checkAccountStatus use it as a one-day grace period past the stored expiry.
     */
    private final long oneDayMillis = 1000 * 60 * 60 * 24;
    private final long dayMillis = 24 * 3600000l;
    /**
     * The window in which a paid account without a subscription id gets its single expiry
     * reminder; see checkAccountStatus.
     */
    private final long fourDayMillis = 4 * 24 * 3600000l;
    /**
     * The minimum gap between two "3" events sent by checkAccountStatus.
     */
    private final long twoDayMillis = 2 * 24 * 3600000l;

    /**
     * Holds the once-only reminder flag and the timestamp of the last "3" event.
     */
    private PurchaseStore paymentRecord = new PurchaseStore();
    TrialPrefs trialRecord = new TrialPrefs();

    Context appContext;
    AccountPreferences accountStore;

    Activity activity;
    /**
     * Shared by showProPrompt, showUpgradePrompt and showDownlinePrompt. Their button callbacks
     * read this field when clicked, so it refers to whichever of those prompts was created last.
     */
    MessageDialog dialog;

    /**
     * Private, so getInstance is the only way to get an instance; the application context and
     * preferences are read once here.
     */
    private AccountChecker2() {
        appContext = AppEnv.getContext();
        accountStore = AccountPreferences.getInstance();
    }

    /**
     * The null test runs again inside the lock, so two threads that both saw null still create
     * only one instance.
     */
    public static AccountChecker2 getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AccountChecker2();
                }
            }
        }
        return instance;
    }

    /**
     * if paid user
     */
    public boolean isPro() {
        return accountStore.isTypeOne();
    }

    /**
     * if paid user or subscriber
     */
    public boolean isPaid() {
        return accountStore.isTypeOne() || accountStore.isTypeTwo();
    }

    /**
     * if subscriber
     */
    public boolean isSubscriber() {
        return accountStore.isTypeTwo();
    }

    /**
     * if lifetime user
     */
    public boolean isLifetime() {
        return accountStore.isTypeZero();
    }

    /**
     * if idle, after signin will be paid status
     */
    public boolean isProUpgradable() {
        return accountStore.isTypeThree();
    }

    public int getAccountType() {
        return accountStore.getAccountType();
    }

    /**
     * account info state machine
     */
    public void checkAccountStatus() {
        long now = System.currentTimeMillis();
        String subId = accountStore.getSubscriptionId();
        // With a subscription id, only the expired case is handled. A paid account whose stored
        // expiry passed more than a day ago sends "2" and stops; for example, 25 hours past
        // exceeds the 24-hour grace.
        if (subId != null && !"".equals(subId)) {// has subscription id, calculate by local time
            boolean hasExpired = now - accountStore.getExpireTime() > oneDayMillis && isPaid();
            if (hasExpired) {
                EventBus.getInstance().sendActionWithStringExtra(EventBus.checkAccountAction,
                        "param1", "2");
                return;
            }
        } else {// others
            // Positive while expiry is still ahead. For example, expiry 3 days away is within the
            // 4-day window, so the reminder path runs; at 5 days ahead, or once expired, the else
            // branch runs instead.
            long remindTime = accountStore.getExpireTime() - now;
            if (remindTime > 0 && remindTime <= fourDayMillis && isPaid()) {
                // The flag limits the reminder to one time; after it is set, later calls skip this
                // block and fall through to the two-day check. Only subscribers get event "0", but
                // the flag is set and the method returns for any paid account.
                if (!paymentRecord.isOthersExpiredTimeShown()) {
                    paymentRecord.setOthersExpiredTimeShown(true);
                    if (isSubscriber()) {
                        EventBus.getInstance().sendActionWithStringExtra(EventBus.checkAccountAction,
                                "param1", "0");
                    }
                    return;
                }
            } else {
                // Also reached when expiry is more than four days ahead or the account is not
                // paid. Then now minus expiry is negative or isPaid is false, and control falls
                // through.
                if (now - accountStore.getExpireTime() > oneDayMillis && isPaid()) {
                    EventBus.getInstance().sendActionWithStringExtra(EventBus.checkAccountAction,
                            "param1", "1");
                    return;
                }
            }
        }

        // detected every 2 days
        boolean isNeedCheck = now - paymentRecord.getAccountTypeStatusTime() > twoDayMillis;
        Logger.logInfo("account check--check info: " + isNeedCheck);
        if (isNeedCheck) {
            // The stamp is saved before "3" is sent, so the next "3" needs more than two further
            // days; between those events the upgrade or order path runs instead.
            paymentRecord.setAccountTypeStatusTime(now);
            EventBus.getInstance().sendActionWithStringExtra(EventBus.checkAccountAction,
                    "param1", "3");
        } else {
            // The tag is cleared after the prompt call whether or not showUpgradePrompt actually
            // shows its dialog.
            if (accountStore.isUpgradeTag()) {
                Logger.logInfo("account check--need upgrade: ");
                showUpgradePrompt();
                accountStore.setUpgradeTag(false);
            } else {
                Logger.logInfo("account check--checkOrderInfo");
                checkOrder();
            }
        }
    }

    /**
     * check order info if the account is idle, else show the trial prompt
     */
    public void checkOrder() {
        // Delegates to AccountChecker: when it reports the account idle, its check starts;
        // otherwise the trial prompt logic runs.
        AccountChecker checker = AccountChecker.getInstance();
        if(checker.isAccountIdle()){
            Logger.logInfo("account check-- need check");
            checker.startCheck();
        }else{
            Logger.logInfo("trial tip");
            showTrialPrompt();
        }
    }

    /**
     * Call this before the prompts so their dialogs use this Activity; if it is left null, they
     * use the application context.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * show trial prompt
     */
    private void showTrialPrompt() {
        Logger.logInfo("isTrialAdd");
        // The dialog appears only when all three tests pass: no trial is active, the account is
        // type two or signed in, and the trial record reports expiry.
        if (!accountStore.isTrialActive()) {// not add trial yet
            Logger.logInfo("isTrial && isSignIn");
            if(accountStore.isTypeTwo()||accountStore.isLoggedIn()){
                Logger.logInfo("isNeedShow");
                boolean isNeedShow = trialRecord.isTrialExpired();
                if(isNeedShow){
                    Logger.logInfo("trial show");
                    final MessageDialog dialog = new MessageDialog( activity == null ? appContext : activity);
                    String str = StringResources.getString("trail_add_str");
                    dialog.setMessage(str);
                    dialog.setSecondButton(StringResources.getString("ok"), new ButtonCallback() {

                        @Override
                        public void onButtonClick(Button button) {
                            // Both buttons store -1 as the tip time before doing anything else.
                            trialRecord.setTipTime(-1);
                            // Only accounts that are neither type one nor type three record the
                            // action, start the trial install and send the trial request.
                            if (!accountStore.isTypeOne() && !accountStore.isTypeThree()) {// not paid user
                                InstallTracker.recordAction(30);
                                AppDetailsIntents.startTrialInstall(AppEnv.getContext());
                                dialog.dismiss();
                                // The request runs on a new thread, off the thread that handles
                                // the click.
                                new Thread(){
                                    public void run() {
                                        TrialAddApiRequest request = new TrialAddApiRequest(AppEnv.getContext());
                                        request.perform();
                                    };  
                                }.start();
                            }
                        }
                    });
                    
                    dialog.setFirstButton(StringResources
                            .getString("cancel"), new ButtonCallback() {

                        @Override
                        public void onButtonClick(Button button) {
                            trialRecord.setTipTime(-1);
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                
                }
            }
        }
    }

    /**
     * show pro prompt
     * 
     * @return if handled, return true
     */
    public boolean showProPrompt() {
        // Returns true after showing a dialog: a plain notice for type one, or a sign-up offer for
        // an upgradable account. For any other type it shows nothing and returns false, so the
        // caller can handle the case.
        if (AccountChecker2.getInstance().isPro()) {
            boolean retValue = true;
            dialog = new MessageDialog( activity == null ? appContext : activity);
            String str = StringResources.getString("is_pro_account_str");
            dialog.setMessage(str);
            dialog.setSecondButton(StringResources.getString("ok"), new ButtonCallback() {

                @Override
                public void onButtonClick(Button button) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return retValue;
        } else if (AccountChecker2.getInstance().isProUpgradable()) {
            boolean retValue = true;
            dialog = new MessageDialog( activity == null ? appContext : activity);
            String str = StringResources.getString("is_pro_signup_str");
            dialog.setMessage(str);
            dialog.setSecondButton(StringResources
                    .getString("sign_up"), new ButtonCallback() {

                @Override
                public void onButtonClick(Button button) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(activity == null ? appContext : activity, AccountManagerActivity.class);
                    // The activity is started from the application context, which Android requires
                    // to carry FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP brings an existing
                    // AccountManagerActivity forward instead of stacking another.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    appContext.startActivity(intent);
                }
            });

            dialog.setFirstButton(StringResources.getString("cancel"), new ButtonCallback() {

                @Override
                public void onButtonClick(Button button) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return retValue;
        }

        return false;
    }

    /**
     * pro upgrade prompt
     */
    private void showUpgradePrompt() {
        // Only a signed-out type one account qualifies. Its type is stored as 3 before the dialog
        // appears, so the change stays whichever button is pressed.
        if (!accountStore.isLoggedIn() && isPro()) {
            accountStore.setAccountType(3);
            dialog = new MessageDialog(appContext);
            // Not cancelable, so the dialog closes only through the yes or no button.
            dialog.setCancelable(false);
            dialog.setTitle(StringResources.getString("app_name"));
            dialog.setMessage(StringResources.getString("update_pro_tip"));
            dialog.setSecondButton(StringResources.getString("yes"), new ButtonCallback() {

                @Override
                public void onButtonClick(Button button) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(appContext, AccountManagerActivity.class);
                    // setFlags replaces any earlier flags, then NEW_TASK is added because the
                    // application context starts the activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                }
            });
            dialog.setFirstButton(StringResources.getString("no"), new ButtonCallback() {

                @Override
                public void onButtonClick(Button button) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * upgrade downline prompt
     */
    public void showDownlinePrompt() {
        // Always built on the application context, whatever setActivity holds. Yes opens
        // AccountManagerActivity; no only dismisses.
        dialog = new MessageDialog(appContext);
        dialog.setCancelable(false);
        dialog.setTitle(StringResources.getString("app_name"));
        dialog.setMessage(StringResources.getString("account_downline_str"));
        dialog.setSecondButton(StringResources.getString("yes"), new ButtonCallback() {

            @Override
            public void onButtonClick(Button button) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(appContext, AccountManagerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        });
        dialog.setFirstButton(StringResources.getString("no"), new ButtonCallback() {

            @Override
            public void onButtonClick(Button button) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
