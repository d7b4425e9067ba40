package com.jalnerel.mobilecare.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnerel.mobilecare.helper.ZipHelper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The native stand-in (stubs/native/cryptoapi) through CryptoApi, loaded as the app loads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptoApiTest {

    private static final byte[] TEXT = "contacts backup, contacts backup, contacts backup"
            .getBytes(StandardCharsets.UTF_8);

    @Before
    public void load() {
        CryptoApi.loadLibraries();
    }

    @Test
    public void rc4WithAKeyAndWithItsOwnKeyRoundTrips() {
        byte[] key = "secret".getBytes(StandardCharsets.UTF_8);
        byte[] data = TEXT.clone();
        CryptoApi.rc4(data, data.length, key, key.length);
        assertFalse(Arrays.equals(TEXT, data));
        byte[] other = TEXT.clone();
        byte[] otherKey = "secreT".getBytes(StandardCharsets.UTF_8);
        CryptoApi.rc4(other, other.length, otherKey, otherKey.length);
        assertFalse("another key gives another cipher", Arrays.equals(data, other));
        CryptoApi.rc4(data, data.length, key, key.length);
        assertArrayEquals(TEXT, data);

        byte[] own = TEXT.clone();
        CryptoApi.rc4_2(own, own.length);
        assertFalse(Arrays.equals(TEXT, own));
        CryptoApi.rc4_2(own, own.length);
        assertArrayEquals(TEXT, own);
    }

    @Test
    public void fnv1HashesTheGivenLength() {
        // FNV-1 32 of "a" is 0x050c5d7e.
        assertEquals(0x050c5d7e, CryptoApi.fnv1_32(new byte[] {'a', 'b'}, 1));
        assertTrue(CryptoApi.fnv1_32(TEXT, TEXT.length) != CryptoApi.fnv1_32(TEXT, TEXT.length - 1));
    }

    @Test
    public void zipThenUnzipGivesTheDataBackGrowingTheBuffer() {
        byte[] packed = new byte[TEXT.length + 64];
        int packedLength = ZipHelper.zip(TEXT, TEXT.length, packed, packed.length);
        assertTrue(packedLength > 0 && packedLength < TEXT.length);
        // ZipHelper starts with ten times the packed length and doubles it while the data fills it.
        byte[] unpacked = ZipHelper.unzip(Arrays.copyOf(packed, packedLength));
        assertArrayEquals(TEXT, unpacked);
        assertEquals(-1, CryptoApi.zip(TEXT, TEXT.length, new byte[4], 4));
        assertNull("data that isn't zlib", ZipHelper.unzip(TEXT));
    }
}
