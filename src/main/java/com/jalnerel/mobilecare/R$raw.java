/*
 * Maps each raw resource name to its Android resource ID; raw resources are files kept byte for
 * byte and read through Resources.openRawResource with one of these values.
 */
package com.jalnerel.mobilecare;

public final class R$raw {
    /**
     * 0x7F060000, type byte 0x06; the 18 fields run without gaps to 0x7F060011, and digits inside
     * names such as mvcommonplugin_1_1_4 are just part of the identifier.
     */
    public static final int ad = 2131099648;
    public static final int alarm = 2131099649;
    public static final int app_ficks = 2131099650;
    public static final int app_residual = 2131099651;
    public static final int apprecommand = 2131099652;
    public static final int gamespeederad = 2131099653;
    public static final int gb = 2131099654;
    public static final int gb_ignore = 2131099655;
    public static final int gtm_analytics = 2131099656;
    public static final int mvcommonplugin_1_1_4 = 2131099657;
    public static final int mvframeworkplugin_1_0_4 = 2131099658;
    public static final int mvnativeplugin_1_1_1 = 2131099659;
    public static final int mvwallplugin_1_1_4 = 2131099660;
    public static final int paymentguard = 2131099661;
    public static final int privacy_addressbook = 2131099662;
    public static final int privacy_protection = 2131099663;
    public static final int scan_result_display_config = 2131099664;
    public static final int threaturl = 2131099665;
}
