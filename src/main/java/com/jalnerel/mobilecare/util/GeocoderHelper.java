/*
 * Looks up a human-readable address for a latitude and longitude through a reverse-geocoding web
 * service that returns XML. The public overloads build the request URL, send it as an HTTP POST
 * with 5-second timeouts and read the whole body into one string. parseGeoAddress then returns the
 * text of the first formatted_address element. Any exception or error along the way yields an
 * empty string, while a reply without that element yields null.
 */
package com.jalnerel.mobilecare.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GeocoderHelper {
	public GeocoderHelper() {

	}

	public String getAddressFromLocation(double lat, double lon) {
	    // Uses the device's default language code, for example "en" under an English locale, so
	    // results come back in the user's language.
	    return getAddressFromLocation(lat,lon,Locale.getDefault().getLanguage());
	}


    public String getAddressFromLocation(double lat, double lon,String language) {

        // The doubles are appended with Double.toString, which always uses a '.' decimal point, so
        // 52.5 and 13.4 become latlng=52.5,13.4 whatever the locale.
        String temp ="http://maps.googleapis.com/maps/api/geocode/xml?latlng="+lat+","+lon+"&sensor=false&language="+language;

        String response = "";
        String url = temp;

        HttpParams myParams = new BasicHttpParams();
        // The connect timeout and the socket read timeout are both 5000 ms, so a stalled network
        // ends in an exception and the empty-string result.
        HttpConnectionParams.setConnectionTimeout(myParams, 5000);
        HttpConnectionParams.setSoTimeout(myParams, 5000);
        HttpProtocolParams.setContentCharset(myParams, "UTF-8");
        HttpProtocolParams.setVersion(myParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUserAgent(myParams, "HttpComponents/1.1");
        HttpProtocolParams.setUseExpectContinue(myParams, true);
        HttpClient httpclient = new DefaultHttpClient(myParams);
        Logger.d("ReverseGeocode",url);
        try {
            HttpPost httpPost = new HttpPost(url);

            HttpResponse httpResponse = httpclient.execute(httpPost);

            HttpEntity httpEntity = httpResponse.getEntity();

            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    httpEntity.getContent()));

            String line = "";

            while ((line = bf.readLine()) != null) {

                // Lines are joined without separators, which keeps the XML parseable because line
                // breaks between tags carry no meaning.
                response = response + line;
            }
            return parseGeoAddress(response);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } catch (Error e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Pulls parser events until the first start tag named formatted_address and returns its text
     * through nextText. If no such tag appears before END_DOCUMENT, data is still null and null is
     * returned.
     */
    private String parseGeoAddress(String xml) throws Exception {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        InputStream stream = new ByteArrayInputStream(xml.getBytes());
        parser.setInput(stream, "utf-8");
        int eventType = parser.getEventType();
        String data = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("formatted_address".equals(parser.getName())) {
                        data=parser.nextText();
                        stream.close();
                        return data;
                    }
                    break;
            }
            eventType=parser.next();

        }
        stream.close();

        return data;
    }
}
