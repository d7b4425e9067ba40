/*
 * Holds the content-provider authority and base URI that the four column classes build their table
 * URIs from.
 */
package com.cyroza.engine.security;

import android.net.Uri;
import android.text.TextUtils;

public class ProviderConfig {
	public static String authority = "com.cyroza.engine.security.AVLprovider";
	public static String baseUri = "content://" + authority;
	
	public static void setAuthority(String suffix) {
		if (!TextUtils.isEmpty(suffix)) {
			authority = suffix + ".AVLprovider";
			baseUri = "content://" + authority;
			
			ScanCacheColumns.contentUri = Uri.parse(baseUri + "/scan_cache");
			WhiteListColumns.contentUri = Uri.parse(baseUri + "/white_list");
			VirDesColumns.contentUri = Uri.parse(baseUri + "/vir_des");
			ScanInfoColumns.contentUri = Uri.parse(baseUri + "/scan_info");
		}
	}
}
