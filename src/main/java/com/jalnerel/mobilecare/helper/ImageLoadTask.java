/*
 * Runnable that loads the bitmap for one URL on a worker thread. It then posts the bitmap,
 * together with the view, URL and callback, to the shared handler for delivery.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class ImageLoadTask implements Runnable {
	private final WeakReference<ImageView> viewRef;
	private final ImageView view;
	private String url;
	private final ImageLoadCallback callback;
	final ImageLoader loader;
	public ImageLoadTask(ImageLoader loader,String url, ImageView view, ImageLoadCallback callback){
		this.loader = loader;
		this.url = url;
		this.view = view;
		this.callback = callback;
		viewRef = new WeakReference<ImageView>(view);
	}
	@Override
	public void run() {
		Bitmap bitmap = loader.loadBitmap(url, 0, 0);
		// A failed load posts no message, so the view keeps whatever it currently shows.
		if(bitmap != null){
			ImageLoadMessage data = new ImageLoadMessage(view, url, bitmap, callback);
			Message message = ImageLoader.handler.obtainMessage(1, data);
			message.sendToTarget();
		}
	}
	
}
