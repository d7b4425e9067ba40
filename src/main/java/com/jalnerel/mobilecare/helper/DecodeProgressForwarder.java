package com.jalnerel.mobilecare.helper;

class DecodeProgressForwarder
  implements ProgressListener
{
  final VideoDecodeTask task;

  DecodeProgressForwarder(VideoDecodeTask paramVideoDecodeTask)
  {
    this.task = paramVideoDecodeTask;
  }

  @Override
  public void onProgress(long paramLong1, long paramLong2)
  {
	  // Capped below 95, so 100 is shown only after doInBackground confirms a finished,
	  // uncancelled decode.
	  int progress = (int)((paramLong1 * 100) / paramLong2);
		if (progress < 95) {
			this.task.publishProgress(new Integer[] { progress, 100 });
		}
  }
}
