/*
 * Counts of call logs and messages found and removed in one run, plus the outcome code and an
 * optional message; the counts start at zero and the code at failure.
 */
package com.jalnerel.mobilecare.helper;

/**
 * 清理结果:通话记录和短信计数+结果代码
 */
public class CleanResult {
    final PrivacyCleaner owner;

    public int callLogTotal;
    public int callLogRemoved;
    public int smsTotal;
    public int smsRemoved;
    // 0-失败,1-部分删除,2-全部删除
    public int resultCode;
    public String errorTip;

    public CleanResult(PrivacyCleaner owner) {
        this.owner = owner;
        this.callLogTotal = 0;
        this.callLogRemoved = 0;
        this.smsTotal = 0;
        this.smsRemoved = 0;
        this.resultCode = 0;
    }
}
