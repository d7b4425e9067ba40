/*
 * Plays a looping alarm sound at a forced volume on the music stream. startAlarm sets the volume
 * and starts the player, then starts a VolumeKeeper thread that sets the same volume every 500 ms
 * so changes to it do not last. stopAlarm ends the thread through the shared stopped flag and an
 * interrupt, and then releases the player. A null player means no alarm is running, which lets
 * startAlarm be called again after a stop.
 */
package com.jalnerel.mobilecare.security.antitheft.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.framework.util.AppContextHolder;

public class AlarmPlayer {

    private static final int DEFAULT_VOLUME = 7;

    private MediaPlayer player;

    private Context context;

    private boolean stopped = false;

    private boolean useMaxVolume = true;

    /**
     * Created anew by each startAlarm and interrupted by stopAlarm.
     */
    private VolumeKeeper volumeKeeper;

    // Keeps resetting the music stream volume while the alarm plays
    class VolumeKeeper extends Thread {

        AudioManager audioManager;
        int volume;

        public VolumeKeeper(AudioManager audioManager, int volume) {
            this.audioManager = audioManager;
            this.volume = volume;
        }

        @Override
        public void run() {
            // The loop ends either when stopAlarm sets stopped or when the interrupt lands during
            // the sleep.
            while (!stopped) {
                try {
                    audioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC, volume, 0);
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

    }

    public AlarmPlayer() {
        context = AppContextHolder.getContext();
    }

    public void startAlarm() {
        try {
            // A player already in place means an alarm is running, so repeated calls do not start
            // a second one.
            if (null != player) {
                return;
            }

            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);

            int volume;

            // Either the stream's maximum or the fixed level 7 is used, depending on
            // setUseMaxVolume, which must be called before startAlarm to take effect.
            if (useMaxVolume) {
                volume = audioManager
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            } else {
                volume = DEFAULT_VOLUME;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

            player = MediaPlayer.create(context, R.raw.c);

            if (player.isPlaying()) {
                player.stop();
            }
            player.setLooping(true);
            // Reset so that a keeper started after an earlier stop does not exit at once.
            stopped = false;

            volumeKeeper = new VolumeKeeper(audioManager, volume);
            volumeKeeper.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed outside the try, so the sound still starts if setup failed after the player was
        // created.
        if (player != null) {
            player.start();
        }
    }

    public void stopAlarm() {
        // Nothing is released unless the player is playing at that moment.
        if (player != null && player.isPlaying()) {
            stopped = true;
            if (volumeKeeper != null && volumeKeeper.isAlive()) {
                volumeKeeper.interrupt();
            }
            player.stop();
            player.release();
            // Setting the player to null lets a later startAlarm create a fresh one.
            player = null;
        }
    }

    public boolean isPlaying() {
        if (player == null) {
            return false;
        } else {
            return player.isPlaying();
        }
    }

    public void setUseMaxVolume(boolean useMaxVolume) {
        this.useMaxVolume = useMaxVolume;
    }

}
