/*
 * Plays the bundled ring through the music stream at a fixed volume, with a VolumeKeeperThread
 * that keeps reapplying that volume until stopAlarm runs. startAlarm and stopAlarm share the
 * mediaPlayer field: while it is non-null a ring is active, so a second startAlarm does nothing
 * until stopAlarm releases the player and sets the field back to null. The stopped flag is the
 * keeper thread's signal to exit.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.AppEnv;

public class AlarmRinger {
    private MediaPlayer mediaPlayer;
    private VolumeKeeperThread volumeKeeper;
    private Context context = AppEnv.getContext();
    /**
     * Package-private so VolumeKeeperThread can poll it; stopAlarm sets it to true before
     * interrupting the thread.
     */
    boolean stopped = false;
    private boolean useMaxVolume = true;
    private boolean looping = true;

    /** A ring that does not loop (the trial of PhoneProtectExperienceActivity) plays once. */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void startAlarm() {
        try {
            if (mediaPlayer != null) {
                return;
            }
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            final int volume;
            if (useMaxVolume) {
                volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            } else {
                volume = 7;
            }
            // The volume is set before playback starts, and the keeper thread then keeps
            // reapplying the same value.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

            mediaPlayer = MediaPlayer.create(context, R.raw.waningring);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.setLooping(looping);
            // Reset before the new keeper starts, because stopAlarm leaves it true and the new
            // thread would otherwise exit on its first check.
            stopped = false;
            volumeKeeper = new VolumeKeeperThread(this, audioManager, volume);
            volumeKeeper.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs outside the try, so playback still starts when a step after the player was created
        // threw.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void stopAlarm() {
        // A ring that played once to its end is no longer playing, and is released here too.
        if (mediaPlayer != null) {
            stopped = true;
            if (volumeKeeper != null && volumeKeeper.isAlive()) {
                volumeKeeper.interrupt();
            }
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
