/*
 * Reacts to a confirm-dialog button press by acting on the owning checker's state code. Codes 20
 * and 21 broadcast the switch-account action and open AccountManagerActivity, passing the account
 * or the value as an extra; 22 posts message 13 to the checker's handler; 23 starts a license bind
 * with the value. The checker's confirm dialog is dismissed afterwards in every case.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Intent;
import android.widget.Button;

import com.jalnerel.mobilecare.activity.AccountManagerActivity;
import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.message.MessageCenter;

class AccountActionListener implements ButtonCallback {

    final AccountChecker owner;
    final String account;
    final String value;

    AccountActionListener(AccountChecker checker, String account, String value) {
        this.owner = checker;
        this.account = account;
        this.value = value;
    }

    public void onButtonClick(Button button) {
        Intent it = new Intent();
        // One intent is built up front, but only cases 20 and 21 use it.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        switch (owner.stateCode) {

        case 20:
            // An empty account skips both the broadcast and the launch, but the dialog below is
            // still dismissed.
            if (!"".equals(account)) {
                MessageCenter.getInstance().sendAction(MessageCenter.accountManagerSwitchAccountAction);
                it.setClass(owner.appContext, AccountManagerActivity.class);
                it.putExtra("param1", account);
                owner.appContext.startActivity(it);
            }
            break;

        case 21:
            MessageCenter.getInstance().sendAction(MessageCenter.accountManagerSwitchAccountAction);
            it.setClass(owner.appContext, AccountManagerActivity.class);
            it.putExtra("param2", value);
            owner.appContext.startActivity(it);
            break;

        case 22:
            owner.handler.sendEmptyMessage(13);
            break;

        case 23:
            owner.startLicenseBind(value);
            break;
        }

        // Runs after any state code, including codes that match no case.
        owner.confirmDialog.dismiss();
    }
}
