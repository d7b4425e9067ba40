/*
 * Methods a password dialog's host implements: result delivery, a verified check, key handling and
 * reset.
 */
package com.jalnerel.mobilecare.activity;

import android.view.KeyEvent;

import com.jalnerel.mobilecare.model.PasswordInfo;

public interface PasswordDialogCallback
	{

		void onPasswordResult(PasswordInfo result);

		boolean isVerified();

		boolean handleKey(int keyCode, KeyEvent event);
		
		void reset();
	}
