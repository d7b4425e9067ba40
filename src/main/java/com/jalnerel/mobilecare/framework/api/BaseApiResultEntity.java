/*
 * Envelope read from every reply; result holds the server error code that BaseApiResult.read acts
 * on.
 */
package com.jalnerel.mobilecare.framework.api;

public class BaseApiResultEntity {

	/*
	 * 服务器定义的错误码
	 */
	protected int result;

	protected String msgtype;

	public BaseApiResultEntity() {
	}

	public String getType() {
		return msgtype;
	}

	public int getResult() {
		return result;
	}
}
