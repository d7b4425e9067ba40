/*
 * The whole bundlepro reply: the inherited result code plus the profile that
 * BoundAccountRequest.onPostPerform copies into the account.
 */
package com.jalnerel.mobilecare.framework.api;

class BoundAccountResult$BoundAccountResultEntity extends
		BaseApiResultEntity {

	public BoundAccountResult$BoundAccountResultEntity$Profile profile;

	final BoundAccountResult owner;

	BoundAccountResult$BoundAccountResultEntity(
			BoundAccountResult boundaccountresult) {
		owner = boundaccountresult;
	}
}
