package com.jalnerel.mobilecare.model;

import android.provider.BaseColumns;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A pending call tip: the number and time of a call, under the id of the dialog that shows it.
 */
@DatabaseTable(tableName = "popupdialog")
public class PopupDialog {

	@DatabaseField(generatedId = true, columnName = BaseColumns._ID)
	private int id;
	@DatabaseField
	private int dialogId;
	@DatabaseField
	private String number;
	@DatabaseField
	private long date;

	public int getDialogId() {
		return dialogId;
	}

	public void setDialogId(int dialogId) {
		this.dialogId = dialogId;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
