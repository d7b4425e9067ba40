/*
 * Turns the decoder's byte progress into a percentage and publishes it on the decode task,
 * dropping any value of 95 or above.
 */
package com.jalnerel.mobilecare.helper;

class DecodeProgressForwarder
  implements ProgressListener
{
  final VideoDecodeTask task;

  DecodeProgressForwarder(VideoDecodeTask task)
  {
    this.task = task;
  }

  @Override
  public void onProgress(long done, long total)
  {
	  int progress = (int)((done * 100) / total);
		if (progress < 95) {
			this.task.publishProgress(new Integer[] { progress, 100 });
		}
  }
}
