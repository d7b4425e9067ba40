/*
 * Callback told about each file or folder a repair has removed from disk.
 */
package com.jalnerel.mobilecare.engine;

import java.io.File;

public interface FileDeleteListener {
    void onFileDeleted(File file);
}
