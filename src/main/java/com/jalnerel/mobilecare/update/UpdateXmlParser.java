/*
 * Downloads the update feed and SAX-parses it, with this class as its own handler, into an
 * UpdateData holding app version fields, db download entries and config elements. fetchXml or
 * setXmlContent must supply the text before parseXml runs. parseXml resets the parse state kept in
 * fields (current tag, text buffer, item in progress), so an instance handles one parse at a time.
 * Once the root is found it counts the entries that need downloading, and hasUpdates and the
 * version getters read those results.
 */
package com.jalnerel.mobilecare.update;

import android.text.TextUtils;

import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.storage.BrowserProtectConfig;
import com.jalnerel.mobilecare.storage.PaymentGuardConfig;
import com.jalnerel.mobilecare.installer.GbDataInstaller;
import com.jalnerel.mobilecare.net.HttpClientFactory;
import com.jalnerel.mobilecare.util.AppEnv;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.HttpClient;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class UpdateXmlParser extends DefaultHandler {
    private String xmlContent;
    private UpdateData updateInfo;
    private int updateCount;
    private String currentTag;
    /**
     * Text gathered since the last start or end tag; endElement trims it before use.
     */
    private String textBuffer;
    private DownloadEntry currentDbItem;
    private UrlConfigItem currentElement;
    /**
     * Set only when amcupdate is the first element of the document.
     */
    private boolean rootFound;

    public boolean fetchXml() {
        HttpClientFactory clientFactory = HttpClientFactory.getInstance();
        HttpClient httpClient = clientFactory.createClient(30000);
        // The device language goes in the lan query parameter.
        StringBuilder urlBuilder = new StringBuilder(UrlConfig.getUpdateUrl());
        urlBuilder.append("?lan=").append(AppEnv.getLanguage2());
        String url = urlBuilder.toString();
        // The old content is replaced even when the fetch yields nothing, so a later parseXml sees
        // that empty or null text.
        xmlContent = clientFactory.fetchString(httpClient, url);
        return !TextUtils.isEmpty(xmlContent);
    }

    public void setXmlContent(String xml) {
        xmlContent = xml;
    }

    public String getXmlContent() {
        return xmlContent;
    }

    /**
     * Returns false when a parse completes without an amcupdate root element or when parsing
     * throws; in the latter case updateCount stays 0.
     */
    public boolean parseXml() {
        rootFound = false;
        updateCount = 0;
        currentTag = "";
        updateInfo = new UpdateData();
        boolean success = false;
        try {
            // A null xmlContent makes StringReader throw, which the catch below turns into false.
            StringReader reader = new StringReader(xmlContent);
            InputSource source = new InputSource(reader);
            XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            // the update feed never needs external entities; the handler reads localName, which
            // a parser fills only with namespace processing on (Android's default, not the JDK's)
            try {
                xmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // parser does not support these features
            }
            xmlReader.setContentHandler(this);
            xmlReader.parse(source);
            // updateInfo may still hold values read from other tags here, though the result is
            // false.
            if (!rootFound) {
                return success;
            }
            updateCount = countDbUpdates();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

    private void applyAppTag(String tag) {
        // Unlike the other two handlers, this one has no open item to check, so these tags are
        // taken wherever they appear; a repeated tag keeps its last value.
        if (tag.equals("mintip")) {
            updateInfo.versionInfo.minTip = textBuffer;
        } else if (tag.equals("minversion")) {
            updateInfo.versionInfo.minVersion = textBuffer;
        } else if (tag.equals("maxtip")) {
            updateInfo.versionInfo.maxTip = textBuffer;
        } else if (tag.equals("maxversion")) {
            updateInfo.versionInfo.maxVersion = textBuffer;
        } else if (tag.equals("upgradeapk")) {
            updateInfo.versionInfo.upgradeApk = textBuffer;
        } else if (tag.equals("upgradeurl")) {
            updateInfo.versionInfo.upgradeUrl = textBuffer;
        } else if (tag.equals("upgradeurl2")) {
            updateInfo.versionInfo.upgradeUrl2 = textBuffer;
        } else if (tag.equals("apkmd5")) {
            updateInfo.versionInfo.apkMd5 = textBuffer;
        } else if (tag.equals("updateMode")) {
            updateInfo.versionInfo.updateMode = textBuffer;
        }
    }

    private void applyDbTag(String tag) {
        DownloadEntry entry = currentDbItem;
        if (entry != null) {
            // The closing db tag files the entry and ends it; later tags then have no entry to
            // fill until the next db start.
            if (tag.equals("db")) {
                updateInfo.files.add(currentDbItem);
                currentDbItem = null;
            } else if (tag.equals("id")) {
                entry.type = textBuffer;
                // Local path by id: paymentguard and threaturl get their own files, while gb or
                // any other id points at the game list path that UpdateHelper copies into and
                // reads.
                if (textBuffer.equals("paymentguard")) {
                    entry.setLocalPath(PaymentGuardConfig.getInstance().getDbFilePath());
                } else if (textBuffer.equals("threaturl")) {
                    entry.setLocalPath(BrowserProtectConfig.getInstance().getLocalUrlFilePath());
                } else {
                    entry.setLocalPath(GbDataInstaller.getGbFilePath());
                }
            } else if (tag.equals("name")) {
                entry.label = textBuffer;
            } else if (tag.equals("url")) {
                entry.url = textBuffer;
            } else if (tag.equals("md5")) {
                entry.md5 = textBuffer;
            } else if (tag.equals("version")) {
                entry.version = textBuffer;
            } else if (tag.equals("product_version")) {
                entry.versionLabel = textBuffer;
            }
        }
    }

    private void applyElementTag(String tag) {
        UrlConfigItem element = currentElement;
        if (element != null) {
            if ("element".equals(tag)) {
                updateInfo.configs.add(currentElement);
                currentElement = null;
            } else if ("name".equals(tag)) {
                element.key = textBuffer;
            } else if ("mode".equals(tag)) {
                element.flag = textBuffer;
            } else if ("version".equals(tag)) {
                // The text is split on the literal bar, so "1.0|1.1" gives two entries; empty text
                // gives an empty list rather than null.
                element.versions = new ArrayList<String>();
                if (textBuffer != null && textBuffer.length() > 0) {
                    currentElement.versions.addAll(Arrays.asList(textBuffer.split("\\|")));
                }
            }
        }
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName,
            Attributes atts) {
        // currentTag is "" only before the first start tag, so amcupdate counts as the root only
        // there.
        if ("".equals(currentTag) && "amcupdate".equals(localName)) {
            rootFound = true;
        } else if ("element".equals(localName)) {
            // A new element or db start replaces one left unfinished, which is then never added.
            currentElement = new UrlConfigItem();
        } else if ("db".equals(localName)) {
            currentDbItem = new DownloadEntry();
        }

        currentTag = localName;
        textBuffer = "";
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        textBuffer = textBuffer.trim();
        // All three handlers see every end tag because name and version occur in both db and
        // element items; each acts only when its own item is open.
        applyAppTag(localName);
        applyElementTag(localName);
        applyDbTag(localName);
        textBuffer = "";
    }

    @Override
    public void characters(char ch[], int start, int length) {
        // Text directly after the root start tag is dropped; elsewhere chunks are joined, since a
        // parser may deliver one value over several calls.
        if (!"amcupdate".equals(currentTag)) {
            textBuffer = textBuffer + new String(ch, start, length);
        }
    }

    public int countDbUpdates() {
        int count = 0;
        for (DownloadEntry item : updateInfo.files) {
            // checkNeedsUpdate sets needsUpdate on each entry; the count is how many ended up set.
            item.checkNeedsUpdate();
            if (item.needsUpdate) {
                count++;
            }
        }
        return count;
    }

    public String getGbVersion() {
        for (DownloadEntry item : updateInfo.files) {
            // Returns the first entry whose id was gb, or "" when there is none; the payment guard
            // getter below works the same way.
            if ("gb".equals(item.type)) {
                return item.version;
            }
        }
        return "";
    }

    public String getPaymentGuardVersion() {
        for (DownloadEntry item : updateInfo.files) {
            if ("paymentguard".equals(item.type)) {
                return item.version;
            }
        }
        return "";
    }

    public UpdateData getUpdateInfo() {
        return updateInfo;
    }

    public boolean hasUpdates() {
        return updateCount > 0;
    }
}
