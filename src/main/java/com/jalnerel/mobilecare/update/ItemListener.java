/*
 * Callback after each downloaded file passes its MD5 check; returning false stops downloadAll.
 */
package com.jalnerel.mobilecare.update;

public interface ItemListener {
	boolean onItemVerified(DownloadItem item);
}
