/*
 * Delivers loaded bitmaps on its looper's thread. A result is applied only if the view's load-URL
 * tag still matches the message URL, so a view reused for another image never gets a stale bitmap.
 * When the URLs differ, the result is logged and dropped.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.Logger;

final class ImageLoadHandler extends Handler {

		ImageLoadHandler(Looper looper){
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			ImageLoadMessage message = (ImageLoadMessage) msg.obj;
			ImageView view = message.view;
			ImageLoadCallback callback = message.callback;
			if(((String)view.getTag(R.id.key_load_url)).equals(message.url)){
				if(callback == null)
					view.setImageBitmap(message.bitmap);
				else
					callback.onImageLoaded(view, message.bitmap);
			}else{
				Logger.logInfo("set image bitmap,but url has changed,ignored!");
			}
		}
	};
