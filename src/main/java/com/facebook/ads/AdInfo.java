/*
 * Wraps a native ad object whose class is loaded at runtime from a jar through DexLoader and
 * reached only by reflection. The constructor builds the ad for a placement id, loadAd blocks the
 * caller until the ad listener reports success or error, and the getters then read title, body,
 * images and rating from the loaded ad, caching some strings. Icon and cover images go through
 * ImageLoader into files named from a hash of the ad title in one shared directory, which
 * clearCache empties. Reflection failures are printed and turned into null or -1 results instead
 * of being thrown.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalnerel.mobilecare.helper.DexLoader;
import com.jalnerel.mobilecare.helper.ImageLoadCallback;
import com.jalnerel.mobilecare.helper.ImageLoader;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.HashUtil;
import com.jalnerel.mobilecare.util.ReflectUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Semaphore;

public class AdInfo {
	AdError mAdError;

	public interface OnAdClickListener {
		public void onClick(AdInfo adInfo);
	}

	public interface OnAdLoadListener {
		public void onAdLoaded(AdInfo adInfo);

		public void onError(AdInfo adInfo, AdError adError);
	}

	static final String mLibName = "Facebook.jar";
	static final String mNativeAdCls = "com.facebook.ads.NativeAd";
	static final String mImageCls = "com.facebook.ads.NativeAd$Image";
	/**
	 * Static fields are initialised on first use of the class, so AppContext must already hold a
	 * context by then.
	 */
	private static final DexLoader mDexLoader = new DexLoader(AppContext.getContext(), mLibName);
	private Object mNativeAd;
	private ImageLoader mIconLoader;
	private static final String mIconCacheDir = new File(AppContext.getContext()
			.getFilesDir(), "facebookAd").getAbsolutePath();
	private String mIconUrl;
	private String mCoverImageUrl;
	private String mIconName;
	private String mCoverImageName;
	private String mPalcementId;

	private String mAdTitle;
	private String mAdBody;
	OnAdClickListener mOnAdClickListener;

	AdInfo(String palcementId) {
		this.mPalcementId = palcementId;
		Class<?> nativeAdCls = mDexLoader.loadClass(mNativeAdCls);
		// If construction throws, the exception is only printed and mNativeAd stays null.
		try {
			mNativeAd = nativeAdCls.getConstructor(Context.class, String.class)
					.newInstance(AppContext.getContext(), mPalcementId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mIconLoader = new ImageLoader();
	}

	AdInfo loadAd() {
		// The second acquire blocks until the ad listener releases the permit
		Semaphore mutex = new Semaphore(1);
		// The permit is taken before the listener is installed, so a callback's release is what
		// lets the later acquire return; mAdError is cleared so an earlier load's error is not
		// reported for this one.
		try {
			mutex.acquire();
			mAdError = null;
			invokeMethod(
					mNativeAd,
					"setAdListener",
					new Class<?>[] { AdListener.class },
					new Object[] { new AdListener() {

						@Override
						public void onError(Ad arg0, AdError error) {
							// Both callbacks release the permit, but only onError records an
							// error, so getAdError returns null after a successful load.
							mAdError = error;
							mutex.release();
						}

						@Override
						public void onAdLoaded(Ad arg0) {
							mutex.release();
						}

						@Override
						public void onAdClicked(Ad arg0) {
							// Clicks are forwarded to the listener from setOnAdClickListener, if
							// one is set.
							if (mOnAdClickListener != null) {
								mOnAdClickListener.onClick(AdInfo.this);
							}
						}
					} });
			ReflectUtil.invokeMethod(mNativeAd, "loadAd", null, null);
		} catch (Exception e) {
			e.printStackTrace();
			// If installing the listener or starting the load throws, no callback will arrive, so
			// the permit is released here to keep the next acquire from blocking forever.
			mutex.release();
		}
		try {
			mutex.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Returning the permit leaves the semaphore with one permit; returning this lets a
			// caller chain getters after loading.
			mutex.release();
		}
		return this;
	}

	public void setOnAdClickListener(OnAdClickListener onAdClickListener) {
		this.mOnAdClickListener = onAdClickListener;
	}

	public AdError getAdError() {
		return mAdError;
	}

	String getIconUrl() {
		// Only a non-empty URL is cached; a null or empty result is fetched again on the next
		// call.
		if (!TextUtils.isEmpty(mIconUrl)) {
			return mIconUrl;
		}
		try {
			Object image = invokeMethod(mNativeAd, "getAdIcon", null, null);
			mIconUrl = (String) invokeMethod(image, "getUrl", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mIconUrl;
	}

	String getCoverImageUrl() {
		if (!TextUtils.isEmpty(mCoverImageUrl)) {
			return mCoverImageUrl;
		}
		try {
			Object image = invokeMethod(mNativeAd, "getAdCoverImage", null, null);
			mCoverImageUrl = (String) invokeMethod(image, "getUrl", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCoverImageUrl;
	}

	private Object invokeMethod(Object obj, String methodName,
			Class<?>[] parameterTypes, Object[] args)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		return ReflectUtil.invokeMethod(obj, methodName, parameterTypes, args);
	}

	public String getAdTitle() {
		// Same caching rule as getIconUrl, so an empty title is re-read each time.
		if (!TextUtils.isEmpty(mAdTitle)) {
			return mAdTitle;
		}
		try {
			mAdTitle = (String) invokeMethod(mNativeAd, "getAdTitle", null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mAdTitle;
	}

	public String getAdBody() {
		if (!TextUtils.isEmpty(mAdBody)) {
			return mAdBody;
		}
		try {
			mAdBody = (String) invokeMethod(mNativeAd, "getAdBody", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mAdBody;
	}

	public String getAdSocialContext() {
		String ret = null;
		try {
			// Social context and call-to-action are read afresh on every call, unlike title and
			// body.
			ret = (String) invokeMethod(mNativeAd, "getAdSocialContext", null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public String getAdCallToAction() {
		String ret = null;
		try {
			ret = (String) invokeMethod(mNativeAd, "getAdCallToAction", null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public int getAdStarRatingScale() {
		// -1 means the scale could not be read; a null result also ends here, since unboxing null
		// throws inside the try.
		int scale = -1;
		try {
			Object ratting = invokeMethod(mNativeAd, "getAdStarRating", null,
					null);
			scale = (Integer) invokeMethod(ratting, "getScale", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return scale;
	}

	public float getAdStarRatingValue() {
		float value = -1f;
		try {
			Object ratting = invokeMethod(mNativeAd, "getAdStarRating", null,
					null);
			value = (Float) invokeMethod(ratting, "getValue", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public int[] getCoverImageSize() {
		// Holds {width, height} of the cover image, or null if any reflective call fails.
		int[] ret = null;
		try {
			Object coverImg = invokeMethod(mNativeAd, "getAdCoverImage", null,
					null);
			int width = (Integer) invokeMethod(coverImg, "getWidth", null, null);
			int height = (Integer) invokeMethod(coverImg, "getHeight", null,
					null);
			ret = new int[] { width, height };
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void unregisterView() {
		try {
			invokeMethod(mNativeAd, "unregisterView", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void registerViewForInteraction(View view) {
		try {
			invokeMethod(mNativeAd, "registerViewForInteraction",
					new Class<?>[] { View.class }, new Object[] { view });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void downloadAndDisplayIcon(ImageView imageView) {
		downloadAndDisplayImage("getAdIcon", imageView);
	}

	public void downloadAndDisplayCoverImage(ImageView imageView) {
		downloadAndDisplayImage("getAdCoverImage", imageView);
	}

	private void downloadAndDisplayImage(String getImgMethod,
			ImageView imageView) {
		try {
			Object icon = invokeMethod(mNativeAd, getImgMethod, null, null);
			// downloadAndDisplayImage is invoked as a static method on the loaded ad class (null
			// target), with the image class also loaded through DexLoader for the parameter type;
			// getImgMethod selects icon or cover.
			ReflectUtil.invokeClassMethod(mDexLoader.loadClass(mNativeAdCls), null, "downloadAndDisplayImage",
					new Class<?>[] { mDexLoader.loadClass(mImageCls),
							ImageView.class }, new Object[] { icon, imageView });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Drawable getIcon(ImageLoadCallback loadCallback) {
		if (TextUtils.isEmpty(mIconName)) {
			// The file name depends only on the ad title, so ads with the same title share one
			// cached icon; the name is fixed after the first call.
			mIconName = "icon_" + HashUtil.hash(getAdTitle());
		}
		return mIconLoader.loadImage(new File(mIconCacheDir, mIconName)
				.getAbsolutePath(), getIconUrl(), loadCallback);
	}

	public Drawable getCoverImage(ImageLoadCallback loadCallback) {
		if (TextUtils.isEmpty(mCoverImageName)) {
			// The "icon_image_" prefix keeps cover files apart from icon files of the same title
			// in the same directory.
			mCoverImageName = "icon_image_" + HashUtil.hash(getAdTitle());
		}
		return mIconLoader.loadImage(new File(mIconCacheDir, mCoverImageName)
				.getAbsolutePath(), getCoverImageUrl(), loadCallback);
	}

	/**
	 * This overloads rather than overrides Object.equals, so equals(Object) calls do not reach it;
	 * TextUtils.equals treats two nulls as equal.
	 */
	public boolean equals(AdInfo adInfo) {
		return TextUtils.equals(getAdTitle(), adInfo.getAdTitle())
				&& TextUtils.equals(getAdBody(), adInfo.getAdBody());
	}

	static void clearCache() {
		// Only entries directly inside the cache directory are deleted and the directory itself
		// stays; listFiles can return null, hence the check.
		File dir = new File(mIconCacheDir);
		if (dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}
	}
}
