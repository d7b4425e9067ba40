/*
 * A dialog-style activity that checks for and downloads the virus database. onCreate either goes
 * straight to the expired prompt, when the "action" extra is ACTION_UPDATE, or runs startCheck.
 * startCheck answers from AvlPrefs without a check when the last manual check is recent. Results
 * arrive as messages to handleMessage, which swaps between the checking, prompt and download
 * views. The state field records which view is showing, so the positive button and Back know what
 * to cancel, and the negative button starts the download only from the prompt. finish always calls
 * AVLEngine.StopUpdate before closing.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyroza.engine.AVLEngine;
import com.jalnerel.avl.AvlInit;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.storage.AvlPrefs;
import com.jalnerel.mobilecare.customview.FreeRockSpringProgressView;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.util.DateTimeUtil;
import com.jalnerel.mobilecare.util.DisplayUtil;
import com.jalnerel.mobilecare.util.Logger;

/**
 * Virus DB Upgrade Activity
 */
public class AVLDbUpgradeActivity extends BaseDialogActivity {
	/**
	 * Message codes sent to mHandler and dispatched in handleMessage. MSG_PROGRESS carries the
	 * percentage in arg1.
	 */
	private final int MSG_UP_TO_DATE = 0;
    private final int MSG_DB_EXPIRED = 1;
    private final int MSG_NETWORK_ERROR = 2;
    private final int MSG_UPDATE_FAILED = 3;
    private final int MSG_PROGRESS = 5;
    private final int MSG_FINISH = 6;
    /**
     * Values for state, which is read by onPositiveClick and onNegativeClick to decide what a
     * button press means.
     */
    private final int STATE_INIT = 0;
    private final int STATE_CHECKING = 1;
    private final int STATE_PROMPT = 3;
    private final int STATE_DOWNLOADING = 4;
    /**
     * Intent extra key and value. When the "action" extra equals ACTION_UPDATE, onCreate skips the
     * check and shows the expired prompt.
     */
    public static final String ACTION = "action";
    public static final String ACTION_UPDATE = "action_update";
    /**
     * Set to true when the user cancels checking or downloading, and reset to false at the start
     * of each check or update.
     */
    boolean cancelled;
    private AVLDbCheckTask checkTask;
    private VirusDbUpdateTask updateTask;
    private TextView progressText;
    private FreeRockSpringProgressView progressView;
    private int state;
    /**
     * The loading indicator shown while checking. dismissDialog hides it if it was created.
     */
    private LoadingIndicator actionBarHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The engine of this process checks and downloads the database.
        AvlInit.init(this, null);
        NotificationManager notificationManager = (NotificationManager) DisplayUtil.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1020);
        Intent intent = getIntent();
        // A null intent or any other action value falls through to a normal check.
        if (intent != null && ACTION_UPDATE.equals(intent.getStringExtra(ACTION))) {
            mHandler.sendEmptyMessage(MSG_DB_EXPIRED);
        } else {
            startCheck();
        }
	}

    private void startCheck() {
        cancelled = false;
        AvlPrefs config = AvlPrefs.getInstance();

        long elapse = DateTimeUtil.getElapsed(config.getManualCheckTime(), DateUtils.HOUR_IN_MILLIS);
		// Taking the absolute value means a stored check time in the future is judged by its
		// distance from now, so -3 counts as 3 and stays inside the window.
		elapse = Math.abs(elapse);

		// fewer than 8 hours elapsed: answer from the stored state
		if (elapse < 8) {
			// In this branch no task runs and no checking view is shown; the result message goes
			// straight to handleMessage.
			if (config.isAvlDbUpdated()) {
                mHandler.sendEmptyMessage(MSG_DB_EXPIRED);
			} else {
                mHandler.sendEmptyMessage(MSG_UP_TO_DATE);
			}
			return;
		}
		showCheckingView();

        checkTask = new AVLDbCheckTask(this);
        // run() is called directly on the current thread rather than handed to a new Thread.
        checkTask.run();
    }
	
	private void startUpdate() {
		cancelled = false;
		// The download view is built before the task starts, so progressView and progressText
		// exist before any MSG_PROGRESS message uses them.
		showDownloadView();
        updateTask = new VirusDbUpdateTask(this);		
		updateTask.run();
	}
	
	@Override
	protected void handleMessage(Message msg) {
		// Messages that arrive after finish has begun are dropped, so no dialog or toast appears
		// on a closing activity.
		if(isFinishing()){
			return;
		}
		switch(msg.what){
		case MSG_DB_EXPIRED:
			dismissDialog();
            showExpiredDialog(MSG_DB_EXPIRED, getLocalizedString("virus_db_expired_tip"));
			break;
		case MSG_UP_TO_DATE:
			dismissDialog();
            showToast(getLocalizedString("app_update_already_up_to_date"));
			finish();
			break;
		case MSG_NETWORK_ERROR:
			dismissDialog();
            showToast(getLocalizedString("network_unavailable_desc"));
			finish();
			break;
		case MSG_UPDATE_FAILED:
			dismissDialog();
            showToast(getLocalizedString("app_update_failed"));
			finish();
			break;
		case MSG_PROGRESS:
			int progress = msg.arg1;
			// Progress only moves forward. At 40, a late 35 is ignored, while 40 or 60 is shown.
			if (progressView.getProgress() <= progress) {
				progressView.setProgress(progress);
				progressText.setText(progress + "%");
			}
			break;
		case MSG_FINISH:
            showToast(getLocalizedString("virus_db_update_finish"));
			finish();
			break;
		}
	}
	
	private void showCheckingView() {
        // Cancel in this view runs the STATE_INIT branch, which marks the check cancelled and
        // hides the indicator.
        state = STATE_INIT;
        setContentView(R.layout.activity_checking_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		actionBarHelper = new LoadingIndicator(this);
		actionBarHelper.show();
		negativeButton.setVisibility(View.GONE);
        setPositiveButton(getLocalizedString("cancel"));
	}
	
	private void dismissDialog() {
		if(actionBarHelper != null){
			actionBarHelper.hide();
		}
	}
    
    private void showExpiredDialog(int type, String message) {
        state = STATE_PROMPT;
        setContentView(R.layout.lollipop_dialog_layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(getColor2(R.color.dialog_underlay)));
        initDialogViews();
        // The message view is added only if it is not already the first child of the container, so
        // showing the prompt again does not add it twice.
        if(messageText != customContainer.getChildAt(0)){
            setCustomContentWithMargins(messageText);
        }
        messageText.setGravity(Gravity.CENTER);
        messageText.setText(message);
        animatedLayout.setBackgroundResource(R.drawable.lollipop_dialog_bg);
        // Negative means "update now" and starts the download through onNegativeClick; positive
        // means "later" and just finishes.
        setNegativeButton(getLocalizedString("update_now"));
        positiveButton.setVisibility(View.VISIBLE);
        setPositiveButton(getLocalizedString("update_later"));
    }
    
    private void showDownloadView() {
    	state = STATE_DOWNLOADING;
        // Reached only from the prompt through startUpdate, so the download layout goes into the
        // custom container of the prompt layout already showing.
        ViewGroup container = setCustomContentWithMargins(R.layout.activity_upgrade_db_progress);
        setTitle(getLocalizedString("update_downloading_tips"));
        progressView = container.findViewById(R.id.update_db_progress_downloading);
        progressView.setBackgroundColor(getColor2(R.color.progress_background));
        progressView.setProgressColor(getColor2(R.color.progress_color));
        // A max of 100 makes the arg1 values percentages, matching the "%" label set in
        // handleMessage.
        progressView.setMax(100);
        progressView.setProgress(0);
        TextView progressLabel = container.findViewById(R.id.update_db_progress_label);
        progressLabel.setText(getLocalizedString("completed"));
		progressText = container.findViewById(R.id.update_db_progress_downloading_text);
        negativeButton.setVisibility(View.GONE);
        setPositiveButton(getLocalizedString("cancel"));
    }
    
    @Override
    protected void onPositiveClick() {
    	switch(state){
    	case STATE_INIT:
    		// Cancelling the check also hides the loading indicator. finish then stops the engine
    		// update.
    		cancelled = true;
    		dismissDialog();
    		finish();
    		break;
    	case STATE_PROMPT:
    		finish();
    		break;
    	case STATE_DOWNLOADING:
    		cancelled = true;
    		finish();
    		break;
    	case STATE_CHECKING:
    		finish();
            break;
    	}
    }

	@Override
	protected void onNegativeClick() {
		// Only the prompt reacts to the negative button; in every other state it does nothing.
		switch(state){
		case STATE_PROMPT:
			startUpdate();
			break;
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back behaves like the positive button for the current state, and returning true
            // stops the default Back handling.
            onPositiveClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void finish() {
        // Runs on every finish, including after "up to date" or a completed update. The return
        // value is only logged, and the result is RESULT_OK either way.
        int ret = AVLEngine.StopUpdate();
        Logger.info("---avl: AVLEngine.StopUpdate: " + ret);
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (checkTask != null) {
            // Only the references are released here; stopping the engine update happens in finish.
            checkTask = null;
        }
        if (updateTask != null) {
            updateTask = null;
        }
        super.onDestroy();
    }

}
