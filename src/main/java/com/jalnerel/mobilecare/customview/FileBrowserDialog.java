package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.util.FileUtils2;
import com.jalnerel.mobilecare.util.GridCallback;
import com.jalnerel.mobilecare.util.GridPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileBrowserDialog extends MessageDialog {
    public FileBrowserDialog(Context context, File root) {
        super(context, 2130903135);

        this.rootDir = root;
        this.currentDir = rootDir;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The browser is 80% of screen width by 50% of screen height. Example: 1080 by 1920 gives
        // 864 by 960.
        int width = (int)(displayMetrics.widthPixels * 0.8f);
        int height = (int)(displayMetrics.heightPixels * 0.5f);
        layoutParams = new LinearLayout.LayoutParams(width, height);

        emptyView = rootView.findViewById(R.id.file_browser_empty);
        pathView = rootView.findViewById(R.id.path);
        pathView.setText(rootDir.getPath());
        upButton = bindClick(rootView, R.id.btn_up_folder);
        bindClick(rootView, R.id.btn_eject);

        loadingHelper = new LoadingIndicator(rootView);

        listView = rootView.findViewById(R.id.list_view);
        listAdapter = new GridPager(context,
                                        listView,
                                        entries,
                                        R.layout.layout_single_item_text_image,
                                        callbacks);

        // The first load comes from load; the callbacks' onPrepareLoad scans rootDir.
        listAdapter.load();

        // The up button starts hidden because browsing begins at the root.
        upButton.setVisibility(View.INVISIBLE);
    }

    // Set click listener for the specified view.
    private View bindClick(View container, int viewId) {
        View btn = container.findViewById(viewId);
        btn.setOnClickListener(clickListener);

        return btn;
    }

    // Switch to the specified directory and rescan it in the background.
    synchronized boolean navigateTo(File directory) {
        boolean success = false;

        // A path that is not a directory changes nothing and returns false.
        if (directory.isDirectory() && !directory.getPath().equals(currentDir)) {
            // The earlier scanner is only flagged. Its thread keeps scanning but does not post its
            // list if it sees the flag before finishing.
            if (scanner != null) {
                scanner.cancelled = true;
            }

            currentDir = directory;
            pathView.setText(currentDir.getPath());
            scanner = new DirectoryScanner(this, currentDir.getPath());
            scanner.start();
            success = true;

            // The up button is shown only away from the root, comparing path strings.
            if (rootDir.getPath().equals(currentDir.getPath())) {
                upButton.setVisibility(View.INVISIBLE);
            } else {
                upButton.setVisibility(View.VISIBLE);
            }
        }

        return success;
    }

    void scanDirectory(List<FileEntry> entries, File directory) {
        // list() returns null for a non-directory or on an I/O error; that is treated as an empty
        // directory.
        String[] children = directory.list();
        if (children == null) {
            children = new String[0];
        }

        // Entries are appended, not cleared. The icon is chosen in order: directory, image, video,
        // otherwise document.
        for (String child : children) {
            File file = new File(directory, child);
            FileEntry entry = new FileEntry();
            entry.file = file;
            entry.name = file.getName();
            if (file.isDirectory()) {
                entry.iconRes = R.drawable.folder_v;
            } else if (FileUtils2.isImageFile(file)) {
                entry.iconRes = R.drawable.photo_v;
            } else if (FileUtils2.isVideoFile(file)) {
                entry.iconRes = R.drawable.video_v;
            } else {
                entry.iconRes = R.drawable.document_v;
            }
            entries.add(entry);
        }

        // After sorting, directories come before files, each group by case-insensitive name.
        Collections.sort(entries, new FileEntryComparator());
    }

    /** The root directory to browse. */
    File rootDir;

    /** The current directory that FileBrowserDialog display. */
    File currentDir;

    /** The relative view show when no item can display. */
    TextView emptyView;

    /** The path text view. */
    private TextView pathView;

    /** The up to parent directory button. */
    private View upButton;

    /** the loading circle view indicator. */
    LoadingIndicator loadingHelper;

    /** The list view to display directory. */
    ListView listView;

    /** Current directory entries list. */
    ArrayList<FileEntry> entries = new ArrayList<FileEntry>();

    /** Paged list view. */
    GridPager listAdapter;

    /** The scanner to scan directory. */
    private DirectoryScanner scanner = null;

    /** Simple list adapter's callback. */
    GridCallback callbacks = new FileBrowserCallbacks(this);

    /** Global click listener. */
    View.OnClickListener clickListener = new DialogClickListener(this);

    /** Dialog Handler. */
    Handler handler = new Handler(new DialogMessageHandler(this));

    private final int folderType = 1;

    private final int fileType = 2;
}
