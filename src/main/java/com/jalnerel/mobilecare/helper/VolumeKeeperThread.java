/*
 * Reapplies a fixed music stream volume every 500 ms for an AlarmRinger, so volume changes made
 * elsewhere are undone within half a second. It ends when the owner's stopped flag is true or the
 * thread is interrupted.
 */
package com.jalnerel.mobilecare.helper;

import android.media.AudioManager;

class VolumeKeeperThread extends Thread {
    final AlarmRinger owner;
    int volume;
    AudioManager audioManager;

    public VolumeKeeperThread(AlarmRinger owner, AudioManager audioManager, int volume) {
        this.owner = owner;
        this.audioManager = audioManager;
        this.volume = volume;
    }

    @Override
    public void run() {
        while (!owner.stopped) {
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                sleep(500);
            } catch (InterruptedException e) {
                break;
            }

        }
    }
}
