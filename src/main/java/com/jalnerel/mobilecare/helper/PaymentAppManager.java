/*
 * Keeps the list of installed apps that appear in PaymentGuardDao, each with an icon, a label and
 * a flag showing whether its signing hash matches the stored one. getPaymentApps builds the list
 * from the DAO rows and PackageManager and caches it in a weakly referenced map keyed by package
 * name. Package add and remove events from PackageManagerHelper update that map and notify the
 * registered InstalledAppListeners. signatureHash gives the value compared against each stored
 * signature.
 */
package com.jalnerel.mobilecare.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.v4.util.ArrayMap;

import com.jalnerel.mobilecare.storage.AppSignInfo;
import com.jalnerel.mobilecare.storage.PaymentGuardDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PaymentAppManager implements PackageListener {

	/**
	 * Weak reference, so the garbage collector may drop the map; readers then get null from get()
	 * and getPaymentApps rebuilds it.
	 */
	static WeakReference<ArrayMap<String, PaymentAppInfo>> paymentAppCache;
	private static PaymentAppManager instance;
	/**
	 * Shared by all callers; add and remove ignore null and duplicates.
	 */
	private static final List<InstalledAppListener> listeners =
			new ArrayList<InstalledAppListener>();

	public static PaymentAppManager getInstance() {
		if (instance == null) {
			synchronized (PaymentAppManager.class) {
				if (instance == null) {
					instance = new PaymentAppManager();
				}
			}
		}
		return instance;
	}

	private PaymentAppManager() {
		// Registers for package events as soon as the singleton is created.
		PackageManagerHelper.addListener(this);
	}

	public static void addListener(InstalledAppListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeListener(InstalledAppListener listener) {
		if (listener != null && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	private static void notifyListeners() {
		// Listeners run one after another on the thread that delivered the package event.
		for (InstalledAppListener listener : listeners) {
			listener.onPaymentAppsChanged();
		}
	}

	@Override
	public void onPackageAdded(String packageName) {
		try {
			if (loadPaymentApp(packageName)) {
				notifyListeners();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPackageRemoved(String packageName) {
		if (removeFromCache(packageName)) {
			notifyListeners();
		}
	}

	/**
	 * True only when the cache is still alive and held the package.
	 */
	private boolean removeFromCache(String packageName) {
		boolean hasData = false;
		if (paymentAppCache != null) {
			ArrayMap<String, PaymentAppInfo> apps = paymentAppCache.get();
			if (apps != null) {
				if (apps.containsKey(packageName)) {
					apps.remove(packageName);
					hasData = true;
				}
			}
		}
		return hasData;
	}

	/**
	 * Only packages listed in PaymentGuardDao count, and an item needs both an icon and a label.
	 * Returns true even when no live cache receives the item, so listeners are still notified.
	 */
	private boolean loadPaymentApp(String packageName) throws PackageManager.NameNotFoundException {
		boolean hasData = false;
		AppSignInfo signInfo = PaymentGuardDao.getInstance().queryAppByPackage(packageName);
		if (signInfo != null) {
			PackageManager pm = PackageManagerHelper.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);

			PaymentAppInfo item = new PaymentAppInfo();
			item.packageName = appInfo.packageName;
			item.icon = appInfo.loadIcon(pm);
			CharSequence label = appInfo.loadLabel(pm);
			if (label != null) {
				item.label = label.toString();
			}
			if (item.icon != null && item.label != null) {
				PackageInfo pkgInfo = pm.getPackageInfo(packageName, 64);
				// Missing package info counts as a signature match.
				if (pkgInfo == null) {
					item.signatureMatched = true;
				} else {
					item.signatureMatched =
							signInfo.signature == signatureHash(pkgInfo.signatures);
				}
				ArrayMap<String, PaymentAppInfo> apps = null;
				if (paymentAppCache != null) {
					apps = paymentAppCache.get();
				}
				if (apps != null) {
					apps.put(item.packageName, item);
				}
				hasData = true;
			}
		}
		return hasData;
	}

	/**
	 * Runs the rebuild on a new thread so the caller does not wait on the database or
	 * PackageManager.
	 */
	public void reloadAsync() {
		new PaymentAppLoadThread(this).start();
	}

	protected static boolean isNullOrEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public synchronized void clearCache() {
		// The next getPaymentApps call rebuilds from the DAO.
		paymentAppCache = null;
	}

	/**
	 * A live cache returns a new list of its values. Otherwise the list is rebuilt. It returns
	 * null when the DAO has no rows, no package resolves, or no package info loads; it returns an
	 * empty list when no tracked app qualifies.
	 */
	public synchronized ArrayList<PaymentAppInfo> getPaymentApps() {
		if (paymentAppCache != null) {
			ArrayMap<String, PaymentAppInfo> apps = paymentAppCache.get();
			if (apps != null) {
				return toList(apps);
			}
		}
		ArrayList<PaymentAppInfo> result = null;
		ArrayList<AppSignInfo> appSignInfos = PaymentGuardDao.getInstance().queryAllApps();
		if (isNullOrEmpty(appSignInfos)) {
			PaymentGuardDao.getInstance().log("mDao.queryAll(): is null");
		} else {
			// Maps each tracked package to its stored signature hash.
			ArrayMap<String, Integer> selectedPackages = new ArrayMap<String, Integer>();
			for (AppSignInfo info : appSignInfos) {
				selectedPackages.put(info.packageName, info.signature);
			}
			// The rows are no longer needed once copied into the map.
			appSignInfos.clear();
			PackageManager pm = PackageManagerHelper.getPackageManager();
			ArrayMap<String, ApplicationInfo> installedApps = new ArrayMap<String, ApplicationInfo>();
			ArrayList<String> packageNames = PackageManagerHelper.getPackageNames();
			if (packageNames != null) {
				for (String packageName : packageNames) {
					try {
						ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
						if (info != null) {
							installedApps.put(packageName, info);
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			// None of the installed packages resolved, so the method returns null and leaves the
			// cache unchanged.
			if (installedApps.isEmpty()) {
				PaymentGuardDao.getInstance().log("PackageManagerHelper.getInstalledApplications(0): is null");
				return result;
			}
			ArrayList<PackageInfo> packages = new ArrayList<>();
			// packageNames can't be null here, because installedApps is non-empty only if the
			// earlier loop ran.
			for (String packageName : packageNames) {
				try {
					PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
					if (info != null) {
						packages.add(info);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			if (isNullOrEmpty(packages)) {
				PaymentGuardDao.getInstance().log("PackageManagerHelper.getInstalledPackages(PackageManager.GET_SIGNATURES): is null");
			} else {
				ArrayList<PaymentAppInfo> paymentAppList = new ArrayList<PaymentAppInfo>();
				PackageManager pm2 = PackageManagerHelper.getPackageManager();
				for (PackageInfo packageInfo : packages) {
					// Keeps only packages tracked in the DAO that also have resolved
					// ApplicationInfo.
					if (selectedPackages.containsKey(packageInfo.packageName)) {
						ApplicationInfo app = installedApps.get(packageInfo.packageName);
						if (app != null) {
							PaymentAppInfo item = new PaymentAppInfo();
							item.packageName = packageInfo.packageName;
							item.icon = app.loadIcon(pm2);
							CharSequence label = app.loadLabel(pm2);
							if (label != null) {
								item.label = label.toString();
							}
							// Apps missing an icon or a label are left out.
							if (item.icon != null && item.label != null) {
								// The stored Integer is unboxed and compared by value with the
								// computed hash.
								if (selectedPackages.get(packageInfo.packageName) == signatureHash(packageInfo.signatures)) {
									item.signatureMatched = true;
								} else {
									item.signatureMatched = false;
								}
								paymentAppList.add(item);
							}
						}
					}
				}
				PaymentGuardDao.getInstance().log("sortPaymentApps: " + paymentAppList.size());
				// Sorted by label before being copied into the map.
				sortByLabel(paymentAppList);
				ArrayMap<String, PaymentAppInfo> dataCache = new ArrayMap<String, PaymentAppInfo>();
				for (PaymentAppInfo item : paymentAppList) {
					dataCache.put(item.packageName, item);
				}
				// Replaces the cache only after a successful build.
				paymentAppCache = new WeakReference<>(dataCache);
				result = toList(dataCache);
			}
		}
		return result;
	}

	private ArrayList<PaymentAppInfo> toList(Map<String, PaymentAppInfo> map) {
		return new ArrayList<PaymentAppInfo>(map.values());
	}

	private void sortByLabel(List<PaymentAppInfo> paymentAppList) {
		if (paymentAppList != null && paymentAppList.size() >= 2) {
			Collections.sort(paymentAppList, new PaymentAppComparator(this));
		}
	}

	/**
	 * Produces the same hash whatever the order of the signatures. Returns -1 for null or empty
	 * input, and a null entry counts as 0. Example: hashes [5, 2] sort to [2, 5]; 17*31+2 = 529,
	 * then 529*31+5 = 16404. Overflow wraps as in normal int arithmetic.
	 */
	public static int signatureHash(Signature[] signatures) {
		int hashCode;
		if (signatures == null || signatures.length == 0) {
			hashCode = -1;
		} else {
			ArrayList<Integer> hashCodes = new ArrayList<>(signatures.length);
			for (Signature sig : signatures) {
				hashCodes.add(sig != null ? sig.hashCode() : 0);
			}
			sortIntegers(hashCodes);
			hashCode = 17;
			for (Integer hash : hashCodes) {
				hashCode = hash + hashCode * 31;
			}
		}
		return hashCode;
	}
	/**
	 * Sorts the list in place and returns the same list.
	 */
	private static ArrayList<Integer> sortIntegers(ArrayList<Integer> integers) {
		Collections.sort(integers, new IntegerComparator());
		return integers;
	}
}
