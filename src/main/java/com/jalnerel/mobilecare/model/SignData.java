package com.jalnerel.mobilecare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The signature database of helper/MonitorScanner (raw/sign, decoded by util/Encryption): the
 * official signature of each package.
 */
public class SignData {
	@Expose
	@SerializedName("list")
	private List<SignInfo> list;

	public List<SignInfo> getList() {
		return list;
	}
}
