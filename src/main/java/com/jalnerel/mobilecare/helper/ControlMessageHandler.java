/*
 * Handler that turns numbered messages from the account check flow into actions on its
 * AccountChecker owner. Depending on the code, it queries the inventory, clears the check tag,
 * shows the account dialog, starts an order check, dismisses the progress dialog or opens
 * AccountManagerActivity. The no-argument Handler constructor binds it to the looper of the thread
 * that builds it, so every message is handled there. Codes not listed in the switch are ignored.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.activity.AccountManagerActivity;

class ControlMessageHandler extends Handler {

    final AccountChecker owner;

    ControlMessageHandler(AccountChecker owner){
        super();
        this.owner= owner;

    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 10:
                // The purchase config is fetched: query the inventory, as startSkuQuery does
                // when SKUs are stored.
                owner.checkWorker.queryInventory();
                break;
            case 11:
                // The check tag is cleared before the account dialog is shown. Code 15 clears the
                // tag without showing the dialog.
                owner.accountStore.setCheckTag(false);
                owner.showAccountDialog();
                break;
            case 13:
                owner.startOrderCheck();
                break;
            case 14:
            case 17:
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                }
                break;
            case 15:
                owner.accountStore.setCheckTag(false);
                break;
            case 16:
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                }
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The new-task flag lets the start come from a context that is not an Activity.
                // msg.obj must be a String or null; any other type throws ClassCastException at
                // the cast below.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(owner.appContext, AccountManagerActivity.class);
                intent.putExtra("param2", (String) msg.obj);
                owner.appContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

}
