/*
 * Exposes the vir_des table URI, built first from the default authority and rebuilt by
 * ProviderConfig.setAuthority.
 */
package com.cyroza.engine.security;

import android.net.Uri;
import android.provider.BaseColumns;

public final class VirDesColumns implements BaseColumns {
	public static Uri contentUri = Uri.parse(ProviderConfig.baseUri + "/vir_des");
}
