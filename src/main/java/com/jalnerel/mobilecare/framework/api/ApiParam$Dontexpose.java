package com.jalnerel.mobilecare.framework.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This annotation is used to prevent field from being exposed to web server
 **/
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiParam$Dontexpose
{
}
