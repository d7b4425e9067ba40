/*
 * Lets the user browse directories in a ListView and either pick one file, which is returned to
 * the activity as its result, or check several files. Each directory change goes through updateUI.
 * updateUI starts a LoadingDataTask thread that lists, filters, classifies and sorts entries away
 * from the UI and posts them to mHandler. The handler swaps them into mDatas, which Adapter
 * renders. Starting a new load sets the stop flag of the previous task, so normally only the
 * latest directory reaches the list. Checked paths collect in mChoseFiles, which the click
 * listener and the row checkboxes share, and they are cleared whenever a new listing arrives.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileBrowseHelper extends BaseBrowseFileHelper {

    // ui handler
    private final int HANDLER_LOADING_OK = 1;
    private final int HANDLER_LOADING_START = 2;

    // type
    private final int FILE_TYPE_IMAGE = 1;
    private final int FILE_TYPE_VIDEO = 2;
    private final int FILE_TYPE_DIRECTORY = 3;
    private final int FILE_TYPE_FILE = 4;

    /**
     * Directory currently shown; onBackPressed climbs up from it and stops at sdcardPath.
     */
    private File mCurrentDir;
    /**
     * Entries of the shown directory; the handler replaces it as a whole, while the loader thread
     * builds its own separate list.
     */
    private ArrayList<ScanItem> mDatas = new ArrayList<ScanItem>();
    /**
     * When true, tapping a file ends the activity with that path instead of toggling it, and
     * checkboxes are hidden.
     */
    private boolean isRadio = false;
    private ListView mListView;
    private int minHeight;
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    private Adapter mAdapter;
    private LoadingDataTask mTask = null;
    /**
     * Path treated as the top of navigation; it starts as the primary external storage and may be
     * reassigned by getRootPath.
     */
    private String sdcardPath;
    private LoadingHelper mProgressBar;

    /**
     * Absolute paths of checked files, in the order they were checked; getChoiceFiles exposes this
     * same list.
     */
    private ArrayList<String> mChoseFiles = new ArrayList<String>();

    private List<String> mUnwritableSD;

    /**
     * Directories open in place. In single-pick mode a file becomes the activity result under the
     * key result_data_key. Otherwise the tap toggles the file's membership in mChoseFiles and the
     * row's checkbox together.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            ScanItem fileInfo = (ScanItem) mDatas.get(position);
            File f = new File(fileInfo.getPackageName());
            if (f.isDirectory()) {
                updateUI(f.getPath());
            } else if (isRadio) {
                Intent data = new Intent();
                data.putExtra("result_data_key", f.getPath());
                mActivity.setResult(Activity.RESULT_OK, data);
                mActivity.finish();
            } else {
                CheckBox checkView = view.findViewById(R.id.view_check_box);
                if (mChoseFiles.contains(f.getPath())) {
                    mChoseFiles.remove(f.getPath());
                    checkView.setChecked(false);
                } else {
                    mChoseFiles.add(f.getPath());
                    checkView.setChecked(true);
                }
            }
        }
    };

    /**
     * Runs on the looper of the thread that constructs the helper, so list and progress updates
     * happen there rather than on the loader thread. Messages that arrive while the activity is
     * finishing are consumed and ignored.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (mActivity == null || mActivity.isFinishing()) {
                return true;
            }

            switch (msg.what) {
                case HANDLER_LOADING_OK:
                    mProgressBar.stopLoading();
                    mDatas.clear();
                    // Selections belong to the previous directory, so every new listing drops
                    // them.
                    mChoseFiles.clear();
                    mListView.setVisibility(View.VISIBLE);
                    // A null payload leaves the list empty rather than keeping the old entries.
                    if (msg.obj != null) {
                        mDatas = (ArrayList<ScanItem>) msg.obj;
                    }
                    mAdapter.notifyDataSetChanged();
                    // Scrolls back to the top so the new directory does not open at the previous
                    // scroll offset.
                    mListView.setSelection(0);
                    break;
                case HANDLER_LOADING_START:
                    mProgressBar.startLoading();
                    mListView.setVisibility(View.GONE);
                    break;
                default:
                    break;

            }
            return true;
        }
    });

    /**
     * Wires the adapter and click listener into the given list, hides the select-all button, and
     * immediately starts loading the root directory, so the handler may fire soon after
     * construction.
     */
    public FileBrowseHelper(Activity activity, ListView listView,
                            boolean radio, LoadingHelper progressBar, List<String> unwritableSD) {
        mActivity = activity;
        isRadio = radio;
        mListView = listView;
        mProgressBar = progressBar;
        mUnwritableSD = unwritableSD;
        minHeight = mActivity.getResources().getDimensionPixelSize(
                R.dimen.function_list_height);
        mLayoutInflater = LayoutInflater.from(activity);
        mAdapter = new Adapter();
        sdcardPath = Environment.getExternalStorageDirectory().getPath();

        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(mOnItemClickListener);
        mActivity.findViewById(R.id.btn_select_all).setVisibility(View.GONE);

        updateUI(getRootPath());
    }

    /**
     * Chooses the starting directory. When exactly two external storage paths are reported and the
     * first unwritable path is one of them, the other path becomes the root; for example, paths A
     * and B with A unwritable give B. Otherwise, if /mnt is a directory, its entries are scanned
     * for a readable, writable, visible directory whose path does not contain legacy, which
     * reassigns sdcardPath. In every other case the current sdcardPath is returned.
     */
    private String getRootPath() {
        List<String> sdCards = DeviceUtil.getAllExternalStoragePath();
        if (sdCards.size() == 2 && !mUnwritableSD.isEmpty()
                && sdCards.contains(mUnwritableSD.get(0))) {
            sdCards.remove(mUnwritableSD.get(0));
            sdcardPath = sdCards.get(0);
            return sdcardPath;
        } else {
            String rootPath = "/mnt";
            File f = new File(rootPath);
            if (f.exists() && f.isDirectory()) {
                File sdcardFiles[] = f.listFiles();
                // listFiles returns null when the directory can't be read, so an empty array is
                // iterated instead and the loop is skipped.
                for (File rf : sdcardFiles != null ? sdcardFiles : new File[0]) {
                    if (!rf.exists() || !rf.canRead() || !rf.canWrite()
                            || !rf.isDirectory() || rf.getName().startsWith(".")) {
                        continue;
                    }
                    if (rf.getPath().indexOf("legacy") != -1) {
                        continue;
                    }
                    sdcardPath = f.getPath();
                    break;
                }
                return sdcardPath;
            } else {
                return sdcardPath;
            }
        }
    }

    /**
     * Returns false and changes no state when path is not a directory. Otherwise it flags any
     * running task to stop, records the new current directory before loading finishes, and starts
     * a fresh task; the old task may still be scanning, but it checks its flag before posting.
     */
    public boolean updateUI(String path) {
        boolean result = true;
        File file = new File(path);
        if (!file.isDirectory()) {
            result = false;
        } else {
            if (mTask != null) {
                mTask.stop = true;
            }
            mCurrentDir = file;
            mTask = new LoadingDataTask(mCurrentDir.getPath());
            mTask.start();
        }
        return result;
    }

    /**
     * Orders directories before files, and names within each group case-insensitively; for
     * example, directories Music and docs plus file a.txt sort as docs, Music, a.txt.
     */
    class FileComparator implements Comparator<ScanItem> {

        @Override
        public int compare(ScanItem lInfo, ScanItem rInfo) {
            int i = -1;
            if (lInfo == null || rInfo == null) {
                if (lInfo != null) {
                    i = 1;
                }
            } else {
                File f1 = new File(lInfo.getPackageName());
                File f2 = new File(rInfo.getPackageName());

                boolean dir1 = f1.isDirectory();
                boolean dir2 = f2.isDirectory();
                if (dir1 && dir2 || !dir1 && !dir2) {
                    i = f1.getName().compareToIgnoreCase(f2.getName());
                } else if (dir1 && !dir2) {
                    i = -1;
                } else if (!dir1 && dir2) {
                    i = 1;
                }
            }
            return i;
        }

    }

    /**
     * Lists one directory in the background. It checks the volatile stop flag before starting,
     * between entries and around sorting, so a superseded task returns without posting its
     * results.
     */
    class LoadingDataTask extends Thread {

        private File dir;
        public volatile boolean stop = false;

        public LoadingDataTask(String path) {
            dir = new File(path);
        }

        @Override
        public void run() {
            if (stop) {
                return;
            }
            mHandler.sendEmptyMessage(HANDLER_LOADING_START);
            // This local list is separate from the field of the same name, so the list the UI
            // reads is never modified from this thread.
            ArrayList<ScanItem> mDatas = new ArrayList<ScanItem>();
            // list returns null for an unreadable directory; the task then posts an empty listing.
            String[] files = dir.list();
            if (files != null) {
                for (String sf : files) {
                    if (stop) {
                        return;
                    }
                    File f = new File(dir, sf);
                    if (!acceptFile(f)) {
                        continue;
                    }
                    ScanItem fileInfo = new ScanItem();
                    fileInfo.setItemName(f.getName());
                    fileInfo.setPackageName(f.getPath());
                    // Directories are checked first; files are tested as image, then video, and
                    // otherwise count as plain files.
                    if (f.isDirectory()) {
                        fileInfo.setEnumType(String
                                .valueOf(FILE_TYPE_DIRECTORY));
                    } else {
                        if (FileUtils.isImage(f)) {
                            fileInfo.setEnumType(String
                                    .valueOf(FILE_TYPE_IMAGE));
                        } else if (FileUtils.isVideo(f)) {
                            fileInfo.setEnumType(String
                                    .valueOf(FILE_TYPE_VIDEO));
                        } else {
                            fileInfo.setEnumType(String.valueOf(FILE_TYPE_FILE));
                        }
                    }
                    mDatas.add(fileInfo);
                }
            }

            if (!stop) {
                Collections.sort(mDatas, new FileComparator());
                if (!stop) {
                    mHandler.sendMessage(mHandler.obtainMessage(
                            HANDLER_LOADING_OK, mDatas));
                }
            }
        }
    }

    /**
     * Keeps directories that are not hidden and not named android in any letter case, and files of
     * nonzero length; both must also be readable and writable. Zero-length files are therefore
     * never listed.
     */
    private boolean acceptFile(File file) {
        String fileName = file.getName();
        boolean accepted = false;
        if (file.isDirectory()) {
            if (!fileName.startsWith(".")
                    && !fileName.equalsIgnoreCase("android")) {
                accepted = true;
            }
        } else {
            if (file.length() != 0) {
                accepted = true;
            }
        }
        return accepted && file.canRead() && file.canWrite();
    }

    /**
     * Returns false so the caller handles back when nothing is shown yet or the root is reached.
     * Otherwise it reloads the parent and returns true, unless the parent is missing or is not a
     * directory.
     */
    @Override
    public boolean onBackPressed() {
        if (mCurrentDir == null || sdcardPath.equals(mCurrentDir.getPath())) {
            return false;
        } else {
            File parentFile = mCurrentDir.getParentFile();
            if (parentFile != null && parentFile.exists()) {
                if (updateUI(parentFile.getPath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the field itself, so the result changes as the user toggles files and is emptied on
     * the next directory load.
     */
    @Override
    public ArrayList<String> getChoiceFiles() {
        return mChoseFiles;
    }

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Checkboxes are hidden and disabled for directories and in single-pick mode. The click
         * listener is reattached on every bind so a recycled row toggles the item it now shows.
         * The checked state is reset from mChoseFiles because convertView may carry an earlier
         * row's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.browse_file_item_layout,
                        null);
            }

            final ScanItem info = (ScanItem) mDatas.get(position);
            File file = new File(info.getPackageName());
            ImageView iconView = (ImageView) convertView
                    .findViewById(R.id.view_icon);
            TextView textView = (TextView) convertView
                    .findViewById(R.id.view_name);
            final CheckBox checkView = convertView.findViewById(R.id.view_check_box);
            if (file.isDirectory() || isRadio) {
                checkView.setEnabled(false);
                checkView.setVisibility(View.INVISIBLE);
            } else {
                checkView.setEnabled(true);
                checkView.setVisibility(View.VISIBLE);
                if (mChoseFiles.contains(info.getPackageName())) {
                    checkView.setChecked(true);
                } else {
                    checkView.setChecked(false);
                }
            }

            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mChoseFiles.contains(info.getPackageName())) {
                        mChoseFiles.remove(info.getPackageName());
                        checkView.setChecked(false);
                    } else {
                        mChoseFiles.add(info.getPackageName());
                        checkView.setChecked(true);
                    }
                }
            });
            textView.setText(info.getItemName());

            // LoadingDataTask wrote this string from the FILE_TYPE constants, so parsing it back
            // yields one of them.
            switch (Integer.valueOf(info.getEnumType())) {
                case FILE_TYPE_IMAGE:
                    iconView.setImageResource(R.drawable.ic_image);
                    break;
                case FILE_TYPE_VIDEO:
                    iconView.setImageResource(R.drawable.ic_video);
                    break;
                case FILE_TYPE_DIRECTORY:
                    iconView.setImageResource(R.drawable.ic_file_dir);
                    break;
                default:
                    iconView.setImageResource(R.drawable.ic_file);
                    break;
            }

            convertView.setMinimumHeight(minHeight);
            return convertView;
        }

    }

    /**
     * Stops the running loader so it posts nothing further, then empties the list; mChoseFiles is
     * left untouched.
     */
    @Override
    public void onDestroy() {
        if (mTask != null) {
            mTask.stop = true;
        }
        mDatas.clear();
    }
}
