/*
 * Gson-mapped result entity whose only own field takes the JSON key "country".
 */
package com.jalnerel.mobilecare.framework.model;

import com.google.gson.annotations.SerializedName;
import com.jalnerel.mobilecare.api.BaseApiResultEntity;

public class AppRecommendCountryEntity extends BaseApiResultEntity {
    @SerializedName("country")
    public String country;
}
