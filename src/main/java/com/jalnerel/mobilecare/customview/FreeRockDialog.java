/*
 * Builds a styled Android dialog whose view is inflated either from a caller-supplied layout or,
 * through initView, from a built-in layout with a title, a message, a content area and a hidden
 * button bar. Constructors set the dialog's width either as a fraction of the screen width or from
 * caller-supplied params, and onCreate attaches the inflated view with that width. Setters fill in
 * the title and message and reveal the buttons. On its first press, each button hides the soft
 * keyboard, dismisses the dialog if isClickCloseDialog allows, and then calls its listener. show,
 * dismiss and cancel skip their work when the owning Activity is finishing or the dialog is
 * already in the requested state.
 */
package com.jalnerel.mobilecare.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.ViewUtils;

public class FreeRockDialog extends Dialog {

	/**
	 * When true, the default, a button press dismisses the dialog before its listener runs. Set it
	 * to false to keep the dialog open after a press.
	 */
	public boolean isClickCloseDialog = true;
	protected TextView mTitleView, mMessageView;
	protected ImageView mTitleIcon;
	protected ViewGroup mTitleLayout, mContentLayout;
	protected View mDialogView;
	protected Button mNegativeButton;
	protected Button mPositiveButton;
	protected ViewGroup bottomLayout;
	protected View mBtnLine;
	protected View mLineView;
	protected LayoutInflater mInflater;
	protected Context mContext;
	/**
	 * These layout params are applied in onCreate. Most constructors build them from the screen
	 * width, and two take them from the caller unchanged.
	 */
	protected ViewGroup.LayoutParams mDilaogParams;
	
	/**
	 * Sets the width to 90% of the screen, so a 1080 px wide screen gives 972 px. initView is
	 * never called here, so the title, message and button fields stay null.
	 */
	public FreeRockDialog(Context context, int layoutResId, int theme) {
		super(context, theme);

		mContext = context;
		// Runs after super so that getWindow is available, and before show so that the window type
		// is already set.
		checkContext();
		Point point = DeviceUtil.getScreen(mContext);
		int width = (int) (point.x * 0.9f);
		mDilaogParams = new LinearLayout.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDialogView = mInflater.inflate(layoutResId, null);

	}

	/**
	 * The only constructor besides the params-only one that uses the built-in layout. Its width is
	 * 80% of the screen, so 1080 px gives 864 px.
	 */
	public FreeRockDialog(Context context) {
		super(context, R.style.dialog_nottitle_notbg_Theme);

		mContext = context;
		checkContext();
		Point point = DeviceUtil.getScreen(mContext);
		int width = (int) (point.x * 0.8f);
		mDilaogParams = new LinearLayout.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	/**
	 * The caller's params are used as they are, and the custom layout leaves the title, message
	 * and button fields null.
	 */
	public FreeRockDialog(Context context, int layoutResId,
			ViewGroup.LayoutParams params) {
		super(context, R.style.dialog_nottitle_notbg_Theme);

		mContext = context;
		mDilaogParams = params;
		checkContext();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDialogView = mInflater.inflate(layoutResId, null);
	}

	public FreeRockDialog(Context context, int layoutResId) {
		super(context, R.style.dialog_nottitle_notbg_Theme);

		mContext = context;
		checkContext();
		Point point = DeviceUtil.getScreen(mContext);
		int width = (int) (point.x * 0.8f);
		mDilaogParams = new LinearLayout.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDialogView = mInflater.inflate(layoutResId, null);
	}

	public FreeRockDialog(Context context, ViewGroup.LayoutParams params) {
		super(context, R.style.dialog_nottitle_notbg_Theme);
		mContext = context;
		mDilaogParams = params;
		checkContext();

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	/**
	 * Without an Activity context the dialog is shown as a system alert window.
	 */
	protected void checkContext() {
		if (!(mContext instanceof Activity)) {
			getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
	}

	/**
	 * Caches every child view of the built-in layout. The title text starts visible and the icon
	 * hidden. The button bar, both buttons and the divider between them stay hidden until a button
	 * setter reveals them.
	 */
	private void initView() {
		mDialogView = mInflater.inflate(R.layout.free_rock_dialog_layout, null);
		mTitleIcon = (ImageView) mDialogView
				.findViewById(R.id.view_dialog_title_icon);
		mTitleLayout = (ViewGroup) mDialogView
				.findViewById(R.id.layout_dialog_title);
		mTitleView = (TextView) mTitleLayout
				.findViewById(R.id.view_dialog_tip);
		mTitleLayout.setVisibility(View.VISIBLE);
		mTitleIcon.setVisibility(View.GONE);
		mTitleView.setVisibility(View.VISIBLE);
		mLineView = mDialogView.findViewById(R.id.view_line);
		mBtnLine = mDialogView.findViewById(R.id.view_btn_line);

		mContentLayout = (ViewGroup) mDialogView
				.findViewById(R.id.layout_dialog_content);
		mMessageView = (TextView) mContentLayout
				.findViewById(R.id.view_dialog_msg);

		bottomLayout = (ViewGroup) mDialogView
				.findViewById(R.id.layout_dialog_buttons);
		mNegativeButton = (Button) mDialogView
				.findViewById(R.id.btn_negative);
		mPositiveButton = (Button) mDialogView
				.findViewById(R.id.btn_positive);
		bottomLayout.setVisibility(View.GONE);
		mBtnLine.setVisibility(View.GONE);
		mNegativeButton.setVisibility(View.GONE);
		mPositiveButton.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mDialogView must already be inflated at this point, and every constructor does that.
		setContentView(mDialogView, mDilaogParams);
	}

	/**
	 * Applies cherry_red to the title text, the divider line and the positive button text. Null
	 * fields are skipped, so this also works with custom layouts.
	 */
	public void cherry() {
		int color = mContext.getResources().getColor(R.color.cherry_red);
		if (mTitleView != null) {
			mTitleView.setTextColor(color);
		}
		if (mLineView != null) {
			mLineView.setBackgroundColor(color);
		}
		if (mPositiveButton != null) {
			mPositiveButton.setTextColor(color);
		}
	}

	public View getDialogContentView() {
		return this.mDialogView;
	}

	/**
	 * The argument goes straight to setBackgroundColor, so it must be a color value and not a
	 * resource id.
	 */
	public void setLineViewColor(int resId) {
		if (mLineView != null) {
			mLineView.setBackgroundColor(resId);
		}
	}

	/**
	 * Needs the built-in layout so that mTitleIcon is set. It does not make the icon visible.
	 */
	public void setIconParams(int width, int height) {
		ViewGroup.LayoutParams lp = mTitleIcon.getLayoutParams();
		lp.height = height;
		lp.width = width;
		mTitleIcon.setLayoutParams(lp);
	}

	public void setMessageGravity(int gravity) {
		if (mMessageView != null) {
			mMessageView.setGravity(gravity);
		}
	}

	/**
	 * An Integer is inflated as a layout resource and a View is used as it is. Any other input
	 * returns null and leaves the bar unchanged. The bar's visibility is not touched, and initView
	 * hides it.
	 */
	public ViewGroup replaceBottomView(Object bottom) {

		View view = null;
		if (bottom instanceof Integer) {
			// Converting through toString turns the boxed Integer back into the int that inflate
			// needs.
			view = mInflater.inflate(Integer.valueOf(bottom.toString()), null);
		} else if (bottom instanceof View) {
			view = (View) bottom;
		}

		if (view != null) {
			bottomLayout.removeAllViews();
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			bottomLayout.addView(view, params);
			return bottomLayout;
		}
		return null;
	}

	public ViewGroup replaceContentView(Object content) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Puts a 14 dp margin, converted to pixels, on every side of the new content.
		int paddingSide = DeviceUtil.dip2px(14);
		params.setMargins(paddingSide, paddingSide, paddingSide, paddingSide);
		return replaceContentView(content, params);
	}

	/**
	 * Null or unrecognised content returns the layout untouched. Null params fall back to full
	 * width and wrap-content height.
	 */
	public ViewGroup replaceContentView(Object content, LinearLayout.LayoutParams params) {
		View view = null;

		if (content instanceof Integer) {
			view = mInflater.inflate(Integer.valueOf(content.toString()), null);
		} else if (content instanceof View) {
			view = (View) content;
		}

		if (view == null) {
			return mContentLayout;
		} else {
			mContentLayout.removeAllViews();
			if (params == null) {
				params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			mContentLayout.addView(view, params);

			return mContentLayout;
		}

	}

	public ViewGroup getContentLayout() {
		return mContentLayout;
	}

	@Override
	public void setTitle(CharSequence title) {
		setTitleText(title);
	}

	@Override
	public void setTitle(int titleId) {
		setTitleText(titleId);
	}

	/**
	 * Both setTitle overloads end here, so the title text view is updated in place of the window
	 * title.
	 */
	public void setTitleText(Object title) {
		ViewUtils.setText(mTitleView, title);
	}

	public void setTitleTextColor(int color) {
		mTitleView.setTextColor(color);
	}

	public void setMessageTextColor(int color) {
		if (mMessageView != null) {
			mMessageView.setTextColor(color);
		}
	}

	public void setMessageTextSize(float size) {
		if (mMessageView != null) {
			mMessageView.setTextSize(size);
		}
	}

	public void setMessagetTextLink(int maskType) {
		if (mMessageView != null) {
			mMessageView.setAutoLinkMask(maskType);
		}
	}

	public void setMessage(Object msg) {
		ViewUtils.setText(mMessageView, msg);
	}

	public View getTitleLayout() {
		return mTitleLayout;
	}

	public View getDialogView() {
		return mDialogView;
	}

	/**
	 * The divider between the buttons appears only if the negative button is already visible.
	 * Because the negative setter makes the same check, setting both buttons in either order
	 * leaves the divider visible.
	 */
	public void setPositiveButton(Object btnStr,
			final FreeRockDialogListener listener) {
		ViewUtils.setText(mPositiveButton, btnStr);
		if (mNegativeButton.getVisibility() == View.VISIBLE) {
			mBtnLine.setVisibility(View.VISIBLE);
		} else {
			mBtnLine.setVisibility(View.GONE);
		}
		mPositiveButton.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);

		mPositiveButton.setOnClickListener(new View.OnClickListener() {
			// This flag guards one listener for one use. After the first press, later presses do
			// nothing, even when isClickCloseDialog keeps the dialog open. Calling the setter
			// again installs a listener with a fresh flag.
			boolean flag = false;

			@Override
			public void onClick(final View v) {
				// Locking on the dialog makes the two button handlers check their flags one at a
				// time.
				synchronized (FreeRockDialog.this) {
					if (!flag) {
						flag = true;
						hindeSoftInputWindow();
						if (isShowing() && isClickCloseDialog) {
							// Dismissal happens before the listener is called, so the listener
							// runs after the dialog has been asked to close.
							dismiss();
						}
						if (listener != null) {
							listener.onClick(mPositiveButton);
						}
					}
				}
			}
		});
	}

	/**
	 * Mirrors setPositiveButton. The divider appears only if the positive button is already
	 * visible.
	 */
	public void setNegativeButton(Object btnStr,
			final FreeRockDialogListener listener) {
		ViewUtils.setText(mNegativeButton, btnStr);
		if (mPositiveButton.getVisibility() == View.VISIBLE) {
			mBtnLine.setVisibility(View.VISIBLE);
		} else {
			mBtnLine.setVisibility(View.GONE);
		}
		mNegativeButton.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);

		mNegativeButton.setOnClickListener(new View.OnClickListener() {
			boolean flag = false;

			@Override
			public void onClick(final View v) {
				synchronized (FreeRockDialog.this) {
					if (!flag) {
						flag = true;
						hindeSoftInputWindow();
						if (isShowing() && isClickCloseDialog) {
							dismiss();
						}
						if (listener != null) {
							listener.onClick(mNegativeButton);
						}
					}
				}
			}
		});
	}

	/**
	 * Acts only when a view in the dialog has focus, and hides the keyboard using that view's
	 * window token.
	 */
	private void hindeSoftInputWindow() {
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public LayoutInflater getLayoutInflater() {
		// Returns the inflater taken from mContext instead of the Dialog's own.
		return mInflater;
	}

	public Button getNegativeButton() {
		return mNegativeButton;
	}

	public Button getPositiveButton() {
		return mPositiveButton;
	}

	public void setPositiveButtonSize(float size) {
		mPositiveButton.setTextSize(size);
	}

	public void setNegativeButtonSize(float size) {
		mNegativeButton.setTextSize(size);
	}

	@Override
	public void dismiss() {
		// skip when the owning activity is already finishing
		if (mContext != null
				&& isShowing()
				&& !(mContext instanceof Activity && ((Activity) mContext)
						.isFinishing())) {
			// With a non-Activity context the finishing check does not apply, so the dialog is
			// dismissed whenever it is showing.
			super.dismiss();
		}
	}

	@Override
	public void show() {
		// Showing does nothing when the dialog is already visible or the owning Activity is
		// finishing.
		if (mContext != null
				&& !isShowing()
				&& !(mContext instanceof Activity && ((Activity) mContext)
						.isFinishing())) {
			super.show();
		}
	}

	@Override
	public void cancel() {
		// Uses the same guard as dismiss, so cancelling a hidden dialog or one with a finishing
		// Activity does nothing.
		if (mContext != null
				&& isShowing()
				&& !(mContext instanceof Activity && ((Activity) mContext)
						.isFinishing())) {
			super.cancel();
		}
	}

	/**
	 * The callback receives the button that was pressed.
	 */
	public interface FreeRockDialogListener {
		void onClick(Button v);
	}


}
