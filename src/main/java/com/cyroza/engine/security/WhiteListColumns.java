/*
 * Exposes the white_list table URI, built first from the default authority and rebuilt by
 * ProviderConfig.setAuthority.
 */
package com.cyroza.engine.security;

import android.net.Uri;
import android.provider.BaseColumns;

public final class WhiteListColumns implements BaseColumns {
	public static Uri contentUri = Uri.parse(ProviderConfig.baseUri + "/white_list");
}
