package com.jalnerel.mobilecare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A phone the user looks for (dao/PhoneProtectDao): its number, the name it was added under and
 * the anti-theft password a command to it carries.
 */
@DatabaseTable(tableName = "phone_protect")
public class PhoneProtectInfo {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	public String stolen_phone_num;
	@DatabaseField
	public String stolen_phone_name;
	@DatabaseField
	public String stolen_phone_password;
}
