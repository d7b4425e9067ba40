package com.jalnerel.mobilecare.engine;

import java.io.File;

/**
 * One queued path and its depth in a FileEnum walk.
 */
class FileEntry {
	public File file;
	public int depth;
	/**
	 * Set by FileEnum.nextItem after it lists a directory.
	 */
	public boolean hasChildren;
	final FileEnum owner;
	
	FileEntry(FileEnum enumrt) {
		this.owner = enumrt;
		hasChildren = false;
	}
}
