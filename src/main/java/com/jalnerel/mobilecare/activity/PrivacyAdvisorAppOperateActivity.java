/*
 * Shows one app's icon and label with two lists of privacy findings, permission categories and ad
 * modules, which arrive as string extras. onCreate reads the extras and builds the views.
 * loadItems then parses the extras into the two AppOperateInfo lists, and refreshLists inflates
 * one row per item. The permissions extra is a comma-separated list of indexes into the
 * privacy_category and privacy_desc string arrays. The ads extra is a '#'-separated list of
 * entries shaped "name;n;n", where each n is a 1-based index into ad_desc.
 */
package com.jalnerel.mobilecare.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.util.PackageUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 应用选择展示页
 */
public class PrivacyAdvisorAppOperateActivity extends BasePrivacyAdvisorActivity {
	/**
	 * Intent extra keys read in onCreate; all three values are plain strings whose formats
	 * loadItems parses.
	 */
	public static final String EXTRA_PKGNAME = "pkgname";
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_ADS = "ads";
	private ImageView appIcon;
	private TextView appName;
	String targetPackage;
	private String permissionsArg;
	private String adsArg;
	private LinearLayout permissionContainer;
	private LinearLayout adContainer;
	private LinearLayout permissionListLayout;
	private LinearLayout adListLayout;
	private Button uninstallButton;
	private LayoutInflater inflater;
	/** 权限隐私类型 */
	private final int permissionType = 2;
	/** 广告隐私类型 */
	private final int adType = 1;
	/** 权限隐私列表 */
	private List<AppOperateInfo> permissionItems = new ArrayList<AppOperateInfo>();
	/** 广告隐私列表 */
	private List<AppOperateInfo> adItems = new ArrayList<AppOperateInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before initViews, which looks up the icon and label by targetPackage.
		targetPackage = getIntent().getStringExtra(EXTRA_PKGNAME);
		permissionsArg = getIntent().getStringExtra(EXTRA_PERMISSIONS);
		adsArg = getIntent().getStringExtra(EXTRA_ADS);
		initLayout(R.layout.activity_privacy_advisor_app_operate);
		inflater = LayoutInflater.from(this);
		initViews();
		// 初始化隐私数据
		loadItems();
		// 刷新隐私列表显示
		refreshLists();
	}

	private void initViews() {
		appIcon = findViewById(R.id.iv_privacy_app_icon);
		Bitmap icon = PackageUtil.getAppIcon(targetPackage);
		if (icon != null) {
			appIcon.setImageBitmap(icon);
		}
		appName = findViewById(R.id.tv_privacy_app_name);
		String name = PackageUtil.getAppLabel(targetPackage);
		if (!TextUtils.isEmpty(name)) {
			appName.setText(name);
		}
		adContainer = findViewById(R.id.ll_ad_container);
		permissionContainer = findViewById(R.id.ll_permission_container);
		((TextView) findViewById(R.id.tv_permission_title))
				.setText(getLocalizedString("privacy_advisor_item_permission_title"));
		((TextView) findViewById(R.id.tv_ad_title))
				.setText(getLocalizedString("privacy_advisor_item_ad_title"));
		adListLayout = findViewById(R.id.ll_ad_list);
		permissionListLayout = findViewById(R.id.ll_permission_list);
		uninstallButton = findViewById(R.id.btn_app_state);
		uninstallButton.setText(getLocalizedString("uninstall"));
		uninstallButton.setOnClickListener(new AppOperateClickListener(this));
	}

	/**
	 * Falls back to defValue whenever parseInt throws, so null, "" or "x" give -1 here, and the
	 * stack trace is printed instead of being rethrown.
	 */
	private int parseIntOrDefault(String str, int defValue) {
		int value = defValue;
		try {
			value = Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Each list keeps the order of its extra, and entries that cannot be parsed are skipped rather
	 * than shown as blank rows.
	 */
	private void loadItems() {
		// 资源字符串类别
		String[] category = StringResources.getStringArray("privacy_category");
		// 资源字符串描述
		String[] desc = StringResources.getStringArray("privacy_desc");
		if (permissionsArg != null) {
			// 权限类别信息
			String[] permissions = permissionsArg.split(",");
			for (String permissionCode : permissions) {
				int index = parseIntOrDefault(permissionCode, -1);
				// The index must be below the shorter of the two arrays so that both lookups stay
				// in range; e.g. "0,3,x" with 5 categories and 4 descriptions keeps 0 and 3 and
				// drops "x" (-1).
				if (index != -1 && index < Math.min(category.length, desc.length)) {
					AppOperateInfo item = new AppOperateInfo(this);
					item.setCount(permissionType);
					item.setTitle(category[index]);
					item.setContent(desc[index]);
					permissionItems.add(item);
				}
			}
		}
		if (adsArg != null) {
			// 广告描述信息
			String[] adDesc = StringResources.getStringArray("ad_desc");
			String[] adLists = adsArg.split("#");
			// Only exact repeats of a whole entry are dropped, so "a;1#a;1#a;2" leaves "a;1" and
			// "a;2" as two separate rows for a.
			adLists = removeDuplicates(adLists);
			for (int i = 0, len = adLists.length; i < len; i++) {
				// An entry with no ';' has no name/feature split and is skipped entirely.
				int adwarePkgEndIndex = adLists[i].indexOf(";");
				if (adwarePkgEndIndex < 0) {
					continue;
				}
				String name = adLists[i].substring(0, adwarePkgEndIndex);
				String[] adFeatures = adLists[i].substring(adwarePkgEndIndex + 1).split(";");
				StringBuilder adDescriptions = new StringBuilder();
				for (String featureIndex : adFeatures) {
					// Feature numbers are 1-based: "pkg;1;3" reads adDesc[0] and adDesc[2], giving
					// content "adDesc[0];adDesc[2]", and numbers past the end of adDesc are left
					// out.
					int index = Integer.parseInt(featureIndex) - 1;
					if (index < adDesc.length) {
						adDescriptions.append(adDesc[index] + ";");
					}
				}
				// Drops the trailing ';' added after the last description; if no feature matched,
				// the content stays empty but the row is still added.
				if (adDescriptions.length() > 0) {
					adDescriptions.deleteCharAt(adDescriptions.length() - 1);
				}
				AppOperateInfo item = new AppOperateInfo(this);
				item.setCount(adType);
				item.setTitle(name);
				item.setContent(adDescriptions.toString());
				adItems.add(item);
			}
		}
	}

	@SuppressLint("InflateParams")
	private void refreshLists() {
		// Rows are cleared first so that a repeated call rebuilds the lists instead of appending
		// duplicates.
		adListLayout.removeAllViews();
		permissionListLayout.removeAllViews();
		// 隐私数据分类展示
		if (adItems.size() <= 0) {
			adContainer.setVisibility(View.GONE);
		} else {
			adContainer.setVisibility(View.VISIBLE);
			for (int i = 0; i < adItems.size(); i++) {
				// Inflated without a parent, so the row's own layout params are not applied;
				// full-width, wrap-height params are supplied in addView instead.
				View cell = inflater.inflate(R.layout.list_item_privacy_app_detail_cell, null);
				TextView titleText = cell.findViewById(R.id.tv_privacy_detail_item_title);
				TextView subtitleText = cell.findViewById(R.id.tv_privacy_detail_item_subtitle);
				AppOperateInfo item = adItems.get(i);
				titleText.setText(item.getTitle());
				subtitleText.setText(item.getContent());
				adListLayout.addView(cell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		if (permissionItems.size() <= 0) {
			permissionContainer.setVisibility(View.GONE);
		} else {
			permissionContainer.setVisibility(View.VISIBLE);
			for (int i = 0; i < permissionItems.size(); i++) {
				View cell = inflater.inflate(R.layout.list_item_privacy_app_detail_cell, null);
				TextView titleText = cell.findViewById(R.id.tv_privacy_detail_item_title);
				TextView subtitleText = cell.findViewById(R.id.tv_privacy_detail_item_subtitle);
				AppOperateInfo item = permissionItems.get(i);
				titleText.setText(item.getTitle());
				subtitleText.setText(item.getContent());
				permissionListLayout.addView(cell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	@Override
	protected Object getPageKey() {
		return getLocalizedString("privacy_advisor");
	}

	@Override
	protected void onPrivacyParam(String permissions) {
		finish();
	}

	/**
	 * Keeps the first occurrence of each string, in input order, using a linear contains check on
	 * every element.
	 */
	public static String[] removeDuplicates(String[] strings) {
		List<String> stringList = new LinkedList<String>();
		for (int i = 0; i < strings.length; i++) {
			if (!stringList.contains(strings[i])) {
				stringList.add(strings[i]);
			}
		}
		return (String[]) stringList.toArray(new String[stringList.size()]);
	}
}
