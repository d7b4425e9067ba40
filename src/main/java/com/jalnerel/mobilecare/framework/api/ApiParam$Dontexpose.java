package com.jalnerel.mobilecare.framework.api;

/**
 * This annotation is used to prevent field from being exposed to web server
 **/
public @interface ApiParam$Dontexpose
{
}
