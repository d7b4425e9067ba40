/*
 * Parses the login JSON into LoginResultEntity, whose token, contacts and calllogs LoginApiRequest
 * copies into the stored account on success.
 */
package com.jalnerel.mobilecare.api;

public class LoginApiResult extends BaseApiResult{
	
	LoginResultEntity mEntity;	

	@Override
	protected void parse(String json) {
		System.out.println("Login result received");
		mEntity = mParser.fromJson(json, LoginResultEntity.class);
	}
	
	public class LoginResultEntity extends BaseApiResultEntity {
		public String token;
		public String[] contacts;
		public String[] calllogs;
	}
}
