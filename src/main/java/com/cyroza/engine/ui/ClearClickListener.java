/*
 * Runs the two-tap remove-all button. The first tap arms confirmPending and shows the confirm
 * text, and a second tap clears the white list. Every tap schedules clearTimeoutTask three seconds
 * later to disarm it.
 */
package com.cyroza.engine.ui;

import android.view.View;

import com.cyroza.resources.Drawables;
import com.cyroza.resources.Strings;

class ClearClickListener implements View.OnClickListener {
  
  final WhiteListActivity activity;
  
  ClearClickListener(final WhiteListActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    activity.handler.postDelayed(activity.clearTimeoutTask, 3000);
    if (activity.confirmPending) {
      activity.clearWhiteList();
    } else {
      activity.confirmPending = true;
      activity.disposeButton.setText(I18nDelegate.getInstance().getString(Strings.avl_confirm_remove));
      activity.disposeButton.setBackgroundResource(Drawables.avl_btn_confim);
    }
  }

}
