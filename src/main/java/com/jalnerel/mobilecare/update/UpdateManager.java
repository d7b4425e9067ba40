/*
 * Fetches and parses the update config for every update check and caches the raw XML for 120
 * minutes. A one-permit semaphore lets only one fetch run at a time, while locking on the class
 * guards the cache field. fetchUpdateInfo returns code 1 with the parser, 2 when busy, interrupted
 * or unparseable, and 3 when there is no network or the download fails.
 */
package com.jalnerel.mobilecare.update;

import android.text.TextUtils;

import com.jalnerel.mobilecare.util.NetworkUtil;
import com.jalnerel.mobilecare.util.TimedCache;

import java.util.concurrent.Semaphore;

/**
 * 升级模块管理类，负责获取升级配置信息。<br/>
 * 获取到配置信息后会将信息缓存（默认120分钟）
 */
public class UpdateManager {
	private static final Semaphore lock = new Semaphore(1);
	
	private static TimedCache<String> cache;
	
	public static void clearCache() {
		synchronized (UpdateManager.class) {
			if (cache != null) {
				cache.clear();
				cache = null;
			}
		}
	}
	
	/**
	 * 获取升级配置信息
	 * @param immediacy 是否立即返回，如果为true且无法立即获得锁，则返回2
	 * @return 获取结果
	 */
	public static UpdateResult fetchUpdateInfo(boolean immediacy) {
		UpdateResult result = new UpdateResult();
		boolean hasLock = false;
		try {
			if (immediacy) {
				hasLock = lock.tryAcquire();
				if (!hasLock) {
					result.setCode(2);
					return result;
				}
			} else {
				lock.acquire();
				hasLock = true;
			}
			String strXml = null;
			synchronized(UpdateManager.class) {
				if (cache != null) {
					strXml = cache.get();
				}
			}
			UpdateXmlParser p = new UpdateXmlParser();
			if (TextUtils.isEmpty(strXml)) {
				if (!NetworkUtil.isNetworkAvailable()) {
					result.setCode(3);
					return result;
				}
				if (!p.fetchXml()) {
					result.setCode(3);
					return result;
				}
			} else {
				p.setXmlContent(strXml);
			}
			if (!p.parseXml()) {
				result.setCode(2);
				return result;
			} else {
				synchronized (UpdateManager.class) {
					// Only freshly downloaded XML is cached; content read from the cache keeps its
					// original expiry.
					if (TextUtils.isEmpty(strXml)) {
						strXml = p.getXmlContent();
						cache = new TimedCache<String>(strXml, 120 * 60 * 1000L);
					}
				}
				result.setCode(1);
				result.setInfo(p);
				return result;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			result.setCode(2);
			return result;
		} finally {
			// The permit is released only if it was acquired, so the busy path never releases a
			// permit it does not hold.
			if (hasLock) {
				lock.release();
			}
		}
	}
}
