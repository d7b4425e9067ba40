/*
 * Plays a shrink-and-drop animation on every layout in a caller's list. For the layout at the
 * chosen index, it also covers the screen with a popup showing the app's icon, its text and a
 * flicker loader, then launches that package. firstData stores the inputs and starts one animation
 * per layout. Each animation's start listener hides its layout and, for the chosen index, captures
 * its background and calls boosterPop. Its end listener dismisses the popup, launches the app for
 * the chosen index, stops the loader and shows the layout again.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.DeviceUtil;

import java.util.List;

public class FreeRockBoosterView {
	private Context mContext;
	private FreeRockFlickerLoading flickerLoading;
	private List<ViewGroup> mAllLayout;
	/**
	 * Index into mAllLayout of the layout whose package is launched and whose background the popup
	 * copies.
	 */
	private int mPosition;
	private String mText;
	private Bitmap mPic;
	private String mPackageName;
	private Drawable mBackGround;
	private PackageManager mPackageManager;
	private PopupWindow mWindow;
	private List<ImageView> mViews;

	public FreeRockBoosterView(Context context) {
		this.mContext = context;
	}

	/**
	 * Must run before any animation fires, since the listeners and boosterPop read the fields set
	 * here, including the package manager used to find the launch intent.
	 */
	public void firstData(List<ViewGroup> allLayout, int position, String text, Bitmap pic,
			String packageName) {
		mPackageManager = mContext.getPackageManager();
		mAllLayout = allLayout;
		mPosition = position;
		mText = text;
		mPic = pic;
		mPackageName = packageName;
		// Each layout gets its own set built with its index i, so the listener can tell whether i
		// is the chosen mPosition.
		for (int i = 0; i < allLayout.size(); i++) {
			allLayout.get(i).startAnimation(anim(i));
		}
	}

	public void secondData() {
	}

	private Animation anim(final int currentPosition) {
		// With false, each child keeps its own interpolator. The set ends with its longest child,
		// the 2000 ms translation, so the end listener fires about two seconds in, well after the
		// 500 ms shrink to zero about the view's centre.
		AnimationSet mAnimationSet = new AnimationSet(false);
		// Moves the view down 4 pixels, with the anticipate curve pulling it slightly up first.
		Animation mAnimationStart = new TranslateAnimation(0.0F, 0.0F, 0.0F, 4.0F);
		mAnimationStart.setDuration(2000);
		mAnimationStart.setInterpolator(new AnticipateInterpolator());
		Animation mAnimationScale = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		mAnimationScale.setDuration(500);
		mAnimationSet.addAnimation(mAnimationStart);
		mAnimationSet.addAnimation(mAnimationScale);
		mAnimationSet.startNow();
		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				mAllLayout.get(currentPosition).setVisibility(View.GONE);
				if (currentPosition == mPosition) {
					// Captured before boosterPop because the popup's inner layout takes this
					// drawable as its background; it is also put back on the layout when the
					// animation ends.
					mBackGround = mAllLayout.get(currentPosition).getBackground();
					boosterPop();
				}
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				try {
					mWindow.dismiss();
					if (currentPosition == mPosition) {
						Intent intent = new Intent();
						intent = mPackageManager.getLaunchIntentForPackage(mPackageName);
						mContext.startActivity(intent);
						mAllLayout.get(currentPosition).setBackgroundDrawable(mBackGround);
					}
					flickerLoading.stopFlickerLoading();
					mAllLayout.get(currentPosition).setVisibility(View.VISIBLE);
					mAllLayout.get(currentPosition).invalidate();
				} catch (final Exception e) {
					e.printStackTrace();
					mAllLayout.get(currentPosition).setBackgroundDrawable(mBackGround);
					flickerLoading.stopFlickerLoading();
					mAllLayout.get(currentPosition).setVisibility(View.VISIBLE);
					mAllLayout.get(currentPosition).invalidate();
				}

			}
		});
		return mAnimationSet;
	}

	private void boosterPop() {
		// The popup view and loader are built on the first call only; later calls reuse them with
		// the icon, text and background set then.
		if (mWindow == null) {
			View view = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.booster_app, null);
			ImageView appIcon = view.findViewById(R.id.booster_app_icon);
			TextView appText = view.findViewById(R.id.booster_app_text);
			RelativeLayout appLayout = (RelativeLayout) view
					.findViewById(R.id.booster_app_layout);
			LinearLayout toploadLayout = (LinearLayout) view
					.findViewById(R.id.booster_app_toploading);
			LinearLayout botoomloadLayout = (LinearLayout) view
					.findViewById(R.id.booster_app_bottomloading);
			flickerLoading = new FreeRockFlickerLoading(mContext, toploadLayout,
					botoomloadLayout, mPic);

			appLayout.setBackgroundDrawable(mBackGround);
			// Height is half the screen width, for example 540 px on a screen 1080 px wide.
			appLayout.getLayoutParams().height = DeviceUtil.getScreen(mContext).x / 2;
			appIcon.setImageBitmap(mPic);
			appText.setText(mText);

			mWindow = new PopupWindow(view, DeviceUtil.getScreen(mContext).x,
					DeviceUtil.getScreen(mContext).y);
		}
		flickerLoading.startFlickerLoading();
		mWindow.setAnimationStyle(R.style.AnimationPreview);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		// An alpha of 170 out of 255 leaves the backdrop about two-thirds opaque.
		mWindow.getBackground().setAlpha(170);
		mWindow.setFocusable(false);
		// Placed at (0,0) of the window that holds the chosen layout, which only supplies the
		// window to attach to.
		mWindow.showAtLocation(mAllLayout.get(mPosition), Gravity.NO_GRAVITY, 0, 0);
	}

	private void clearList() {
		if (!mAllLayout.isEmpty())
			mAllLayout.clear();
	}

	public void isWindow() {
		if (mWindow != null) {

		}
	}
}
