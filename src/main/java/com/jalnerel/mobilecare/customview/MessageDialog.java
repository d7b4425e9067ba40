/*
 * Base dialog with a title, a message or custom content area, and up to two buttons. The
 * constructors without a layout id build these in initViews from the message_dialog layout. The
 * layout-id constructors only inflate that layout as rootView, so their view fields stay null.
 * Button setters show a button and attach a one-shot listener that hides the keyboard, dismisses
 * when canDismiss allows, then calls the ButtonCallback. onCreate installs rootView with
 * layoutParams, and show styles the buttons by how many are visible.
 */
package com.jalnerel.mobilecare.customview;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.ViewUtil;

public class MessageDialog extends Dialog {

	// model
	protected Context context; // 上下文参数
	/**
	 * Used only in onCreate through setContentView, so a subclass may replace it before the first
	 * show, as LoadingDialog does.
	 */
	protected ViewGroup.LayoutParams layoutParams; // 容器布局
	public boolean dismissOnButton = true; // 点击按钮后是否关闭弹框

	// view
	protected View rootView; //根view
	protected ViewGroup buttonPanel;

	protected View dividerView;
	protected View buttonDivider;

	protected Button firstButton; // 第一个按钮
	protected Button secondButton; //第二个按钮
	protected TextView messageView; // 消息文本
	protected TextView titleView; //弹框标题
	protected ScrollView messageScroll;
	protected LayoutInflater inflater;
	protected ViewGroup progressContainer;
	protected ViewGroup mainContainer;
	/**
	 * show() hides it when no button is visible and makes it visible when one or two are.
	 */
	private View buttonContainer;
	protected ViewGroup customContainer;

	/**
	 * 两个参数
	 * @param context
	 * @param layoutParams
	 */
	public MessageDialog(Context context, ViewGroup.LayoutParams layoutParams) {
		super(context, R.style.Transparent);

		this.context = context;
		this.layoutParams = layoutParams;
		applyWindowType();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initViews();
	}

	/**
	 * 一个参数
	 * @param context
	 */
	public MessageDialog(Context context) {
		super(context, R.style.Transparent);
		this.context = context;
		applyWindowType();
		Point point = DeviceUtils.getScreenSize();
		// 80% of the shorter screen side, e.g. 864 px on a 1080 x 1920 screen, so the width does
		// not depend on orientation; the height wraps content.
		int width = (int)(Math.min(point.x,point.y) * 0.8f);
		this.layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews();
	}

	/**
	 * 布局 + 三个参数
	 * @param context
	 * @param layoutId
	 * @param layoutParams
	 */
	public MessageDialog(Context context, int layoutId,
			ViewGroup.LayoutParams layoutParams) {
		super(context, R.style.Transparent);
		this.context = context;
		this.layoutParams = layoutParams;
		applyWindowType();

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// No initViews call here, so titleView, messageView and the buttons stay null with this
		// constructor.
		rootView = inflater.inflate(layoutId, null);

	}

	/**
	 * 布局 + 三个参数
	 * @param context
	 * @param layoutId
	 * @param themeId
	 */
	public MessageDialog(Context context, int layoutId, int themeId) {
		super(context, themeId);
		this.context = context;
		applyWindowType();
		Point point = DeviceUtils.getScreenSize();
		// 90% of the shorter screen side, e.g. 972 px on a 1080 x 1920 screen.
		int width = (int)(Math.min(point.x,point.y) * 0.9f);
		this.layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(layoutId, null);
	}

	/**
	 * 布局 + 两个参数
	 * @param context
	 * @param layoutId
	 */
	public MessageDialog(Context context, int layoutId) {
		super(context, R.style.Transparent);
		this.context = context;
		applyWindowType();
		Point point = DeviceUtils.getScreenSize();
		int width = (int)(Math.min(point.x,point.y) * 0.8f);
		this.layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(layoutId, null);
	}

	/**
	 * 不是由Activity启动的弹框需要设置为系统弹框类型才能显示。
	 */
	protected void applyWindowType() {
		// Runs in every constructor right after the window exists. A system-alert window needs the
		// SYSTEM_ALERT_WINDOW permission on Android.
		if (!(context instanceof Activity)) {// 用Activity启动的弹框，不需要设置窗口类型
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
	}

	/**
	 * Read by initViews while the base constructor runs, so an override sees its own subclass
	 * fields still uninitialized.
	 */
	protected boolean useDefaultAnimation() {
		return true;
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		// set dialog window animation
		if (useDefaultAnimation()) {
			getWindow().getAttributes().windowAnimations = R.style.DefaultDialogAnimation;
		} else {
			getWindow().getAttributes().windowAnimations = R.style.TopExpandAnimation;

		}
		rootView = inflater.inflate(R.layout.message_dialog, null);
		// progress and main container
		mainContainer = (ViewGroup) rootView
				.findViewById(R.id.main_container);
		progressContainer = (ViewGroup) rootView
				.findViewById(R.id.progress_container);
		progressContainer.setVisibility(View.GONE);
		mainContainer.setVisibility(View.VISIBLE);
		this.dividerView = rootView.findViewById(R.id.divider1);
		this.buttonDivider = rootView.findViewById(R.id.buttonDivider);
		this.buttonContainer = rootView
				.findViewById(R.id.second_buttons_layout);

		// message
		customContainer = (ViewGroup) rootView
				.findViewById(R.id.custom_container);// 其他布局的上一层布局
		messageScroll = rootView.findViewById(R.id.scroll_content);
		titleView = rootView.findViewById(R.id.title_text);
		titleView.setVisibility(View.VISIBLE);
		// The message view sits inside customContainer, so setCustomView, which empties that
		// container, also takes it off screen.
		messageView = customContainer.findViewById(R.id.message_view);

		// button
		buttonPanel = rootView.findViewById(R.id.buttons_layout);
		firstButton = rootView.findViewById(R.id.first_button);
		secondButton = rootView.findViewById(R.id.second_button);
		// Start state: the button panel, its divider and both buttons are gone until a button
		// setter runs.
		buttonPanel.setVisibility(View.GONE);
		buttonDivider.setVisibility(View.GONE);

		firstButton.setVisibility(View.GONE);
		secondButton.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		// Dialog calls onCreate on the first show, so rootView and layoutParams must be final by
		// then.
		setContentView(rootView, layoutParams);
	}

	public void applyTheme() {
		// Only the divider line and the second button's text take the title colour; the first
		// button keeps its own.
		int color = context.getResources().getColor(R.color.dialog_title);// 标题颜色
		if (dividerView != null) { //线条颜色
			dividerView.setBackgroundColor(color);
		}

		if (secondButton != null) {//按钮颜色
			secondButton.setTextColor(color);
		}
	}
	public View getRootView() {
		return rootView;
	}
	public void setMessageGravity(int gravity) {
		if (messageView != null) {
			messageView.setGravity(gravity);
		}
	}
	public ViewGroup setCustomView(Object view, LinearLayout.LayoutParams selfLp) {
		View vv = null;
		if (view instanceof Integer) {//传入参数是解析xml
			// An Integer is taken as a layout id and inflated. Any other type, or null, leaves the
			// container untouched and just returns it.
			vv = inflater.inflate(Integer.valueOf(view.toString()), null);
		} else if (view instanceof View) {//直接传参view
			vv = (View) view;
		}
		if (vv == null) {
			return customContainer;
		} else {
			// Emptying first makes each call replace the earlier content rather than add to it.
			customContainer.removeAllViews();
			if (selfLp == null) {
				// A null selfLp gets the same match-parent width, wrapped height and 14 dp side
				// margins as the one-argument overload.
				selfLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				int padding = DeviceUtils.dpToPx(14.0f);
				selfLp.setMargins(padding, 0, padding, 0);
			}
			customContainer.addView(vv, selfLp);
			return customContainer;
		}
	}

	public ViewGroup setCustomView(Object view) {
		LinearLayout.LayoutParams paramsNeed = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		//布局均默认14dp
		int padding = DeviceUtils.dpToPx(14.0f);
		paramsNeed.setMargins(padding, 0, padding, 0);
		return setCustomView(view, paramsNeed);
	}

	/**
	 * Both setTitle overloads go to setTitleText without calling Dialog's own, so a null
	 * CharSequence hides the title view.
	 */
	@Override
	public void setTitle(CharSequence title) {
		setTitleText(title);
	}

	@Override
	public void setTitle(int newTitleResourceId) { setTitleText(newTitleResourceId); }

	/**
	 * A null title hides the title view. Other values, such as a CharSequence or a resource id, go
	 * to ViewUtil.setText.
	 */
	public void setTitleText(Object title) {
		if (titleView != null) {
			if (title == null) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setVisibility(View.VISIBLE);
				ViewUtil.setText(titleView, title);
			}
		}
	}

	public void setTitleSize(float size) {
		if (titleView != null) {
			titleView.setTextSize(size);
		}
	}

	public void setMessageColor(int color) {
		if (messageView != null) {
			messageView.setTextColor(color);
		}
	}

	public void setMessageSize(float size) {
		if (messageView != null) {
			messageView.setTextSize(size);
		}
	}

	public void setMessage(Object title) {
		ViewUtil.setText(messageView, title);
	}

	public View getDialogView() {
		return rootView;
	}

	/**
	 * The same button callback under both names that callers write: the dialog calls
	 * onButtonClick, which hands the button on to onClick unless overridden.
	 */
	public interface DialogButtonListener extends ButtonCallback {
		default void onClick(Button button) {
		}

		@Override
		default void onButtonClick(Button button) {
			onClick(button);
		}
	}

	/**
	 * The same callback under the name other callers use.
	 */
	public interface OnButtonClickListener extends DialogButtonListener {
	}

	/**
	 * The positive button is the second (right) one, the negative the first (left).
	 */
	public void setPositiveButton(Object text, ButtonCallback listener) {
		setSecondButton(text, listener);
	}

	public void setNegativeButton(Object text, ButtonCallback listener) {
		setFirstButton(text, listener);
	}

	/**
	 * setConfirmButton and setOkButton both end at setSecondButton, and setCancelButton ends at
	 * setFirstButton.
	 */
	public void setConfirmButton(Object text, ButtonCallback listener) {
		setPositiveButton(text, listener);
	}

	public void setOkButton(Object text, ButtonCallback listener) {
		setPositiveButton(text, listener);
	}

	public void setCancelButton(Object text, ButtonCallback listener) {
		setNegativeButton(text, listener);
	}

	public void setMessageText(Object message) {
		setMessage(message);
	}

	public void setContentText(Object message) {
		setMessage(message);
	}

	public void hideTitle() {
		setTitleText(null);
	}

	/**
	 * Whether a button tap closes the dialog; subclasses decide at tap time.
	 */
	public boolean canDismiss() {
		return dismissOnButton;
	}

	/**
	 * Whether the back key closes the dialog.
	 */
	protected boolean isBackDismissible() {
		return true;
	}

	/**
	 * When isBackDismissible is false, the back key is swallowed and Dialog's default handling
	 * never runs.
	 */
	@Override
	public void onBackPressed() {
		if (isBackDismissible()) {
			super.onBackPressed();
		}
	}

	public void setSecondButton(Object text, ButtonCallback listener) {
		ViewUtil.setText(secondButton, text);
		// The divider between the buttons shows only when the other button is already visible.
		// With either call order, setting both buttons leaves it visible: first then second gives
		// GONE, then VISIBLE.
		if (firstButton.getVisibility() == View.VISIBLE) {
			buttonDivider.setVisibility(View.VISIBLE);
		} else {
			buttonDivider.setVisibility(View.GONE);
		}
		secondButton.setVisibility(View.VISIBLE);
		buttonPanel.setVisibility(View.VISIBLE);

		// Each call installs a new one-shot listener, which re-arms the button and replaces the
		// previous callback.
		secondButton.setOnClickListener(new SecondButtonClickListener(this, listener));
	}

	public void setFirstButton(Object text, ButtonCallback listener) {
		ViewUtil.setText(firstButton, text);
		if (secondButton.getVisibility() == View.VISIBLE) {
			buttonDivider.setVisibility(View.VISIBLE);
		} else {
			buttonDivider.setVisibility(View.GONE);
		}
		firstButton.setVisibility(View.VISIBLE);
		buttonPanel.setVisibility(View.VISIBLE);

		firstButton.setOnClickListener(new FirstButtonClickListener(this, listener));
	}

	final void hideKeyboard() {

		// Acts only while some view in the dialog holds focus; that view's window token tells the
		// input method which window to hide.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	@Override
	public LayoutInflater getLayoutInflater() {
		// Returns the inflater the constructor stored rather than the window's own.
		return inflater;
	}

	public Button getSecondButton() {
		return secondButton;
	}

	/**
	 * Skipping when not showing turns a repeated dismiss, such as a button tap after an earlier
	 * dismiss, into a no-op.
	 */
	@Override
	public void dismiss() {
		// Activity正在结束时不操作弹框
		if (context != null && isShowing() && !(context  instanceof  Activity && ((Activity)context).isFinishing()))
			super.dismiss();
	}

	@Override
	public void show() {
		// Activity正在结束时不操作弹框
		if (context != null && !isShowing() && !(context  instanceof  Activity && ((Activity)context).isFinishing())) {
			// One visible button gets the single-button background, and two get the left and right
			// backgrounds; e.g. calling only setOkButton gives the second button btn_one_selector.
			int buttonCount = 0;
			if (firstButton != null && firstButton.getVisibility() == View.VISIBLE) {
				buttonCount += 1;
			}
			if (secondButton != null && secondButton.getVisibility() == View.VISIBLE) {
				buttonCount += 1;
			}
			if (buttonCount == 1) {
				buttonContainer.setVisibility(View.VISIBLE);
				if (firstButton != null && firstButton.getVisibility() == View.VISIBLE) {
					firstButton.setBackgroundResource(R.drawable.btn_one_selector);
				}
				if (secondButton != null && secondButton.getVisibility() == View.VISIBLE) {
					secondButton.setBackgroundResource(R.drawable.btn_one_selector);
				}
			} else if (buttonCount == 2) {
				buttonContainer.setVisibility(View.VISIBLE);
				if (firstButton != null && firstButton.getVisibility() == View.VISIBLE) {
					firstButton.setBackgroundResource(R.drawable.btn_left_selector);
				}
				if (secondButton != null && secondButton.getVisibility() == View.VISIBLE) {
					secondButton.setBackgroundResource(R.drawable.btn_right_selector);
				}
			}

			// With no visible button, the button row is removed and the content area takes the
			// dialog_bottom_selector background. With the layout-id constructors both buttons are
			// null, so this styling is skipped.
			if (secondButton != null || firstButton != null) {
				if (secondButton.getVisibility() == View.GONE
						&& firstButton.getVisibility() == View.GONE) {
					buttonContainer.setVisibility(View.GONE);
					customContainer.setBackgroundResource(R.drawable.dialog_bottom_selector);
				}
			}
			try {
				// Any exception from Dialog.show is printed and swallowed, so callers never see
				// it.
				super.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Same guard as dismiss: nothing happens while the dialog is not showing or the Activity is
	 * finishing.
	 */
	@Override
	public void cancel() {
		// Activity正在结束时不操作弹框
		if (context != null && isShowing() && !(context  instanceof  Activity && ((Activity)context).isFinishing()))
			super.cancel();
	}

	protected String translate(String key) {
		return StringResources.getString(key);
	}

	/**
	 * Swaps the main content for the progress container; both come from initViews, hence the null
	 * checks for the layout-id constructors.
	 */
	public void showProgress() {
		if (progressContainer != null) {
			progressContainer.setVisibility(View.VISIBLE);
		}
		if (mainContainer != null) {
			mainContainer.setVisibility(View.GONE);
		}
	}
}
