/*
 * Loads one image for DrawableLoader: from the file at path if that decodes, otherwise by
 * downloading url to path. Unless the loader is cancelled, it removes url from pending, so a
 * failed url can be requested again. On success it caches the drawable under url and calls the
 * callback on this worker thread.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.drawable.Drawable;

import java.io.File;

class DrawableLoadTask implements Runnable {
    final DrawableLoader owner;
    final String path;
    final String url;
    final DrawableCallback callback;

    DrawableLoadTask(DrawableLoader drawableLoader, String path, String url, DrawableCallback callback)
    {
        owner = drawableLoader;
        this.path = path;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        Drawable drawable = null;
        if (new File(path).exists()) {
            drawable = Drawable.createFromPath(path);
        }
        if (drawable == null) {
            drawable = owner.downloadDrawable(url, path);
        }
        if (!owner.cancelled) {
            synchronized (owner.pending) {
                owner.pending.remove(url);
            }
            if (drawable != null) {
                owner.cache.put(url, drawable);
                if (callback != null) {
                    callback.onDrawableLoaded(drawable, path);
                }
            }
        }
    }
}
