/*
 * Value record for scan reports, with helpers that read a stream into text and classify a URL
 * string. create replaces each null argument with an empty string, except url, which becomes the
 * text "null". The sha2 argument is stored in filePath.
 */
package com.cyroza.engine.security.log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ScanReport {
    public String appName;
    public String appVersion;
    public String filePath;
    public String md5;
    public String pkgName;
    public String remark;
    public String url;
    public String vendor;

    public static ScanReport create(String pkgName, String appName, String appVersion, String sha2, String md5, String vendor, String url, String remark) {
        ScanReport sr = new ScanReport();
        if (pkgName == null) {
            sr.pkgName = "";
        } else {
            sr.pkgName = pkgName;
        }
        if (appName == null) {
            sr.appName = "";
        } else {
            sr.appName = appName;
        }
        if (appVersion == null) {
            sr.appVersion = "";
        } else {
            sr.appVersion = appVersion;
        }
        if (sha2 == null) {
            sr.filePath = "";
        } else {
            sr.filePath = sha2;
        }
        if (md5 == null) {
            sr.md5 = "";
        } else {
            sr.md5 = md5;
        }
        if (vendor == null) {
            sr.vendor = "";
        } else {
            sr.vendor = vendor;
        }
        if (url == null) {
            sr.url = "null";
        } else {
            sr.url = url;
        }
        if (remark == null) {
            sr.remark = "";
        } else {
            sr.remark = remark;
        }
        return sr;
    }

    /**
     * Reads the stream one byte at a time until -1 and decodes the bytes with the platform default
     * charset. An IOException stops the read and the bytes gathered so far are returned. The
     * stream is not closed here.
     */
    public static String readStream(InputStream is) {
        if (is == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            while (true) {
                int readed = is.read();
                if (readed == -1) {
                    break;
                }
                bos.write(readed);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toString();
    }

    /**
     * Checks for https before http, because every string that contains https also contains http. A
     * string containing https gives "0", one containing only http gives "1", and anything else,
     * including null, gives an empty string.
     */
    public static String getUrlType(String urlStr) {
        if (urlStr == null) {
            return "";
        }
        if (urlStr.contains("https")) {
            return "0";
        }
        if (urlStr.contains("http")) {
            return "1";
        }
        return "";
    }
}
