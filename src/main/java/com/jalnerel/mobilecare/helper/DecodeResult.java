/*
 * Holds one item's decode outcome: a success flag and any fallback restore folder.
 */
package com.jalnerel.mobilecare.helper;

class DecodeResult {

    final PrivacyRestoreThread owner;

    boolean success;
    String destDir;

    DecodeResult(PrivacyRestoreThread owner) {
        this.owner = owner;
        success = false;
        destDir = null;
    }
}
