package com.jalnerel.mobilecare.activity;

/**
 * Name：  BaseContactAndSMSActivity
 * Description：隐私保护方式为密码的Activity可以继承此类。
 * 
 */
public class BaseContactAndSMSActivity extends PrivacyPasswordVerifyActivity{

}
