package settings;

import com.jalnerel.mobilecare.storage.BasePrefs;

/**
 * The charging screen's switches, which LockScreenManager checks before it opens the screen. This
 * version's battery settings have no charging-screen switch, so nothing sets them and both read
 * false.
 */
public class PowerSettings extends BasePrefs {

    public boolean isChargeScreenEnabled() {
        return getBoolean("charge_screen_enabled");
    }

    public boolean isChargeScreenAllowed() {
        return getBoolean("charge_screen_allowed");
    }
}
