/*
 * Holds IDs under type byte 0x0d for three integer resources, read with Resources.getInteger.
 */
package com.jalnerel.mobilecare;

public final class R$integer {
    public static final int google_play_services_version=0x7f0d0000;
    public static final int loading_default_max_sweep_angle=0x7f0d0002;
    public static final int loading_default_min_sweep_angle=0x7f0d0001;
}
