package com.jalnerel.mobilecare.customview;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Directory scanner thread.
 */
class DirectoryScanner extends Thread {
    /** the flag that cancel scan. */
    public boolean cancelled = false;
    
    /**
     * Construct a directory scanner with the specified path.
     * @param fileBrowserDialog the host dialog.
     *
     * @param path the director to Scan.
     */
    public DirectoryScanner(FileBrowserDialog fileBrowserDialog, String path) {
        this.dialog = fileBrowserDialog;
        this.directory = new File(path);
    }

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        // FILL_CLEAN is sent before scanning, so loading shows first. The scan fills a fresh list
        // on this thread, and the list is posted only if cancelled is still false.
        cancelled = false;
        dialog.handler.sendEmptyMessage(FILL_CLEAN);

        List<FileEntry> list = new ArrayList<FileEntry>();
        dialog.scanDirectory(list, directory);

        if (!cancelled) {
            dialog.handler.sendMessage(dialog.handler.obtainMessage(FILL_LIST, list));
        }
    }

    /** the directory which will be scan. */
    private File directory;
    
    /**Declaring the view of List after adding the content. */
    static final int FILL_LIST = 1;
    
    /** Declaring the view of List before adding the content.  */
    static final int FILL_CLEAN = 2;
    
    /** The host Dialog. */
    final FileBrowserDialog dialog;
}
