/*
 * Resource identifiers for the preference, device admin, accessibility and widget XML definitions.
 * They are eleven consecutive values, one apart, assigned in alphabetical order of the names.
 */
package com.jalnerel.mobilecare;

public final class R$xml
{
    public static final int battery_preference = 2131034112;
    public static final int block_preference = 2131034113;
    public static final int device_admin_mobilecare = 2131034114;
    public static final int game_preference = 2131034115;
    public static final int payment_protection_preference = 2131034116;
    public static final int phone_accessibility = 2131034117;
    public static final int preference = 2131034118;
    public static final int scan_preference = 2131034119;
    public static final int setting_antivirus_pro_preference = 2131034120;
    public static final int task_preference = 2131034121;
    public static final int widget_long = 2131034122;
}
