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
    // codeFive is the request code; WhiteListActivity returns the same value as its result code.
    activity.startActivityForResult(intent, activity.codeFive);
    activity.morePopup.hide();
  }

}
