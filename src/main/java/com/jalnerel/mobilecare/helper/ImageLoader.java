package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs off the UI thread and keeps the recent ones in memory (and on disk when a
 * cache folder is given). loadImage tags the view with the URL, so a late result for an older URL
 * is dropped by ImageLoadHandler.
 */
public class ImageLoader {
    static final Handler handler = new ImageLoadHandler(Looper.getMainLooper());

    private static ImageLoader instance;

    private final File cacheDir;
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ImageLoaderThreadFactory());
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private ImageLoader(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ImageLoader getInstance(Context context, File cacheDir) {
        if (instance == null) {
            instance = new ImageLoader(cacheDir);
        }
        return instance;
    }

    public void loadImage(String url, ImageView view, ImageLoadCallback callback) {
        view.setTag(R.id.key_load_url, url);
        Bitmap cached = memoryCache.get(url);
        if (cached == null) {
            executor.execute(new ImageLoadTask(this, url, view, callback));
        } else if (callback == null) {
            view.setImageBitmap(cached);
        } else {
            callback.onImageLoaded(view, cached);
        }
    }

    /**
     * Blocks while the image downloads. A width or height above 0 decodes it at most about that
     * size. Returns null when the URL cannot be read or decoded.
     */
    public Bitmap loadBitmap(String url, int width, int height) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        byte[] data = readBytes(url);
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap != null) {
            memoryCache.put(url, bitmap);
        }
        return bitmap;
    }

    private byte[] readBytes(String url) {
        File cached = cacheDir == null ? null : new File(cacheDir, String.valueOf(url.hashCode()));
        InputStream in = null;
        try {
            if (cached != null && cached.exists()) {
                in = new FileInputStream(cached);
                return toBytes(in);
            }
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            in = connection.getInputStream();
            byte[] data = toBytes(in);
            if (cached != null) {
                cacheDir.mkdirs();
                FileOutputStream out = new FileOutputStream(cached);
                out.write(data);
                out.close();
            }
            return data;
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private static byte[] toBytes(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
