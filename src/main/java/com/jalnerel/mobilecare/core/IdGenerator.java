package com.jalnerel.mobilecare.core;

/**
 * Ids derived from a value, so the same value always gets the same id.
 */
public final class IdGenerator {

    private IdGenerator() {
    }

    /** The id of a caller tip (model.PopupDialog's dialog id): one per phone number. */
    public static int fromNumber(String number) {
        return number == null ? 0 : number.hashCode();
    }
}
