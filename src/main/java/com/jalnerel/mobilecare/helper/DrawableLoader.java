/*
 * Loads images by URL and keeps a local copy at a path the caller gives. loadDrawable returns a
 * cached drawable at once. Otherwise it returns null and queues a DrawableLoadTask on a pool of
 * ten threads, unless that url is already pending. The pending list keeps at most one load per url
 * in flight; code that touches it synchronizes on it.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.jalnerel.mobilecare.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DrawableLoader
{

    /**
     * When set, tasks that finish drop their results instead of caching them.
     */
    boolean cancelled;
    Hashtable<String, Drawable> cache;
    ArrayList<String> pending;
    private ExecutorService executor;

    public DrawableLoader()
    {
        cancelled = false;
        cache = new Hashtable<String, Drawable>();
        pending = new ArrayList<String>();
        executor = Executors.newFixedThreadPool(10);
    }

    public DrawableLoader(Context context)
    {
        cancelled = false;
        cache = new Hashtable<String, Drawable>();
        pending = new ArrayList<String>();
        executor = Executors.newFixedThreadPool(10);
    }

    public Drawable loadDrawable(String path, String url, DrawableCallback callback) {

        // A cache hit returns without calling the callback.
        Drawable drawable = cache.get(url);
        if (drawable == null) {

            synchronized (pending) {
                // A second request for a url still in flight returns null and its callback is not
                // kept, so only the first caller hears when the image arrives.
                if (pending.contains(url)) {
                    return null;
                }
                pending.add(url);
            }

            executor.submit(new DrawableLoadTask(this, path, url, callback));

        }

        return drawable;
    }

    // Downloads the image to a temporary file, then moves it to the given path and loads it from there.
    public Drawable downloadDrawable(String url, String path)
    {
        InputStream stream = null;
        try {
            stream = (InputStream) new URL(url).getContent();
            // The image is written to a temp name and renamed afterwards, so path never holds a
            // half-written file for DrawableLoadTask to try to decode.
            File file = new File(path + "_temp");
            if (!saveBitmap(stream, file)) {
                file.delete();
                return null;
            }
            if (!file.renameTo(new File(path))) {
                file.delete();
                return null;
            }
            return Drawable.createFromPath(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            return null;
        } finally {
            IoUtils.closeQuietly(stream);
        }
    }

    private boolean saveBitmap(InputStream stream, File file)
    {
        boolean saved = false;
        if (file.getParentFile().exists() || file.getParentFile().mkdirs()) {
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                // The image is decoded and re-encoded as PNG, not copied byte for byte. If
                // decoding yields null, compress throws, saved stays false, and the caller deletes
                // the temp file.
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                outputStream.flush();
                bitmap.recycle();
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(outputStream);
            }
        }
        return saved;
    }
}
