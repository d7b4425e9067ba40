/*
 * Sends a protection command by SMS to the phone number passed in the intent. The command_type
 * extra chooses a keyword, and the typed password is appended to it. checkInputValid first checks
 * phone service, airplane mode and that both fields are filled. Until the user has accepted the
 * tip dialog once, which is recorded in PhoneProtectConfig, sending goes through that dialog.
 * After the send starts, a non-cancelable loading dialog appears and a 15-second timer begins; if
 * it fires, the handler hides the loading dialog and reports failure. The SMS result receiver is
 * registered in onCreate and unregistered in onDestroy, where the timer is also cancelled.
 */
package com.jalnerel.mobilecare.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.PhoneProtectConfig;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.util.DeviceStateUtils;
import com.jalnerel.mobilecare.util.IntentUtils;
import com.jalnerel.mobilecare.util.PhoneNumberFormatter;
import com.jalnerel.mobilecare.model.PhoneProtectInfo;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneProtectCommandActivity extends BaseTopBarActivity {

	/**
	 * 发送短信结果语句
	 */
	private SmsResultReceiver smsResultReceiver = new SmsResultReceiver(this);
	
	/**
	 * 提示信息设置管理
	 */
	PhoneProtectConfig tipSettings = new PhoneProtectConfig();
	
	private TextView commandView;

	private TextView phoneNumView;

	private EditText passwordEdit;

	private String commandText;

	private final int requestCode=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.phone_protect_command_layout);
		bindViews();
		registerSmsReceiver();
		initCommandFromIntent();
	}

	@Override
	protected int getTitleRes() {
		return R.string.send_command_titile;
	}

	/**
	 * 注册发送短信返回的广播接收器
	 */
	private void registerSmsReceiver(){
		IntentFilter smsFilter = new IntentFilter();
		// Only broadcasts carrying exactly this action string reach smsResultReceiver.
		smsFilter.addAction("send_message_receiver_action");
		registerReceiver(smsResultReceiver, smsFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering pairs with the registration made in onCreate. Cancelling the timer keeps a
		// pending timeout from posting after the activity is gone.
		unregisterSmsReceiver();
		cancelTimeout();
	}

	/**
	 * 取消发送短信返回的广播接收器
	 */
	private void unregisterSmsReceiver() {
		unregisterReceiver(smsResultReceiver);
	}

	private void bindViews() {

		commandView = findViewById(R.id.view_command);
		phoneNumView = findViewById(R.id.view_phone_num);
		passwordEdit = findViewById(R.id.view_password);
		findViewById(R.id.btn_send_command).setOnClickListener(itemClickListener);
	}

	View.OnClickListener itemClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.btn_send_command:
				// Sending happens either right away or from the tip dialog's confirm button, and
				// only after every check has passed.
				if(checkInputValid()){
					if(tipSettings.isSendPhoneProtectCommand()){
						sendCommand();
					}else{
						showUseTipDialog();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void initCommandFromIntent(){

		// The displayed number is read back from this view later as the SMS destination.
		String phoneNum=getIntent().getStringExtra("phone_num");
		phoneNumView.setText(phoneNum);

		// Type defaults to 0, so a missing extra selects the location command. Only 0, 1 and 2 set
		// commandText and the label; any other value leaves both unset.
		int type=0;
		
		if(getIntent().hasExtra("command_type")){
			type=getIntent().getIntExtra("command_type", 0);
		}
		
		switch (type) {
		
		case 0:
			commandText="#location#";
			commandView.setText(R.string.get_location);
			break;
			
		case 1:
			commandText="#alarm#";
			commandView.setText(R.string.play_sound);
			break;
			
		case 2:
			commandText="#lock#";
			commandView.setText(R.string.lock_phone);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 显示使用提醒对话框
	 */
	final void showUseTipDialog(){
		
		// The declaration text is filled in with the destination number shown on screen.
		String fullTipStr =PhoneNumberFormatter.getFormattedString(R.string.send_command_declaration1,phoneNumView.getText().toString());
		
		// Dialog width is 90% of the screen width; for example, 1080 px gives 972 px.
		int width=(int) (DeviceStateUtils.getScreenSize(this).x*0.9f);
		
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		
		final ConfirmDialog useTipDialog = new ConfirmDialog(this,R.layout.phone_protect_usetip,params);
		View dialogView = useTipDialog.getContentView();
		
		((TextView) dialogView.findViewById(R.id.textview_usetip1)).setText(fullTipStr);
		
		((TextView) dialogView.findViewById(R.id.textview_usetip2)).setVisibility(View.GONE);
		
		
		dialogView.findViewById(R.id.btn_use_tip).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						useTipDialog.dismiss();
						// The flag is stored before sending, so later sends skip this dialog.
						tipSettings.setSendPhoneProtectCommand(true);
						sendCommand();
					}
				});
		
		dialogView.findViewById(R.id.btn_use_tip_cancel).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						useTipDialog.dismiss();
					}
				});
		
		useTipDialog.show();
	}

	/**
	 * 发送命令短信
	 */
	final void sendCommand(){

		final String phoneNum = phoneNumView.getText().toString();

		String password = passwordEdit.getText().toString();

		// The password is appended untrimmed; for example, "#lock#" and "1234" give "#lock#1234".
		final String fullCommand =commandText+password;

		final PhoneProtectInfo info=new PhoneProtectInfo();
		info.stolen_phone_num = phoneNum;
		info.stolen_phone_password = password;

		// The SMS is sent on its own thread, and the loading dialog and timeout start at once
		// without waiting for it.
		new Thread(){
			public void run() {
				IntentUtils.sendMessage(phoneNum, fullCommand);
			};
		}.start();

		showLoading();
		startTimeout();

	}

	/**
	 * 检查用户输入合法性
	 * @return 合法
	 */
	final boolean checkInputValid(){

		// The checks run in this order: phone service, airplane mode, number, password. The first
		// failure shows its own message and returns false.
		boolean valid=false;

		if(!DeviceStateUtils.hasPhone()){
			showAlertDialog(getString(R.string.no_phone_server));
			return valid;
		}

		if(DeviceStateUtils.isAirplaneModeOn()){
			showAlertDialog(getString(R.string.airmode_open_tip));
			return valid;
		}

		String phoneNum=phoneNumView.getText().toString();

		if(phoneNum==null||phoneNum.trim().length()==0){
			showToast(getString(R.string.stolen_phone_number_null_tip));
			return valid;
		}

		String password=passwordEdit.getText().toString();

		if(password==null||password.trim().length()==0){
			showToast(getString(R.string.stolen_phone_password_null_tip));
			return valid;
		}

		valid=true;

		return valid;
	}

	/**
	 * 显示弹出对话框
	 * @param msg
	 */
	final void showAlertDialog(String msg){

		if(!isFinishing()){

			ConfirmDialog alertDialog=new ConfirmDialog(this);
			alertDialog.setCancelable(false);
			alertDialog.setMessage(msg);
			alertDialog.setPositiveButton(getString(R.string.ok),null);
			alertDialog.show();
		}

	}

	private ConfirmDialog loadingDialog;
	private LoadingHelper loadingAnimator;

	/**
	 * 取消加载中动画
	 */
	final void dismissLoading(){
		
		// Any Exception or Error thrown while dismissing is caught and ignored.
		try {
			if(!isFinishing()){
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				
				if (loadingAnimator != null) {
					loadingAnimator.stopLoading();
				}
			}
		}catch (Exception e){

		}catch (Error e){

		}
	}

	/**
	 * 显示加载中动画
	 */
	private void showLoading(){
		// Each call creates a new dialog and replaces the previous reference. Making it
		// non-cancelable means only dismissLoading closes it.
		loadingDialog=new ConfirmDialog(this,R.layout.loading);
		View loadingLayout= loadingDialog.getContentView();

		loadingAnimator=new LoadingHelper(loadingLayout);

		loadingDialog.setCancelable(false);
		loadingDialog.show();
		loadingAnimator.startLoading();

	}

	public final void showToast(String msg){
		if (!isFinishing()) {
			CustomToast toast = new CustomToast(this);
			toast.setMessage(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Message 1 comes from the timeout task. The Handler is created with the activity, so it runs
	 * on the main thread, where touching views is allowed.
	 */
	Handler handler=new Handler(){

		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				dismissLoading();
				showAlertDialog(getString(R.string.command_send_failed));
			}
		};
	};

	private Timer timeoutTimer;

	/**
	 * Milliseconds, so 15000.
	 */
	final static int TIME_OUT = 15 * 1000;

	/**
	 * 开始超时计时
	 */
	private void startTimeout(){

		// Any earlier timer is cancelled first, so only one timeout is pending at a time.
		cancelTimeout();

		timeoutTimer=new Timer();

		TimerTask timerTask=new TimerTask() {

			@Override
			public void run() {

				// TimerTask runs on the timer's own thread, so it posts to the handler instead of
				// touching views.
				handler.sendEmptyMessage(1);
			}
		};

		timeoutTimer.schedule(timerTask, TIME_OUT);
	}

	/**
	 * 取消计时器
	 */
	final void cancelTimeout(){

		if(timeoutTimer!=null){
			// Timer.cancel drops tasks that have not yet run. The field is not cleared.
			timeoutTimer.cancel();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish, including the one from the back key, plays the slide-out animation.
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
}
