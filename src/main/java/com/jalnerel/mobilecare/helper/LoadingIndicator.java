/*
 * Shows and hides a spinning loading indicator made of optional views: a spinner, a message, a
 * content panel and an overlay, found either in an activity or in a given root view. Each of the
 * two main constructors looks up the views, prepares the animation and leaves everything hidden.
 * show and hide then switch all found views together. Only the activity constructors store the
 * activity, so status bar tinting is possible only there.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.util.StatusBarTint;
import com.jalnerel.mobilecare.util.UiCompat;

/**
 * Spinner loading indicator.
 *
 */
public class LoadingIndicator {
	private ImageView spinnerImage;
	private TextView messageText;
	private View contentView;
	private View overlay;
	private Activity activity;
	private Animation spinAnimation;
	/**
	 * Set only by the activity constructor; the root-view constructor leaves this false and
	 * activity null.
	 */
	private boolean tintEnabled = false;

	public LoadingIndicator(Activity activity, boolean enableTint) {
		tintEnabled = enableTint;
		this.activity = activity;
		messageText = (TextView) this.activity
				.findViewById(R.id.loading_indicator_message);
		contentView = this.activity.findViewById(R.id.loading_indicator_content);
		spinnerImage = (ImageView) this.activity
				.findViewById(R.id.loading_indicator);
		overlay = this.activity.findViewById(R.id.dialog_background);

		// Stretching the overlay to fill its parent lets it cover the content behind the spinner.
		if (overlay != null) {
			ViewGroup.LayoutParams params = overlay.getLayoutParams();

			if (params != null) {
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				overlay.setLayoutParams(params);
			}
		}

		initAnimation();
		hide();
	}

	public LoadingIndicator(Activity activity) {
		this(activity, true);
	}

	public LoadingIndicator(View view) {
		// Passes a drawable id as the theme. The theme is only compared with 0, so any nonzero id
		// keeps the backgrounds.
		this(view, true, R.drawable.loading_spinner);
	}

	public LoadingIndicator(View rootView, boolean enableTint, int theme) {

		spinnerImage = rootView.findViewById(R.id.loading_indicator);
		messageText = rootView.findViewById(R.id.loading_indicator_message);
		contentView = rootView.findViewById(R.id.loading_indicator_content);
		overlay = rootView.findViewById(R.id.dialog_background);

		// theme 为 0 时去掉背景
		if (theme == 0) {
			UiCompat.setBackgroundCompat(contentView, (Drawable) null);
			UiCompat.setBackgroundCompat(overlay, (Drawable) null);
		}

		// In this constructor enableTint only controls the overlay stretch; it never affects the
		// status bar.
		if (overlay != null && enableTint) {
			ViewGroup.LayoutParams params = overlay.getLayoutParams();
			if (params != null) {
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				overlay.setLayoutParams(params);
			}
		}
		initAnimation();
		hide();
	}

	private void initAnimation() {
		// One full turn about the view's center per second, at constant speed, repeated until
		// cancelled.
		spinAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		spinAnimation.setDuration(1000);
		spinAnimation.setRepeatCount(Animation.INFINITE);
		spinAnimation.setInterpolator(new LinearInterpolator());
	}

	public void setVisibility(int visibility) {
		// Does nothing when the spinner view is missing. Unlike show and hide, it neither starts
		// nor stops the animation.
		if (spinnerImage != null) {
			spinnerImage.setVisibility(visibility);
			setMessageVisibility(visibility);
			if (contentView != null) {
				contentView.setVisibility(visibility);
			}

			if (overlay != null) {
				overlay.setVisibility(visibility);
			}

			updateStatusBar(visibility == View.VISIBLE);
		}
	}

	public void show() {
		if (overlay != null) {
			overlay.setVisibility(View.VISIBLE);
		}

		if (contentView != null) {
			contentView.setVisibility(View.VISIBLE);
		}

		// Every show resets the message to the loading text, replacing any custom message set
		// earlier.
		setMessage(StringResources.getString("loading"));
		// spinnerImage is used here, in hide and in isShowing without a null check, so the layout
		// must contain it.
		spinnerImage.setVisibility(View.VISIBLE);
		spinnerImage.startAnimation(spinAnimation);
		updateStatusBar(true);
	}

	public void hide() {
		spinAnimation.cancel();
		spinnerImage.clearAnimation();
		spinnerImage.setVisibility(View.GONE);
		setMessageVisibility(View.GONE);

		if (contentView != null) {
			contentView.setVisibility(View.GONE);
		}

		if (overlay != null) {
			overlay.setVisibility(View.GONE);
		}

		updateStatusBar(false);
	}

	/**
	 * Only changes the color when tint is on and the Activity is a BaseActivity with a StatusBarTint.
	 */
	private void updateStatusBar(boolean onLoading) {
		if (tintEnabled && activity != null && activity instanceof BaseActivity) {
			StatusBarTint tintHelper = ((BaseActivity) activity).getStatusBarTinter();
			if (tintHelper != null) {
				if (onLoading) {
					tintHelper.setTintColor(activity.getResources().getColor(
							R.color.loading_status_bar_color));
				} else {
					// When loading ends, the color returns to getStatusBarColor, which subclasses
					// can override.
					tintHelper.setTintColor(activity.getResources().getColor(
							this.getStatusBarColor()));
				}
			}
		}
	}
	
	protected int getStatusBarColor() {
		return R.color.status_bar_background;
	}

	public boolean isShowing() {
		// Only the spinner's visibility is reported, not that of the overlay or the message.
		return spinnerImage.getVisibility() == View.VISIBLE;
	}

	public void setMessage(String message) {
		if (messageText != null) {
			// Setting a message also makes it visible.
			messageText.setVisibility(View.VISIBLE);
			messageText.setText(message);
		}
	}

	public void setMessageVisibility(int visibility) {
		if (messageText != null) {
			messageText.setVisibility(visibility);
		}
	}

	public void setClickable(boolean clickable) {
		if (overlay != null) {
			// A clickable overlay takes touches itself, so the views beneath it do not receive
			// them.
			overlay.setClickable(clickable);
		}
	}
}
