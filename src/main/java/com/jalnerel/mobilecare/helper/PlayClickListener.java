/*
 * Click handler that marks the decode task as cancelled by the user and closes its progress
 * dialog. It does not stop the decoder.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;

class PlayClickListener
  implements View.OnClickListener
{
  final VideoDecodeTask task;

  PlayClickListener(VideoDecodeTask task)
  {
    this.task = task;
  }

  @Override
public void onClick(View view)
  {
	  this.task.userCancelled = true;
    this.task.dismissDialog();
  }
}
