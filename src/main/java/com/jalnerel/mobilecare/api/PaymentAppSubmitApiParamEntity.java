/*
 * Request body for a payment app submission: a list of apps, each with a package name, an app name
 * and a signature code.
 */
package com.jalnerel.mobilecare.api;

import java.util.List;

public class PaymentAppSubmitApiParamEntity extends BaseApiParamEntity {

    public List<Apps> apps;

    public static class Apps {
        public String pkgname;
        public String appname;
        public String signcode;
    }
}
