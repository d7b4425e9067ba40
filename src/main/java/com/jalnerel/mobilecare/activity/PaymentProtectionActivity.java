/*
 * Runs the payment protection screen. It starts with the on or off fragment according to the
 * stored setting, then moves off → intro → on as each fragment reports its action. An on-fragment
 * action carrying a PaymentAppInfo opens a scan panel: the list is filled from PapScanner, and the
 * slide and fade animations run over the list container and panel layout. panelShown and loadTask
 * hold the panel state shared by showPanel, dismissPanel and startLoading. A back press closes an
 * open panel first, may then show a one-time shortcut prompt, and only after that leaves the
 * screen.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.config.AppSettings;
import com.jalnerel.mobilecare.customview.CustomDialog;
import com.jalnerel.mobilecare.fragment.ProtectionIntroFragment;
import com.jalnerel.mobilecare.fragment.ProtectionOffFragment;
import com.jalnerel.mobilecare.fragment.ProtectionOnFragment;
import com.jalnerel.mobilecare.fragment.ViewActionListener;
import com.jalnerel.mobilecare.helper.LauncherShortcutHelper;
import com.jalnerel.mobilecare.helper.PapScanItem;
import com.jalnerel.mobilecare.helper.PapScanner;
import com.jalnerel.mobilecare.helper.PaymentAppInfo;
import com.jalnerel.mobilecare.helper.PaymentListAdapter;
import com.jalnerel.mobilecare.preference.PaymentProtectionPreferenceActivity;
import com.jalnerel.mobilecare.util.AppEnvironment;
import com.jalnerel.mobilecare.util.BackgroundTask;

import java.util.List;

public class PaymentProtectionActivity extends BaseActivity implements
		ViewActionListener {

	/**
	 * Comes from the stored setting in onCreate and is set true by the intro action; onBackPressed
	 * needs it and the stored setting both true before it offers the shortcut prompt.
	 */
	private boolean protectionEnabled;
	RelativeLayout listContainer;
	RelativeLayout panelLayout;
	private ImageView iconView;
	private ListView listView;
	PaymentListAdapter adapter;
	Button confirmButton;
	TextView titleView;
	/**
	 * True from showPanel until dismissPanel; dismissPanel reads it to decide whether a back press
	 * or container tap is used up by closing the panel.
	 */
	boolean panelShown;
	/**
	 * Set by startLoading and cancelled by dismissPanel when not null; the reference stays after
	 * cancelling.
	 */
	private BackgroundTask<Void, PapScanItem, Void> loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppEnvironment.init();
		AppSettings settings = AppSettings.getInstance();

		// The visited flag is written only on the first visit, so later visits do not write the
		// setting again.
		if (!settings.isPaymentProtectionVisited()) {
			settings.setPaymentProtectionVisited();
		}
		setContentLayout(R.layout.activity_payment_protection);

		panelLayout = findViewById(R.id.main_layout);
		listContainer = (RelativeLayout) findClickable(R.id.container);
		iconView = findViewById(R.id.icon);
		listView = findViewById(R.id.list_view);
		adapter = new PaymentListAdapter(this);
		listView.setAdapter(adapter);
		// If this ListView lacks setOverScrollMode, the NoSuchMethodError is swallowed so the
		// screen still builds, with the default overscroll.
		try {
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		} catch (NoSuchMethodError e) {
		}
		// The list starts disabled, and nothing in this class enables it again.
		listView.setEnabled(false);

		confirmButton = findViewById(R.id.ok_button);
		titleView = findViewById(R.id.action_title);

		rightIcon.setImageResource(R.drawable.header_icon_payment);
		panelShown = false;

		// The header icon is shown only when protection is on, matching the fragment placed in the
		// container.
		boolean isEnable = AppSettings.getInstance().isPaymentProtectionEnabled();
		if (isEnable) {
			rightIcon.setVisibility(View.VISIBLE);
			setFragment(R.id.fragment_container, new ProtectionOnFragment());
			protectionEnabled = true;
		} else {
			rightIcon.setVisibility(View.GONE);
			setFragment(R.id.fragment_container, new ProtectionOffFragment());
			protectionEnabled = false;
		}
	}

	@Override
	protected void onDataReady() {
		startActivity(new Intent(this, PaymentProtectionPreferenceActivity.class));
	}

	/**
	 * Flow is off → intro → on. Only the intro action switches protection on in memory. An
	 * on-fragment action opens the panel only when its value is a PaymentAppInfo; other values are
	 * ignored.
	 */
	@Override
	public void onViewAction(View v, String key, Object value) {
		if (ProtectionOffFragment.ACTION.equals(key)) {
			showFragment(new ProtectionIntroFragment());
		} else if (ProtectionIntroFragment.ACTION.equals(key)) {
			showFragment(new ProtectionOnFragment());
			protectionEnabled = true;
			rightIcon.setVisibility(View.VISIBLE);
		} else if (ProtectionOnFragment.ACTION.equals(key)) {
			if (value != null && value instanceof PaymentAppInfo) {
				showPanel((PaymentAppInfo) value);
			}
		}
	}

	/**
	 * Every fragment change uses the same push-left animations.
	 */
	private void showFragment(Fragment fragment) {
		showFragmentAnimated(R.id.fragment_container, fragment, R.anim.push_left_in,
				R.anim.push_left_out, false);
	}

	@Override
	protected Object getTitleText() {
		return R.string.payment_protection;
	}

	@Override
	protected void goBack() {
		onBackPressed();
	}

	/**
	 * The pending flag is cleared before the shortcut check, so each pending flag leads to at most
	 * one prompt, even when the shortcut already exists; returns true only when the dialog was
	 * shown, which lets onBackPressed keep the screen open.
	 */
	public boolean showProtectionDialog() {
		boolean shown = false;
		if (AppSettings.getInstance().isProtectionDialogPending()) {
			AppSettings.getInstance().setProtectionDialogPending(false);
			LauncherShortcutHelper pc = new LauncherShortcutHelper();
			if (!pc.hasPaymentShortcut()) {
				CustomDialog dialog = new CustomDialog(PaymentProtectionActivity.this);
				dialog.setCancelable(true);
				dialog.setTitleText(getString(R.string.payment_protection_shortcut_create_tips));
				dialog.setRightButton(getString(R.string.no), new PaymentGuardCloseListener(
						PaymentProtectionActivity.this));
				dialog.setLeftButton(getString(R.string.create_str), new PaymentGuardExitListener(
						PaymentProtectionActivity.this, pc));
				dialog.show();
				shown = true;
			}
		}
		return shown;
	}
	@Override
	protected void viewOnClick(View v) {
		// The container is registered through findClickable, so a tap anywhere on it closes the
		// panel.
		if (v.getId() == R.id.container) {
			dismissPanel();
		} else {
			super.viewOnClick(v);
		}
	}

	@Override
	public void onBackPressed() {
		// Dismiss the panel instead of the activity if the panel is shown.
		if (dismissPanel()) {
			return;
		}
		// The stored setting is read again here, so a setting turned off elsewhere suppresses the
		// prompt even after the intro turned protectionEnabled on.
		if (protectionEnabled && AppSettings.getInstance().isPaymentProtectionEnabled()
				&& showProtectionDialog()) {
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Returns true only if a shown panel was closed; when no panel is shown it does nothing and
	 * returns false, so the caller goes on with its default handling.
	 */
	private boolean dismissPanel() {
		boolean ret = true;
		if (panelShown) {
			panelShown = false;
			// Stops any scan still running, so no more results reach a panel that is closing.
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			animatePanelOut();
		} else {
			ret = false;
		}
		return ret;
	}

	private void animatePanelOut() {
		int[] x = new int[2];
		View headerView = findViewById(R.id.header);
		headerView.getLocationInWindow(x);
		int h = listContainer.getHeight();
		// Slides down by h - headerTop + h; for example, a header top of 50 and a container height
		// of 800 give 800 - 50 + 800 = 1550 px, which moves the list fully below the screen.
		TranslateAnimation animation = createSlideAnimation(0, h - x[1] + h);
		animation.setAnimationListener(new HidePanelAnimationListener(this));
		listContainer.startAnimation(animation);
		final AlphaAnimation alAnimation = createFadeAnimation(1.0f, 0.0f);
		// fillAfter keeps the panel transparent after the fade ends, instead of snapping back to
		// opaque.
		alAnimation.setFillAfter(true);
		panelLayout.startAnimation(alAnimation);
	}

	/**
	 * The list and item go to ShowPanelLayoutListener, so work that needs measured sizes, such as
	 * getHeight in animatePanelIn, can wait for the layout pass that follows making the panel
	 * visible.
	 */
	private void showPanel(PaymentAppInfo item) {
		panelShown = true;
		List<PapScanItem> list = PapScanner.loadScanItems();
		ViewTreeObserver vto = listContainer.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ShowPanelLayoutListener(this, list,
				item));
		adapter.setData(list);
		iconView.setImageDrawable(item.icon);
		// Confirm starts disabled for each new scan; nothing in this class enables it.
		confirmButton.setEnabled(false);
		titleView.setText(R.string.payment_guard_scan_tips);
		panelLayout.setVisibility(View.VISIBLE);
	}

	void animatePanelIn(final List<PapScanItem> list, final PaymentAppInfo item) {
		int[] x = new int[2];
		View headerView = findViewById(R.id.header);
		headerView.getLocationInWindow(x);
		int h = listContainer.getHeight();
		// Starts headerTop + h below the resting place and ends at 0; with a header top of 50 and
		// a height of 800, the list rises from 850 px down. The 500 ms fade finishes halfway
		// through the 1000 ms slide.
		TranslateAnimation animation = createSlideAnimation(x[1] + h, 0);
		animation.setAnimationListener(new SlideInAnimationListener(this, list, item));
		listContainer.startAnimation(animation);
		AlphaAnimation alAnimation = createFadeAnimation(0.0f, 1.0f);
		panelLayout.startAnimation(alAnimation);
	}

	private TranslateAnimation createSlideAnimation(float fromTop, float toTop) {
		// The move is vertical only; both x values are 0.
		TranslateAnimation an = new TranslateAnimation(0, 0, fromTop, toTop);
		an.setInterpolator(new AccelerateDecelerateInterpolator());
		an.setDuration(1000);
		return an;
	}

	private AlphaAnimation createFadeAnimation(float from, float to) {
		AlphaAnimation animation = new AlphaAnimation(from, to);
		animation.setDuration(500);
		return animation;
	}

	void startLoading(final List<PapScanItem> list, final String packageName) {
		// Keeping the task in loadTask lets dismissPanel cancel it; a second call replaces the
		// reference to the earlier task.
		loadTask = new PaymentLoadTask(PaymentProtectionActivity.this, packageName, packageName);
		loadTask.execute();
	}
}
