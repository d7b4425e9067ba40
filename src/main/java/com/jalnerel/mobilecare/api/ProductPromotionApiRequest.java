/*
 * Synchronous API request of type "productpromotion" that sends only its type, parses replies with
 * ProductPromotionResult, and leaves the timeout to the base class.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

public class ProductPromotionApiRequest extends SynchronizedApiRequest {

	private final String TYPE = "productpromotion";
	private BaseApiParamEntity mEntity = new BaseApiParamEntity();
	public ProductPromotionApiRequest(Context context) {
		super(context);
		mEntity.setType(TYPE);
	}

	@Override
	public void createApiResult() {
		mApiResult = new ProductPromotionResult();
	}

	@Override
	protected void buildParam() {
		mParamEntity = mEntity;
	}

}
