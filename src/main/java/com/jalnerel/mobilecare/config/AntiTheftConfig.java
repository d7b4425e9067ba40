package com.jalnerel.mobilecare.config;

import com.jalnerel.mobilecare.model.AntiTheftPass;
import com.jalnerel.mobilecare.storage.AntiTheftPassStore;
import com.jalnerel.mobilecare.util.AppContext;

/**
 * dao.AntiTheftConfig under the name part of the callers use, who ask isEnabled.
 */
public class AntiTheftConfig extends com.jalnerel.mobilecare.dao.AntiTheftConfig {

    /** Whether anti-theft is switched on. */
    public boolean isEnabled() {
        return isOpenAntiTheft();
    }

    /** The code an SMS command carries: the anti-theft password, or null when none is set. */
    public String getCommandCode() {
        AntiTheftPass pass = AntiTheftPassStore.getInstance(AppContext.getContext()).getPass();
        return pass == null ? null : pass.getPass();
    }

    /** The email bound for recovering the anti-theft password, in plain form; "" when none. */
    public String getBoundEmail() {
        return getString("preferences_anti_theft_bound_email");
    }

    public void setBoundEmail(String email) {
        setString("preferences_anti_theft_bound_email", email);
    }
}
