/*
 * Shows a dialog warning that an app is flagged as malware, built from five intent extras, and
 * acts on the user's choice. onCreate reads the extras into fields and builds the dialog.
 * onButtonClick later reads those same fields to uninstall the package, delete the file at
 * appPath, or record the item as ignored. Dismissing the dialog ends the activity through
 * onDismiss.
 */
package com.jalnerel.mobilecare.security;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.data.ScanItemHandler;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.customview.MessageDialog.DialogButtonListener;
import com.jalnerel.mobilecare.utils.PackageUtils;
import com.jalnerel.mobilecare.model.BaseScanItem;

import java.io.File;

public class VirusAlertActivity extends FragmentActivity implements DialogInterface.OnDismissListener, DialogButtonListener {

    private String packageName;
    private String virusName;
    private String appName;
    private String appPath;
    private boolean canUninstall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to show, so the activity closes before the dialog is
        // built and the fields stay null.
        if (null == bundle) {
            finish();
            return;
        }
        packageName = bundle.getString("param1");
        virusName = bundle.getString("param2");
        appName = bundle.getString("param3");
        appPath = bundle.getString("param4");
        // getBoolean returns false when "param5" is absent, which selects the Delete label and the
        // file-deletion path.
        canUninstall = bundle.getBoolean("param5");
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setIconResource(R.drawable.ic_launcher);
        dialog.setTitle(R.string.about_product_name);
        dialog.setOnDismissListener(this);

        ViewGroup content = dialog.setContentLayout(R.layout.virus_alert_layout);
        TextView viewAppName = (TextView) content.findViewById(R.id.view_app_name);
        viewAppName.setText(String.format(getString(R.string.virus_alert_app_name), appName));

        TextView viewAppPath = (TextView) content.findViewById(R.id.view_app_path);
        viewAppPath.setText(String.format(getString(R.string.virus_alert_app_path), appPath));
        TextView viewVirusDesc = (TextView) content.findViewById(R.id.view_virus_desc);
        viewVirusDesc.setText(String.format(getString(R.string.virus_alert_virus_desc), virusName));
        // The positive label chosen here is what onButtonClick later matches, so it decides
        // whether uninstall or file deletion runs.
        if (canUninstall) {
            dialog.setPositiveButton(getString(R.string.uninstall), this);
        } else {
            dialog.setPositiveButton(getString(R.string.delete), this);
        }
        dialog.setNegativeButton(getString(R.string.ignore), this);
        dialog.show();
    }

    @Override
    public void onButtonClick(Button btn) {
        // The action is picked by comparing the button's label with the same localized strings
        // used in onCreate. Any label other than Uninstall or Delete, here Ignore, falls to the
        // last branch.
        final String text = (String) btn.getText();
        if (text.equals(getString(R.string.uninstall))) {
            PackageUtils.uninstall(packageName);
            finish();
        } else if (text.equals(getString(R.string.delete))) {
            new File(appPath).delete();
            finish();
        } else {
            // ignore
            ScanItemHandler itemHandler = new ScanItemHandler(this);
            BaseScanItem scanItem = new BaseScanItem();
            scanItem.setEnumType("malware_enum");
            // The ignored item is keyed by package name when the app can be uninstalled, otherwise
            // by file path, matching the identifier the positive action would have used.
            if (canUninstall) {
                scanItem.setPackageName(packageName);
            } else {
                scanItem.setPackageName(appPath);
            }
            scanItem.setItemName(appName);
            itemHandler.addIgnoredItem(scanItem);
        }

    }

    /**
     * Finishing here ties the activity's lifetime to the dialog, so any dismissal ends the
     * activity.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
