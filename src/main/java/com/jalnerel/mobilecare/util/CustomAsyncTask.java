/*
 * Runs doInBackground on a new thread and sends its result, progress values or exception through a
 * Handler, so the callbacks run on the looper thread that built the task. The isStop flag set by
 * stop() drops messages at delivery time.
 */
package com.jalnerel.mobilecare.util;

import android.os.Handler;
import android.os.Message;

public abstract class CustomAsyncTask<Params, Progress, Result> {
	private final int HANDLER_WHAT_ERROE = -1;
	private final int HANDLER_WHAT_END = 1;
	private final int HANDLER_WHAT_PROGRESS = 2;

	private Handler mHandler;
	private Thread mCurrentThread;
	protected boolean isStop = false;

	public CustomAsyncTask() {
		// The Handler takes the looper of the constructing thread, so the task must be built on a
		// thread that has one.
		mHandler = new Handler(new Handler.Callback() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean handleMessage(Message msg) {
				if (!isStop) {
					switch (msg.what) {
					case HANDLER_WHAT_END:
						if (msg.obj == null) {
							onPostExecute(null);
						} else {
							onPostExecute((Result) msg.obj);
						}

						break;
					case HANDLER_WHAT_PROGRESS:
						onProgressUpdate((Progress[]) msg.obj);
						break;
					case HANDLER_WHAT_ERROE:
						doInBackgroundError((Exception) msg.obj);
						break;

					}
				}

				return true;
			}

		});
	}

	public final void execute(final Params... params) {
		mCurrentThread = new Thread() {
			@Override
			public void run() {
				try {

					Result result = doInBackground(params);

					if (!isStop) {

						mHandler.sendMessage(mHandler.obtainMessage(
								HANDLER_WHAT_END, result));
					}
				} catch (Exception e) {
					// Errors are posted even after stop(), but the isStop check in handleMessage
					// drops them.
					mHandler.sendMessage(mHandler.obtainMessage(
							HANDLER_WHAT_ERROE, e));
				}

			}
		};

		isStop = false;
		onPreExecute();
		mCurrentThread.start();
	}

	protected void onPreExecute() {

	}

	protected abstract Result doInBackground(Params... params);

	protected void doInBackgroundError(Exception e) {

	}

	protected void onPostExecute(Result result) {

	}

	/**
	 * interrupt() only ends doInBackground early if it checks isStop or the thread's interrupted
	 * state.
	 */
	public void stop() {
		isStop = true;
		if (mCurrentThread != null) {
			mCurrentThread.interrupt();
		}
	}

	public void publishProgress(Progress... values) {
		if (!isStop) {
			mHandler.sendMessage(mHandler.obtainMessage(HANDLER_WHAT_PROGRESS,
					values));
		}
	}

	protected void onProgressUpdate(Progress... values) {

	}

}
