/*
 * onCreate registers this activity with MessageCenter for five account actions, and onDestroy
 * unregisters the same five. The two lists must stay in step. The hosted fragment also receives
 * every activity result and refreshes its account data each time the app returns to the
 * foreground.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.message.MessageListener;
import com.jalnerel.mobilecare.privacy.AccountFragment;
import com.jalnerel.mobilecare.util.Logger;

/**
 * Hosts AccountFragment and closes or refreshes it in response to account messages from
 * MessageCenter.
 */
public class AccountManagerActivity extends BaseActivity implements MessageListener {
    private AccountFragment accountFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window pans instead of resizing when the soft keyboard opens over the fragment's
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_account_manager);
        moreIcon.setVisibility(View.VISIBLE);
        moreIcon.setImageResource(R.drawable.ic_help_outline);
        accountFragment = new AccountFragment();
        showFragment(R.id.account_manager_container, accountFragment, false);

        // Each register here pairs with an unregister in onDestroy. A missing pair would leave
        // this listener registered after the activity is destroyed.
        MessageCenter.getInstance().register(MessageCenter.ACCOUNT_TYPE_CHANGED, this);
        MessageCenter.getInstance().register(MessageCenter.ACCOUNT_MANAGER_EXIT, this);
        MessageCenter.getInstance().register(MessageCenter.ACCOUNT_INFO_CHANGED, this);
        MessageCenter.getInstance().register(MessageCenter.ACCOUNT_MANAGER_DONE, this);
        MessageCenter.getInstance().register(MessageCenter.ACCOUNT_STATUS_CHANGED, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("onActivityResult");
        // Results go to the fragment first, so the results it expects reach it even though it was
        // added directly by this activity.
        accountFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("account_manager");
    }

    @Override
    protected void onEnterForeground() {
        accountFragment.refreshAccount();
    }

    @Override
    protected void onDestroy() {
        MessageCenter.getInstance().unregister(MessageCenter.ACCOUNT_TYPE_CHANGED, this);
        MessageCenter.getInstance().unregister(MessageCenter.ACCOUNT_MANAGER_EXIT, this);
        MessageCenter.getInstance().unregister(MessageCenter.ACCOUNT_INFO_CHANGED, this);
        MessageCenter.getInstance().unregister(MessageCenter.ACCOUNT_MANAGER_DONE, this);
        MessageCenter.getInstance().unregister(MessageCenter.ACCOUNT_STATUS_CHANGED, this);
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(Intent intent) {
        String action = intent.getAction();
        // A type change is only logged; it does not refresh the view.
        if (action.equals(MessageCenter.ACCOUNT_TYPE_CHANGED)) {//account type chanaged
            Logger.debug("account type chanaged");
        } else if ((action.equals(MessageCenter.ACCOUNT_INFO_CHANGED))||(action.equals(MessageCenter.ACCOUNT_STATUS_CHANGED))) {
            if (accountFragment != null) {
                accountFragment.updateView();
            }
        } else if (action.equals(MessageCenter.ACCOUNT_MANAGER_EXIT)||action.equals(MessageCenter.ACCOUNT_MANAGER_DONE)) {
            // Exit and done can both arrive, and the isFinishing check keeps finish from being
            // called a second time.
            if (!isFinishing()) {
                finish();
            }
        }
    }

}
