/*
 * Shows the protected files (info type 3) as rows carrying the file name, and adds new ones
 * through the file browser. onAddItem opens FreeRockFileBrowseActivity with this request code, and
 * onActivityResult hands the chosen paths to an EnCoderFileTask built with the inherited password
 * info.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.EnCoderFileTask;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

import java.util.ArrayList;

public class PrivacyFilesActivity extends BasePrivacyInfoActivity {

    /**
     * Lets onActivityResult tell the browser's result apart from other activity results.
     */
    private final int GETFILES_REQUESTCODE = 1;

    public PrivacyFilesActivity() {
        super();
    }

    @Override
    protected Object getTopTitle() {
        return Integer.valueOf(R.string.classified_files);
    }

    @Override
    public int getInfoType() {
        return 3;
    }

    @Override
    public boolean updateItemView(ItemHolder holder, PrivacyProtectionInfo item) {
        // File rows have no thumbnail to wait for, so this always reports not busy.
        boolean isBusy = false;
        holder.playView.setVisibility(View.GONE);
        holder.textView.setVisibility(View.VISIBLE);
        holder.imageView.setImageResource(R.drawable.files_bg);
        holder.textView.setText(item.getFileName());
        return isBusy;
    }

    // 选择文件
    @Override
    public void onAddItem() {
        Intent intent = new Intent();
        intent.setClass(this, FreeRockFileBrowseActivity.class);
        intent.putExtra("file_type",
                FreeRockFileBrowseActivity.TYPE_FILE);
        this.startActivityForResult(intent, GETFILES_REQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GETFILES_REQUESTCODE && resultCode == RESULT_OK) {
            // The browser returns the chosen paths under "result_data_key"; an empty or missing
            // list starts no task.
            ArrayList<String> choiceFiles = data.getStringArrayListExtra("result_data_key");
            if (choiceFiles != null && choiceFiles.size() > 0) {
                // The task is kept in the inherited mCoderTask field rather than a local variable.
                mCoderTask = new EnCoderFileTask(this, getInfoType(), mPasswordInfo, this,
                        choiceFiles);
                mCoderTask.enCoder();
            }
        }
    }
}
