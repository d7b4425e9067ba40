/*
 * Parses the promotion reply after logging its raw JSON at verbose level; getResultEntity returns
 * null until parse has run.
 */
package com.jalnerel.mobilecare.api;

import com.jalnerel.mobilecare.util.Logger;

public class ProductPromotionResult extends BaseApiResult  {

	private ProductPromotionResultEntity mResultEntity;
	@Override
	protected void parse(String jsonString) {
		Logger.verbose("ProductPromotion json:" + jsonString);
		mResultEntity = mParser.fromJson(jsonString, ProductPromotionResultEntity.class);
	}

	public ProductPromotionResultEntity getResultEntity() {
		return mResultEntity;
	}
	
	
}
