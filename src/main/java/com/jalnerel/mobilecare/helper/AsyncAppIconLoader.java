/*
 * Loads icons from a local file or, failing that, from a URL on a fixed pool of 10 threads.
 * loadDrawable returns an in-memory hit at once; otherwise it records the URL in loadQueue and
 * submits a task that reads or downloads the image, caches it and calls the callback. While a URL
 * is in loadQueue, a second request for it returns null. downloadImage writes to a "_temp" file
 * and renames it to the final path. destroy stops further caching and callbacks and shuts the pool
 * down.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.jalnerel.mobilecare.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步图片加载器
 * 
 */
public class AsyncAppIconLoader {

	/**
	 * Set by destroy; running tasks check it before touching the queue, cache or callback.
	 */
	private boolean destroyed = false;
	private Hashtable<String, Drawable> imageCache = null;
	/**
	 * 加载队列,确定图标不会被重复下载
	 */
	private ArrayList<String> loadQueue = null;
	private ExecutorService executorService = null; // 创建一个10个线程的线程池

	public AsyncAppIconLoader(Context ctx) {
	
		imageCache = new Hashtable<String, Drawable>();
		loadQueue = new ArrayList<String>();
		executorService = Executors.newFixedThreadPool(10);
	}

	/**
	 * 异步加载图片
	 * 
	 * @param path
	 *            图片的本地缓存路径
	 * @param imageUrl
	 *            图片的下载地址
	 * @param callback
	 *            回调接口
	 * @return 已缓存的图片,否则为null
	 */
	public Drawable loadDrawable(final String path, final String imageUrl, final ImageCallback callback) {
	
		// 如果缓存过就从缓存中取出数据
		Drawable drawable = null;
		// The cache is keyed by URL, not by path, so two paths with the same URL share one cached
		// drawable.
		if ((drawable = imageCache.get(imageUrl)) == null) {
			synchronized (loadQueue) { // 多线程共享变量loadQueue
			
				if (loadQueue.contains(imageUrl)) { // 正在下载中...
				
					// A task for this URL is already running; the caller gets null and gets the
					// image through that task's callback.
					return null;
				} else {
					loadQueue.add(imageUrl);
				}
			}
			executorService.submit(new Runnable() {

				@Override
				public void run() {
				
					Drawable drawable = null;
					File f = new File(path);
					if (f.exists()) {
						drawable = Drawable.createFromPath(path);
					}
					// A missing or undecodable local file falls back to a network download, which
					// also rewrites the file.
					if (drawable == null) {
						drawable = downloadImage(imageUrl, path);
					}
					// On a failed load the URL is still removed from loadQueue, so a later call
					// can retry; the callback fires only on success.
					if (!destroyed) { // 销毁后不再缓存和回调
						synchronized (loadQueue) { // 多线程共享变量loadQueue
						
							loadQueue.remove(imageUrl);
						}
						if (drawable != null) {
							imageCache.put(imageUrl, drawable);
							if (callback != null) {
							
								// Runs on the pool thread, not on the thread that called
								// loadDrawable.
								callback.imageLoaded(drawable, path);
							}
						}
					}
				}
			});
		}
		return drawable;
	}

	/**
	 * 下载图片并保存到savePath
	 * 
	 * @param iconUrl
	 * @param savePath
	 * @return
	 */
	public Drawable downloadImage(String iconUrl, String savePath) {
	
		Drawable drawable = null;
		InputStream is = null;
		try {
			URL url = new URL(iconUrl);
			is = (InputStream) url.getContent();

			// Saving to a sibling temp file and then renaming means this method does not leave a
			// partial write at the final path, e.g. icon.png_temp becomes icon.png.
			File fFile = new File(savePath + "_temp");
			if (!saveImageToFile(is, fFile)) {
				fFile.delete(); // 删除失败的文件
				return null;
			}

			if (!fFile.renameTo(new File(savePath))) {
				fFile.delete();
				return null;
			}
			drawable = Drawable.createFromPath(savePath);

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} finally {

			StreamUtils.closeIO(is);

		}
		return drawable;
	}

	private boolean saveImageToFile(InputStream is, File fFile) {
	
		boolean saved = false;
		FileOutputStream fos = null;

		// Creates missing parent directories; if that fails nothing is written and false is
		// returned.
		if (fFile.getParentFile().exists() || fFile.getParentFile().mkdirs()) { // 创建图标目录
		
			try {
				fos = new FileOutputStream(fFile);
				Bitmap bmp = BitmapFactory.decodeStream(is);

				// Re-encodes the decoded bitmap as PNG, a lossless format for which the quality
				// value 90 has no effect.
				bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				bmp.recycle();
				saved = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
			
				StreamUtils.closeIO(fos);
			}
		}
		return saved;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imagePath);

	}

	/**
	 * 停止回调并清空加载队列和缓存
	 */
	public void destroy() {
		destroyed = true;
		synchronized (loadQueue) { 
							
			loadQueue.clear();
		}
		imageCache.clear();
		// shutdown lets already submitted tasks finish, but the destroyed flag keeps them from
		// caching or calling back.
		executorService.shutdown();
	}
}
