/*
 * Handles the white list's back icon: it returns result code whiteListCode with an empty Intent
 * and closes the activity, the same as the back key in onKeyDown.
 */
package com.cyroza.engine.ui;

import android.content.Intent;
import android.view.View;

class BackClickListener implements View.OnClickListener {

  final WhiteListActivity activity;
  
  BackClickListener(final WhiteListActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    Intent data = new Intent();
    activity.setResult(activity.whiteListCode, data);
    activity.finish();
  }

}
