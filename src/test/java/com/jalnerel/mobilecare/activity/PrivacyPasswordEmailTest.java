package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.FileCipher;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Job 2, email recovery of the privacy password: the bound address is stored encrypted with the
 * password; the locker's forgotten-password path opens the mail screen, whose request reaches the
 * stand-in server, which keeps the mail with the supervisor password for that address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyPasswordEmailTest {

    @Test
    public void aBoundEmailReceivesTheRecoveryMail() throws Exception {
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PrivacyPassword.create(app);
        PasswordInfo info = PrivacyLockerStore.getInstance().getPasswordInfo();

        PrivacyBindEmailActivity bind = Robolectric.buildActivity(PrivacyBindEmailActivity.class,
                PrivacyBindEmailActivity.createIntent(app, info, false)).setup().get();
        ((EditText) bind.findViewById(R.id.et_email)).setText("owner@example.com");
        bind.findViewById(R.id.btn_ok).performClick();
        assertTrue(bind.isFinishing());
        PasswordInfo bound = PrivacyLockerStore.getInstance().getPasswordInfo();
        assertEquals("owner@example.com", FileCipher.decryptString(bound.mDef4));

        PrivacyPasswordActivity unlock = PrivacyPassword.entry(app);
        unlock.onSetupViews();
        Intent recovery = shadowOf(unlock).getNextStartedActivity();
        assertEquals(PrivacyGetPwdFromEmailActivity.class.getName(),
                recovery.getComponent().getClassName());

        PrivacyGetPwdFromEmailActivity mail = Robolectric.buildActivity(
                PrivacyGetPwdFromEmailActivity.class, recovery).setup().get();
        mail.findViewById(R.id.btn_ok).performClick();
        for (int i = 0; i < 100 && !server.table("mail").containsKey("owner@example.com"); i++) {
            PrivacyPassword.settle();
        }
        @SuppressWarnings("unchecked")
        List<JsonObject> outbox = (List<JsonObject>) server.table("mail").get("owner@example.com");
        assertNotNull(outbox);
        assertEquals(1, outbox.size());
        String supervisor = PrivacyLockerStore.getInstance().getSupervisorPassword(bound.mDef2);
        assertNotNull(supervisor);
        assertTrue(outbox.get(0).get("content").getAsString().contains(supervisor));
    }
}
