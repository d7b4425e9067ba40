/*
 * API parameters, serialized by Gson as keys "0" and "1", saying whether to delete contact and
 * call log backups; both default to false.
 */
package com.jalnerel.mobilecare.model;

import com.google.gson.annotations.SerializedName;
import com.jalnerel.mobilecare.api.BaseApiParamEntity;

public class DeleteBackupParamEntity extends BaseApiParamEntity {
    
    @SerializedName("0")
    public boolean deleteContact = false;
    
    @SerializedName("1")
    public boolean deleteCallLog = false;
    
}
