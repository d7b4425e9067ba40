/*
 * Builds and starts Android intents for the app's outward actions: system app-details screens, web
 * and store pages, mail and SMS composers, calls, contacts, the call log and the app's own
 * screens. Most starters use the application context from ApplicationUtil, so they add
 * FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs to start an activity. The social
 * openers first ask the PackageManager whether any activity matches, then start it or fall back to
 * openWebView. Launcher packages are resolved once, when the class is initialized, and isHome
 * checks the top task against them. The methods after gotoSoloLauncher only delegate to earlier
 * ones under other names.
 */
package com.jalnerel.mobilecare.util;

import android.widget.Toast;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.SmsManager;

import com.jalnerel.mobilecare.activity.AppManagerActivity;
import com.jalnerel.mobilecare.activity.NewMainActivity;
import com.jalnerel.mobilecare.activity.TaskKillerActivity;
import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.preference.MobileCarePreferenceActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IntentUtils {
	/**
	 * Filled during class initialization, so ApplicationUtil's context must already exist when the
	 * class is first used. Launchers installed or removed later are not picked up.
	 */
	private static List<String> homePackageNames = getHomes();

	private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
	private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
	/**
	 * Extra key read by the old settings details activity on API 8; levels before 8 use the longer
	 * key below.
	 */
	private static final String APP_PKG_NAME_22 = "pkg";
	private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
	private static final String SCHEME = "package";
	public static final String SEND_MESSAGE_RECEIVER_ACTION = "send_message_receiver_action";

	/**
	 * Returns an intent for the system details page of packageName without starting it. From API 9
	 * it uses the public settings action with a URI such as package:com.example.app. Below that it
	 * addresses the settings activity by class and passes the package as an extra, whose key
	 * depends on whether the level is exactly 8.
	 */
	public static Intent installedAppDetailsIntent(String packageName) {
		Intent intent = new Intent();
		final int apiLevel = Build.VERSION.SDK_INT;
		if (apiLevel >= 9) { // 2.3 and above
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts(SCHEME, packageName, null);
			intent.setData(uri);
		} else { // below 2.3
			final String appPkgName = (apiLevel == 8 ? APP_PKG_NAME_22
					: APP_PKG_NAME_21);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName(APP_DETAILS_PACKAGE_NAME,
					APP_DETAILS_CLASS_NAME);
			intent.putExtra(appPkgName, packageName);
		}
		return intent;
	}

	public static void gotoForgotPasswordWeb() {
		openWebView(UrlConfig.getFogotPasswordUrl());
	}

	/**
	 * NEW_TASK is required because the application context is not an activity. Any failure, such
	 * as no handler for the scheme, is only logged, so callers get no signal.
	 */
	public static void openWebView(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ApplicationUtil.getAppContext().startActivity(intent);
		} catch (Exception e) {
			Logger.d("no play store:" + e.getMessage());
		}
	}

	/**
	 * If any activity resolves the native page URI it is started; otherwise the https page is
	 * started. In either branch a failed start is only reported by startIntent's false, with no
	 * further fallback.
	 */
	public static void openFacebook(Context cx) {
		Intent nativeIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("fb://page/000000000000000"));
		List<ResolveInfo> resolveInfoList = cx.getPackageManager().queryIntentActivities(nativeIntent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfoList != null && resolveInfoList.size() > 0) {
			startIntent(cx, nativeIntent);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/ExampleApp"));
			startIntent(cx, intent);
		}

	}

	/**
	 * Pinning the intent to one package lets only that app handle the https link. If the app is
	 * absent, or starting it throws, the same link goes to openWebView with no package
	 * restriction.
	 */
	public static void openTwitter(Context cx){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setPackage("com.twitter.android");
		intent.setData(Uri.parse("https://twitter.com/ExampleApp"));
		List<ResolveInfo> resolveInfoList = cx.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfoList != null && resolveInfoList.size() > 0) {
			boolean result = startIntent(cx, intent);
			if(!result) {
				openWebView("https://twitter.com/ExampleApp");
			}
		} else {
			openWebView("https://twitter.com/ExampleApp");
		}
	}

	/**
	 * Same resolve, start, then fall back flow as openTwitter, with another package and URL.
	 */
	public static void openGooglePlus(Context cx){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setPackage("com.google.android.apps.plus");
		intent.setData(Uri.parse("https://plus.google.com/u/2/communities/000000000000000000000"));
		List<ResolveInfo> resolveInfoList = cx.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfoList != null && resolveInfoList.size() > 0) {
			boolean result = startIntent(cx, intent);
			if(!result) {
				openWebView("https://plus.google.com/u/2/communities/000000000000000000000");
			}
		} else {
			openWebView("https://plus.google.com/u/2/communities/000000000000000000000");
		}
	}

	/**
	 * Returns false instead of throwing, for example on ActivityNotFoundException, so callers can
	 * chain a fallback. It uses the caller's context and adds no flags.
	 */
	public static boolean startIntent(Context cx, Intent intent) {
		try {
			cx.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Targets an activity of this app. CLEAR_TOP with SINGLE_TOP brings an existing instance to
	 * the front and hands it the intent instead of stacking a new one. NEW_TASK allows the start
	 * from the application context.
	 */
	public static Intent getIntent(Class<?> cls) {
		Intent mForwardIntent = new Intent(ApplicationUtil.getAppContext(), cls);
		mForwardIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|
				Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		return mForwardIntent;
	}
	/**
	 * Returns a chooser around a mailto: SENDTO intent; the caller must start it. copyText becomes
	 * the only CC address, and only when it has non-blank content, so null or "  " adds no CC.
	 */
	public static Intent sendEmail(Context context,String[] address, String copyText,
			String emailText, String subject) {
		Uri uri = Uri.parse("mailto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_EMAIL, address);
		if (copyText != null && copyText.trim().length() > 0) {
			intent.putExtra(Intent.EXTRA_CC, new String[] { copyText });
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
		return Intent.createChooser(intent, null);
	}

	/**
	 * Returns a chooser for an smsto: compose screen with msg prefilled in the sms_body extra.
	 * Nothing is sent here.
	 */
	public static Intent sendMsg(Context context, String phoneNumber,
			String msg) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("smsto:" + phoneNumber));
		intent.putExtra("sms_body", msg);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return Intent.createChooser(intent, null);
	}

	/**
	 * Started from the caller's context; CLEAR_TOP drops any activities above an existing
	 * preference screen.
	 */
	public static void gotoPreference(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MobileCarePreferenceActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * The market: URI carries this app's own package name. When no store app handles it, the
	 * exception is swallowed and nothing happens.
	 */
	public static void gotoMarket(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setData(Uri.parse("market://details?id="
				+ context.getPackageName()));
		try {
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Starts from the application context, so NEW_TASK is needed; CLEAR_TOP removes activities
	 * above an existing instance.
	 */
	public static void startAppManager() {
		Context context = ApplicationUtil.getAppContext();
		Intent intent = new Intent();
		intent.setClass(context, AppManagerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Same launch pattern as startAppManager, for TaskKillerActivity.
	 */
	public static void startTaskKiller() {
		Context context = ApplicationUtil.getAppContext();
		Intent intent = new Intent();
		intent.setClass(context, TaskKillerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Uses the caller's context without NEW_TASK. A missing handler's ActivityNotFoundException
	 * reaches the caller.
	 */
	public static void intentToContact(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(ContactsContract.Contacts.CONTENT_URI);
		context.startActivity(intent);
	}

	/**
	 * Selects the call log by MIME type rather than by URI. The context and exception rules are
	 * the same as in intentToContact.
	 */
	public static void intentToCallLog(Context context) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setType("vnd.android.cursor.dir/calls");
		context.startActivity(intent);
	}

	/**
	 * Sends content to num directly through SmsManager, with no compose screen. divideMessage
	 * splits text longer than one SMS into parts, and each part is sent with the same
	 * PendingIntent. Returns false on null content or on any Exception or Error. True means the
	 * parts were handed to SmsManager, not that they were delivered.
	 */
	public static boolean sendMessage(String num, String content) {
		if (content == null) {
			return false;
		}
		try {
			// A receiver registered for this action gets the sent-status broadcasts. From API 31 a
			// PendingIntent needs a mutability flag such as FLAG_IMMUTABLE.
			Intent messageIntent = new Intent(SEND_MESSAGE_RECEIVER_ACTION);
			PendingIntent mPendingIntent = PendingIntent.getBroadcast(
					ApplicationUtil.getAppContext(), 0, messageIntent, PendingIntent.FLAG_IMMUTABLE);
			SmsManager smsMgr = SmsManager.getDefault();

			List<String> divideMessages = smsMgr.divideMessage(content);
			for (String msg : divideMessages) {
				smsMgr.sendTextMessage(num, null, msg, mPendingIntent, null);
				Logger.d("send " + num + " msg:" + msg);
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * ACTION_CALL dials at once and needs the CALL_PHONE permission. Only
	 * ActivityNotFoundException is caught, so a SecurityException from a missing permission
	 * reaches the caller.
	 */
	public static void callPhone(String phonenumber) {
		try {
			Uri uri = Uri.parse("tel:" + phonenumber);
			Intent it = new Intent(Intent.ACTION_CALL, uri);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ApplicationUtil.getAppContext().startActivity(it);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the dialer with the number filled in; the user still presses call, so no call
	 * permission is involved.
	 */
	public static void toCallDial(String phonenumber) {
		try {
			Uri uri = Uri.parse("tel:" + phonenumber);
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ApplicationUtil.getAppContext().startActivity(it);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects the package of each activity that answers MAIN with CATEGORY_HOME. A package with
	 * several such activities is added once per activity.
	 */
	public static List<String> getHomes() {
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = ApplicationUtil.getAppContext()
				.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
			Logger.d(ri.activityInfo.packageName);
		}
		return names;
	}

	/**
	 * Looks only at the single topmost running task and reports whether its top activity belongs
	 * to a package in homePackageNames.
	 */
	public static boolean isHome() {
		ActivityManager am = (ActivityManager) ApplicationUtil.getAppContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> rti = am.getRunningTasks(1);
		return homePackageNames
				.contains(rti.get(0).topActivity.getPackageName());
	}

	/**
	 * Scans up to five tasks for the first whose top activity is in this app's package. It returns
	 * false only when that activity is something other than NewMainActivity. So no task of this
	 * app, or NewMainActivity on top, gives true; TaskKillerActivity on top gives false.
	 */
	public static boolean isBackground() {
		boolean isBackground = true;
		ActivityManager activityManager = (ActivityManager) ApplicationUtil.getAppContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> rti = activityManager.getRunningTasks(5);
		if(rti != null) {
			for(RunningTaskInfo info : rti) {
				String packageName = info.topActivity.getPackageName();
				boolean sourceApp = ApplicationUtil.getAppContext().getPackageName().equals(packageName);
				if(sourceApp) {
					String activityName = info.topActivity.getClassName();
					if(!NewMainActivity.class.getName().equals(activityName)) {
						isBackground = false;
					}
					break;
				} 
			}
		}
		return isBackground;
	}
	
	/**
	 * Asks the system to install the APK at filePath through a file: URI with the package-archive
	 * MIME type. Failures are not caught.
	 */
	public static void installApk(String filePath) {
		Uri uri = Uri.fromFile(new File(filePath));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		ApplicationUtil.getAppContext().startActivity(intent);
	}
	/**
	 * open location source setting
	 */
	public static boolean gotoLocationSourceSetting() { 
			// A missing settings handler gives false instead of an exception.
			Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				ApplicationUtil.getAppContext().startActivity(gpsIntent);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			

	}
	
	/**
	 * Opens a store page for another package, with URL-encoded referrer parameters in the query.
	 * Failures are ignored, as in gotoMarket.
	 */
	public static void gotoSoloLauncher(Context context){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setData(Uri.parse("market://details?id=home.solo.launcher.free&referrer=utm_source%3Damcsecurity%26utm_medium%3Dcpc"));
		try {
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	// Members under the names AppDetailsIntents' callers use.

	public static Intent buildDetailsIntent(String packageName) {
		return installedAppDetailsIntent(packageName);
	}

	public static Intent createAppDetailsIntent(String packageName) {
		return installedAppDetailsIntent(packageName);
	}

	public static Intent getDetailsIntent(String packageName) {
		return installedAppDetailsIntent(packageName);
	}

	public static void open(String url) {
		openWebView(url);
	}

	public static void openUrl(String url) {
		openWebView(url);
	}

	public static void openForgotPassword() {
		gotoForgotPasswordWeb();
	}

	/** This app's page in the store. */
	public static void openAppDetails(Context context) {
		gotoMarket(context);
	}

	public static void openAppDetails() {
		// Takes its context from AppEnv, unlike the ApplicationUtil context used by the older
		// methods.
		gotoMarket(AppEnv.getContext());
	}

	public static void openDetails(Context context) {
		gotoMarket(context);
	}

	public static void rateApp(Context context) {
		gotoMarket(context);
	}

	/** Sends the user to this app's page in the store; nothing is granted here. */
	public static void startTrialInstall(Context context) {
		gotoMarket(context);
	}

	public static Intent getAppSettingsIntent(String packageName) {
		return installedAppDetailsIntent(packageName);
	}

	public static Intent getAppDetailsIntent(String packageName) {
		return installedAppDetailsIntent(packageName);
	}

	/** The intent that starts the package's launcher activity, or null when it has none. */
	public static Intent createPackageIntent(String packageName) {
		return AppEnv.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
	}

	public static void openBrowser(String url) {
		openWebView(url);
	}

	public static void handleUrl(String url) {
		openWebView(url);
	}

	public static void openResetPassword() {
		gotoForgotPasswordWeb();
	}

	// Members under the names PrivacyPolicyOpener's callers use.

	public static void open() {
		// Opens the same UrlConfig page as gotoForgotPasswordWeb, while open(Context) below goes
		// to the store page.
		gotoForgotPasswordWeb();
	}

	public static void open(Context context) {
		gotoMarket(context);
	}

	public static void openLocationSettings() {
		// The boolean result is dropped, so callers of this name cannot tell whether the screen
		// opened.
		gotoLocationSourceSetting();
	}

	public static void showMessage(String text) {
		// Toast needs a thread with a Looper, normally the main thread.
		Toast.makeText(AppEnv.getContext(), text, Toast.LENGTH_SHORT).show();
	}
}
