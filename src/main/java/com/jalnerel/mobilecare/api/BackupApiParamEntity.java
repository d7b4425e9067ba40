/*
 * Backup parameters: a count and version for contacts (0) and call logs (1).
 */
package com.jalnerel.mobilecare.api;

public class BackupApiParamEntity extends BaseApiParamEntity{
    int count0;
    String version0;
    int count1;
    String version1;
}
