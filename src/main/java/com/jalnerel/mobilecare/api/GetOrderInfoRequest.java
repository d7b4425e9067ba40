/*
 * Fetches the purchase details for an order with a 30-second timeout. perform(orderid) writes the
 * id into a parameter entity created once in the constructor, and then runs the inherited perform.
 * After a successful reply, onPostPerform stores the returned purchase email and device id in
 * AccountPreferences.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

import com.jalnerel.mobilecare.storage.AccountPreferences;

/**
 * Description: 获取订单信息
 * 
 */
public class GetOrderInfoRequest extends SynchronizedApiRequest {
	private final int HTTP_TIME_OUT = 30 * 1000;
    private final String TYPE = "getorderinfo";
    private OrderinfoEntity mOrderinfoEntity;
	public GetOrderInfoRequest(Context context) {
		super(context);

        mOrderinfoEntity = new OrderinfoEntity();
        mOrderinfoEntity.setType(TYPE);
	} 
	/**
	 * The entity is reused, so each call replaces the previous order id. Plain perform() sends
	 * whatever id was set last, which is null if none was ever set.
	 */
	public void perform(String orderid) {
		mOrderinfoEntity.orderid = orderid;
		super.perform();
	}
	/**
	 * 获取订单信息超时设置30秒
	 */
	@Override
	protected void setHttpTimeout() {
		mHttpTimeout = HTTP_TIME_OUT;		
	}
	@Override
	protected void buildParam() {
		mParamEntity = mOrderinfoEntity;
	}
	
	@Override
	public void createApiResult() {
		mApiResult = new GetOrderInfoResult();
	}
	/**
	 * 收到订单信息后，更新购买信息
	 */
	@Override
	public void onPostPerform() {
		if (mApiResult.isSuccess()) {
			GetOrderInfoResult result = (GetOrderInfoResult)mApiResult;
			GetOrderInfoResult.GetOrderInfoResultEntity entity = result.mGetOrderInfoResultEntity;
			// The entity is null when parse never assigned it, and nothing is saved in that case.
			if (entity != null) {
				AccountPreferences.getInstance().savePurchaseInfo(entity.purchaseemail, entity.purchasedeviceid);
			}
		}
	}
	class OrderinfoEntity extends BaseApiParamEntity{
		public String orderid;
	}

}
