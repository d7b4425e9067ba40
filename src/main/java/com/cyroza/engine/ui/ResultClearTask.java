package com.cyroza.engine.ui;

class ResultClearTask implements Runnable {

  final ResultActivity activity;
  
  ResultClearTask(final ResultActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void run() {
    // Fires 3 seconds after a clear tap; codeFour disarms the confirm state.
    activity.handler.sendEmptyMessage(activity.codeFour);
  }

}
