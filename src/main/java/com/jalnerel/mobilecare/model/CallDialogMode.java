package com.jalnerel.mobilecare.model;

import android.app.Dialog;

/**
 * One caller popup that helper/CallDialogManager tracks: its kind (1 primary, 2 secondary), the
 * dialog on screen and the number it is about.
 */
public class CallDialogMode {

	private int type;
	private Dialog dialog;
	private String number;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
