/*
 * Field holder that ProductPromotionResult fills from the promotion JSON.
 */
package com.jalnerel.mobilecare.api;

public class ProductPromotionResultEntity extends BaseApiResultEntity{
	/**
	 * 推广显示
	 */
	public int visibility;   
	/**
	 * 推广链接
	 */
	public String url;
}
