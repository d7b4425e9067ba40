/*
 * API result carrying contact and call log file URIs, which Gson maps from keys "0" and "1".
 */
package com.jalnerel.mobilecare.model;

import com.google.gson.annotations.SerializedName;
import com.jalnerel.mobilecare.api.BaseApiResultEntity;

public class BackupResultEntity extends BaseApiResultEntity {
    
    @SerializedName("0")
    public String contactFileUri;
    
    @SerializedName("1")
    public String callLogFileUri;
}
