/*
 * Worker thread that encodes the queued files one after another and then refreshes the media index
 * for the folders that lost media files. It reads the file list and flags from the shared
 * FileEncoder and talks to the UI only through its handler messages. The order of messages is
 * always: show the dialog, then a name message for each file, then success or error, then one
 * finish.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import com.jalnerel.mobilecare.jni.CryptoApi;

import java.io.File;
import java.util.ArrayList;

class FileEncodeThread extends Thread {
    final FileEncoder owner;
    File currentFile;

    FileEncodeThread(FileEncoder fileEncoder) {
        owner = fileEncoder;
    }

    @Override
    public void run() {
        ArrayList<String> inputDirs = new ArrayList();

        // Native crypto libraries are loaded before any file is passed to the cipher.
        CryptoApi.loadLibraries();

        owner.running = true;
        owner.finished = false;
        owner.cancelled = false;

        // Show progress dialog
        owner.handler.sendEmptyMessage(0);

        int size = 0;
        if (owner.fromFileObjects) {
            size = owner.fileObjects.size();
        } else {
            size = owner.filePaths.size();
        }

        // Handle each file one by one
        int position = 1;
        // The cancelled flag is rechecked before each file, so a cancel stops the queue after the
        // current file.
        for (int i = 0; i < size && !owner.cancelled; i++) {
            if (owner.fromFileObjects) {
                currentFile = owner.fileObjects.get(i);
            } else {
                currentFile = new File(owner.filePaths.get(i));
            }
            // Current file name
            owner.handler.obtainMessage(2, position++, size, currentFile.getName()).sendToTarget();
            // Cleared for each file, so an error report never carries the message of an earlier
            // file.
            owner.errorMessage = null;

            if (owner.fromFileObjects) {
                owner.fileType = owner.fileTypes.get(i);
            }
            boolean failed = !owner.encodeFile(inputDirs, currentFile, owner.fileType);
            if (failed) {
                // A failure caused by cancelling ends the loop without posting an error to the
                // callback.
                if (owner.cancelled) {
                    break;
                }
                // Report error
                owner.handler.sendMessage(owner.handler.obtainMessage(4, owner.errorMessage));
            }
        }

        // Refresh MediaProvider
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Up to API 18, each collected folder is announced with a media-mounted broadcast;
            // newer versions scan each path with MediaScannerConnection instead.
            for (String dir : inputDirs) {
                try {
                    // A SecurityException is swallowed for each folder, so one refused broadcast
                    // does not stop the rest or the finish message.
                    owner.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(dir))));
                } catch (SecurityException e) {
                }
            }
        } else {
            for (String dir : inputDirs) {
                try {
                    MediaScannerConnection.scanFile(owner.context, new String[] { new File(dir).getAbsolutePath() }, null, null);
                } catch (SecurityException e) {
                }
            }
        }
        inputDirs.clear();

        owner.running = false;
        // Finished
        owner.handler.sendEmptyMessage(1);
    }
}
