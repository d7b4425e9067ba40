/*
 * Refreshes the new-product list from the server at most every 12 hours, then preloads the product
 * icons and broadcasts an update event. refresh checks the network and the interval. fetchAndSave
 * tries a country-specific URL and then the generic one, and parseAndSave stores the raw JSON once
 * it parses. NewProductConfig holds the last update time and the fail count across runs.
 */
package com.jalnerel.mobilecare.update;

import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.helper.AppRecommendLoader;
import com.jalnerel.mobilecare.helper.NewProductManager;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.model.NewProductInfo;
import com.jalnerel.mobilecare.net.HttpClientFactory;
import com.jalnerel.mobilecare.storage.LanguageSettings;
import com.jalnerel.mobilecare.storage.NewProductConfig;
import com.jalnerel.mobilecare.util.NetworkUtil;
import com.jalnerel.mobilecare.util.AppEnv;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfoTask extends UpdateStatusBase {
	/**
	 * 43,200,000 ms, that is 12 hours.
	 */
	private final long intervalMs = 12 * 60 * 60 * 1000;

	public ProductInfoTask() {
	}

	public static ProductInfoTask create() {
		return new ProductInfoTask();
	}

	protected void recordAttempt() {
		NewProductConfig config = NewProductConfig.getInstance();
		config.setLastUpdateTime(System.currentTimeMillis());
		config.setFailTimes(0);
	}
	
	protected boolean isIntervalElapsed() {
		long lastUpdateTime = NewProductConfig.getInstance().getLastUpdateTime();
		return System.currentTimeMillis() - lastUpdateTime >= intervalMs;
	}

	public void refresh(boolean forceRetry) {
		if (NetworkUtil.isNetworkAvailable()) {
			// After a success, or after 10 consecutive failures, recordAttempt stamps the time and
			// zeroes the fail count, so the next unforced try waits a full interval. Fewer than 10
			// failures keep the fetch retrying on every call.
			if (forceRetry || isIntervalElapsed()) {
				if (fetchAndSave()) {
					recordAttempt();
				} else {
					NewProductConfig config = NewProductConfig.getInstance();
					config.setFailTimes(config.getFailTimes() + 1);
					if (config.getFailTimes() >= 10){
						recordAttempt();
					}
				}
			}
			// Runs whenever the network is available, even if no fetch was due, so stored products
			// still get their icons loaded and listeners are notified.
			showNewProducts();
			EventBus.getInstance().sendAction(EventBus.newProductUpdatedAction);
		}
	}

	private void showNewProducts() {
		ArrayList<NewProductInfo> products = NewProductManager.loadProductList();
		if (products != null && products.size() > 0) {
			for (NewProductInfo p : products) {
				NewProductManager.loadIcon(p.mAppIconUrl);
			}
		}
	}
	
	private boolean fetchAndSave() {
		AppRecommendLoader.getCountryCode(AppEnv.getContext());
		String baseUrl = UrlConfig.getNewProductUrl();
		// The part after the first hyphen of the language setting selects the variant; for example
		// en-US gives US and the URL baseUrl_US.
		String code = LanguageSettings.getInstance().getLanguage().split(
				"-", 2)[1];
		String result = requestInfo(baseUrl, code);
		// An empty or missing localized response falls back to the URL without a suffix.
		if (result == null || result.length() == 0) {
			result = requestInfo(baseUrl, null);
		}
		if (result == null || result.length() == 0) {
			return false;
		}
		return parseAndSave(result);
	}

	private String requestInfo(String baseUrl, String code) {
		HttpClientFactory helper = HttpClientFactory.getInstance();
		HttpClient client = helper.createClient(30000);
		if (code == null) {
			return helper.fetchString(client, baseUrl);
		}
		return helper.fetchString(client, baseUrl + "_" + code);
	}
	
	private boolean parseAndSave(String src) {
		try {
			// Parsing only validates the text: the raw string is what gets saved, and invalid JSON
			// returns false.
			new JSONObject(src);
			return NewProductConfig.getInstance().saveConfig(src);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
