/*
 * Reads every language's strings from an XML asset into a static in-memory cache, one map per
 * language, and answers lookups from it with an English fallback. loadStrings must run before
 * lookups; until it does, getLocalizedString returns an empty string.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.v4.util.ArrayMap;
import android.util.Xml;

import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.IoUtils;

import java.io.Closeable;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 本地化字符串
 */

public class LocalizedStrings {

    /**
     * The outer key is the lan element's value attribute; each inner map goes from string name to
     * text. Because the cache is static, loads and clears affect every caller.
     */
    private static final ArrayMap<String, ArrayMap<String, String>> cache = new ArrayMap<>();

    public static void loadStrings() {
        Context context = AppEnv.getContext();
        AssetManager assets = context.getAssets();
        InputStream input = null;
        try {
            input = assets.open("localize_language.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "UTF-8");
            int event = parser.getEventType();
            // State carried between parser events: lan and localeMap for the open lan element, and
            // key and value for the open string element.
            String lan = "";
            String key = "";
            ArrayMap<String, String> localeMap = null;
            String value = "";
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if ("lan".equals(tag)) {
                            localeMap = new ArrayMap<>();
                            // A new map starts for each lan element but enters the cache only at
                            // its end tag, so a language cut off by an error is never stored.
                            lan = parser.getAttributeValue("", "value");
                        } else if ("string".equals(tag)) {
                            key = parser.getAttributeValue("", "name");
                            // Steps onto the text node to read the value; the loop's own next call
                            // then lands on the string's end tag.
                            parser.next();
                            value = parser.getText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tag = parser.getName();
                        if ("lan".equals(tag)) {
                            // A repeated language name replaces the map stored earlier under it.
                            cache.put(lan, localeMap);
                        } else if ("string".equals(tag)) {
                            // Text wrapped in double quotes is stored without them, so "\"Hello\""
                            // becomes Hello; any other text is stored as is.
                            if(value.startsWith("\"") && value.endsWith("\"")) {
                                value = value.substring(1, value.length() - 1);
                                localeMap.put(key, value);
                            }else {
                                localeMap.put(key, value);
                            }
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // Any failure stops parsing and is only printed; languages already stored stay in the
            // cache.
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly((Closeable) input);
        }
    }

    public static String getLocalizedString(String locale, String key) {
        ArrayMap<String, String> map = cache.get(locale);
        // Falls back to the values-en map when the locale or the key is missing. A key absent from
        // both maps gives null; if there is no English map at all, the result is an empty string.
        if (map == null || !map.containsKey(key)) {
            map = cache.get("values-en");
        }
        return map == null ? "" : map.get(key);
    }

    public static void clearStrings() {
        cache.clear();
    }
}
