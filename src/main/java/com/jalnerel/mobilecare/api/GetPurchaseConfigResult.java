/*
 * Parses the whole purchase config reply with mParser into the nested entity classes below.
 */
package com.jalnerel.mobilecare.api;

public class GetPurchaseConfigResult extends BaseApiResult {

	/**
	 * Set by parse; GetPurchaseConfigRequest reads it directly through package access.
	 */
	PurchaseConfigEntiy mPurchaseConfigEntiy;

	@Override
	protected void parse(String jsonString) {
		mPurchaseConfigEntiy = mParser.fromJson(jsonString,
				PurchaseConfigEntiy.class);
	}

	public class PurchaseConfigEntiy extends BaseApiResultEntity {
		/**
		 * 显示类型
		 */
		public String showtype;
		/**
		 * 配置参数
		 */
		public PurchaseClientConfig parameter;

		public class PurchaseClientConfig {
			/**
			 * 支付渠道
			 */
			public String ordertype;
			/**
			 * 产品价格
			 */
			public String price;
			/**
			 * 产品sku
			 */
			public String sku;
		}
	}

}
