/*
 * Loads banner recommendation entries on a background thread and reports them through
 * OnLoadListener. The first answer comes from a soft-referenced list shared by all instances, else
 * from the downloaded "new" banner directory filtered by country, else from a "default" directory
 * copied out of the packaged assets, and it is reported with isEnd false. The server config is
 * then fetched, staged with its icons in "new_tmp" and promoted to "new"; only if that succeeds
 * does a second callback arrive with isEnd true. Each banner directory holds banner.json plus an
 * imageCache folder of the icon files named in it.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.model.AppRecommendInfo;
import com.jalnerel.mobilecare.model.ApplistConfigInfo;
import com.jalnerel.mobilecare.util.FileUtils;
import com.jalnerel.mobilecare.util.StrUtil;
import com.jalnerel.mobilecare.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class BannerHelper {

	/**
	 * Static, so every BannerHelper shares it; reads and writes lock on BannerHelper.class. The
	 * soft reference lets the list be reclaimed under memory pressure, after which readFromCache
	 * yields null and loading falls back to disk.
	 */
	private static SoftReference<List<AppRecommendInfo>> mBannerCache = null;
	private final String BANNER_JSON_FILE_NAME = "banner.json";
	private final String BANNER_CACHE = "BannerCache";
	private final String BANNER_DEFAULT = "default";
	private final String BANNER_NEW = "new";
	private final String IMAGE_CACHE = "imageCache";
	private final String ASSETS_BANNER_DIR = "banner";
	/**
	 * Paths relative to the "banner" asset folder; each is copied to the same relative path under
	 * the default directory.
	 */
	private final String[] ASSETS_FILES = {
			BANNER_JSON_FILE_NAME,
			IMAGE_CACHE + "/icon_amc01.png",
			IMAGE_CACHE + "/icon_amc02.png",
			IMAGE_CACHE + "/icon_amc03.png"
	};

	private Context mContext;
	private OnLoadListener mListener;
	private AppLoadHelper mAppLoadHelper;
	private AsyncAppIconLoader mAsyncAppIconLoader;

	/**
	 * Stands in for a null listener so callbacks need no null checks.
	 */
	private final OnLoadListener defaultListener = new OnLoadListener() {

		@Override
		public void onLoadCompleted(List<AppRecommendInfo> data,
				boolean isEnd) {
		}
	};

	public BannerHelper(Context context, OnLoadListener listener) {
		mContext = context;

		if (listener != null) {
			mListener = listener;
		} else
			mListener = defaultListener;

		mAppLoadHelper = new AppLoadHelper(context, null);
		mAsyncAppIconLoader = new AsyncAppIconLoader(context);
	}

	public void loadBannerData() {

		new Thread() {

			@Override
			public void run() {
				// A cache hit skips the disk read entirely; the server refresh below runs either
				// way.
				List<AppRecommendInfo> result = readFromCache();

				if (!AppLoadHelper.isEmpty(result)) {
					mListener.onLoadCompleted(result, false);
				} else {
					// country may be null here, in which case getBannerApps keeps only entries
					// whose locale is empty or contains "all".
					String country = MobileCareConfig.getInstance()
							.getAppRecommendCountry();
					result = readBannerData(country);

					mListener.onLoadCompleted(result, false);
					if (!AppLoadHelper.isEmpty(result))
						writeToCache(result);

					// Asks mAppLoadHelper for the country when none is configured yet; the
					// returned value is not used here.
					if (country == null)
						mAppLoadHelper.getCountry();
				}

				String data = mAppLoadHelper.downloadBannerServerConfig();
				if (!TextUtils.isEmpty(data)) {
					File bannerCacheRootDir = getBannerCacheRootDir();

					// The second callback happens only when the new config was fully staged and
					// promoted; on any failure the listener hears nothing more.
					if (updateNewbannerData(bannerCacheRootDir, data)) {
						// Rereads the promoted directory with the country filter, whereas staging
						// used "all"; a null result is still reported with isEnd true.
						result = readBannerData(new File(bannerCacheRootDir,
								BANNER_NEW), mAppLoadHelper.getCountry());
						if (!AppLoadHelper.isEmpty(result))
							writeToCache(result);
						mListener.onLoadCompleted(result, true);
					}
				}
			}
		}.start();
	}

	private List<AppRecommendInfo> readFromCache() {
		synchronized (BannerHelper.class) {
			List<AppRecommendInfo> data = null;

			if (mBannerCache != null)
				data = mBannerCache.get();
			return data;
		}
	}

	private void writeToCache(List<AppRecommendInfo> data) {
		synchronized (BannerHelper.class) {
			if (mBannerCache != null)
				mBannerCache.clear();
			mBannerCache = new SoftReference<List<AppRecommendInfo>>(data);
		}
	}

	/**
	 * Country-filtered "new" data wins; otherwise the default set is read unfiltered ("all"),
	 * copying it out of assets on first use. Returns null when neither yields a complete list.
	 */
	private List<AppRecommendInfo> readBannerData(String country) {
		File bannerCacheRootDir = getBannerCacheRootDir();
		File newBanner = new File(bannerCacheRootDir, BANNER_NEW);
		List<AppRecommendInfo> result = readBannerData(newBanner, country);

		if (AppLoadHelper.isEmpty(result)) {
			File defaultDir = new File(bannerCacheRootDir, BANNER_DEFAULT);

			if (defaultDir.exists() || copyBannerFromAssets(defaultDir))
				result = readBannerData(defaultDir, "all");
			else
				result = null;
		}

		return result;
	}

	/**
	 * 更新新的配置数据
	 * 
	 * @param appListCachePath
	 * @param newListData
	 * @return
	 */
	private boolean updateNewbannerData(File appListCachePath,
			String newListData) {
		if (TextUtils.isEmpty(newListData))
			return false;

		// Work happens in "new_tmp" so a failure at any step here leaves the current "new"
		// directory in place.
		File tmpDir = new File(appListCachePath, "new_tmp");
		if (tmpDir.exists() && !FileUtils.deleteFolder(tmpDir))
			return false;
		// mkdirs returns false for a directory that already exists, which is why a leftover tmp
		// directory is deleted first.
		if (!tmpDir.mkdirs())
			return false;

		File bannerJson = new File(tmpDir, BANNER_JSON_FILE_NAME);
		if (!FileUtils.write2File(newListData.getBytes(), bannerJson))
			return false;

		List<AppRecommendInfo> bannerApps = null;
		try {
			ApplistConfigInfo appListConfigInfo = parseAMCData(newListData);
			// Staging keeps banner entries for every country; filtering happens when the data is
			// read back.
			bannerApps = getBannerApps(appListConfigInfo, "all");
		} catch (Exception e) {
			AppLoadHelper.write2Log(e);
			return false;
		}

		if (bannerApps == null || bannerApps.isEmpty())
			return false;

		File imageCacheDir = new File(tmpDir, IMAGE_CACHE);
		if (!imageCacheDir.mkdirs())
			return false;

		// Iterates from the end so removing index i never shifts the unvisited lower indexes; with
		// three entries, removing index 2 leaves indexes 1 and 0 where they were.
		for (int i = bannerApps.size() - 1; i >= 0; --i) {
			AppRecommendInfo info = bannerApps.get(i);
			if (TextUtils.isEmpty(info.fileName)) {
				if (TextUtils.isEmpty(info.icon_url)) {
					bannerApps.remove(i);
					continue;
				}
				// Uses the URL's last path segment, so ".../img/a.png" becomes "icon_a.png".
				info.fileName = "icon_" + new File(info.icon_url).getName();
			}
			File imageCacheFile = new File(imageCacheDir, info.fileName);

			if (!isInsideDir(imageCacheDir, imageCacheFile)
					|| (info.icon = mAsyncAppIconLoader.downloadImage(info.icon_url,
					imageCacheFile.getAbsolutePath())) == null)
				bannerApps.remove(i);
		}

		if (bannerApps.isEmpty()) {
			return false;
		} else {
			File newBanner = new File(appListCachePath, BANNER_NEW);

			// The old "new" directory is deleted before copying; if the copy then fails the
			// partial copy is deleted too, leaving no "new" data until the next successful
			// refresh.
			if (!FileUtils.deleteFolder(newBanner))
				return false;
			else if (FileUtils.copyFolder(newBanner, tmpDir)) {
				MobileCareConfig config = MobileCareConfig.getInstance();
				config.setBannerLastModifyDate(config
						.getBannerTempLastModifyDate());
				return true;
			} else {
				FileUtils.deleteFolder(newBanner);
				return false;
			}
		}
	}

	/**
	 * 根据广告Json文件和国家
	 * 
	 * @param appListCacheDir
	 * @param country
	 * @return
	 */
	private List<AppRecommendInfo> readBannerData(File appListCacheDir,
			String country) {
		List<AppRecommendInfo> result = null;

		if (appListCacheDir == null || !appListCacheDir.exists())
			return result;

		File listFile = new File(appListCacheDir, BANNER_JSON_FILE_NAME);
		if (!listFile.exists())
			return result;

		try {
			byte[] content = StreamUtils.readFile(listFile);
			ApplistConfigInfo appListConfigInfo = parseAMCData(new String(
					content));
			result = getBannerApps(appListConfigInfo, country);
			if (result == null || result.isEmpty())
				result = null;
			else {
				File iconFileDir = new File(appListCacheDir, IMAGE_CACHE);
				for (AppRecommendInfo info : result) {
					File imageCacheFile = new File(iconFileDir, info.fileName);
					// Icons come from the cached file if present, else are downloaded into it; a
					// name resolving outside imageCache counts as no icon.
					if (!isInsideDir(iconFileDir, imageCacheFile))
						info.icon = null;
					else if (imageCacheFile.exists())
						info.icon = Drawable.createFromPath(imageCacheFile
								.getAbsolutePath());
					else
						info.icon = mAsyncAppIconLoader.downloadImage(
								info.icon_url,
								imageCacheFile.getAbsolutePath());

					// One missing icon discards the whole list, so callers get either every banner
					// with its icon or null.
					if (info.icon == null) {
						result = null;
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			AppLoadHelper.write2Log(e);
			result = null;
		}

		return result;
	}

	/**
	 * 
	 * @param appList
	 *            配置的类别是b为banner
	 * @param country
	 * @return
	 */
	private List<AppRecommendInfo> getBannerApps(ApplistConfigInfo appList,
			String country) {
		List<AppRecommendInfo> bannerApps = null;

		// Returns null when there is no config or app list, but an empty list when entries exist
		// and none match.
		if (appList == null || appList.app_list == null
				|| appList.app_list.isEmpty())
			return bannerApps;

		bannerApps = new ArrayList<AppRecommendInfo>();
		for (ApplistConfigInfo.ConfigAppInfo app : appList.app_list) {
			// Case-insensitive substring matching: country "US" selects locale "us,gb", "all" on
			// either side selects everything, and an empty locale matches any country.
			if (containsIgnoreCase(app.local, "all")
					|| containsIgnoreCase(country, "all")
					|| (TextUtils.isEmpty(country) ? TextUtils
							.isEmpty(app.local) : TextUtils.isEmpty(app.local)
							|| containsIgnoreCase(app.local, country))) {

				// Rewrites the parsed entry's url in place, putting the device id where the
				// placeholder was.
				if (containsIgnoreCase(app.url, "{deviceid}"))
					app.url = app.url.replace("{deviceid}",
							IDHelper.getUDID());

				AppRecommendInfo item = new AppRecommendInfo(app);
				if (!TextUtils.isEmpty(app.icon_url))
					item.fileName = "icon_" + new File(app.icon_url).getName();

				// Only category "b" entries are banners; the others are built and dropped.
				if ("b".equals(app.category)) {
					bannerApps.add(item);
				}
			}
		}
		return bannerApps;
	}

	private boolean containsIgnoreCase(String string, String needle) {
		if (string != null && needle != null) {
			return string.toLowerCase().contains(needle.toLowerCase());
		}
		return false;
	}

	/**
	 * Compares canonical paths with a trailing separator, so a name like "../x" or a sibling such
	 * as "imageCache2" fails; an IOException counts as outside.
	 */
	private boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private File getBannerCacheRootDir() {
		File bannerCache = new File(mContext.getFilesDir(), BANNER_CACHE);
		bannerCache.mkdirs();
		return bannerCache;
	}

	private boolean copyBannerFromAssets(File toDir) {
		boolean result = true;
		// A partial copy is deleted so readBannerData's exists() check never accepts an incomplete
		// default set.
		if (!copyFileFromAssets(toDir, ASSETS_BANNER_DIR, ASSETS_FILES)) {
			FileUtils.deleteFolder(toDir);
			AppLoadHelper.write2Log("copyBannerFromAssets failed: [" + toDir
					+ "]");
			result = false;
		}
		return result;
	}

	/**
	 * Stops and returns false at the first failing file. For example "imageCache/icon_amc01.png"
	 * is read from asset "banner/imageCache/icon_amc01.png" and written under dir at the same
	 * relative path.
	 */
	private boolean copyFileFromAssets(File dir, String rawAssetDir,
			String fileList[]) {
		if (!dir.exists() && !dir.mkdirs()) {
			AppLoadHelper.write2Log("mkdirs failed: " + dir.getAbsolutePath());
			return false;
		}

		AssetManager assetManager = mContext.getAssets();
		try {
			if (TextUtils.isEmpty(rawAssetDir)) {
				rawAssetDir = "";
			} else {
				rawAssetDir = rawAssetDir + File.separator;
			}

			String dstPath = dir.getAbsolutePath();
			for (String path : fileList) {
				File file = new File(dstPath + File.separator + path);
				if (!file.getParentFile().exists()
						&& !file.getParentFile().mkdirs()) {
					AppLoadHelper.write2Log("mkdirs failed: "
							+ file.getParentFile().getAbsolutePath());
					return false;
				}

				boolean result = FileUtils.copy(new FileOutputStream(file),
						assetManager.open(rawAssetDir + path));
				if (!result) {
					AppLoadHelper.write2Log("copy file failed: dst["
							+ file.getAbsolutePath() + "], src["
							+ rawAssetDir + path + "]");
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			AppLoadHelper.write2Log(e);
		}
		return false;
	}

	/**
	 * Throws for null or empty input; Gson's parse errors also propagate, and every caller catches
	 * Exception.
	 */
	private ApplistConfigInfo parseAMCData(String config) throws Exception {
		if (StrUtil.isEmpty(config)) {
			throw new IllegalStateException(
					"parseListFile: parameter(config) is empty");
		}

		Gson parser = new GsonBuilder().setExclusionStrategies(
				new ResultExclusion()).create();
		return parser.fromJson(config, ApplistConfigInfo.class);
	}

	/**
	 * Never excludes whole classes; a field is skipped only when getAnnotation finds Dontexpose on
	 * it.
	 */
	public class ResultExclusion implements ExclusionStrategy {

		@Override
		public boolean shouldSkipClass(Class<?> clazz) {
			return false;
		}

		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			return f.getAnnotation(Dontexpose.class) != null;
		}
	}

	public @interface Dontexpose {

	}

	/**
	 * Called on the loader thread; data may be null, and isEnd is true only for the server refresh
	 * result.
	 */
	public interface OnLoadListener {
		public void onLoadCompleted(List<AppRecommendInfo> data, boolean isEnd);
	}
}
