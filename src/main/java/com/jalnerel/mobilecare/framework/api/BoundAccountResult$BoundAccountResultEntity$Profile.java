/*
 * Profile block of the bundlepro reply. servertime and expiretime are in seconds and are
 * multiplied by 1000 when BoundAccountRequest copies them into AccountInfo.
 */
package com.jalnerel.mobilecare.framework.api;

class BoundAccountResult$BoundAccountResultEntity$Profile {

	public String subscriptionid; // 订阅号
	public int licencetype; // 用户类型
	public long servertime; // 服务器时间 秒

	public long expiretime;
	public long lastbackuptime;
    public int codetype;

	final BoundAccountResult$BoundAccountResultEntity entity;

	BoundAccountResult$BoundAccountResultEntity$Profile(
			BoundAccountResult$BoundAccountResultEntity boundaccountresultentity) {
		entity = boundaccountresultentity;
	}
}
