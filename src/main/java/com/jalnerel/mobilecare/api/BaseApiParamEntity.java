/*
 * Holds the request type and the account token, which is read from AccountPreferences as each
 * instance is built.
 */
package com.jalnerel.mobilecare.api;

import com.jalnerel.mobilecare.storage.AccountPreferences;

public class BaseApiParamEntity
{
	String type;
	String token = AccountPreferences.getInstance().getToken();

	public void setType(String type)
	{
		this.type = type;
	}

}
