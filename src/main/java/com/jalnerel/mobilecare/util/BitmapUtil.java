package com.jalnerel.mobilecare.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Size;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Bitmap helpers: decoding within a size, rotating, drawing a view, average colours, thumbnails
 * and the media store entries of a file. ImageUtils is the same class under another name.
 */
public class BitmapUtil {

    protected BitmapUtil() {
    }

    public static int dpToPx(int dp) {
        return DeviceUtil.dip2px(dp);
    }

    public static int convertdptopx(int dp) {
        return DeviceUtil.dip2px(dp);
    }

    /** A length in dp scaled to pixels for this screen. */
    public static int scaleValue(int dp) {
        return DeviceUtil.dip2px(dp);
    }

    public static Bitmap decodeResource(int resId) {
        return BitmapFactory.decodeResource(AppContext.get().getResources(), resId);
    }

    public static Bitmap loadBitmap(int resId) {
        return decodeResource(resId);
    }

    /**
     * Decodes the image file at a power-of-two sample size that still covers width x height, or
     * null when it can't be read.
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (width > 0 && height > 0
                && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeFile(File file, int width, int height) {
        return decodeBitmap(file.getAbsolutePath(), width, height);
    }

    public static Bitmap getBitmapByPath(File file, int width, int height) {
        return decodeFile(file, width, height);
    }

    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        return rotate(bitmap, degrees);
    }

    public static Bitmap getRotatedBitmap(int resId, float degrees) {
        return rotate(decodeResource(resId), degrees);
    }

    public static Bitmap rotateResource(int resId, float degrees) {
        return getRotatedBitmap(resId, degrees);
    }

    /** The view drawn into a bitmap of the given size. */
    public static Bitmap createBitmap(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The height that keeps the drawable's aspect ratio at the given width. */
    public static int getScaledHeight(Drawable drawable, int width) {
        int w = drawable.getIntrinsicWidth();
        return w <= 0 ? 0 : width * drawable.getIntrinsicHeight() / w;
    }

    /** PNG bytes of the bitmap. */
    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The average colour of the bitmap's pixels (opaque). */
    public static int bitmapGetAvePixelColor(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        long r = 0, g = 0, b = 0;
        for (int pixel : pixels) {
            r += Color.red(pixel);
            g += Color.green(pixel);
            b += Color.blue(pixel);
        }
        int n = Math.max(1, pixels.length);
        return Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }

    /** The colours of count pixels taken at even steps along the bitmap's middle row. */
    public static Integer[] bitmapGetPiexs(Bitmap bitmap, int count) {
        Integer[] colors = new Integer[count];
        int y = bitmap.getHeight() / 2;
        for (int i = 0; i < count; i++) {
            colors[i] = bitmap.getPixel((int) ((i + 0.5f) * bitmap.getWidth() / count), y);
        }
        return colors;
    }

    /** The source cut to a circle the size of the background, drawn over the background. */
    public static Bitmap getMemberCircleBitmap(Bitmap background, Bitmap source) {
        int size = Math.min(background.getWidth(), background.getHeight());
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(Bitmap.createScaledBitmap(source, size, size, true), 0, 0, paint);
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(circle, (result.getWidth() - size) / 2f, (result.getHeight() - size) / 2f, null);
        return result;
    }

    /** Null where the file decodes to no image. */
    public static Bitmap getImageThumbnailByPath(String path, int width, int height) {
        return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), width, height);
    }

    public static Bitmap getVideoThumbnailByPath(String path, int width, int height) {
        try {
            return ThumbnailUtils.createVideoThumbnail(new File(path), new Size(width, height), null);
        } catch (IOException e) {
            return null;
        }
    }

    /** Removes the image's media store entry, and with it its thumbnail. */
    public static void deleteImageThumbanail(File file) {
        deleteMediaEntry(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file);
    }

    public static void deleteVideoThumbanail(File file) {
        deleteMediaEntry(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file);
    }

    public static void processImage(File file) {
        deleteImageThumbanail(file);
    }

    public static void processVideo(File file) {
        deleteVideoThumbanail(file);
    }

    /** A media store that refuses (another app's entry, or none matched) leaves the file hidden all the same. */
    private static void deleteMediaEntry(android.net.Uri uri, File file) {
        ContentResolver resolver = AppContext.get().getContentResolver();
        try {
            resolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] {file.getAbsolutePath()});
        } catch (SecurityException e) {
        }
    }

    /** The bitmap with every pixel's colour replaced by the given one, its alpha kept. */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new android.graphics.PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
