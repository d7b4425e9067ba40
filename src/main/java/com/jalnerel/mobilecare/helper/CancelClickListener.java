package com.jalnerel.mobilecare.helper;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class CancelClickListener
  implements ButtonCallback
{
  final VideoDecodeTask task;

  CancelClickListener(VideoDecodeTask paramVideoDecodeTask)
  {
    this.task = paramVideoDecodeTask;
  }

  @Override
  public void onButtonClick(Button paramButton)
  {
    // The button is disabled so it cannot fire twice. The flag makes the task return false and
    // delete the partial cache.
    paramButton.setEnabled(false);
	  this.task.cancelled2 = true;
    this.task.decoder.cancel();
  }
}
