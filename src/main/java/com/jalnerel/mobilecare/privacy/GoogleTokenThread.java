package com.jalnerel.mobilecare.privacy;

import android.os.Bundle;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.StringUtils;

import java.io.IOException;

class GoogleTokenThread extends Thread {
	final AccountFragment accountFragment;
	final String googleAccount;

	GoogleTokenThread(AccountFragment accountFragment, String googleAccount) {
		this.accountFragment = accountFragment;
		this.googleAccount = googleAccount;
	}

	@Override
	public void run() {
		try {
			// Checked once before the call. If the fragment is destroyed while the call runs,
			// sign-in still happens.
			if (!accountFragment.destroyed) {
				String token = GoogleAuthUtil.getToken(AppEnv.getContext(), googleAccount,
						"oauth2:https://www.googleapis.com/auth/plus.login", new Bundle());
				// A null or empty result skips sign-in. The value 3 is passed to login unchanged.
				if (!StringUtils.isEmpty(token)) {
					accountFragment.accountService.login(googleAccount, token, 3);
					Logger.logInfo((new StringBuilder()).append("account: ").append(googleAccount).toString());
				}
			}
		} catch (final UserRecoverableAuthException e) {
			// The user is asked, on the main thread, for the consent the token needs; the answer
			// returns to onActivityResult (request code 2), which fetches the token again.
			accountFragment.handler.post(() -> {
				if (accountFragment.isAdded() && e.getIntent() != null) {
					accountFragment.startActivityForResult(e.getIntent(), 2);
				} else {
					accountFragment.handler.sendEmptyMessage(34);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			accountFragment.handler.sendEmptyMessage(-1);
		} catch (GoogleAuthException e) {
			e.printStackTrace();
			accountFragment.handler.sendEmptyMessage(34);
		}
	}
}
