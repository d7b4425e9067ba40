/*
 * Builds a one-week activity summary from the items held by WeeklyReportLogger, records the time
 * of this report, and lays out a summary block plus two rows of counters. The build order matters:
 * addSummaryView creates the text views and finds headerText, fillFromItems writes into them and
 * sets the count fields, and addReportRows then reads those counts. The share button captures the
 * content area as a screenshot once and hands its path to ShareTextActivity. onDestroy saves the
 * logger in the background and deletes that screenshot.
 */
package com.jalnerel.mobilecare.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.config.BrowserProtectionManager;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.helper.WeeklyReportLogger;
import com.jalnerel.mobilecare.helper.ScreenShareHelper;
import com.jalnerel.mobilecare.model.WeeklyReportItem;
import com.jalnerel.mobilecare.storage.WeeklyReportPrefs;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.SizeFormatter;
import com.jalnerel.mobilecare.util.DisplayUtil;

import java.io.File;
import java.util.List;

public class WeeklyReportActivity extends BaseActivity {

	private ViewGroup reportRowsContainer;
	private ViewGroup summaryContainer;
	private ViewGroup shareContentContainer;

	private TextView junkCountText, boostCountText, virusCountText, virusUnitText, totalUsageText, usageUnitText, headerText;

	/**
	 * These stay 0 when no item of the matching type is present; int fields default to 0 even
	 * without an initializer.
	 */
	private int downloadCount, deepEraserCount, dbUpdateCount = 0;

	private WeeklyReportPrefs statsTimer = new WeeklyReportPrefs();
	private BrowserProtectionManager securityStatus = BrowserProtectionManager.getInstance();

	private List<WeeklyReportItem> items;
	private String latestDescription;

	private ScreenShareHelper shareHelper;
	/**
	 * Empty means no screenshot was taken, and onDestroy deletes a file only when a path was
	 * stored.
	 */
	private String sharedFilePath = "";

	private RippleButton shareButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		items = WeeklyReportLogger.getInstance().getReportItems();
		// With no items the activity returns without a layout, and the last report time is left
		// unchanged.
		if (items == null) {
			return;
		}
		statsTimer.setLastReportTime(System.currentTimeMillis());

		initLayout(2130903309);
		summaryContainer = findViewById(R.id.ll_content);
		reportRowsContainer = findViewById(R.id.ll_download);
		shareContentContainer = findViewById(R.id.rl_content);
		// Order is required: fillFromItems needs the summary views, and addReportRows reads counts
		// fillFromItems sets.
		addSummaryView();
		fillFromItems();
		addReportRows();

		shareButton = (RippleButton) findClickable(R.id.ripplebutton);
		shareButton.setText(getLocalizedString("share_with_friends"));
	}

	@Override
	protected Object getPageKey() {
		return getLocalizedString("weekly_report_str");
	}

	@Override
	protected void onDestroy() {
		WeeklyReportLogger.getInstance().saveInBackground();
		if (!"".equals(sharedFilePath)) {
			File file = Logger.getFile(sharedFilePath, true);
			if (file.exists()) {
				file.delete();
			}
		}
		super.onDestroy();
	}

	@SuppressLint("InflateParams")
	private void addReportRows() {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Equal weights give each of the two rows the same share of the container.
		params.weight = 1;
		params.leftMargin = params.rightMargin = DisplayUtil.dpToPx(5.0F);
		params.topMargin = DisplayUtil.dpToPx(10.0F);

		// Row 0 shows downloads and deep-eraser runs; row 1 shows database updates and the current
		// security problem count.
		for (int i = 0; i < 2; i++) {
			// Inflated without a parent, so the params passed to addView are what apply; the
			// annotation silences the lint warning for that.
			View view = getLayoutInflater().inflate(2130903308, null);
			reportRowsContainer.addView(view, params);

			// The holder only groups this row's lookups and is not kept after the loop.
			WeeklyReportViewHolder holder = new WeeklyReportViewHolder(this);
			holder.title = (TextView) view.findViewById(R.id.tv_download_text);
			holder.firstCount = (TextView) view.findViewById(R.id.tv_download_size);
			holder.firstUnit = (TextView) view.findViewById(R.id.tv_download_splitter);
			holder.secondTitle = (TextView) view.findViewById(R.id.tv_deep_eraser_text);
			holder.secondCount = (TextView) view.findViewById(R.id.tv_deep_eraser_size);
			holder.secondUnit = (TextView) view.findViewById(R.id.tv_deep_eraser_splitter);
			holder.firstColor = view.findViewById(R.id.download_color);
			holder.secondColor = view.findViewById(R.id.download_hint_resource_color);

			if (i == 0) {
				holder.firstColor.setBackgroundColor(getColor2(R.color.weekly_report_green));
				holder.secondColor.setBackgroundColor(getColor2(R.color.weekly_report_blue));
				holder.title.setText(getLocalizedString("download_str"));
				holder.firstCount.setText(String.valueOf(downloadCount));
				holder.firstUnit.setText("Apps");
				holder.secondTitle.setText(getLocalizedString("deep_eraser"));
				holder.secondCount.setText(String.valueOf(deepEraserCount));
				holder.secondUnit.setText("Times");
			} else {
				holder.firstColor.setBackgroundColor(getColor2(R.color.weekly_report_pink));
				holder.secondColor.setBackgroundColor(getColor2(R.color.weekly_report_yellow));

				holder.title.setText(getLocalizedString("database_updates_str"));
				holder.firstCount.setText(String.valueOf(dbUpdateCount));
				holder.firstUnit.setText("Times");
				holder.secondTitle.setText(getLocalizedString("security_status"));

				int problems = securityStatus.getProblemCount();
				holder.secondCount.setText(String.valueOf(problems));
				if (problems > 0) {
					holder.secondUnit.setText("Problems");
				} else {
					holder.secondUnit.setText("Problem");
				}
			}
		}
	}

	@SuppressLint("InflateParams")
	private void addSummaryView() {
		View view = getLayoutInflater().inflate(2130903310, null);
		TextView cleanText = view.findViewById(R.id.tv_junk_text);
		TextView boostText = view.findViewById(R.id.tv_boost_text);
		TextView threatsText = view.findViewById(R.id.tv_threats_text);
		cleanText.setText(getLocalizedString("junk_cleaned_str"));
		boostText.setText(getLocalizedString("device_boosted_str"));
		threatsText.setText(getLocalizedString("threats_stoped_str"));

		junkCountText = view.findViewById(R.id.junk_value);
		boostCountText = (TextView) view.findViewById(R.id.boost_value);
		virusCountText = (TextView) view.findViewById(R.id.virus_value);
		// These zeros stay when fillFromItems finds no item for the value.
		virusCountText.setText("0");
		virusUnitText = (TextView) view.findViewById(R.id.virus_unit);
		virusUnitText.setText("Times");
		totalUsageText = (TextView) view.findViewById(R.id.tv_usage_times_value);
		totalUsageText.setText("0");
		usageUnitText = (TextView) view.findViewById(R.id.tv_usage_times);
		usageUnitText.setText("Times");
		summaryContainer.addView(view);
		// Looked up in the activity layout rather than the inflated view; fillFromItems writes the
		// percentage line into it.
		headerText = (TextView) findViewById(R.id.weekly_report_des);
	}

	private void fillFromItems() {
		int totalUsage = 0;
		for (WeeklyReportItem item : items) {
			// Types not listed are ignored. A repeated type overwrites the earlier value. TYPE_ANTIVIRUS,
			// TYPE_WIFI_SECURITY and TYPE_SURFINGGUARD_ANTIPHISHING add up, e.g. usages 3, 4 and 5 give 12.
			switch (item.type) {
			case WeeklyReportItem.TYPE_CLEAN:
				// The same value also fills the two summary numbers from the first two entries
				// returned by splitSize.
				latestDescription = WeeklyReportLogger.getInstance().formatUsagePercent(item.value);
				headerText.setText(formatString("weekly_report_des", latestDescription));
				String[] junk = SizeFormatter.splitSize(item.value, 2);
				junkCountText.setText(junk[0]);
				boostCountText.setText(junk[1]);
				break;
			case WeeklyReportItem.TYPE_INSTALL_APP:
				downloadCount = item.usage;
				break;
			case WeeklyReportItem.TYPE_DEEP_SCAN:
				deepEraserCount = item.usage;
				break;
			case WeeklyReportItem.TYPE_DATABASE_UPDATE:
				dbUpdateCount = item.usage;
				break;
			case WeeklyReportItem.TYPE_PHONE_BOOSTER:
				// Negative usage is shown as 0, e.g. -2 becomes "0".
				int virus = item.usage > 0 ? item.usage : 0;
				virusCountText.setText(String.valueOf(virus));
				break;
			case WeeklyReportItem.TYPE_ANTIVIRUS:
			case WeeklyReportItem.TYPE_WIFI_SECURITY:
			case WeeklyReportItem.TYPE_SURFINGGUARD_ANTIPHISHING:
				totalUsage += item.usage;
				break;
			}
		}
		// Written even when no counted type appears, leaving "0".
		totalUsageText.setText(String.valueOf(totalUsage));
	}

	@Override
	protected void viewOnClick(View v) {
		if (v.getId() == R.id.ripplebutton) {
			InstallTracker.recordAction(28);
			Logger.log("share");

			// The screenshot is taken only on the first tap; later taps reuse the same file path.
			if (shareHelper == null) {
				shareHelper = new ScreenShareHelper();
				sharedFilePath = shareHelper.captureScreenShot(shareContentContainer);
			}
			Intent intent = new Intent(this, ShareTextActivity.class);
			intent.putExtra("param1", sharedFilePath);
			startActivity(intent);
		}
	}

}
