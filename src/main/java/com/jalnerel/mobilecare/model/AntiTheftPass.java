package com.jalnerel.mobilecare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The anti-theft password with its bound email and the random number pair that
 * AntiTheftPassStore makes on each save.
 */
@DatabaseTable(tableName = "antitheftpass")
public class AntiTheftPass {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String email;
	@DatabaseField
	private String pass;
	@DatabaseField
	private String rannum;
	@DatabaseField
	private String ran_pass;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getRannum() {
		return rannum;
	}

	public void setRannum(String rannum) {
		this.rannum = rannum;
	}

	public String getRan_pass() {
		return ran_pass;
	}

	public void setRan_pass(String ran_pass) {
		this.ran_pass = ran_pass;
	}
}
