/*
 * Handles the decode dialog's cancel button: it disables the button, marks the task as cancelled
 * by the user, and asks its decoder to stop.
 */
package com.jalnerel.mobilecare.helper;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class CancelClickListener
  implements ButtonCallback
{
  final VideoDecodeTask task;

  CancelClickListener(VideoDecodeTask task)
  {
    this.task = task;
  }

  @Override
  public void onButtonClick(Button button)
  {
    button.setEnabled(false);
	  this.task.userCancelled = true;
    this.task.decoder.cancel();
  }
}
