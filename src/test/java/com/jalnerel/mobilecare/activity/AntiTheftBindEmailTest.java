package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.config.AntiTheftConfig;
import com.jalnerel.mobilecare.helper.FileCipher;
import com.jalnerel.mobilecare.model.AntiTheftPass;
import com.jalnerel.mobilecare.storage.AntiTheftPassStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Binding the anti-theft recovery email: an invalid address is refused, a valid one is stored
 * encrypted with the anti-theft password and kept as the bound email.
 */
@RunWith(RobolectricTestRunner.class)
// The screen needs no part of the app beyond an Application.
@Config(application = Application.class)
public class AntiTheftBindEmailTest {

    @Test
    public void validEmailIsStoredWithThePassword() {
        Application app = RuntimeEnvironment.getApplication();
        AntiTheftPassStore store = AntiTheftPassStore.getInstance(app);
        AntiTheftPass pass = new AntiTheftPass();
        pass.setPass("1234");
        store.savePass(pass);

        AntiTheftBindEmailActivity screen = Robolectric.buildActivity(AntiTheftBindEmailActivity.class,
                AntiTheftBindEmailActivity.createIntent(app)).setup().get();
        EditText email = screen.findViewById(R.id.input_email);
        email.setText("owner@");
        screen.findViewById(R.id.btn_ok).performClick();
        assertFalse(screen.isFinishing());

        email.setText("owner@example.com");
        screen.findViewById(R.id.btn_ok).performClick();
        assertTrue(screen.isFinishing());
        AntiTheftPass stored = store.getPass();
        assertEquals("1234", stored.getPass());
        assertEquals("owner@example.com", FileCipher.decryptString(stored.getEmail()));
        assertEquals("owner@example.com", new AntiTheftConfig().getBoundEmail());
    }
}
