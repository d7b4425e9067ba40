/*
 * Turns result codes posted to it into feedback on an AccountFragment. Every message first closes
 * the signing-in dialog and the secondary progress. msg.what then picks a localized toast, the
 * existing-user dialog or a view refresh. Code 35 carries a Boolean in msg.obj and, when it is
 * true, may start an AccountChecker bound to the fragment's activity. Codes 36 and 0 depend on the
 * fragment's exitAfterCheck flag and clear the password field after refreshing. Codes not listed
 * only dismiss the dialogs.
 */
package com.jalnerel.mobilecare.privacy;

import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.helper.AccountChecker;

class AccountMessageHandler extends Handler {
    final AccountFragment fragment;

    AccountMessageHandler(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Dismissing before the switch means every code, including ones the switch ignores, leaves
        // no progress UI on screen.
        fragment.dismissSigningInDialog();
        fragment.dismissSecondaryProgress();

        switch(msg.what) {
            // Codes -1 and 30 show the same network-unavailable string.
            case -1:
                fragment.showToast(fragment.getLocalString("network_unavailable_desc"));
                break;
            case 30:
                fragment.showToast(fragment.getLocalString("network_unavailable_desc"));
                break;
            case 1:
                fragment.showToast(fragment.getLocalString("read_scan_log_error_tip"));
                break;
            case 15:
                fragment.showToast(fragment.getLocalString("email_binding_cap"));
                break;
            case 31:
                fragment.showToast(fragment.getLocalString("email_invalid_str"));
                break;
            case 32:
                fragment.showToast(fragment.getLocalString("reset_input_password_msg"));
                break;
            case 34:
                fragment.showToast(fragment.getLocalString("third_party_login_failed"));
                break;
            case 35:
                fragment.updateView();
                // msg.obj is unboxed directly, so a sender of code 35 must put a non-null Boolean
                // there; null throws NullPointerException and any other type throws
                // ClassCastException.
                if ((Boolean)msg.obj) {
                    // The checker starts only when the account manager's check tag is not set; the
                    // completion toast shows in either case.
                    if (!fragment.accountManager.isCheckTag()) {
                        AccountChecker checker = AccountChecker.getInstance();
                        checker.setActivity(fragment.getActivity());
                        checker.startCheck();
                    }
                    
                    fragment.showToast(fragment.getLocalString("payment_update_account_completed"));
                }
                
                break;
            case 3:
                fragment.showToast(fragment.getLocalString("password_error"));
                break;
            case 4:
                fragment.showToast(fragment.getLocalString("user_not_exist"));
                break;
            case 2:
                fragment.showExistingUserDialog();
                break;
            case 14:
                fragment.showToast(fragment.getLocalString("read_scan_log_error_tip"));
                break;
            case 36:
                // For codes 36 and 0, exitAfterCheck decides whether the trial exit path runs
                // before the view refresh.
                if (fragment.exitAfterCheck) {
                    fragment.exitIfNoTrial();
                } else {
                    // The success text is formatted from the password still in the field, so this
                    // must run before the field is cleared below.
                    String password = fragment.passwordField.getText().toString();
                    String message = fragment.formatString("register_success_str", password);
                    fragment.showAlert(null, message);
                }

                fragment.updateView();
                // Runs after updateView, so the field is emptied only once the refresh is done.
                fragment.passwordField.setText("");
                break;
            case 0:
                if (fragment.exitAfterCheck) {
                    fragment.exitIfNoTrial();
                }

                fragment.updateView();
                fragment.passwordField.setText("");
                break;
            case 33:
                fragment.updateView();
                fragment.showToast(fragment.getLocalString("payment_update_account_failed"));
                break;
            default:break;
        }
    }
}
