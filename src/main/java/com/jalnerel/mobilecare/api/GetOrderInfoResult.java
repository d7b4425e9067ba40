/*
 * Parses the "getorderinfo" reply with the inherited mParser into the purchaser's email and device
 * id, which GetOrderInfoRequest reads after a success.
 */
package com.jalnerel.mobilecare.api;

public class GetOrderInfoResult extends BaseApiResult {
	GetOrderInfoResultEntity mGetOrderInfoResultEntity;
	@Override
	protected void parse(String json) {
		mGetOrderInfoResultEntity = mParser.fromJson(json, GetOrderInfoResultEntity.class);
	}
	class GetOrderInfoResultEntity  extends BaseApiResultEntity  {
		public String purchasedeviceid;
		public String purchaseemail;
	}
}
