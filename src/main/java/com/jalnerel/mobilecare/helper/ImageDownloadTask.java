/*
 * Downloads the current campaign's image on a background thread and stores it on the manager as a
 * drawable, where getAdImage later reads it.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class ImageDownloadTask implements Runnable {
    final NativeAdLoadListener owner;

    ImageDownloadTask(NativeAdLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(owner.manager.campaign.getImageUrl());
            InputStream stream = url.openStream();
            // A stream that cannot be decoded yields null and leaves any earlier adImage in place.
            // URL and network errors are only printed.
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap != null) {
                // Wrapping the bitmap with the context's resources keeps it scaled for the screen
                // density.
                owner.manager.adImage = new BitmapDrawable(owner.context.getResources(), bitmap);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
