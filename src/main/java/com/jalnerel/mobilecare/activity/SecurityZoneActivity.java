/*
 * Shows the device's security state in a colored header and lets the user open each protection
 * screen or a slide-down list of open issues. On each resume, refreshStatus rebuilds securityItems
 * from the current settings, computeStatus maps the list to one of four header states, and the
 * icon, color, title and title tag follow. The title tag is shared state: viewOnClick reads
 * "risky" from it to decide whether a tap on the detail text calls startAutoFix or toggles the
 * list. The list slides down over a mask and slides back up, handing the tapped item, or null, to
 * the end-of-animation listener; autoFixing blocks both toggles while the progress display runs.
 */
package com.jalnerel.mobilecare.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.config.AntiTheftConfig;
import com.jalnerel.mobilecare.config.AppSettings;
import com.jalnerel.mobilecare.config.BrowserProtectionManager;
import com.jalnerel.mobilecare.config.PaymentGuardSettings;
import com.jalnerel.mobilecare.config.PrivacyConfig;
import com.jalnerel.mobilecare.customview.FreeRockSpringProgressView;
import com.jalnerel.mobilecare.customview.lollipop.MarqueeTextView;
import com.jalnerel.mobilecare.customview.lollipop.RippleLinearLayout;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.customview.recyclerview.WrapContentLinearLayoutManager;
import com.jalnerel.mobilecare.customview.recyclerview.OnItemClickListener;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.util.ViewUtil;
import com.jalnerel.mobilecare.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SecurityZoneActivity extends BaseActivity implements
        OnItemClickListener {

	/** The title switcher. */
	TextSwitcher titleSwitcher;
	/** The detail switcher. */
	TextSwitcher detailSwitcher;
	/** The status icon. */
	ImageView statusIcon;
	/** The auto fix flag. */
	boolean autoFixing;
	/**
	 * Picks the direction in toggleItemList: false slides the issue list in, true slides it out.
	 * It is reset to false in initComponents.
	 */
	boolean listExpanded;
	/** The tip text. */
	TextView tipText;

	/** The header view. */
	View headerView;
	/** The item list container. */
	View itemListContainer;
	/** The detail container. */
	FrameLayout detailContainer;
	/** The progress view. */
	FreeRockSpringProgressView progressView;

	/**
	 * Shows securityItems inside itemListContainer. Set to null in onDestroy, so nothing may use
	 * it after that.
	 */
	private FreeRockRecyclerView itemRecycler;
	private ZoneItemAdapter itemAdapter;
	/**
	 * The progress runnable posted by startAutoFix on progressView. It is kept so that onDestroy
	 * can remove it from the queue.
	 */
	private Runnable pendingAutoFix;
	/**
	 * Open issues, one per protection that is off. buildItems rebuilds it on each resume and the
	 * adapter receives it when the list opens; its size drives computeStatus.
	 */
	final List<ZoneItemInfo> securityItems = new ArrayList<ZoneItemInfo>();

	/**
	 * Builds one text view for a switcher. The dimension resource is read in pixels and applied
	 * with COMPLEX_UNIT_PX, so it is not scaled a second time. The view is single line with
	 * marquee ellipsizing and is focusable, so the marquee can scroll when the text is too long.
	 */
	MarqueeTextView createMarqueeView(int sizeResId) {
		MarqueeTextView marqueeView = new MarqueeTextView(this);
		marqueeView.setGravity(Gravity.CENTER);
		marqueeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this
				.getResources().getDimension(sizeResId));
		marqueeView.setTextColor(getColor2(R.color.white));
		marqueeView.setSingleLine();
		marqueeView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		marqueeView.setFocusable(true);
		marqueeView.setFocusableInTouchMode(true);
		marqueeView.setTypeface(Typeface.create("sans-serif-condensed",
				Typeface.NORMAL));
		return marqueeView;
	}

	@Override
	protected void initComponents() {
		super.initComponents();
		
		// Both flags start cleared, so header and detail taps are handled and the first toggle
		// opens the list.
		autoFixing = false;
		listExpanded = false;
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void initView(Bundle savedInstanceState) {
		initLayout(R.layout.activity_security_zone);

		headerView = this.findClickable(R.id.security_zone_header);
		statusIcon = (ImageView) this
				.findViewById(R.id.security_zone_status_icon);

		titleSwitcher = findViewById(R.id.main_title);
		// Both switchers get factory-made text views and reuse the same two Animation objects
		// loaded below.
		titleSwitcher.setFactory(new SecurityZoneFirstViewFactory(this));

		Animation animIn = AnimationUtils.loadAnimation(this,
				R.anim.in_from_down_silde);
		Animation animOut = AnimationUtils.loadAnimation(this,
				R.anim.out_to_up_silde);
		titleSwitcher.setInAnimation(animIn);
		titleSwitcher.setOutAnimation(animOut);

		tipText = this.findViewById(R.id.security_zone_tip_text);
		detailSwitcher = (TextSwitcher) this
				.findClickable(R.id.security_zone_detail_text);
		detailSwitcher.setFactory(new SecurityZoneSecondViewFactory(this));
		detailSwitcher.setInAnimation(animIn);
		detailSwitcher.setOutAnimation(animOut);

		itemListContainer = findClickable(R.id.security_zone_item_list_container);
		// Stays hidden until toggleItemList shows it with the mask and the recycler.
		itemListContainer.setVisibility(View.GONE);

		itemRecycler = findViewById(R.id.x_list_view);
		itemRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this));
		itemAdapter = new ZoneItemAdapter(this, this);
		itemRecycler.setAdapter(itemAdapter);
		android.support.v4.view.ViewCompat.setOverScrollMode(this.itemRecycler, View.OVER_SCROLL_NEVER);
		itemRecycler.setScrollCallback(this);

		// Sets the label and icon of the six fixed entry rows, whose taps viewOnClick dispatches
		// by id.
		bindItems();

		progressView = (FreeRockSpringProgressView) this
				.findViewById(R.id.security_zone_free_rock_progress_view);
		detailContainer = (FrameLayout) this
				.findViewById(R.id.security_zone_detail_container);

		// Taps on the detail area go to DetailClickListener rather than through viewOnClick.
		ViewUtils.attachListener(detailContainer, new DetailClickListener(this));
	}

	/**
	 * Starts the auto-fix display. Progress starts at 0 of 100, the header turns to the warning
	 * color, and the title is tagged "risky". ZoneProgressRunnable is posted 10 ms later with both
	 * colors. While autoFixing is true, header and detail taps are ignored.
	 */
	final void startAutoFix() {
		autoFixing = true;
		progressView.setVisibility(View.VISIBLE);

		int backgroundColor = this.getColor2(R.color.yellow_a);
		int progressColor = this.pickProgressColor();
		progressView.setMax(100.0F);
		progressView.setProgress(0.0F);
		progressView.setProgressColor(progressColor);
		headerView.setBackgroundColor(backgroundColor);
		titleSwitcher.setCurrentText(getLocalizedString("risky"));
		titleSwitcher.setTag("risky");
		detailSwitcher.setCurrentText(getLocalizedString("security_zone_auto_fix_tip"));
		// The runnable is stored in pendingAutoFix so onDestroy can cancel it if the activity
		// closes first.
		this.progressView.postDelayed(pendingAutoFix = new ZoneProgressRunnable(this, backgroundColor, progressColor), 10L);
	}

	/**
	 * Returns yellow_c when a virus scan is needed or anti-theft is off. Otherwise it returns
	 * green_b if payment guard and anti-phishing are both on, and green_a if not. Example: no scan
	 * needed, anti-theft on and anti-phishing off gives green_a.
	 */
	private int pickProgressColor() {
		return !AppSettings.getInstance().isVirusScanNeeded()
				&& new AntiTheftConfig().isEnabled() ? (PaymentGuardSettings.getInstance().isEnabled()
				&& BrowserProtectionManager.getInstance().isAntiPhishingEnabled() ? this.getColor2(R.color.green_b) : getColor2(R.color.green_a)) : getColor2(R.color.yellow_c);
	}

	/**
	 * Linearly blends two colors channel by channel.
	 */
	int blendColor(int from, int to, float ratio) {
		int r = interpolateChannel(Color.red(from), Color.red(to), ratio);
		int g = interpolateChannel(Color.green(from), Color.green(to), ratio);
		int b = interpolateChannel(Color.blue(from), Color.blue(to), ratio);
		// Color.rgb always gives full alpha, so any transparency in from or to is lost. With ratio
		// 0 the result is from; with ratio 1 it is to.
		return Color.rgb(r, g, b);
	}

	/**
	 * Interpolates a single color channel.
	 */
	private int interpolateChannel(int from, int to, float ratio) {
		// Truncates toward zero: from 10, to 20 and ratio 0.25 give 10 + 10 × 0.25 = 12.5,
		// returned as 12.
		return (int) (from + (to - from) * ratio);
	}

	@Override
	protected Object getPageKey() {
		// The page key is the localized title string, so it depends on the active language.
		return getLocalizedString("security_zone_str");
	}

	/**
	 * Binds the items.
	 */
	private void bindItems() {
		// Each container id here matches a branch in viewOnClick that opens the related screen.
		bindItem(R.id.security_zone_av_container, "anti_virus",
				R.drawable.security_anti_virus_icon);
		bindItem(R.id.security_zone_ps_container, "security_zone_payment_security",
				R.drawable.security_pay_icon);
		bindItem(R.id.security_zone_ap_container, "anti_phishing",
				R.drawable.security_defense_icon);
		bindItem(R.id.security_zone_sg_container, "surfing_guard",
				R.drawable.security_surfing_icon);
		bindItem(R.id.security_zone_pp_container, "phone_protect",
				R.drawable.security_phone_protect_icon);
		bindItem(R.id.security_zone_sa_container, "security_audit_str",
				R.drawable.security_scan_icon);
	}

	private void bindItem(int viewId, String titleKey, int iconId) {
		// The container is looked up through findClickable. Its id is what viewOnClick compares
		// against.
		RippleLinearLayout itemContainer = (RippleLinearLayout) this.findClickable(viewId);
		itemContainer.setRippleColor(this.getColor2(R.color.gray_a));
		TextView titleView = (TextView) ViewUtil.findView(
				itemContainer, R.id.title);
		titleView.setText(getLocalizedString(titleKey));
		ImageView iconView = (ImageView) ViewUtil.findView(
				itemContainer, R.id.image);
		iconView.setImageResource(iconId);
	}

	@Override
	protected void viewOnClick(View v) {
		// Every branch is skipped when isDoubleClick reports true.
		if (!this.isDoubleClick()) {
			int viewid = v.getId();
			if (viewid == R.id.security_zone_av_container) {
				// The code passed to recordAction differs for each entry. The surfing guard and
				// security audit entries record nothing.
				InstallTracker.recordAction(11);
				this.startActivity(new Intent(this, AntivirusActivity.class));
			} else if (viewid == R.id.security_zone_ps_container) {
				InstallTracker.recordAction(15);
				this.startActivity(new Intent(this, PaymentGuardActivity.class));
			} else if (viewid == R.id.security_zone_ap_container) {
				InstallTracker.recordAction(12);
				this.startActivity(new Intent(this, AntiPhishingActivity.class));
			} else if (viewid == R.id.security_zone_sg_container) {
				this.startActivity(new Intent(this, SurfingProtectionActivity.class));
			} else if (viewid == R.id.security_zone_pp_container) {
				InstallTracker.recordAction(14);
				this.startActivity(new Intent(this, AntiTheftActivity.class));
			} else if (viewid == R.id.security_zone_sa_container) {
				this.startActivity(new Intent(this, SecurityAuditActivity.class));
			} else if (viewid == R.id.security_zone_detail_text) {
				// With the title tagged risky (state 4), a detail tap starts auto fix; any other
				// tag opens or closes the list. The tap is ignored while auto fix runs.
				if (!autoFixing) {
					if ("risky".equals(titleSwitcher.getTag())) {
						startAutoFix();
					} else {
						toggleItemList();
					}
				}
			} else if (viewid == R.id.security_zone_header) {
				// refreshStatus sets the header's listener to null in states 1 and 4, so header
				// taps only act in states 2 and 3.
				if (!autoFixing) {
					toggleItemList();
				}
			} else if (viewid == R.id.security_zone_item_list_container) {
				// A tap on the mask or on the list itself closes the list without choosing an
				// item.
				dismissItemList((ZoneItemInfo) null);
			} else if (viewid == R.id.x_list_view) {
				dismissItemList((ZoneItemInfo) null);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Settings may change in a screen opened from here, so the issue list and the header are
		// rebuilt every time the activity returns.
		this.refreshStatus();
	}

	final void buildItems() {
		// The list is cleared first so that repeated resumes do not add duplicates. Items are then
		// appended in a fixed order: virus, payment, anti-phishing, surfing, anti-theft, audit.
		securityItems.clear();
		ZoneItemInfo item;
		if (AppSettings.getInstance().isVirusScanNeeded()) {
			item = new ZoneItemInfo();
			item.iconRes = R.drawable.security_anti_virus_icon;
			item.title = getLocalizedString("anti_virus");
			item.summary = getLocalizedString("security_item_enable_tips_1");
			item.buttonText = getLocalizedString("solve");
			item.targetActivity = AntivirusScanActivity.class;
			this.securityItems.add(item);
		}

		if (!PaymentGuardSettings.getInstance().isEnabled()) {
			item = new ZoneItemInfo();
			item.iconRes = R.drawable.security_pay_icon;
			item.title = getLocalizedString("payment_protection");
			item.summary = getLocalizedString("security_item_enable_tips_3");
			item.buttonText = getLocalizedString("solve");
			item.targetActivity = PaymentGuardActivity.class;
			this.securityItems.add(item);
		}

		// One manager instance answers both the anti-phishing check and the surfing guard check.
		BrowserProtectionManager bpm = BrowserProtectionManager.getInstance();
		if (!bpm.isAntiPhishingEnabled()) {
			item = new ZoneItemInfo();
			item.iconRes = R.drawable.security_defense_icon;
			item.title = this.getLocalizedString("anti_phishing");
			item.summary = this.getLocalizedString("security_item_enable_tips_3");
			item.buttonText = this.getLocalizedString("solve");
			item.targetActivity = AntiPhishingActivity.class;
			securityItems.add(item);
		}

		if (!bpm.isSurfingGuardEnabled()) {
			item = new ZoneItemInfo();
			item.iconRes = R.drawable.security_surfing_icon;
			item.title = getLocalizedString("surfing_guard");
			item.summary = getLocalizedString("security_item_enable_tips_2");
			item.buttonText = getLocalizedString("solve");
			item.targetActivity = SurfingProtectionActivity.class;
			securityItems.add(item);
		}

		if (!new AntiTheftConfig().isEnabled()) {
			item = new ZoneItemInfo();
			item.iconRes = R.drawable.security_phone_protect_icon;
			item.title = getLocalizedString("phone_protect");
			item.summary = getLocalizedString("security_item_enable_tips_3");
			item.buttonText = getLocalizedString("solve");
			item.targetActivity = AntiTheftActivity.class;
			securityItems.add(item);
		}

		if (!new PrivacyConfig().isAuditDone()) {
			item = new ZoneItemInfo();
			item.iconRes = R.drawable.security_scan_icon;
			item.title = getLocalizedString("security_audit_str");
			item.summary = getLocalizedString("security_item_enable_tips_3");
			item.buttonText = getLocalizedString("solve");
			item.targetActivity = SecurityAuditActivity.class;
			securityItems.add(item);
		}

	}

	/**
	 * Refresh status.
	 */
	private void refreshStatus() {
		buildItems();//重新构建这个列表
		// The status comes only from the list just built, so buildItems must run before this.
		int status = this.computeStatus(this.securityItems);
		switch (status) {
		// State 1, no issues: the header turns green_b and loses its click listener. The detail
		// area hides and a tip text shows in its place.
		case 1:
			this.statusIcon.setImageResource(R.drawable.auditing_norisk);
			this.headerView.setBackgroundColor(this.getColor2(R.color.green_b));
			this.headerView.setOnClickListener((View.OnClickListener) null);
			this.titleSwitcher.setCurrentText(this.getLocalizedString("perfect"));
			this.titleSwitcher.setTag("perfect");
			this.detailContainer.setVisibility(View.INVISIBLE);
			this.tipText.setText(this.getLocalizedString("security_tip_2"));
			this.tipText.setVisibility(View.VISIBLE);
			break;
		// States 2 and 3 keep the header clickable, show the detail prompt and hide progress. They
		// differ in icon, color and title.
		case 2:
			this.statusIcon.setImageResource(R.drawable.auditing_norisk);
			this.headerView.setBackgroundColor(this.getColor2(R.color.green_a));
			this.headerView.setOnClickListener(this.clickListener);
			this.titleSwitcher.setCurrentText(this.getLocalizedString("safe"));
			this.titleSwitcher.setTag("safe");
			this.tipText.setVisibility(View.GONE);
			this.detailContainer.setVisibility(View.VISIBLE);
			this.progressView.setVisibility(View.GONE);
			this.detailSwitcher.setCurrentText(this.getLocalizedString("security_show_detail"));
			break;
		case 3:
			this.statusIcon.setImageResource(R.drawable.auditing_risk);
			this.headerView.setBackgroundColor(this.getColor2(R.color.yellow_c));
			this.headerView.setOnClickListener(this.clickListener);
			// The title shows the issue count, but the tag is security_tip_1, so a detail tap
			// toggles the list instead of starting auto fix.
			this.titleSwitcher.setCurrentText(this.formatString("security_zone_found_problem", this.securityItems.size()));
			this.titleSwitcher.setTag("security_tip_1");
			this.tipText.setVisibility(View.GONE);
			this.detailContainer.setVisibility(View.VISIBLE);
			this.progressView.setVisibility(View.GONE);
			this.detailSwitcher.setCurrentText(this.getLocalizedString("security_show_detail"));
			break;
		// State 4, all six issues open: the title is tagged risky, so the next detail tap calls
		// startAutoFix. Progress shows at 0.
		case 4:
			this.statusIcon.setImageResource(R.drawable.auditing_risk);
			this.headerView.setBackgroundColor(this.getColor2(R.color.yellow_a));
			this.headerView.setOnClickListener((View.OnClickListener) null);
			this.titleSwitcher.setCurrentText(this.getLocalizedString("risky"));
			this.titleSwitcher.setTag("risky");
			this.tipText.setVisibility(View.GONE);
			this.detailContainer.setVisibility(View.VISIBLE);
			this.detailSwitcher.setCurrentText(this.getLocalizedString("security_zone_tip_str"));
			this.progressView.setVisibility(View.VISIBLE);
			this.progressView.setProgress(0.0F);
		}

	}

	/**
	 * Maps the open issues to a header state: 1 perfect, 2 safe,
	 * 3 problems found, 4 risky.
	 */
	int computeStatus(List<ZoneItemInfo> securityItemList) {
		// Only the list size and two settings are consulted, not which items the list holds. Size
		// 1 with payment guard off gives 2, and size 1 with only surfing guard off gives 3. Size 2
		// with payment guard and anti-phishing both off gives 2. Sizes 3 to 5 give 3, and size 6
		// gives 4.
		switch (securityItemList.size()) {
		case 0:
			return 1;
		case 1:
			if (!PaymentGuardSettings.getInstance().isEnabled()
					|| !BrowserProtectionManager.getInstance().isAntiPhishingEnabled()) {
				return 2;
			}
			return 3;
		case 2:
			if (!PaymentGuardSettings.getInstance().isEnabled() && !BrowserProtectionManager.getInstance().isAntiPhishingEnabled()) {
				return 2;
			}
			return 3;
		case 6:
			return 4;
		default:
			return 3;
		}
	}

	/**
	 * Toggle item list.
	 */
	private synchronized void toggleItemList(){
		if (!this.listExpanded) {
			// The adapter receives the current securityItems just before the list appears, so it
			// shows the latest buildItems result.
			this.itemAdapter.replaceItems(this.securityItems);
			this.itemRecycler.clearAnimation();
			this.itemListContainer.setVisibility(View.VISIBLE);
			this.itemListContainer.setBackgroundColor(this.getColor2(R.color.mask_bg));
			// Slides the recycler from one full height of itself above its place down into its
			// place over 300 ms.
			TranslateAnimation anim = new TranslateAnimation(
					Animation.ABSOLUTE,
	                0.0F,
	                Animation.ABSOLUTE,
	                0.0F,
	                Animation.RELATIVE_TO_SELF,
	                -1.0F,
	                Animation.RELATIVE_TO_SELF, 0.0F);
	        anim.setInterpolator(new AccelerateDecelerateInterpolator());
	        anim.setDuration(300L);
	        // Animation events go to EnableFlagAnimationListener, which holds this activity.
	        anim.setAnimationListener(new EnableFlagAnimationListener(this));
	        this.itemRecycler.startAnimation(anim);
		} else{
			this.dismissItemList((ZoneItemInfo) null);
		}
	}

	/**
	 * Dismiss item list.
	 * 
	 * @param item
	 *            the clicked item, or null
	 */
	void dismissItemList(ZoneItemInfo item) {
		// The reverse of the slide-in: the recycler moves from its place up by one full height of
		// itself over 300 ms.
		TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE,
				0.0F, Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_SELF,
				0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setDuration(300L);
		// The item, possibly null, goes with the listener so it is available when the slide-up
		// finishes.
		anim.setAnimationListener(new StartActivityAnimationListener(this, item));
		// The mask background is removed at once, before the slide starts.
		ViewUtils.setBackground(this.itemListContainer, (Drawable) null);
		this.itemRecycler.startAnimation(anim);
	}

	@Override
	public void onItemClick(FreeRockRecyclerView parent, View view, int position, long id) {
		// The tapped row's item is looked up by adapter position and passed to the closing slide.
		this.dismissItemList(this.itemAdapter.getItem(position));
	}

	@Override
	protected void onDestroy() {
		// Removes a progress runnable still queued on progressView so that it does not run after
		// destroy.
		if (this.pendingAutoFix != null) {
			this.progressView.removeCallbacks(this.pendingAutoFix);
		}

		this.pendingAutoFix = null;
		// These references are dropped before super.onDestroy, so no method that uses them may run
		// afterwards.
		this.securityItems.clear();
		this.itemRecycler = null;
		this.itemAdapter = null;
		this.titleSwitcher = null;
		this.detailSwitcher = null;
		super.onDestroy();
	}
}
