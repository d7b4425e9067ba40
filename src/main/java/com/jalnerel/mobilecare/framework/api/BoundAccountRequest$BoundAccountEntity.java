/*
 * Parameter body for the bundlepro request; BoundAccountRequest.perform fills username and orderid
 * before sending.
 */
package com.jalnerel.mobilecare.framework.api;

class BoundAccountRequest$BoundAccountEntity extends
		BaseApiParamEntity {
	public String username;
	public String orderid;

	final BoundAccountRequest request;

	BoundAccountRequest$BoundAccountEntity(BoundAccountRequest request) {
		this.request = request;
	}
}
