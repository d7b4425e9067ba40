package com.jalnerel.i18n;

/**
 * Receives the messages and errors that LocaleUpdater reports.
 */
public interface LogListener {

    void onLog(String message, Throwable throwable);
}
