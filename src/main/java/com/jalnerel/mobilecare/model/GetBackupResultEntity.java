/*
 * API result holding contact and call log backup values plus send and last backup times as
 * strings.
 */
package com.jalnerel.mobilecare.model;

import com.jalnerel.mobilecare.api.BaseApiResultEntity;

public class GetBackupResultEntity extends BaseApiResultEntity {
    
    public String contact;
    
    public String calllog;
    
    public String sendtime;
    
    public String lastbackuptime;
    
}
