/*
 * Shown for a hidden number that has no private records yet, and offers to import them. The import
 * button asks for confirmation, and the dialog's positive button hands control to
 * PrivacyAddressBookImportClickListener. startImport then shows a progress dialog, sets importing
 * and runs PrivacyAddressBookImportThread. Record-change messages are watched, and once the number
 * has records, finishWithResult returns the number's details to the caller. While importing is
 * false, onDataReady opens an SMS composer and onEnterForeground opens the dialer for the number.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomAlertDialog;
import com.jalnerel.mobilecare.customview.MessageDialog.DialogButtonListener;
import com.jalnerel.mobilecare.customview.FreeRockSpringProgressView;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.storage.ContactCallSmsRecord;
import com.jalnerel.mobilecare.storage.PrivateDataDatabase;
import com.jalnerel.mobilecare.util.DisplayUtil;

public class PrivacyAddressBookNoContentActivity extends BaseContactAndSMSActivity {

	/**
	 * Package-private, like importing, importProgress, importStatusView and importHandler, so
	 * other classes in this package can reach it.
	 */
	String phoneNumber;

	PasswordInfo passwordInfo;

	private String accountName;

	private int recordType;

	/**
	 * False after onCreate and true from startImport on; while it holds, the SMS and dialer
	 * shortcuts are blocked.
	 */
	boolean importing;
	private CustomAlertDialog importDialog;
	FreeRockSpringProgressView importProgress;

	TextView importStatusView;

	/**
	 * Created with the activity itself, at field initialization before onCreate runs.
	 */
	Handler importHandler = new PrivacyAddressBookImportHandler(this);

	public static Intent createIntent(Context context, String accountName, String phoneNumber,
			int recordType, PasswordInfo passwordInfo) {
		Intent intent = new Intent(context, PrivacyAddressBookNoContentActivity.class);
		intent.putExtra("param1", accountName);
		intent.putExtra("param2", phoneNumber);
		intent.putExtra("param3", recordType);
		intent.putExtra("param4", passwordInfo);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// With no intent the screen closes before the layout is reached.
		if (intent == null) {
			super.onCreate(savedInstanceState);
			finish();
		} else {
			accountName = intent.getStringExtra("param1");
			phoneNumber = intent.getStringExtra("param2");
			// recordType defaults to 1 and only picks the title icon: 1 gives one drawable, and
			// any other value gives the other.
			recordType = intent.getIntExtra("param3", 1);
			passwordInfo = (PasswordInfo) intent.getSerializableExtra("param4");

			// An empty number or a missing PasswordInfo closes the screen, still after
			// super.onCreate as Android requires.
			if (TextUtils.isEmpty(phoneNumber) || passwordInfo == null) {
				super.onCreate(savedInstanceState);
				finish();
			} else {
				super.onCreate(savedInstanceState);
				initLayout(2130903237);
				((TextView) findViewById(R.id.empty_content_tips_view))
						.setText(getLocalString("privacy_private_number_import_str"));

				if (recordType == 1) {
					titleText.setCompoundDrawablesWithIntrinsicBounds(2130837999,
							0, 0, 0);
				} else {
					titleText.setCompoundDrawablesWithIntrinsicBounds(2130838000, 0,
							0, 0);
				}
				titleText.setCompoundDrawablePadding(DisplayUtil.dpToPx(10.0F));
				titleText.setGravity(Gravity.CENTER_VERTICAL);

				rightIcon.setImageResource(2130838011);
				rightIcon.setVisibility(View.VISIBLE);
				moreIcon.setImageResource(2130838014);
				moreIcon.setVisibility(View.VISIBLE);

				((Button) findClickable(R.id.empty_content_import_btn)).setText(getLocalString("privacy_add_records_str"));

				importing = false;
				registerMessage(MessageCenter.ACTION_CALL_RECORDS_CHANGED);
				registerMessage(MessageCenter.ACTION_MESSAGE_RECORDS_CHANGED);
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterMessage(MessageCenter.ACTION_CALL_RECORDS_CHANGED);
		unregisterMessage(MessageCenter.ACTION_MESSAGE_RECORDS_CHANGED);
		super.onDestroy();
	}

	@Override
	protected void onNewIntentAction(Intent intent) {
		String action = intent.getAction();
		if (MessageCenter.ACTION_CALL_RECORDS_CHANGED.equals(action)
				|| MessageCenter.ACTION_MESSAGE_RECORDS_CHANGED.equals(action)) {
			// Either message type triggers the same check. Only countSmsRecords decides whether
			// records now exist, and any count above zero closes the screen with a result.
			if (PrivateDataDatabase.getInstance().countSmsRecords(passwordInfo, phoneNumber) > 0) {
				finishWithResult();
			}
		}
	}

	@Override
	protected void viewOnClick(View v) {
		int id = v.getId();
		if (id == R.id.empty_content_import_btn) {
			showImportDialog();
		} else {
			// Clicks other than import go to the base activity.
			super.viewOnClick(v);
		}
	}

	@Override
	protected Object getPageKey() {
		return accountName;
	}

	@Override
	protected void onDataReady() {
		if (!importing) {
			try {
				// ACTION_SENDTO with an smsto: URI opens a composer addressed to the number. If no
				// app handles it, the exception is printed instead of crashing the screen.
				Intent composeSms = new Intent(Intent.ACTION_SENDTO);
				composeSms.setData(Uri.parse("smsto:" + phoneNumber));
				startActivity(composeSms);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onEnterForeground() {
		if (!importing) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
			// FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showImportDialog() {
		CustomAlertDialog dialog = new CustomAlertDialog(this);
		dialog.setMessage(getLocalString("privacy_private_number_record_import_tips"));
		dialog.setNegativeButton(getLocalString("cancel"), null);
		dialog.setPositiveButton(getLocalString("import_str"), new PrivacyAddressBookImportClickListener(this));
		dialog.show();
	}

	protected void startImport(String phoneNumber) {
		showProgressDialog(getLocalString("privacy_import_calllog_sms"));
		// importing is set before the thread starts, so a foreground or data-ready callback during
		// the import does not open the SMS or dialer screens.
		importing = true;
		PrivacyAddressBookImportThread importTask = new PrivacyAddressBookImportThread(this, phoneNumber);
		importTask.start();
	}

	@Override
	public void showMessageDialog(String message) {
		// No dialog is shown once the screen is finishing. Dismissing the dialog hands control to
		// PrivacyAddressBookDismissListener.
		if (!isFinishing()) {
			CustomAlertDialog dialog = new CustomAlertDialog(this);
			dialog.setCancelable(true);
			dialog.setMessage(message);
			// The casts pick one setPositiveButton overload for the null listener.
			dialog.setPositiveButton((Object) getLocalString("ok"), (DialogButtonListener) null);
			dialog.setOnDismissListener(new PrivacyAddressBookDismissListener(this));
			dialog.show();
		}
	}

	/**
	 * The result holds "param1" = 2, then account, number and recordType. "param5" is 1 when
	 * the number's newest record is a call log, else 0.
	 */
	final void finishWithResult() {
		ContactCallSmsRecord privacyRecordInfo = new ContactCallSmsRecord();
		privacyRecordInfo.name = phoneNumber;
		PrivateDataDatabase dataManager = PrivateDataDatabase.getInstance();

		// The record starts with only its name set to the number. updateFieldsFromRecord fills the
		// rest, and callLog is checked below.
		dataManager.updateFieldsFromRecord(passwordInfo, privacyRecordInfo);

		Intent intent = new Intent();
		intent.putExtra("param1", 2);
		intent.putExtra("param2", accountName);
		intent.putExtra("param3", phoneNumber);
		intent.putExtra("param4", recordType);
		intent.putExtra("param5",
				privacyRecordInfo.callLog != null ? 1 : 0);
		setResult(Activity.RESULT_OK, intent);

		finish();
		// Passing 0 for both animations closes the screen without a transition.
		overridePendingTransition(0, 0);
	}

	protected void showProgressDialog(String title) {
		// Any earlier progress dialog is dismissed first, so a second call leaves only one on
		// screen.
		dismissProgressDialog();
		importDialog = new CustomAlertDialog(this);
		importDialog.setTitle(title);
		// Not cancelable, so Back cannot hide it while the import runs.
		importDialog.setCancelable(false);
		ViewGroup viewGroup = importDialog.setContentLayout(Integer.valueOf(2130903132));
		importProgress = viewGroup.findViewById(R.id.sprView);
		importProgress.setBackgroundColor(getColor2(2131492938));
		importProgress.setProgressColor(getColor2(2131492964));
		// The bar runs from 0 to 100 and starts empty.
		importProgress.setMax(100.0F);
		importProgress.setProgress(0.0F);
		((TextView) viewGroup.findViewById(R.id.src_progress_text)).setText(getLocalString("completed"));
		importStatusView = viewGroup.findViewById(R.id.status);
		importDialog.show();
	}

	final void dismissProgressDialog() {
		if (importDialog != null) {
			importDialog.dismiss();
		}
	}
}
