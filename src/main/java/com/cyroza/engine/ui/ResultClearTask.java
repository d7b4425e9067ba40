package com.cyroza.engine.ui;

class ResultClearTask implements Runnable {

  final ResultActivity activity;
  
  ResultClearTask(final ResultActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void run() {
    // Fires 3 seconds after a clear tap; confirmTimeoutCode disarms the confirm state.
    activity.handler.sendEmptyMessage(activity.confirmTimeoutCode);
  }

}
