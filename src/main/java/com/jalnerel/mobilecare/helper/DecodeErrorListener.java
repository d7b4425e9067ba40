/*
 * Callback through which a decode task reports a failure message for display.
 */
package com.jalnerel.mobilecare.helper;

public abstract interface DecodeErrorListener
{
  public abstract void showError(String message);
}
