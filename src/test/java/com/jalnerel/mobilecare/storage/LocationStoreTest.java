package com.jalnerel.mobilecare.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnerel.mobilecare.model.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The anti-theft location records: one row per phone (saving again replaces it), the status and
 * result of a located phone are written back, and a phone's record can be deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationStoreTest {

    private static LocationInfo location(String phone, long time) {
        LocationInfo info = new LocationInfo();
        info.setLoc_phone(phone);
        info.setLoc_status(2);
        info.setLoc_time(time);
        return info;
    }

    @Test
    public void recordsAreKeptPerPhoneUpdatedAndDeleted() {
        LocationStore store = LocationStore.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(store.saveLocation(location("5551234", 1000L)));
        assertTrue(store.saveLocation(location("5551234", 2000L)));
        assertTrue(store.saveLocation(location("5559876", 3000L)));

        List<LocationInfo> all = store.getAllLocations();
        assertEquals(2, all.size());
        assertEquals("5559876", all.get(0).getLoc_phone());
        assertEquals(2000L, all.get(1).getLoc_time());

        assertTrue(store.updateLocationStatus("5551234", 0, "http://maps.example/?q=1,2"));
        assertEquals("http://maps.example/?q=1,2", store.getAllLocations().get(1).getLoc_result());

        assertTrue(store.deleteLocation("5551234"));
        assertFalse(store.deleteLocation("5551234"));
        assertEquals(1, store.getAllLocations().size());
    }
}
