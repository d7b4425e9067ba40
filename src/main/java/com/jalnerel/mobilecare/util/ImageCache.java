/*
 * Keeps decoded bitmaps in two tiers keyed by string. A strong LRU tier holds up to 8 MiB of pixel
 * data. Whatever it drops is moved into a softly referenced tier that holds only the ten most
 * recent entries. Lookups try the strong tier first, then the soft one. Each tier is guarded by
 * locking on its own map.
 */
package com.jalnerel.mobilecare.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageCache {

	private final int SOFTREFERENCE_CACHE_SIZE = 10;

	/**
	 * 8 × 1024 × 1024 = 8,388,608 bytes, measured by sizeOf rather than by entry count.
	 */
	private final int hardCachedSize = 1024 * 1024 * 8;
	private LruCache<String, Bitmap> mHardBitmapCache;
	private final LinkedHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache;

	public ImageCache() {
		mHardBitmapCache = new LruCache<String, Bitmap>(hardCachedSize) {

			@Override
			public int sizeOf(String key, Bitmap value) {
				// Approximates pixel bytes; a 100×100 ARGB_8888 bitmap gives 400 × 100 = 40,000.
				return (value.getRowBytes() * value.getHeight());
			}

			// Runs on eviction and also when put replaces a key, so the displaced bitmap is
			// demoted to the soft tier instead of being dropped outright.
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				synchronized (mSoftBitmapCache) {
					mSoftBitmapCache.put(key, new SoftReference<Bitmap>(oldValue));
				}
			}
		};

		mSoftBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>() {

			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
				// The map keeps insertion order, so the eleventh insert discards the oldest
				// demoted entry.
				return size() > SOFTREFERENCE_CACHE_SIZE;
			}
		};
	}

	public boolean putBitmap(String key, Bitmap bitmap) {
		boolean isSuccess = false;
		// Null bitmaps are refused and false is returned.
		if (bitmap != null) {
			synchronized (mHardBitmapCache) {
				mHardBitmapCache.put(key, bitmap);
				isSuccess = true;
			}
		}
		return isSuccess;
	}

	public Bitmap getBitmap(String key) {
		Bitmap bitmap = null;
		synchronized (mHardBitmapCache) {
			bitmap = mHardBitmapCache.get(key);
			if (bitmap != null) {
				return bitmap;
			}
		}
		synchronized (mSoftBitmapCache) {
			SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(key);
			if (bitmapReference != null) {
				bitmap = bitmapReference.get();
				if (bitmap != null) {
					return bitmap;
				} else {
					// A reference already cleared by the garbage collector is removed so the entry
					// stops taking a slot.
					mSoftBitmapCache.remove(key);
				}
			}
		}
		return bitmap;
	}

	public void destroy() {
		synchronized (mHardBitmapCache) {
			// evictAll fires entryRemoved for every strong entry, pushing them into the soft tier
			// first. As a result, only the last ten of them are still there to be recycled below.
			mHardBitmapCache.evictAll();
		}
		synchronized (mSoftBitmapCache) {
			Collection<SoftReference<Bitmap>> values = mSoftBitmapCache.values();
			for (SoftReference<Bitmap> sb : values) {
				if (sb == null) {
					continue;
				}
				Bitmap bitmap = sb.get();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			mSoftBitmapCache.clear();
		}
	}
}
