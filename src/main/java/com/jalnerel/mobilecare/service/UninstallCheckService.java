/*
 * Listens for app-removal messages and, on a background thread, looks the removed package up in a
 * residual-file database loaded from a raw resource. When the lookup finds an item with children,
 * it totals a file count over each child's path and opens AppResidualActivity in a new task with
 * the item name, the path list and that count. The receiver is registered in onCreate and removed
 * in onDestroy.
 */
package com.jalnerel.mobilecare.service;

import android.content.Intent;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.AppResidualActivity;
import com.jalnerel.mobilecare.engine.AppResidualFilesDatabase;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class UninstallCheckService extends BaseBranchService {

    @Override
    public void onCreate(MobileCareService service) {
        registerMessageReceiver(SystemMessage.APP_REMOVE);
    }

    @Override
    public boolean onMessageRecv(Intent intent) {
        String action = intent.getAction();
        if (SystemMessage.APP_REMOVE.equals(action)) {
            final String pkg = intent.getStringExtra("param1");
            // The database is built, initialised and queried off the calling thread, and a fresh
            // one is created for every removal.
            new Thread() {
                public void run() {
                    AppResidualFilesDatabase database = new AppResidualFilesDatabase(R.raw.app_residual);
                    database.init();
                    ScanItem item = database.checkResidualFileByPackage(pkg);
                    // A null item or one without children opens nothing.
                    if (item != null && item.getChildCount() > 0) {
                        int fileCount = 0;
                        ArrayList<String> caches = new ArrayList<String>();
                        for (ScanItem child : item.getChildren()) {
                            // The child's package-name field is used as a file path here.
                            String path = child.getPackageName();
                            fileCount +=  FileUtils.getFiles(new File(path));
                            caches.add(path);
                        }
                        Intent intent = new Intent();
                        intent.setClass(ApplicationUtil.getAppContext(), AppResidualActivity.class);
                        // Required because the activity is started from the application context
                        // rather than from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("param1", item.getItemName());
                        intent.putExtra("param2", caches);
                        // The count is sent as a String, not an int.
                        intent.putExtra("param3", String.valueOf(fileCount));
                        ApplicationUtil.getAppContext().startActivity(intent);
                    }
                };
            }.start();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        unregisterMessageReceiver(SystemMessage.APP_REMOVE);
    }

}
