/*
 * Chooses and shows promotions for other apps from a stored JSON config. The config's applist is
 * parsed into NewProductInfo beans on every lookup. findProductForPosition returns the first bean
 * listed for a slot, provided it passes the visibility, account-type, app-version and country
 * filters and its package is not installed. showAdIfTargeted launches the ad screen when a target
 * package is opened and enough days have passed. loadIcon and openDownloadUrl fetch a product's
 * icon and open its download link.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnerel.mobilecare.activity.AppLaunchADActivity;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.storage.NewProductConfig;
import com.jalnerel.mobilecare.storage.StartupSettings;
import com.jalnerel.mobilecare.model.NewProductInfo;
import com.jalnerel.mobilecare.util.AppDetailsIntents;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.DateUtils;
import com.jalnerel.mobilecare.util.MediaUtils;
import com.jalnerel.mobilecare.util.PackageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewProductManager {

	public static void showAdIfTargeted(String packageName) {
		
		Context context = AppEnv.getContext();

		// The comparison with this app's own package uses the name before trimming.
		if (packageName == null || packageName.equals(context.getPackageName())) {
			return;
		}

		packageName = packageName.trim();
		long launchAppShowTime = NewProductConfig.getInstance().getLaunchAppShowTime();
		// Time since the last show, counted in units of one day (24*60*60*1000 = 86,400,000 ms);
		// fewer than 7 units means no ad.
		long deltaDay = DateUtils.elapsedUnits(launchAppShowTime, 24L * 60 * 60 * 1000);
		if (deltaDay < 7) {
			return;
		}

		// Only the first product listed for slot 3 counts; if it fails isEligible, null comes back
		// even when a later product would pass.
		NewProductInfo bean = findProductForPosition(3);
		if (bean == null || bean.mTargets == null) {
			return;
		}

		// Entries in mTargets were trimmed in parseProduct and packageName was trimmed above, so
		// padding on either side does not block a match.
		if (!bean.mTargets.contains(packageName)) {
			return;
		}
		
		Intent intent = new Intent(context, AppLaunchADActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The flag allows the activity to be started from a context that is not an Activity.
		context.startActivity(intent);
	}
	
	public static NewProductInfo findProductForPosition(int position) {
		
		ArrayList<NewProductInfo> productList = loadProductList();
		if (productList == null || productList.size() == 0) {
			return null;
		}

		for (NewProductInfo bean : productList) {

			if (!isInPosition(bean, position)) {
				continue;
			}

			if (!isEligible(bean)) {
				bean = null;
			}

			return bean;
		}

		return null;
	}
	
	public static ArrayList<NewProductInfo> loadProductList() {
		String json = NewProductConfig.getInstance().loadConfig();
		if (json == null || json.length() == 0) {
			return null;
		}

		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		ArrayList<NewProductInfo> productList = null;
		try {
			jsonObject = new JSONObject(json);
			jsonArray = jsonObject.getJSONArray("applist");
			// org.json's getJSONArray throws when applist is missing or not an array, so that case
			// ends in the catch and returns null rather than reaching this check.
			if (jsonArray == null || jsonArray.length() == 0) {
				return null;
			}

			productList = new ArrayList<NewProductInfo>();
			for (int i = 0, length = jsonArray.length(); i < length; ++i) {
				JSONObject productJSONObject = jsonArray.getJSONObject(i);
				// A malformed entry comes back null and is skipped; a non-object element makes
				// getJSONObject throw, which discards the whole list.
				NewProductInfo bean = parseProduct(productJSONObject);
				if (bean != null) {
					productList.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			productList = null;
		}

		return productList;
	}
	
	
	private static NewProductInfo parseProduct(JSONObject jsonObject) {
		JSONObject object;
		NewProductInfo bean;
		bean = new NewProductInfo();
		try {
			// Every key read here is required: any missing or mistyped one throws and turns the
			// whole product into null.
			bean.mVisibility = jsonObject.getInt("visibility");
			bean.mLicense = jsonObject.getString("show_license");

			object = jsonObject.getJSONObject("version");
			bean.mVersionShowType = object.getInt("show_type");
			bean.mVersions = object.getString("content");

			object = jsonObject.getJSONObject("country");
			bean.mCountryShowType = object.getInt("show_type");
			bean.mCountrys = object.getString("content");

			bean.mShowPosition = jsonObject.getString("position");

			bean.mTargets = new ArrayList<String>();
			JSONArray array = jsonObject.getJSONArray("target");
			for (int j = 0, len = array.length(); j < len; ++j) {
				String target = array.getString(j);
				bean.mTargets.add(target.trim());
			}

			bean.mTitle = jsonObject.getString("title");

			String buttons = jsonObject.getString("btn");
			if (buttons != null && buttons.trim().length() > 0) {
				// Split on a literal pipe, for example "Install|Later" gives two labels; a blank
				// value leaves mBtns unset.
				bean.mBtns = buttons.trim().split("\\|");
			}

			bean.mAppName = jsonObject.getString("name");
			bean.mPkgName = jsonObject.getString("pkg").trim();
			bean.mAppDesc = jsonObject.getString("desc");
			bean.mAppIconUrl = jsonObject.getString("icon");
			bean.mDownloadUrl = jsonObject.getString("url");
		} catch (JSONException e) {
			bean = null;
		}

		return bean;
	}
	
	private static boolean isInPosition(NewProductInfo product, int position) {
		String productPositions = product.mShowPosition;
		if (productPositions == null || productPositions.length() <= 0) {
			return false;
		}
		
		// Exact string match on pipe-separated ids: "1|3" with position 3 gives ["1","3"], which
		// contains "3", so the result is true; " 3" would not match.
		List<String> ids = Arrays.asList(productPositions.split("\\|"));
		return ids.contains(Integer.toString(position));

	}
	
	private static boolean isEligible(NewProductInfo product) {
		
		if (product.mVisibility == 0) {
			return false;
		}
		
		String license = product.mLicense;
		// An empty license list admits every account type; otherwise the account type as a decimal
		// string must be listed, for example "1|2" admits types 1 and 2.
		if (license != null && license.length() > 0) {
			String myLicense = Integer.toString(AccountPreferences.getInstance().getAccountType());
			List<String> licenseList = Arrays.asList(license.split("\\|"));
			if (!licenseList.contains(myLicense)) {
				return false;
			}
		}

		boolean bExist = false;
		if (product.mVersions != null) {
			int versionCode = AppEnv.getVersionCode();
			String myVersion = Integer.toString(versionCode);
			List<String> productVersions = Arrays.asList(product.mVersions.split("\\|"));
			// Example: versions "10|11", version code 11, show_type 1: true ^ true is false, so
			// the product passes; with any other show_type it is rejected.
			bExist = productVersions.contains(myVersion);
		}
		
		// show_type 1: only the listed entries qualify; otherwise all but the listed ones
		if (bExist ^ (product.mVersionShowType == 1)) {
			return false;
		}

		String country = StartupSettings.getInstance().getAppRecommendCountry();
		// The country filter is skipped when no recommend country is stored; both sides are
		// lowercased before comparing.
		if (country != null && country.length() > 0) {
			country = country.toLowerCase();
			bExist = false;
			if (product.mCountrys != null ) {
				List<String> productCountries = Arrays.asList(product.mCountrys.toLowerCase().split("\\|"));
				bExist = productCountries.contains(country);
			}

			if (bExist ^ (product.mCountryShowType == 1)) {
				return false;
			}
		}
		
		
		// A product whose package is already installed is never offered.
		return !PackageUtils.isInstalled(product.mPkgName);
	}

	
	public static Bitmap loadIcon(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		
		Bitmap bitmap = null;

		NewProductConfig config = NewProductConfig.getInstance();
		int width = config.getAppIconWidth();
		int height = config.getAppIconHeight();
		// A stored size of 0 means the icon size has not been measured yet; the bundled drawable
		// is decoded once for its dimensions and saved, so later calls skip this step.
		if (width == 0 || height == 0) {
			Bitmap tmp = BitmapFactory.decodeResource(AppEnv.getContext()
					.getResources(), 2130837854);
			width = tmp.getWidth();
			height = tmp.getHeight();
			// The decoded bitmap is only needed for its size, so its memory is released at once.
			tmp.recycle();

			config.setAppIconWidth(width);
			config.setAppIconHeight(height);
		}
		
		ImageLoader imageLoader = ImageLoader.getInstance(AppEnv.getContext(), null);
		bitmap = imageLoader.loadBitmap(url, 0, 0);

		// A failed load returns null; otherwise the bitmap is rescaled to the saved icon size.
		if (bitmap == null) {
			return null;
		}

		bitmap = MediaUtils.rescaleBitmap(bitmap, width, height);
		
		return bitmap;
	}
	
	
	public static void openDownloadUrl(NewProductInfo product) {
		if (product == null) {
			return;
		}
		
		// Without a download URL, a market details link is built from the package name.
		if (product.mDownloadUrl == null) {
			AppDetailsIntents
					.openUrl("market://details?id="
							+ product.mPkgName);
		} else {
			AppDetailsIntents
					.openUrl(product.mDownloadUrl);
		}
		
	}
	
}
