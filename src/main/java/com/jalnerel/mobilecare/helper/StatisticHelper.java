/*
 * Reports install, first-run and purchase events. Each method builds a GET URL under
 * UrlConfig.getStatUrl() with the device ID from IDHelper and returns the server's response
 * string. Each call makes its own request through HttpManager and blocks until it completes. Only
 * the install report also records its send time and response in GAConfig.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.dao.GAConfig;
import com.jalnerel.mobilecare.net.HttpManager;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.Logger;

import org.apache.http.client.HttpClient;

public class StatisticHelper {

    public static String gpInstallTracking() {
        String url = UrlConfig.getStatUrl() + "install?";
        GAConfig gaFile = new GAConfig();
        // utm_source is read from GAConfig, which customInstall sets just before calling this.
        url += "utm_source=" + gaFile.getUtmSource() + "&";
        url += "deviceid=" + IDHelper.getUDID();
        HttpClient httpCLient = HttpManager.getInstance()
                .getClient(30000);
        String response = HttpManager.getInstance().getUrlResponse(httpCLient, url);
        Logger.i("install static: " + url);
        // The send time and response are saved after the request, whatever the response is.
        gaFile.setGaInstallSendtime(DateUtil.getCurrentTime());
        gaFile.setGaInstallSendResponse(response);

        return response;
    }

    public static void customInstall(final String source) {
        // Runs on a new thread so the caller does not wait for the request; the response is
        // discarded.
        new Thread() {

            @Override
            public void run() {
                GAConfig gaFile = new GAConfig();
                gaFile.setUtmSource(source);
                gpInstallTracking();
            }

        }.start();
    }

    public static String firstRunTracking() {
        String url = UrlConfig.getStatUrl() + "firstrun?";
        url += "deviceid=" + IDHelper.getUDID();

        HttpClient httpCLient = HttpManager.getInstance()
                .getClient(30000);
        return HttpManager.getInstance().getUrlResponse(httpCLient, url);
    }

    /**
     * Parameters are appended in the order price, type, month, deviceid; buySuccessTracking builds
     * the same query under a different path.
     */
    public static String buyClickTracking(String price, String type, String month) {
        String url = UrlConfig.getStatUrl() + "buyclick?";
        url += "price=" + price;
        url += "&type=" + type;
        url += "&month=" + month;
        url += "&deviceid=" + IDHelper.getUDID();
        HttpClient httpCLient = HttpManager.getInstance()
                .getClient(30000);
        return HttpManager.getInstance().getUrlResponse(httpCLient, url);
    }

    public static String buySuccessTracking(String price, String type, String month) {
        String url = UrlConfig.getStatUrl() + "buysuccess?";
        url += "price=" + price;
        url += "&type=" + type;
        url += "&month=" + month;
        url += "&deviceid=" + IDHelper.getUDID();
        Logger.i("buySuccess url:" + url);
        HttpClient httpCLient = HttpManager.getInstance()
                .getClient(30000);
        return HttpManager.getInstance().getUrlResponse(httpCLient, url);
    }
}
