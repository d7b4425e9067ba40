package com.jalnerel.mobilecare.helper;

import android.view.View;

class PlayClickListener
  implements View.OnClickListener
{
  final VideoDecodeTask task;

  PlayClickListener(VideoDecodeTask paramVideoDecodeTask)
  {
    this.task = paramVideoDecodeTask;
  }

  @Override
public void onClick(View paramView)
  {
	  // Sets the cancel flag and closes the dialog, but does not stop the decoder.
	  this.task.cancelled2 = true;
    this.task.dismissDialog();
  }
}
