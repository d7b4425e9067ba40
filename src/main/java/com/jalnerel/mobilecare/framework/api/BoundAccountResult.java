/*
 * Parses a successful bundlepro reply into mBoundAccountResultEntity, which BoundAccountRequest
 * reads directly through package access.
 */
package com.jalnerel.mobilecare.framework.api;

/**
 * 绑定账号 返回结果
 * 
 */
public class BoundAccountResult extends BaseApiResult {

	BoundAccountResult$BoundAccountResultEntity mBoundAccountResultEntity;

	@Override
	protected void parse(String result) {
		mBoundAccountResultEntity = (BoundAccountResult$BoundAccountResultEntity) mParser
				.fromJson(result, BoundAccountResult$BoundAccountResultEntity.class);
	}

}
