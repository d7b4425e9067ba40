/*
 * Plays a looping alarm sound on the music stream after raising that stream to its maximum, or to
 * level 7 when setMaxVolume(false) was called before alarmStart. While the alarm plays,
 * AlarmThread sets the same volume again every 500 ms, which undoes any change the user makes.
 * alarmStop raises the shared isStop flag, interrupts the thread and releases the player.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.ApplicationUtil;

/**
 * Dealing with alarm(Rocker).
 */
public class AlarmHelper {
	private Context mContext = ApplicationUtil.getAppContext();
	private MediaPlayer mMediaPlayer;
	/**
	 * Read by AlarmThread's loop, and set true by alarmStop to end that loop.
	 */
	private boolean isStop = false;
	private boolean isMax = true;

    private final static int DEFAULT_VOLUME_VALUE = 7;

	private AlarmThread mAlarmThread;

	public AlarmHelper() {
	}

	public void alarmStart() {
		try {
			// A call made while a player already exists returns at once, so alarms never overlap.
			if (mMediaPlayer != null) {
				return;
			}

			AudioManager mAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			int value;
			if (isMax) {
				value = mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			} else {
				value = DEFAULT_VOLUME_VALUE;
			}
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
			mMediaPlayer = MediaPlayer.create(mContext, R.raw.alarm);
			if(mMediaPlayer.isPlaying())
				mMediaPlayer.stop();
			mMediaPlayer.setLooping(true);
			isStop = false;
			mAlarmThread = new AlarmThread(mAudioManager, value);
			mAlarmThread.start();

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		mMediaPlayer.start();
	}

	public void setMaxVolume(boolean isMax) {
		this.isMax = isMax;
	}

	public void alarmStop() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			isStop = true;
			if(mAlarmThread != null && mAlarmThread.isAlive()) {
				mAlarmThread.interrupt();
			}
			mMediaPlayer.stop();
			mMediaPlayer.release();
			// Clearing the field lets the next alarmStart build a new player.
			mMediaPlayer = null;

		}
	}

	public boolean isPlaying() {
		if (mMediaPlayer == null) {
			return false;
		}
		if (mMediaPlayer.isPlaying()) {
			return true;
		}
		return false;
	}

	/**
	 * Keeps forcing the stream volume back to the chosen value while the alarm plays.
	 */
	class AlarmThread extends Thread {

		AudioManager mAudioManager;
		int value;

		public AlarmThread(AudioManager mAudioManager, int value) {
			this.mAudioManager = mAudioManager;
			this.value = value;
		}

		@Override
		public void run() {

			// The loop ends either when isStop is seen or when an interrupt breaks the sleep.
			while (!isStop) {
				try {
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							value, 0);
					sleep(500);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}
}
