package com.jalnerel.mobilecare.util;

import java.io.File;
import java.io.FileFilter;

// Accepts readable, writable, non-hidden directories outside any "legacy" path
final class WritableDirFilter implements FileFilter {
	@Override
	public boolean accept(File f) {
		return f.exists()
				&& f.canRead()
				&& f.canWrite()
				&& f.isDirectory() && !f.getName().startsWith(".")
				&& f.getPath().indexOf("legacy") == -1;
	}
}
