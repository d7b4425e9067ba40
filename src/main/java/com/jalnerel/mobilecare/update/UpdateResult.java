/*
 * Pairs a status code, 1 by default, with the parser, which UpdateManager sets only on success.
 */
package com.jalnerel.mobilecare.update;

public class UpdateResult {
	private UpdateXmlParser info = null;
	private int code = 1;

	public void setInfo(UpdateXmlParser info) {
		this.info = info;
	}

	public UpdateXmlParser getInfo() {
		return this.info;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
}
