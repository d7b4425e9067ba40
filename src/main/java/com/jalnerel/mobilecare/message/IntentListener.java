/*
 * Callback that EventBus.dispatch calls with each intent for an action it was added under.
 */
package com.jalnerel.mobilecare.message;

import android.content.Intent;

public abstract interface IntentListener
{
  public abstract void onEvent(Intent intent);
}
