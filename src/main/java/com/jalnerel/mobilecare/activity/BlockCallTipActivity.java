package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.jalnerel.mobilecare.dao.PopupDialogDao;
import com.jalnerel.mobilecare.helper.MissedCallDialog;
import com.jalnerel.mobilecare.model.PopupDialog;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.util.List;

/**
 * Hosts missed-call dialogs. Each open dialog is saved to the database so it can be reopened if
 * the activity is recreated. The activity closes when the last dialog is dismissed.
 */
public class BlockCallTipActivity extends Activity {
	public static final String INTENT_ARG_DIALOG_ID = "ARG_DIALOG_ID";
	public static final String INTENT_ARG_DIALOG_ARGS = "ARG_DIALOG_ARGS";

	public static final String ACTION_MISSED_CALL_ARG_INCOMING_NUMBER = "ARG_INCOMING_NUMBER";
	public static final String ACTION_MISSED_CALL_ARG_CALL_TIME = "ARG_CALL_TIME";

	/**
	 * Incremented per created dialog and decremented per dismissal. The activity finishes at 0 or
	 * below.
	 */
	private int mNumOpenDialogs = 0;

	private PopupDialogDao dao = new PopupDialogDao(
			ApplicationUtil.getAppContext());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// restore any opened dialog before destroy
		loadFromDb();

		// show a new dialog for the new intent
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent != null) {
			int dialogId = intent.getIntExtra(INTENT_ARG_DIALOG_ID, -1);

			if (dialogId != -1) {
				Bundle args = intent.getBundleExtra(INTENT_ARG_DIALOG_ARGS);

				// showDialog calls onCreateDialog only for an id with no dialog kept. Repeating the id
				// of an open dialog reuses it, so it is saved and counted only once; a dismissed
				// dialog is removed in onDialogClose, so its id makes a new one.
				showDialog(dialogId, args);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(final int dialogId, Bundle args) {
		// args must hold the call time as a string that Long.parseLong accepts, otherwise this
		// throws.
		saveToDB(dialogId, args);

		// MissedCallDialog reads the number under "param1".
		args.putString("param1", args.getString(ACTION_MISSED_CALL_ARG_INCOMING_NUMBER));
		Dialog dialog = new MissedCallDialog(this, args);
		if (dialog != null) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {
					onDialogClose(dialogId);
				}
			});
			mNumOpenDialogs++;
		} else {
			dialog = super.onCreateDialog(dialogId, args);
		}

		return dialog;
	}

	private void loadFromDb() {
		try {
			List<PopupDialog> popupList = dao.queryAll();

			for (PopupDialog popupDialog : popupList) {
				Bundle bundle = new Bundle();
				bundle.putString(ACTION_MISSED_CALL_ARG_INCOMING_NUMBER,
						popupDialog.getNumber());
				// Stored as a string because saveToDB parses it back into a long.
				bundle.putString(ACTION_MISSED_CALL_ARG_CALL_TIME,
						popupDialog.getDate() + "");
				showDialog(popupDialog.getDialogId(), bundle);
			}
		} catch (Exception e) {
		}
	}

	private void saveToDB(int dialogId, Bundle args) {
		PopupDialog popupDialog = new PopupDialog();
		popupDialog.setDialogId(dialogId);
		popupDialog.setNumber(args.getString(ACTION_MISSED_CALL_ARG_INCOMING_NUMBER));
		popupDialog.setDate(Long.parseLong(args.getString(ACTION_MISSED_CALL_ARG_CALL_TIME)));
		dao.insert(popupDialog);
	}

	private void onDialogClose(int dialogId) {
		mNumOpenDialogs--;
		removeDialog(dialogId);

		// The record is kept when the dismissal comes from finishing, so that dialog is restored
		// next time.
		if (!isFinishing()) {
			dao.delete(dialogId);
		}

		if (mNumOpenDialogs <= 0) {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();

		// 0, 0 turns off the exit transition animation.
		overridePendingTransition(0, 0);
	}
}
