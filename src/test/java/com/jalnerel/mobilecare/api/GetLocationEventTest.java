package com.jalnerel.mobilecare.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/**
 * The remote "get location" event over the event channel (a class of its own: the channel's
 * connection is the process's, and EventChannelTest's events go to a phone signed in to no account).
 */
@RunWith(RobolectricTestRunner.class)
public class GetLocationEventTest {

    /**
     * The remote "get location": the signed-in phone uploads where it is to its account, and the
     * owner's location query (by the lost phone's number, from the same account) then finds it.
     */
    @Test
    public void getLocationEventUploadsThePositionTheOwnerFinds() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Map<String, Object> positions = StubServer.start().table("accountlocation");
        // Signed in: the server's sign-in and the phone's account store, as a sign-in leaves them.
        StubServer.start().table("account_tokens").put("token-7", "owner@example.com");
        AccountInfo account = new AccountInfo();
        account.email = "owner@example.com";
        account.token = "token-7";
        AccountPreferences.getInstance().saveAccount(account);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        EventChannelTest.consoleSends("devicegetlocation");

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.5);
        here.setLongitude(2.25);
        for (int i = 0; i < 400 && positions.isEmpty(); i++) {
            try {
                gps.simulateLocation(here);
            } catch (RejectedExecutionException e) {
                // A fix already ended the locator's looper before its listener was removed.
            }
            Thread.sleep(50);
        }
        LoadPhoneLocationRequesst query = new LoadPhoneLocationRequesst(app, "15551234567");
        query.perform();
        assertEquals("http://maps.google.com/maps?q=48.5,2.25",
                new JSONObject(query.getApiResult().mResult).getString("location"));
    }
}
