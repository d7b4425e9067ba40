/*
 * Turns account callbacks into messages on the host fragment's handler, which then does the screen
 * updates. A successful login posts 0, a profile sync posts 35 with a Boolean, a sync failure 33,
 * a registration 36 and a token problem 5. Failures post their own error code as the message type,
 * so those codes share one number space with these values. Logout is handled here directly.
 */
package com.jalnerel.mobilecare.privacy;

import android.os.Message;

import com.google.android.gms.plus.Plus;
import com.jalnerel.mobilecare.helper.AccountListener;
import com.jalnerel.mobilecare.util.Logger;

class ConnectionListenerAdapter implements AccountListener {
    final AccountFragment host;
    ConnectionListenerAdapter(AccountFragment host) {
        this.host=host;
    }

    @Override
    public void onLoginSucceeded(int loginType) {
        // Saved before posting, so the handler already sees the new sign-in type.
        host.accountManager.setSigninType(loginType);
        host.handler.sendEmptyMessage(0);
    }

    @Override
    public void onLoginFailed(int error) {
        host.handler.sendEmptyMessage(error);
    }

    @Override
    public void onLogoutSucceeded() {
        int loginType = host.accountManager.getSigninType();
        // login type 3 is signed in through the Google API client
        if (loginType == 3) {
            // With no client, this returns before the sign-in type and the login state are reset.
            if (host.googleApiClient == null) {
                return;
            }
            if (host.googleApiClient.isConnected()) {
                host.destroyed = false;
                Plus.AccountApi.clearDefaultAccount(host.googleApiClient);
                host.googleApiClient.disconnect();
            }
        }

        // Reached for every other sign-in type, and for type 3 whether or not the client was
        // connected; 0 is stored on logout.
        host.accountManager.setSigninType(0);
        host.accountService.updateLoginState(false);
    }

    @Override
    public void onLogoutFailed(int error) {
        host.handler.sendEmptyMessage(error);
    }

    @Override
    public void onProfileSynced(boolean serverNewer) {
        Message msg = new Message();
        msg.what = 35;
        // Autoboxed to a Boolean, which the handler reads back from obj.
        msg.obj = serverNewer;
        host.handler.sendMessage(msg);
    }

    @Override
    public void onProfileSyncFailed() {
        host.handler.sendEmptyMessage(33);
    }

    @Override
    public void onRegisterSucceeded() {
        host.handler.sendEmptyMessage(36);
    }

    @Override
    public void onRegisterFailed(int error) {
        host.handler.sendEmptyMessage(error);
    }

    @Override
    public void onProfileNotLoggedIn() {
        Logger.logInfo("token error");
        host.handler.sendEmptyMessage(5);
    }
}
