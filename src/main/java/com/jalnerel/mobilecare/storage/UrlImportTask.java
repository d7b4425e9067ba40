/*
 * Loads a threat URL list in the background for UrlInfoManager: opens the source through
 * openSource, unpacks it with ZipUtil into a threaturl file in the cache directory, reads it line
 * by line and passes the trimmed lines to insertUrls. After the insert the unpacked file and any
 * given source file are deleted; an exception skips those deletes.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;

import com.jalnerel.mobilecare.helper.ZipUtil;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class UrlImportTask implements Runnable {

	final UrlInfoManager manager;
	final String path;

	UrlImportTask(UrlInfoManager manager, String path) {
		this.manager = manager;
		this.path = path;
	}

	@Override
	public void run() {
		InputStream in = null;
		BufferedReader reader = null;

		try {
			in = manager.openSource(path);
			Context context = AppEnv.getContext();
			File cacheDir = context.getCacheDir();
			File dest = new File(cacheDir, "threaturl");
			ZipUtil.extractStream(in, dest);
			reader = new BufferedReader(new FileReader(dest));

			List<String> urls = new ArrayList<String>();
			String url;
			// Blank lines are kept as empty strings after trimming.
			while ((url = reader.readLine()) != null) {
				String trimmedUrl = url.trim();
				urls.add(trimmedUrl);
			}
			
			manager.insertUrls(urls);
			dest.delete();
			
			if (path != null) {
				File source = new File(path);
				source.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(reader);
		}
	}

}
