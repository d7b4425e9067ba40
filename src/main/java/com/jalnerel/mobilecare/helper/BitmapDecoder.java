/*
 * Decodes images from a file descriptor at reduced size, in two passes. A bounds-only pass fills
 * outWidth and outHeight. calculateInSampleSize turns those and the requested size into a
 * power-of-two sample factor. A second pass then decodes the pixels at that factor. The reusing
 * variant also asks a BitmapPool, on API 11 and up, for an existing bitmap to decode into.
 */
package com.jalnerel.mobilecare.helper;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.jalnerel.mobilecare.util.BitmapPool;
import com.jalnerel.mobilecare.util.Logger;

import java.io.FileDescriptor;

public class BitmapDecoder
{
    public Bitmap decodeSampled(FileDescriptor descriptor, int width,
            int height)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set the decoder returns no bitmap and only fills the outWidth and
        // outHeight fields that calculateInSampleSize reads.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(descriptor, null, options);

        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFileDescriptor(descriptor, null, options);

        return bitmap;
    }

    public static Bitmap decodeSampledReusing(FileDescriptor descriptor,
            int width, int height, BitmapPool pool)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory
                .decodeFileDescriptor(descriptor, null, options);

        options.inSampleSize = calculateInSampleSize(options, width, height);

        options.inJustDecodeBounds = false;

        // inMutable and inBitmap exist only from API 11, so older devices always decode into a
        // fresh bitmap.
        if (Build.VERSION.SDK_INT >= 11) {
            applyReusableBitmap(options, pool);
        }
        
        bitmap = BitmapFactory.decodeFileDescriptor(descriptor, null, options);

        return bitmap;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void applyReusableBitmap(BitmapFactory.Options options,
            BitmapPool pool)
    {
        // Set even when the pool offers nothing, so the decoded result is mutable and can itself
        // serve as an inBitmap later.
        options.inMutable = true;
        if (pool != null) {
            Bitmap inBitmap = pool.getReusable(options);
            if (inBitmap != null)
                options.inBitmap = inBitmap;
        }
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight)
    {
        int inSampleSize = 1;
        // Zero for both sizes means there is no target, so the factor stays 1 and the image
        // decodes at full size.
        if (reqWidth == 0 && reqHeight == 0)
            return inSampleSize;
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        Logger.logInfo("origin image ,w = " + width + " h = " + height);
        // Example: a 4000x3000 image requested at 1000x750 gives halves of 2000 and 1500. The
        // factor goes 1, 2, 4 and stops because 1500/4 is below 750, so a factor of 4 decodes to
        // 1000x750.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both height and width at least the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight

            && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;

            }
        }
        Logger.logInfo("inSampleSize = " + inSampleSize);
        return inSampleSize;
    }
}
