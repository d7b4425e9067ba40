package com.jalnerel.mobilecare.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnerel.mobilecare.model.AntiTheftPass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The anti-theft password store (ORMLite over amc.db): a saved password reads back with its email
 * and a random number pair where each digit maps through the store's digit table; saving again
 * replaces it.
 */
@RunWith(RobolectricTestRunner.class)
// The store needs no part of the app beyond an Application.
@Config(application = android.app.Application.class)
public class AntiTheftPassStoreTest {

    private static final String DIGIT_MAP = "9517204368";

    @Test
    public void savedPasswordReadsBackWithItsMappedNumberPair() {
        AntiTheftPassStore store = AntiTheftPassStore.getInstance(RuntimeEnvironment.getApplication());
        store.clearPass();
        AntiTheftPass first = new AntiTheftPass();
        first.setPass("1111");
        first.setEmail("first@example.com");
        assertTrue(store.savePass(first));
        AntiTheftPass second = new AntiTheftPass();
        second.setPass("2222");
        second.setEmail("second@example.com");
        store.savePass(second);

        AntiTheftPass read = store.getPass();
        assertEquals("2222", read.getPass());
        assertEquals("second@example.com", read.getEmail());
        assertEquals(6, read.getRannum().length());
        StringBuilder mapped = new StringBuilder();
        for (char c : read.getRannum().toCharArray()) {
            mapped.append(DIGIT_MAP.charAt(c - '0'));
        }
        assertEquals(mapped.toString(), read.getRan_pass());

        store.clearPass();
        assertNull(store.getPass());
    }
}
