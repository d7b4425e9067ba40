/*
 * Drives a storage browser shown in a ListView: it picks a root directory, scans the current
 * directory on a FileScanThread and lets the user select files. The scan thread posts messages to
 * handler, whose FileSelectorHandlerCallback shows loading and then swaps in the new scanItems on
 * the handler's thread. FileItemClickListener, FileCheckClickListener and the adapter read and
 * change selectedPaths, and each change ends with updateButtonState. isAvailable moves one level
 * up.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.util.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSelector extends RecommendDataSource {
    private final int kindOne = 0x1;
    private final int kindTwo = 0x2;
    private final int kindThree = 0x1;
    private final int kindFour = 0x2;
    private final int kindFive = 0x3;
    private final int kindSix = 0x4;
    Activity activity;
    private File currentDir;
    LayoutInflater inflater;
    ListView listView;
    LoadingIndicator loadingIndicator;
    /**
     * Name of the directory entry that FileScanThread leaves out of every listing, taken from
     * PrivacyLockerStore's database directory name.
     */
    String ownPackageName;
    /**
     * When true, tapping a file returns its path and finishes the activity, and the adapter hides
     * check boxes.
     */
    boolean bl_selectMode = false;
    private Button confirmButton;
    FileSelectorAdapter adapter;
    private String rootPath;
    ArrayList<ScanItem> scanItems = new ArrayList<>();
    Handler handler;
    private FileScanThread scanThread = null;
    private List<String> excludedPaths;

    ArrayList<String> selectedPaths = new ArrayList<>();

    AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(this);

    public FileSelector(Activity activity, ListView listView, boolean selectMode,
                        LoadingIndicator loadingIndicator, List<String> excludedPaths) {
        // Handler(Callback) binds to the constructing thread's Looper, so scan results arrive on
        // that thread and the constructor must run on a thread with a Looper, such as the main
        // thread.
        handler = new Handler(new FileSelectorHandlerCallback(this));
        this.activity = activity;
        bl_selectMode = selectMode;
        this.listView = listView;
        this.loadingIndicator = loadingIndicator;
        this.excludedPaths = excludedPaths;
        inflater = LayoutInflater.from(activity);
        adapter = new FileSelectorAdapter(this);
        this.rootPath = Environment.getExternalStorageDirectory().getPath();
        ownPackageName =PrivacyLockerStore.getInstance().getDbDirName();
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        confirmButton = activity.findViewById(R.id.button_double_ok);
        View divider = activity.findViewById(R.id.divider);
        RelativeLayout.LayoutParams dividerparams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
        dividerparams.width = 0;
        dividerparams.leftMargin = 0;
        divider.setLayoutParams(dividerparams);
        // Starts the first scan at the chosen root.
        logDebug(defaultStoragePath());
    }

    private String defaultStoragePath() {
        List<String> mountedPaths = DeviceUtils.getMountedPaths();
        // With exactly two mounted volumes, one of which is the first excluded path, the other
        // volume becomes the root. For example, mounts [A, B] with A excluded give root B.
        if (mountedPaths.size() == 2 && !excludedPaths.isEmpty()
                && mountedPaths.contains(excludedPaths.get(0))) {
            mountedPaths.remove(excludedPaths.get(0));
            this.rootPath = mountedPaths.get(0);
            return this.rootPath;
        } else {
            File storage = new File("/mnt");
            if (storage.exists() && storage.isDirectory()) {
                File[] subdirs = storage.listFiles();
                int subdirCount = subdirs == null ? 0 : subdirs.length;

                for (int j = 0; j < subdirCount; ++j) {
                    File subdir = subdirs[j];
                    // A single usable /mnt subdirectory (readable, writable, not hidden, no
                    // "legacy" in its path) is enough to make /mnt itself the root.
                    if (subdir.exists() && subdir.canRead() && subdir.canWrite() && subdir.isDirectory()
                            && !subdir.getName().startsWith(".")
                            && subdir.getPath().indexOf("legacy") == -1) {
                        this.rootPath = storage.getPath();
                        break;
                    }
                }
                return this.rootPath;
            } else {
                return this.rootPath;
            }
        }
    }

    final void updateButtonState() {
        if (selectedPaths.size() > 0) {
            this.confirmButton.setEnabled(true);
            // For example, three selected paths give the "add" string followed by (3).
            this.confirmButton.setText(logInfo("add") + "(" + selectedPaths.size() + ")");
        } else {
            this.confirmButton.setEnabled(false);
            this.confirmButton.setText(logInfo("add"));
        }
    }

    private String logInfo(String key) {
        return StringResources.getString(key);
    }

    public boolean logDebug(String path) {
        boolean result = true;
        File dir = new File(path);
        // Non-directories return false and leave the running scan untouched.
        if (!dir.isDirectory()) {
            result = false;
        } else {
            if (scanThread != null) {
                // Flags the previous scan so it posts no list once the new one replaces it.
                scanThread.stopRequested = true;
            }
            this.currentDir = dir;
            this.scanThread = new FileScanThread(this, this.currentDir.getPath());
            this.scanThread.start();
        }
        return result;
    }

    boolean isAccessibleFile(File file) {
        String fileName = file.getName();
        // Directories must not be hidden or be named android in any letter case, and files must be
        // non-empty. Both must also be readable and writable.
        if (!((file.isDirectory() ? !fileName.startsWith(".") && !fileName.equalsIgnoreCase("android") : file.length() != 0L)
                && file.canRead() && file.canWrite())) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isAvailable() {
        // Going up: returns false at rootPath or when no parent exists, and otherwise returns the
        // result of starting a scan of the parent.
        return currentDir != null && !rootPath.equals(currentDir.getPath()) && currentDir.getParentFile() != null && currentDir.getParentFile().exists() && logDebug(currentDir.getParentFile().getPath());
    }


    @Override
    public ArrayList<String> getItems() {
        // Returns the field itself, so later selection changes show through.
        return this.selectedPaths;
    }

    @Override
    public void reload() {
        if (this.scanThread != null) {
            this.scanThread.stopRequested = true;
        }
        scanItems.clear();
    }

}
