/*
 * Gson fills country from the response's "country" key; the other result fields come from the base
 * entity.
 */
package com.jalnerel.mobilecare.model;

import com.google.gson.annotations.SerializedName;
import com.jalnerel.mobilecare.api.BaseApiResultEntity;

/**
 * AppRecommend api出参
 *
 */

public class AppRecommendCountryEntity extends BaseApiResultEntity {
	
	
	@SerializedName("country")
	public String country;
}
