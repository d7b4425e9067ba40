/*
 * Reads Android-style resource XML from a stream with a pull parser and merges the entries into a
 * map the caller passes in. A new map is created at document start when the argument is null. One
 * method collects <string> elements keyed by their name attribute. The other collects
 * <string-array> elements as ordered lists of their <item> texts. Both return the map they filled,
 * so callers reassign it.
 */
package com.jalnerel.mobilecare.helper;

import android.support.v4.util.ArrayMap;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResourceXmlParser {

    /**
     * Puts each string's text under its name, overwriting an earlier entry with the same name.
     */
    public ArrayMap<String, String> parseStrings(ArrayMap<String, String> strings, InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int event = parser.getEventType();
        String key = "", value = "";
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    // After setInput the first event is START_DOCUMENT, so a null map is replaced
                    // before any tag is read.
                    if (strings == null) {
                        strings = new ArrayMap<>();
                    }
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("string")) {
                        key = parser.getAttributeValue("", "name");
                        // Moves to the event after the start tag, which is the text for a plain
                        // string; the loop's own next() then reaches the end tag.
                        event = parser.next();
                        value = parser.getText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("string")) {
                        // Surrounding double quotes are stripped: a file value of "Hello" is
                        // stored as Hello.
                        if (value.startsWith("\"") && value.endsWith("\"")) {
                            strings.put(key, value.substring(1, value.length() - 1));
                        } else {
                            strings.put(key, value);
                        }
                    }
                    break;
            }
            event = parser.next();
        }
        return strings;
    }

    /**
     * Each <string-array> start opens a fresh list and each <item> appends the text that follows
     * it. The end tag stores the list under the array's name, replacing any list stored earlier
     * under that name.
     */
    public ArrayMap<String, List<String>> parseStringArrays(ArrayMap<String, List<String>> stringArrays, InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int event = parser.getEventType();
        String key = "";
        List<String> array = null;
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    if (stringArrays == null) {
                        stringArrays = new ArrayMap<>();
                    }
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("string-array")) {
                        key = parser.getAttributeValue("", "name");
                        array = new ArrayList<>();
                    } else if (parser.getName().equals("item")) {
                        event = parser.next();
                        array.add(parser.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("string-array")) {
                        stringArrays.put(key, array);
                    }
                    break;
            }
            event = parser.next();
        }
        return stringArrays;
    }

}
