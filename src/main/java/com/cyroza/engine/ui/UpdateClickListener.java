/*
 * Handles the popup's update item: it calls AVLEngine.Update for the result activity with a null
 * second argument, then hides the popup.
 */
package com.cyroza.engine.ui;

import android.view.View;

import com.cyroza.engine.AVLEngine;

class UpdateClickListener implements View.OnClickListener {

  final ResultActivity activity;
  
  UpdateClickListener(ResultActivity activity) {
    this.activity = activity;
    
  }

  @Override
  public void onClick(View v) {
    AVLEngine.Update(activity, null);
    activity.morePopup.hide();
  }

}
