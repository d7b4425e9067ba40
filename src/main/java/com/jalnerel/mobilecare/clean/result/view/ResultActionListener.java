package com.jalnerel.mobilecare.clean.result.view;

/**
 * Told by a card of the clean result list that the user is done with the result.
 */
public interface ResultActionListener {

    void onClose();
}
