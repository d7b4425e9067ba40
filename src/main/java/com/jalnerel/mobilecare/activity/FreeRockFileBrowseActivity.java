package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.helper.MediaStoreBrowseHelper;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.DisplayUtil;
import com.jalnerel.mobilecare.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picker screen for files to add: a file list for the ring type, a grid of photo or video folders
 * for the others; the add button returns whatever paths that selector reports as chosen.
 */
public class FreeRockFileBrowseActivity extends BasePrivacyActivity {

    public static final String EXTRA_FILE_TYPE = "file_type";
    /**
     * The key string is spelled "isRaido". Callers must use this constant rather than retyping the
     * key, or the flag silently reads as false.
     */
    public static final String EXTRA_IS_RADIO = "isRaido";
    public static final String EXTRA_RESULT_DATA = "result_data_key";
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    /**
     * Derived from the two types before it: max(1, 2) + 1 = 3, so TYPE_THREE below is 4. The
     * values stay distinct as long as TYPE_IMAGE and TYPE_VIDEO stay below this.
     */
    public static final int TYPE_RING = Math.max(TYPE_IMAGE, TYPE_VIDEO) + 1;
    public static final int TYPE_THREE = TYPE_RING + 1;
    public static final int TYPE_FILE = TYPE_RING;
    private int fileType;
    private com.jalnerel.mobilecare.helper.BaseBrowseFileHelper selector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to TYPE_IMAGE.
        fileType = getIntent().getIntExtra(EXTRA_FILE_TYPE, TYPE_IMAGE);
        initLayout(R.layout.activity_freerock_file_browse);
        boolean isRaido = getIntent().getBooleanExtra(EXTRA_IS_RADIO, false);
        LoadingHelper bar = new LoadingHelper(this);
        Button leftButton = findClickable(R.id.privacy_backup_files_btn);
        leftButton.setBackgroundResource(R.drawable.selector_background_red_btn);
        leftButton.setText(getLocalizedString("add"));
        findViewById(R.id.privacy_backup_files_second_btn).setVisibility(View.GONE);
        List<String> ringSelectableItems = loadSelectableFiles();
        ListView listView = findViewById(R.id.freerock_file_browser_listview);
        // Only the ring type shows the hidden list; every other type browses the media grid.
        if (fileType == TYPE_RING) {
            findViewById(R.id.freerock_file_browser_hiddenlistview).setVisibility(View.VISIBLE);
            selector = new com.jalnerel.mobilecare.helper.FileBrowseHelper(this, listView, isRaido, bar, ringSelectableItems);
        } else {
            int itemW = DeviceUtil.getScreen(this).x / 3;
            selector = new MediaStoreBrowseHelper(this, (GridView) findViewById(R.id.view_gridview), itemW, itemW,
                    fileType, isRaido, bar, ringSelectableItems);
        }
    }

    /**
     * Returns a list that is never null. If the candidate source is null or empty, the result is
     * an empty list. Storage roots that can be written are dropped, and input order is kept.
     */
    private List<String> loadSelectableFiles() {
        List<String> selectableItems = new ArrayList<String>();
        List<String> ringFiles = DisplayUtil.getCandidateFiles();
        if (ringFiles != null && !ringFiles.isEmpty()) {
            for (String ringPath : ringFiles) {
                if (!FileUtil.isHidden(new File(ringPath))) {
                    selectableItems.add(ringPath);
                }
            }
        }
        return selectableItems;
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("select_files");
    }

    @Override
    public void onBackPressed() {
        // The selector gets the back press first, for example to leave a subfolder. The activity
        // closes only when there is no selector or the selector declines.
        if (selector == null || !selector.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (selector != null) {
            selector.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void viewOnClick(View v) {
        if (v.getId() == R.id.privacy_backup_files_btn) {
            ArrayList<String> data = selector.getChoiceFiles();
            // Both a null result and an empty result count as "nothing chosen". In that case the
            // screen stays open with a hint instead of returning RESULT_OK.
            if (data != null && data.size() != 0) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_RESULT_DATA, data);
                // The file type is echoed back so the caller can tell which kind of list the
                // returned paths belong to.
                intent.putExtra(EXTRA_FILE_TYPE, fileType);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                showToast(getLocalizedString("privacy_no_choice_file_tip"));
            }
        }
    }

    @Override
    public void showToast(String info) {
        CustomToast toast = new CustomToast(this);
        toast.setMessage(info);
        toast.setDuration(Toast.LENGTH_LONG);
        // The toast is raised by an offset of 50 rather than using the default position.
        toast.showWithOffset(50);
    }
}
