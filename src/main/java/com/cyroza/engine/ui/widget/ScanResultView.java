/*
 * Renders one row of a scan result list, either a single malicious ("black") app or a summary
 * entry standing for risky apps. bindAppInfo chooses texts, colours, icons and the action button
 * from the level string and the AppInfo, storing the level in state and the app in appInfo. The
 * three click listeners are built with this view and bound once in the constructor, after
 * initViews has found the views they attach to. The remaining setters let the caller toggle the
 * title bar, app name, content block and divider per row.
 */
package com.cyroza.engine.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.util.ResourceUtil;
import com.cyroza.engine.util.TextUtil;

public class ScanResultView extends RelativeLayout {

	ImageView appIcon;
	ImageView titleIcon;
	ResolveButton resolveButton;
	TextView appNameText;
	TextView contentText;
	TextView timeText;
	TextView titleText;
	TextView familyText;
	RelativeLayout contentLayout;
	RelativeLayout titleLayout;
	View arrowView;
	View dividerView;
	Context context;
	AppInfo appInfo;
	String state;
	ScanResultListener scanResultListener;
	int riskyColor;
	int blackColor;
	int systemAppColor;

	/**
	 * Delegates with null attributes so the row can be created in code without XML.
	 */
	public ScanResultView(Context context) {
		this(context, null);
	}

	public ScanResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int riskyColorId = ResourceUtil.getColorId(context,
				"avl_risky_color");
		int blackColorId = ResourceUtil.getColorId(context,
				"avl_black_color");
		int systemAppColorId = ResourceUtil.getColorId(context,
				"avl_system_app_color");
		// Colours are resolved once here so every later bindAppInfo call can reuse them.
		riskyColor = context.getResources().getColor(riskyColorId);
		blackColor = context.getResources().getColor(blackColorId);
		systemAppColor = context.getResources().getColor(systemAppColorId);
		this.context = context;
		initViews(context);
		bindClickListeners();
	}

	public void bindClickListeners() {
		contentLayout.setOnClickListener(new ScanContentClickListener(this));
		resolveButton.setOnClickListener(new ResolveClickListener(this));
		titleLayout.setOnClickListener(new TitleClickListener(this));

	}

	public void initViews(Context context) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		// Passing this as root attaches the inflated layout to this view and returns this view,
		// which is why the cast to RelativeLayout works.
		RelativeLayout content = (RelativeLayout) mInflater.inflate(
				ResourceUtil.getLayoutId(context,"avl_scan_restlu_item"), this);
		appIcon = (ImageView) content.findViewById(ResourceUtil.getViewId(context,
				"restlu_icon"));
		titleIcon = (ImageView) content.findViewById(ResourceUtil.getViewId(context, "t_icon"));
		appNameText = (TextView) content.findViewById(ResourceUtil.getViewId(context,
				"scan_content_name"));
		contentText = (TextView) content.findViewById(ResourceUtil.getViewId(context,
				"scan_content"));
		timeText = (TextView) content.findViewById(ResourceUtil.getViewId(context,
				"scan_content_time"));
		titleText = (TextView) content.findViewById(ResourceUtil.getViewId(context, "t_text"));
		familyText = (TextView) content.findViewById(ResourceUtil.getViewId(context,
				"scan_family"));
		resolveButton = (ResolveButton) content.findViewById(ResourceUtil.getViewId(context,
				"restlu_btn"));
		titleLayout = (RelativeLayout) content.findViewById(ResourceUtil.getViewId(context,
				"layout_title"));
		contentLayout = (RelativeLayout) content.findViewById(ResourceUtil.getViewId(context,
				"layout_c"));
		arrowView = content.findViewById(ResourceUtil.getViewId(context,
				"layout_arrow_right"));
		dividerView = content.findViewById(ResourceUtil.getViewId(context,
				"layout_divider"));

	}

	/**
	 * 绑定应用内容
	 * 
	 * @param app_info
	 *            应用
	 * @param level
	 *            应用在搜索页里分类
	 */
	public void bindAppInfo(AppInfo app_info, String level) {
		// A null app leaves the row unchanged; level must be non-null because level.equals is
		// called on it, and any level other than "black" or "risky" only updates appInfo.
		if (app_info != null) {
			appInfo = app_info;
			if (level.equals("black")) {		
				state = "black";
				// The install-time text is still filled in while hidden, so making timeText
				// visible later shows this app's data.
				timeText.setVisibility(View.GONE);
				timeText.setText(TextUtil.formatTime(app_info.getInstallTime())
						+ " "
						+ context.getString(ResourceUtil.getStringId(context,
								"avl_install")));
				resolveButton.setVisibility(View.VISIBLE);
				arrowView.setVisibility(View.GONE);
				// App type 1 gets the forbid action and the system-app text in systemAppColor with
				// no family badge; every other type gets the uninstall action.
				if (app_info.getAppType() == 1) {
					resolveButton.setText(context.getString(ResourceUtil.getStringId(
							context, "avl_forbidden")));
					resolveButton.setImageBg(ResourceUtil.getDrawableId(context,
							"avl_blockup_icon"));
					familyText.setVisibility(View.GONE);
					contentText.setTextColor(systemAppColor);
					contentText.setText(ResourceUtil.getStringId(context,
							"avl_system"));
				} else {
					resolveButton.setText(context.getString(ResourceUtil.getStringId(
							context, "avl_uninstall")));
					resolveButton.setImageBg(ResourceUtil
							.getDrawableId(
									context,
									"avl_uninstall_icon"
									      ));
					// Risk level 1 colours the badge and description with blackColor on the danger
					// background; other levels use riskyColor on the risky background.
					if (app_info.getRiskLevel() == 1) {
						contentText.setTextColor(blackColor);
						familyText.setTextColor(blackColor);
						familyText.setBackgroundResource(ResourceUtil
								.getDrawableId(
										context,
										"avl_danger_bg"));
					}else{
						familyText.setBackgroundResource(ResourceUtil
								.getDrawableId(
										context,
										"avl_risky_bg"));
						familyText.setTextColor(riskyColor);
						contentText.setTextColor(riskyColor);					
					}
					// Without a custom description the badge reads " <family name><family suffix>
					// " with padding spaces, and both it and the description come from the virus
					// name; with one, the app's own description is shown and the badge hidden.
					if (!app_info.isCustomDescription()) {
						familyText.setText(" " + TextUtil.getFamilyName(app_info.getVirusName())
								+ context.getString(ResourceUtil.getStringId(context,"avl_family"))+" ");
						familyText.setVisibility(View.VISIBLE);
						contentText.setText(TextUtil.getVirusDescription(
								app_info.getVirusName(), context));
					} else {
						contentText.setText(app_info.getDescription());
						familyText.setVisibility(View.GONE);
					}
				}

			} else if (level.equals("risky")) {				
				// The risky entry replaces the app name and icon with fixed resources, so the row
				// stands for the risky group rather than one app.
				appNameText.setText(context.getString(ResourceUtil.getStringId(
						context, "avl_riskyapp")));
				timeText.setVisibility(View.GONE);
				contentText.setText(context.getString(ResourceUtil.getStringId(
						context, "avl_risky_miaoshu")));
				// This colour is a literal instead of one of the colours resolved in the
				// constructor.
				contentText.setTextColor(0xffffa201);
				// INVISIBLE keeps the button's space in the layout, unlike GONE.
				resolveButton.setVisibility(View.INVISIBLE);
				familyText.setVisibility(View.GONE);
				arrowView.setVisibility(View.VISIBLE);
				appIcon.setBackgroundResource(ResourceUtil.getDrawableId(context,
						"avl_risky_app_icon"));
				state = "risky";
				
			}

		}
	}

	public ImageView getAppIcon() {
		return appIcon;
	}

	public TextView getAppName() {
		return appNameText;
	}

	public void setAppNameVisible(boolean visibility) {
		if (visibility) {
			appNameText.setVisibility(View.VISIBLE);
		} else {
			appNameText.setVisibility(View.GONE);
		}

	}

	/**
	 * GONE collapses the block's space as well as hiding it.
	 */
	public void setContentVisible(boolean visibility) {
		if (visibility) {
			contentLayout.setVisibility(View.VISIBLE);
		} else {
			contentLayout.setVisibility(View.GONE);
		}

	}

	public void setDividerVisible(boolean visibility) {
		if (visibility) {
			dividerView.setVisibility(View.VISIBLE);
		} else {
			dividerView.setVisibility(View.GONE);
		}
	}

	public void setScanResultListener(ScanResultListener scanResultListener) {
		this.scanResultListener = scanResultListener;

	}

	/**
	 * Colours the background of the whole row view, not only titleLayout.
	 */
	public void setTitleColor(int color) {
		setBackgroundColor(color);
	}

	public void setTitleIcon(int resId) {
		titleIcon.setBackgroundResource(resId);

	}

	public void setTitleText(String text) {
		titleText.setText(text);
	}

	public void setTitleTextColor(int color) {
		titleText.setTextColor(color);
	}

	public void setTitleVisible(boolean visibility) {

		if (visibility) {
			titleLayout.setVisibility(View.VISIBLE);
		} else {
			titleLayout.setVisibility(View.GONE);
		}
	}

}
