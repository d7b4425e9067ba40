/*
 * Applies message codes from WhiteListActivity to its views: 2 and 3 hide the remove-all button,
 * and 4 restores the remove-all text and background and clears confirmPending. Other codes are
 * ignored.
 */
package com.cyroza.engine.ui;

import android.os.Handler;
import android.os.Message;

import com.cyroza.resources.Drawables;
import com.cyroza.resources.Strings;

class WhiteListHandler extends Handler {
  
  final WhiteListActivity activity;
  
  WhiteListHandler(final WhiteListActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 2:
      activity.setButtonVisible(false);
      break;
    case 3:
      activity.setButtonVisible(false);
      break;
    // ClearResetTask sends this three seconds after a tap, so an armed confirmation lapses if no
    // second tap follows.
    case 4:
      activity.disposeButton.setText(I18nDelegate.getInstance().getString(Strings.avl_remove_all));
      activity.disposeButton.setBackgroundResource(Drawables.avl_btn_clear);
      activity.confirmPending = false;
      break;
    }      
  }
  
}
