package com.cyroza.engine.ui;

class ClearResetTask implements Runnable {
    
  final WhiteListActivity activity;
  
  ClearResetTask(WhiteListActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void run() {
    // confirmTimeoutCode makes WhiteListHandler revert the remove-all button and disarm
    // confirmation.
    activity.handler.sendEmptyMessage(activity.confirmTimeoutCode);
  }
  
}
