package com.cyroza.engine.ui;

import android.content.Intent;
import android.view.View;

class OpenWhiteListListener implements View.OnClickListener {

  final ResultActivity activity;
  
  OpenWhiteListListener(final ResultActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    Intent intent = new Intent(activity, WhiteListActivity.class);
    // whiteListCode is the request code; WhiteListActivity returns the same value as its result
    // code.
    activity.startActivityForResult(intent, activity.whiteListCode);
    activity.morePopup.hide();
  }

}
