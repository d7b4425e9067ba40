/*
 * Singleton that fronts the news-detail ad adapters: init stores a big-ad and a small-ad
 * iAdProvider according to their runtime class, and the append and unregister calls forward to
 * whichever one is stored. finalizeAD and desotory reach into the concrete adapters to drop their
 * state. The adapters call back into createDefaultAdView and createSmallAd. These inflate a layout
 * chosen by the ad's type string, fill in the call-to-action, image, title and body, and return
 * the view unattached. init must run first; before that, the forwarding calls only log, and
 * appendAdView returns null.
 */
package com.cmcm.newssdk.ad;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.newssdk.NewsSdk;
import com.cmcm.newssdk.R;
import com.cmcm.newssdk.combined.NewsDetailPageAdAdapter;
import com.cmcm.newssdk.combined.NewsDetailPageSmallAdAdapter;
import com.cmcm.newssdk.onews.bitmapcache.AsyncImageView;
import com.cmcm.newssdk.onews.bitmapcache.ImageLoader;
import com.cmcm.newssdk.onews.sdk.SdkTestMode;
import com.cmcm.newssdk.util.NetUrlChecker;
import com.cmcm.newssdk.util.ScreenUtils;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.Map;

public class NativeAdProvider  {

    private static NativeAdProvider sInstance = null;

	/**
	 * Set only by init with a NewsDetailPageAdAdapter; while it stays null, the big-ad calls log
	 * and do nothing else.
	 */
	private iAdProvider mDetailAdProvider; // NewsDetailPageAdAdapter

	/**
	 * Set only by init with a NewsDetailPageSmallAdAdapter; read by appendSmallAdView,
	 * unregisterSmallView and the two cleanup methods.
	 */
	private iAdProvider mDetailSmallAdProvider; // NewsDetailPageSmallAdAdapter

	private NativeAdProvider() {
	}

	/**
	 * Double-checked locking: the unsynchronized null test skips the lock once the provider
	 * exists, and the second test inside the lock stops two threads that both saw null from each
	 * creating a provider.
	 */
	public static NativeAdProvider getInstance() {
		if (null == sInstance) {
			synchronized (NativeAdProvider.class) {
				if (null == sInstance) {
					sInstance = new NativeAdProvider();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Drops the shared reference, so the next getInstance builds a new provider with no adapters;
	 * the adapters held by the old provider are not cleaned up here.
	 */
	public static void destoryInstance() {
		sInstance = null;
	}

	/**
	 * Invokes finalize directly on each stored adapter of the expected concrete class. finalize is
	 * declared to throw Throwable, so each call is wrapped and the error printed, which lets the
	 * second adapter still be handled when the first fails. Both fields keep their references
	 * afterwards.
	 */
	public void desotory() {
		if (null != mDetailAdProvider
				&& mDetailAdProvider instanceof NewsDetailPageAdAdapter) {
			try {
				((NewsDetailPageAdAdapter) mDetailAdProvider).finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		if (null != mDetailSmallAdProvider
				&& mDetailSmallAdProvider instanceof NewsDetailPageSmallAdAdapter) {
			try {
				((NewsDetailPageSmallAdAdapter) mDetailSmallAdProvider)
						.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Routes by runtime class: a NewsDetailPageAdAdapter fills the big-ad slot, a
	 * NewsDetailPageSmallAdAdapter fills the small-ad slot, and anything else is ignored. A second
	 * init of the same kind replaces the first.
	 */
	public void init(iAdProvider adProvider) {
		if (SdkTestMode.enabled) {
			SdkTestMode.logMessage("NativeAdProvider init");
		}
		if (adProvider instanceof NewsDetailPageAdAdapter) {
			mDetailAdProvider = adProvider;
		}

		if (adProvider instanceof NewsDetailPageSmallAdAdapter) {
			mDetailSmallAdProvider = adProvider;
		}
	}

	// add adView to parentVew，RelativeLayout
	public com.cmcm.a.a.a appendAdView(RelativeLayout parentViewLayout,
			Map<String, String> bindViewIds) {
		// Stays null when no big-ad adapter is registered, so callers must handle a null result.
		com.cmcm.a.a.a ad = null;
		if (null != mDetailAdProvider) {
			ad = mDetailAdProvider.appendAdView(parentViewLayout, bindViewIds);
		} else {
			SdkTestMode
					.logMessage("mAdProvider is null! please init NativeAdProvider");
		}
		return ad;
	}

	// add smalladView to ParentViewLayout，LinearLayout
	public void appendSmallAdView(LinearLayout parentViewLayout,
			Map<String, String> bindViewIds) {
		if (null != mDetailSmallAdProvider) {
			mDetailSmallAdProvider.appendSmallAdView(parentViewLayout,
					bindViewIds);
		} else {
			SdkTestMode
					.logMessage("mAdProvider is null! please init NativeAdProvider");
		}
	}

	/**
	 * 解除绑定所有的BigAds
	 */
	public void unregisterView() {
		if (null != mDetailAdProvider) {
			mDetailAdProvider.unregisterView();
		} else {
			SdkTestMode
					.logMessage("mAdProvider is null! please init NativeAdProvider");
		}
	}

	/**
	 * 解除绑定所有的SmallAds
	 */
	public void unregisterSmallView() {
		if (null != mDetailSmallAdProvider) {
			mDetailSmallAdProvider.unregisterView();
		} else {
			SdkTestMode
					.logMessage("mAdProvider is null! please init NativeAdProvider");
		}
	}

	/**
	 * Passes 0 as the icon resource, which the static overload treats as no icon, so item_ad_icon
	 * is hidden.
	 */
	public View createDefaultAdView(final IONewsAd destAd, String imageUrl,
			String title, String description) {
		return createDefaultAdView(destAd, imageUrl, title, description, 0);
	}

	/**
	 * create default bigAd view
	 * 
	 * @param destAd
	 * @param imageUrl
	 * @param title
	 * @param description
	 * @param adIconResId
	 * @return
	 */
	public static View createDefaultAdView(final IONewsAd destAd,
			String imageUrl, String title, String description, int adIconResId) {
		View v;
		// A type containing "ab" gets an AdMob layout: the install layout for app-download ads,
		// the content layout otherwise. Either one binds the AdMob container and shows item_type.
		// Any other type, including null, falls back to the generic layout.
		String adType = destAd.adType();
		if ((adType != null) && adType.contains("ab")
				&& destAd.isDownLoadApp()) {
			v = View.inflate(NewsSdk.INSTANCE.getAppContext(),
					R.layout.admob_native_big_ad_layout_install, null);
			NativeAppInstallAdView containerView = (NativeAppInstallAdView) v
					.findViewById(R.id.item_container);
			bindAppInstallAdView(containerView);
			TextView tv = (TextView) v.findViewById(R.id.item_type);
			tv.setVisibility(View.VISIBLE);
		} else if ((adType != null) && adType.contains("ab")
				&& !destAd.isDownLoadApp()) {
			v = View.inflate(NewsSdk.INSTANCE.getAppContext(),
					R.layout.admob_native_big_ad_layout_context, null);
			NativeContentAdView containerView = (NativeContentAdView) v
					.findViewById(R.id.item_container);
			bindContentAdView(containerView);
			TextView tv = (TextView) v.findViewById(R.id.item_type);
			tv.setVisibility(View.VISIBLE);
		} else {
			v = View.inflate(NewsSdk.INSTANCE.getAppContext(),
					R.layout.onews_native_ad_layout_new, null);
		}

		// The call-to-action text is written only when present; an empty one leaves whatever text
		// the layout defines.
		if (!TextUtils.isEmpty(destAd.getAdCallToAction())) {
			TextView ctaView = (TextView) v.findViewById(R.id.item_big_btn);
			ctaView.setText(destAd.getAdCallToAction());
		}
		if (!TextUtils.isEmpty(imageUrl)) {
			SdkTestMode.logMessage("bindview image url is" + imageUrl);
			final AsyncImageView aiv = (AsyncImageView) v
					.findViewById(R.id.item_img);
			final ImageView localImage = (ImageView) v
					.findViewById(R.id.item_local_img);

			// For types containing "fb", the ad object is cast to the Facebook NativeAd and an
			// AdChoicesView is added to img_layout; this happens only when an image URL was given.
			if (destAd != null && !TextUtils.isEmpty(destAd.adType())
					&& destAd.adType().contains("fb")) {
				AdChoicesView adoptionIconView = new AdChoicesView(
						NewsSdk.INSTANCE.getAppContext(),
						(NativeAd) destAd.getAdObject(), true);
				((FrameLayout) v.findViewById(R.id.img_layout)).addView(adoptionIconView);
			}
			// Network URLs go to the AsyncImageView; anything else is treated as local and loaded
			// into the plain ImageView. The other view is hidden, so exactly one of the two shows.
			if (NetUrlChecker.isNetworkUrl(imageUrl)) {
				SdkTestMode.logMessage("bindview image from net");
				aiv.setVisibility(View.VISIBLE);
				localImage.setVisibility(View.GONE);
				 aiv.loadImage(imageUrl);
			} else {
				SdkTestMode.logMessage("bindview image from local");
				aiv.setVisibility(View.GONE);
				localImage.setVisibility(View.VISIBLE);
				// The local image is stretched to screen width and its height capped at 16:9; for
				// example, a 1080-pixel screen gives 1080 * 9 / 16 = 607 after integer division.
				int screenWidth = ScreenUtils.getScreenWidth();
				ViewGroup.LayoutParams linearParams = (ViewGroup.LayoutParams) localImage
						.getLayoutParams();
				linearParams.width = screenWidth;
				linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				localImage.setLayoutParams(linearParams);

				localImage.setMaxWidth(screenWidth);
				int height = screenWidth * 9 / 16;
				localImage.setMaxHeight(height);

				ImageLoader.getInstance().load(imageUrl,
						new ImageLoader.ImageLoadCallback() {
							@Override
							public void onLoadImageComplete(final Bitmap bitmap, final String url) {
								// Posting to the view keeps setImageBitmap on the UI thread,
								// whichever thread delivers the load callback.
								localImage.post(new Runnable() {
									@Override
									public void run() {
										localImage.setImageBitmap(bitmap);
									}
								});
							}
						});
			  }

		}
		((TextView) v.findViewById(R.id.item_title)).setText(title);
		((TextView) v.findViewById(R.id.item_body)).setText(description);
		final ImageView aiListIcon = (ImageView) v
				.findViewById(R.id.item_ad_icon);
		// Only a positive resource id shows the icon; 0 (the value from the four-argument
		// overload) or a negative id hides it.
		if (adIconResId > 0) {
			aiListIcon.setImageResource(adIconResId);
			aiListIcon.setVisibility(View.VISIBLE);
		} else {
			aiListIcon.setVisibility(View.GONE);
		}
		return v;
	}

	/**
	 * create default smallAd view
	 * 
	 * @param destAd
	 * @param imageUrl
	 * @param title
	 * @param description
	 * @param adIconResId
	 * @return
	 */
	public View createSmallAd(final IONewsAd destAd, String imageUrl,
			String title, String description, int adIconResId) {
		View v;
		String adType = destAd.adType();
		// Unlike the big-ad path, the type must equal "ab" exactly to get an AdMob layout; a value
		// that merely contains "ab" uses the generic small layout.
		if ("ab".equals(adType) && destAd.isDownLoadApp()) {
			v = View.inflate(NewsSdk.INSTANCE.getAppContext(),
					R.layout.admob_native_small_ad_layout_install, null);
			NativeAppInstallAdView containerView = (NativeAppInstallAdView) v
					.findViewById(R.id.item_container);
			bindAppInstallAdView(containerView);
			TextView tv = (TextView) v.findViewById(R.id.item_type);
			tv.setVisibility(View.VISIBLE);
		} else if ("ab".equals(adType) && !destAd.isDownLoadApp()) {
			v = View.inflate(NewsSdk.INSTANCE.getAppContext(),
					R.layout.admob_native_small_ad_layout_context, null);
			NativeContentAdView containerView = (NativeContentAdView) v
					.findViewById(R.id.item_container);
			bindContentAdView(containerView);
			TextView tv = (TextView) v.findViewById(R.id.item_type);
			tv.setVisibility(View.VISIBLE);
		} else {
			v = View.inflate(NewsSdk.INSTANCE.getAppContext(),
					R.layout.onews_native_small_ad_layout, null);
		}

		// Without call-to-action text the button is made INVISIBLE rather than GONE, so it still
		// occupies its space in the row.
		if (!TextUtils.isEmpty(destAd.getAdCallToAction())) {
			Button ctaView = (Button) v.findViewById(R.id.item_small_btn);
			ctaView.setText(destAd.getAdCallToAction());
		} else {
			Button ctaView = (Button) v.findViewById(R.id.item_small_btn);
			ctaView.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(imageUrl)) {
			SdkTestMode.logMessage("bindview image url is" + imageUrl);
			final AsyncImageView aiv = (AsyncImageView) v
					.findViewById(R.id.item_img);
			// The default image is set before loading, so the placeholder shows until the real
			// image is applied.
			aiv.setDefaultImageResId(R.drawable.onews_sdk_item_small_default);

			if (NetUrlChecker.isNetworkUrl(imageUrl)) {
				SdkTestMode.logMessage("bindview image from net");
				aiv.setVisibility(View.VISIBLE);
				aiv.loadImage(imageUrl);
			} else {
				SdkTestMode.logMessage("bindview image from local");
				// Local paths also use the AsyncImageView, sized to screen width with a 9/16
				// height cap; for example, 720 pixels wide gives a cap of 405.
				int screenWidth = ScreenUtils.getScreenWidth();
				ViewGroup.LayoutParams linearParams = (ViewGroup.LayoutParams) aiv
						.getLayoutParams();
				linearParams.width = screenWidth;
				linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				aiv.setLayoutParams(linearParams);
				aiv.setMaxWidth(screenWidth);
				int height = screenWidth * 9 / 16;
				aiv.setMaxHeight(height);
				 aiv.loadImage(imageUrl);
			}

		}
		((TextView) v.findViewById(R.id.item_title)).setText(title);
		((TextView) v.findViewById(R.id.item_body)).setText(description);

		return v;
	}

	/**
	 * Registers item as the body view and item_big_btn as the call-to-action view with the AdMob
	 * container; a null container is skipped.
	 */
	private static void bindContentAdView(NativeContentAdView containerView) {
		if (null != containerView) {
			containerView.setBodyView(containerView
					.findViewById(R.id.item));
			containerView.setCallToActionView(containerView
					.findViewById(R.id.item_big_btn));
		}
	}

	/**
	 * Same view registration as bindContentAdView, applied to the app-install container.
	 */
	private static void bindAppInstallAdView(NativeAppInstallAdView containerView) {
		if (null != containerView) {
			containerView.setBodyView(containerView
					.findViewById(R.id.item));
			containerView.setCallToActionView(containerView
					.findViewById(R.id.item_big_btn));
		}
	}

	/**
	 * release pegasi ad
	 */
	public void finalizeAD() {

		// Asks each concrete adapter to drop its current ad wrappers; the adapters stay registered
		// here, so later append calls still reach them.
		if (null != mDetailAdProvider
				&& mDetailAdProvider instanceof NewsDetailPageAdAdapter) {
			((NewsDetailPageAdAdapter) mDetailAdProvider).finalizeAD();

		}
		if (null != mDetailSmallAdProvider
				&& mDetailSmallAdProvider instanceof NewsDetailPageSmallAdAdapter) {
			((NewsDetailPageSmallAdAdapter) mDetailSmallAdProvider)
					.finalizeAD();
		}
	}

}
