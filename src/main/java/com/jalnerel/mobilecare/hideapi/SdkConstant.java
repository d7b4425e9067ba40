/*
 * Field annotation that tags a constant with a SdkConstantType kind; with SOURCE retention, the
 * compiler discards it, so nothing reads it at runtime.
 */
package com.jalnerel.mobilecare.hideapi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 此注解标记的变量为SDK中的常量
 *
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface SdkConstant {
    public enum SdkConstantType {
        ACTIVITY_INTENT_ACTION, BROADCAST_INTENT_ACTION, SERVICE_ACTION, INTENT_CATEGORY, FEATURE;
    }

    SdkConstantType value();
}
