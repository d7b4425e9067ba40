/*
 * Synchronous API request of type "getpurchaseconfig" with a 50-second timeout, built by
 * overriding the base request's hooks. On a successful result, onPostPerform flattens the parsed
 * purchase config into a PurchaseConfig and saves it through PurchaseManager.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

import com.jalnerel.mobilecare.config.PurchaseManager;
import com.jalnerel.mobilecare.model.PurchaseConfig;
import com.jalnerel.mobilecare.util.Logger;

public class GetPurchaseConfigRequest extends SynchronizedApiRequest {

	private final String TYPE = "getpurchaseconfig";
	private BaseApiParamEntity mRequestParam = new BaseApiParamEntity();
	public static final int HTTP_TIME_OUT = 50000;

	public GetPurchaseConfigRequest(Context context) {
		super(context);
		mRequestParam.setType(TYPE);
	}

	@Override
	protected void buildParam() {
		mParamEntity = mRequestParam;
	}

	@Override
	public void createApiResult() {
		mApiResult = new GetPurchaseConfigResult();
	}

	@Override
	protected void setHttpTimeout() {
		mHttpTimeout = HTTP_TIME_OUT;
	}

	@Override
	public void onPostPerform() {
		if (mApiResult.isSuccess()) {
			PurchaseManager pm = new PurchaseManager();
			GetPurchaseConfigResult.PurchaseConfigEntiy e = ((GetPurchaseConfigResult) mApiResult).mPurchaseConfigEntiy;
			PurchaseConfig config = new PurchaseConfig();
			// showtype arrives as text, so a non-numeric value makes Integer.valueOf throw
			// NumberFormatException.
			config.show_type = Integer.valueOf(e.showtype);
			// Fields are joined in the order ordertype, price, sku, for example "gp,0.99,sku1";
			// readers must split in that order, and a comma inside a field would shift them.
			String params = e.parameter.ordertype + "," + e.parameter.price
					+ "," + e.parameter.sku;
			config.parameter = params;
			Logger.debug("type: " + config.show_type + "," + config.parameter);
			pm.saveConfig(config);
		}
	}

}
