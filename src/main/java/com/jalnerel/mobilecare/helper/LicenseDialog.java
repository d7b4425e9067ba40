/*
 * Builds and shows a dialog for entering a license code. LicenseTextWatcher enables the OK button
 * once enough text is typed. Pressing OK runs LicenseOkClickListener, which checks the network,
 * shows the embedded spinner and submits the code. LicenseResultCallback then either closes the
 * dialog or shows the reason for rejection. The package-private fields are the state these helper
 * classes share, and show must run before any of them touches codeInput or errorText.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.NetworkUtil;

public class LicenseDialog {
	MessageDialog dialog;
	private View view;
	Context context;
	EditText codeInput;
	TextView errorText;
	LoadingIndicator loadingIndicator;
	PaymentDialogHelper licenseService;

	public LicenseDialog(Context context) {
		this.context = context;
		initDialog();
	}

	private void initDialog() {
		// The dialog is 90% of the screen width (972 px on a 1080 px wide screen) and as tall as
		// its content.
		int width = (int) (DeviceUtils.getScreenSize().x * 0.9f);
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		dialog = new MessageDialog(context, lp);
		LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		view = dialog.setCustomView(R.layout.dialog_payment, clp);

		// Grey text marks the OK button as inactive until the watcher recolors it.
		dialog.getSecondButton().setTextColor(
				context.getResources().getColor(R.color.button_disable));

		// 点击确定按钮后对话框不消失
		dialog.dismissOnButton = false;

		if (loadingIndicator == null) {
			// The spinner is built inside the dialog's own layout with tint off and theme 0, which
			// strips its backgrounds.
			loadingIndicator = new LoadingIndicator(view, false, 0);
		}
	}

	public void show() {
		dialog.setTitle(StringResources.getString("license_title"));

		// These views are looked up here rather than in initDialog, so codeInput and errorText
		// stay null until the first show.
		TextView desc = view.findViewById(R.id.desc);
		TextView content = view.findViewById(R.id.dialog_content);
		codeInput = view.findViewById(R.id.license_code_edit);
		errorText = view.findViewById(R.id.dialog_hint);

		desc.setText(StringResources.getString("license_edit_text"));
		errorText.setText(StringResources.getString("license_invalid"));
		codeInput.setHint(StringResources.getString("license_code_hint"));
		content.setText(StringResources.getString("license_content"));

		// The OK button is disabled again on every show; the watcher re-enables it at 16
		// characters.
		dialog.getSecondButton().setEnabled(false);
		codeInput.addTextChangedListener(new LicenseTextWatcher(this));
		dialog.getSecondButton().setVisibility(View.VISIBLE);
		dialog.getSecondButton().setText(StringResources.getString("ok"));
		dialog.getSecondButton().setOnClickListener(
				new LicenseOkClickListener(this));
		dialog.setFirstButton(StringResources.getString("cancel"),
				new LicenseCancelButtonListener(this));
		dialog.setOnCancelListener(new LicenseDialogCancelListener(this));
		dialog.show();
	}

	final void dismissDialog() {
		dialog.dismiss();
		// Clearing the input fires the text watcher, which disables and greys the OK button again.
		codeInput.setText("");
		errorText.setVisibility(View.INVISIBLE);
	}

	private CustomToast networkDialog;

	/**
	 * When offline, shows a lazily created toast that is reused across calls and returns false, so
	 * callers skip the request.
	 */
	final boolean checkNetwork() {
		if (!NetworkUtil.isNetworkAvailable()) {
			if (networkDialog == null) {
				networkDialog = new CustomToast(context);
			}
			networkDialog.setMessage(StringResources
					.getString("network_unavailable_desc"));
			networkDialog.show();
			return false;
		}
		return true;
	}
}
