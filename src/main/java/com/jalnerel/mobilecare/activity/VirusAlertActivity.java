/*
 * Shows a dialog warning about one detected threat, read as a VirusInfo from the launching
 * intent's "param1" extra, and acts on the user's choice. The positive button uninstalls the
 * package for an app or deletes the file otherwise, while the negative button records the item as
 * ignored. Each exit path, including dismissal and the top back control, finishes the activity.
 */
package com.jalnerel.mobilecare.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.dao.IgnoreItemDao;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.model.VirusInfo;
import com.jalnerel.mobilecare.util.ApkUtil;

import java.io.File;

public class VirusAlertActivity extends BaseActivity implements
		DialogInterface.OnDismissListener, FreeRockDialog.FreeRockDialogListener {
	private VirusInfo mVirusInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		Bundle bundle = i.getExtras();

		// Without extras or a VirusInfo the activity closes before any dialog is built.
		if (bundle == null) {
			finish();
			return;
		}

		mVirusInfo = (VirusInfo) bundle.get("param1");
		if (mVirusInfo == null) {
			finish();
			return;
		}

		FreeRockDialog dialog = new FreeRockDialog(this);
		dialog.setTitle(R.string.about_product_name);
		dialog.setOnDismissListener(this);

		ViewGroup v = dialog.replaceContentView(R.layout.virus_alert_layout);
		TextView msg = v.findViewById(R.id.view_virus_name);
		msg.setText(String.format(getString(R.string.virus_alert_app_name),
				mVirusInfo.mLabel));
		
	    msg = v.findViewById(R.id.view_path);
	    msg.setText(String.format(getString(R.string.virus_alert_app_path),
	            mVirusInfo.mSourceDir));
	    
	    msg = v.findViewById(R.id.view_item_name);
	    msg.setText(String.format(getString(R.string.virus_alert_virus_desc),
	            mVirusInfo.mVirusName));

		dialog.cherry();

		// The label chosen here matters, because onClick picks its action by comparing the clicked
		// button's text with these same strings.
		if (mVirusInfo.isApp) {
			dialog.setPositiveButton(getString(R.string.uninstall), this);
		} else {
			dialog.setPositiveButton(getString(R.string.delete), this);
		}

		dialog.setNegativeButton(getString(R.string.ignore), this);
		dialog.show();
	}

	public void onClick(Button btn) {
		// Any label other than uninstall or delete, such as ignore, falls through to the ignore
		// branch.
		final String id = (String) btn.getText();

		if (id.equals(getString(R.string.uninstall))) {
			ApkUtil.uninstallPackage(mVirusInfo.mPkgName);
		} else if (id.equals(getString(R.string.delete))) {
			File f = new File(mVirusInfo.mSourceDir);
			f.delete();
		} else {
			IgnoreItemDao dao = new IgnoreItemDao(this);
			ScanItem item = new ScanItem();
			item.setEnumType("malware_enum");
			// Apps are keyed by package name and plain files by their path, both stored in the
			// package-name field.
			if (mVirusInfo.isApp) {
				item.setPackageName(mVirusInfo.mPkgName);
			} else {
				item.setPackageName(mVirusInfo.mSourceDir);
			}
			item.setItemName(mVirusInfo.mLabel);

			// Looking up first keeps a second ignore of the same item from adding a duplicate row.
			if (dao.get(item) == null) {
				dao.insert(item);
			}
		}

		finish();
	}

	public void onDismiss(DialogInterface dialog) {
		finish();
	}

	@Override
	protected void onTopBackClick() {
		finish();
	}
}
