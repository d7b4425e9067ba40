package com.jalnerel.mobilecare.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.jalnerel.mobilecare.dao.BlackWhiteListDao;
import com.jalnerel.mobilecare.dao.BlockConfig;
import com.jalnerel.mobilecare.dao.BlockHistoryDao;
import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.model.BlockHistoryEntity;
import com.jalnerel.mobilecare.service.MobileCareService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Call blocking in the black-list mode: a call from a black-listed number is ended and logged in
 * the block history; a call from another number is not.
 */
@RunWith(RobolectricTestRunner.class)
public class CallBlockTest {

    private static void call(Application app, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, number);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callFromBlackListedNumberIsLogged() {
        Application app = RuntimeEnvironment.getApplication();
        new BlockConfig().setBlockMode(0);
        BlackWhiteList spam = new BlackWhiteList();
        spam.setPhoneNumber("5550001");
        spam.setType(1);
        new BlackWhiteListDao(app).insert(spam);
        Robolectric.buildService(MobileCareService.class).create();

        call(app, "5559999");
        call(app, "5550001");

        List<BlockHistoryEntity> blocked = new BlockHistoryDao(app).queryByType("call_log");
        assertEquals(1, blocked.size());
        assertEquals("5550001", blocked.get(0).getPhoneNumber());
    }
}
