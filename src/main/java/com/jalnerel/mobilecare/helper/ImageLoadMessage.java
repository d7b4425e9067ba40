/*
 * Plain holder that carries a loaded bitmap, its URL, the target view and an optional callback
 * from a worker thread to ImageLoadHandler.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ImageLoadMessage{
	public ImageView view;
	public String url;
	public Bitmap bitmap;
	public ImageLoadCallback callback;
	public ImageLoadMessage(ImageView view,String url,Bitmap bitmap,ImageLoadCallback callback){
		this.view = view;
		this.url = url;
		this.bitmap = bitmap;
		this.callback = callback;
	}
}
