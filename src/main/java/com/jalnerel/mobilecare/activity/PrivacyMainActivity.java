/*
 * Runs the privacy lock screen. It decides from the launching intent and the stored password
 * either to show the classified area at once or to show a password entry view built by
 * PrivacyPasswordHelper. Each entry comes back through mCallBack to inputOK. There a new password
 * is taken twice and saved through AddPasswordTask or UpdatePasswordTask, or an existing one is
 * checked against stored MD5 hashes. Success either returns the password info to the caller in
 * bind and reset modes or swaps in the PrivacyClassifiedHelper view. mType, mPassinfo and
 * mFirstPasswrod decide every branch, so updateHint is rerun after any of them changes.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.dao.PrivacyProtectionDao;
import com.jalnerel.mobilecare.helper.AddPasswordTask;
import com.jalnerel.mobilecare.helper.PrivacyClassifiedHelper;
import com.jalnerel.mobilecare.helper.PrivacyPasswordHelper;
import com.jalnerel.mobilecare.helper.UpdatePasswordTask;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.preference.PrivacyPreferenceActivity;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.MD5Utils;
import com.jalnerel.mobilecare.util.StrUtil;

import java.util.List;

/**
 * 隐私保护界面
 */
public class PrivacyMainActivity extends BaseFunctionActivity {
	
	@Override
	protected Object getTopTitle() {
		return R.string.privacy;
	}

	/** 加密文件操作请求码 */
	public static final int GETFILES_REQUESTCODE = 2;

	/**
	 * Holds either the password view or the classified view; onCreate uses it right after
	 * super.onCreate, so initView must have assigned it by then.
	 */
	protected ViewGroup conTentViewGroup;
	private PrivacyPasswordHelper mPrivacyPasswordHelper;
	private PrivacyClassifiedHelper mPrivacyClassifiedHelper;

	/**
	 * First entry of a new password, kept until a matching second entry arrives; null or blank
	 * means the next entry counts as the first.
	 */
	private String mFirstPasswrod;
	/**
	 * Null means no password is stored, which puts inputOK into set-password mode.
	 */
	private PasswordInfo mPassinfo;

	/** 返回数据外面跳转过来 */
	public static final int TYPE_NORMAL = 1;
	/** 设置： 重置密码 */
	public static final int TYPE_RESET_PASSWORD = 2;
	/**忘记密码*/
	public static final int TYPE_FOGOT_PASSWORD = 3;
	/**绑定密码*/
	public static final int TYPE_BIND_PASSWORD = 4;
	/**隐私界面*/
	public static final int TYPE_SHOW_CLASSIFIED = 5;
	
	/**忘记密码跳转到安全问题界面请求码*/
	public final int FOGOT_PASSWORD_REQUEST = 1;
	/**
	 * 跳转类型
	 */
	private int mType = TYPE_NORMAL;

	/**
	 * Back from a locker screen: the password was entered already, so the classified view opens
	 * with the given password info.
	 */
	public static Intent getIntent(Context context, PasswordInfo passwordInfo) {
		// The "param1" and "param2" keys are the ones onCreate and getPassword read back.
		Intent intent = new Intent(context, PrivacyMainActivity.class);
		intent.putExtra("param1", TYPE_SHOW_CLASSIFIED);
		intent.putExtra("param2", passwordInfo);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launch without "param1" behaves as TYPE_NORMAL and shows the password entry view.
		mType = getIntent().getIntExtra("param1", TYPE_NORMAL);
		getPassword();
		if (mType== TYPE_SHOW_CLASSIFIED) {
			conTentViewGroup.removeAllViews();
			gotoPrivacyClassified(mPassinfo, false);
		} else {
			mPrivacyPasswordHelper = new PrivacyPasswordHelper(mCallBack);
			conTentViewGroup.removeAllViews();
			conTentViewGroup.addView(mPrivacyPasswordHelper.onCreate());
			updateHint();
		}
	}
	
	/**
	 * 加载密码信息
	 */
	private void getPassword() {
		// Info passed in the intent takes precedence; the database is only queried when none was
		// passed.
		if (getIntent().hasExtra("param2")) {
			mPassinfo = (PasswordInfo) getIntent().getSerializableExtra("param2");
		}
		// 如果为空，需要查询数据库
		try {
			if (mPassinfo == null) {
				PrivacyProtectionDao dao = PrivacyProtectionDao.getInstance();
				// The database file is verified first when the DAO reports it unusable, before
				// getPassword is attempted.
				if (!dao.plDBCanUsed()) {
					dao.dbFileVerify();
				}
				mPassinfo = dao.getPassword();
			}
		} catch (Exception e) {
			// On failure mPassinfo stays null, so behind the error dialog the screen falls into
			// set-password mode.
			PrivacyProtectionDao.write2Log("query privacy password error:\r\n" + Logger.throwable2String(e));
			showDialog(null, getString(R.string.privacy_load_data_error), true);
		}
	}

	/**
	 * 更新文字说明
	 */
	private void updateHint() {
		// The forgot link is hidden in bind, reset and forgot modes and whenever no security
		// question exists, the same cases in which gotoFogotPassword would return without acting.
		if (mType == TYPE_BIND_PASSWORD|| mType == TYPE_RESET_PASSWORD
				|| mType == TYPE_FOGOT_PASSWORD
				|| mPassinfo == null
				|| !mPassinfo.havePasswordProblem()) {
			// 绑定界面屏蔽
			mPrivacyPasswordHelper.getFogotPasswordView().setVisibility(View.INVISIBLE);
			mPrivacyPasswordHelper.getFogotPasswordView().setEnabled(false);
		}
		// With no stored password the hint asks for a first entry, or for a confirmation once
		// mFirstPasswrod is filled; reset and forgot modes follow the same two steps.
		if (mPassinfo == null) {
			if (!StrUtil.isEmpty(mFirstPasswrod)) {
				topDesTextView.setText(R.string.input_password_again);
			} else {
				topDesTextView.setText(R.string.set_password_tip);
			}
		} else {
			if (mType == TYPE_RESET_PASSWORD || mType == TYPE_FOGOT_PASSWORD) {
				if (StrUtil.isEmpty(mFirstPasswrod)) {
					topDesTextView.setText(R.string.reset_password_tip);
				} else {
					topDesTextView.setText(R.string.input_password_again);
				}
			} else {
				topDesTextView.setText(R.string.enter_password_tip);
			}
		}
	}

	/**
	 * 设置隐私密码
	 */
	PrivacyPasswordHelper.CallBack mCallBack = new PrivacyPasswordHelper.CallBack() {
		
		@Override
		public void onInputOk(String pass) {
			inputOK(pass);
		}
		
		@Override
		public void onFogotPassword() {
			gotoFogotPassword();
		}
	};

	@Override
	protected void onTopBarRightImageClick() {
		Intent intent = new Intent();
		intent.putExtra("param1", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, PrivacyPreferenceActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void initView() {
		initTopLayout();
		iconImageView.setImageResource(R.drawable.banner_icon_privacy_locker);
		conTentViewGroup = findViewById(R.id.layout_content);
	}
	
	@Override
	protected int getContentView() {
		return R.layout.privacy_main_layout;
	}
	
	@Override
	protected int getCenterLayout() {
		return 0;
	}

	@Override
	protected List<?> initContentItems() {
		return null;
	}

	@Override
	protected void getItemView(int position, View convertView,
			ViewGroup parent, Holder mHolder) {
		
	}

	@Override
	protected void itemClick(AdapterView<?> parentView, View convertView,
			int position, long id) {
		
	}

	/**
	 * 创建隐私加密界面
	 */
	private synchronized void gotoPrivacyClassified(PasswordInfo mPassinfo, boolean isAnima) {
		// The classified view is built once; later calls, including those from onActivityResult,
		// leave it untouched.
		if (mPrivacyClassifiedHelper == null) {
			topDesTextView.setText(R.string.privacy_msg);
			mTopBarRightImageView.setImageResource(R.drawable.topbar_icon_setting_selector);
			mTopBarRightImageView.setVisibility(View.VISIBLE);
			
			mPrivacyClassifiedHelper = new PrivacyClassifiedHelper();
			View passwordView = null;
			if (conTentViewGroup.getChildCount()>0) {
				passwordView = conTentViewGroup.getChildAt(0);
			}
			
			// Inserting at index 0 pushes the old password view to the last position, which is the
			// child onAnimationEnd removes.
			conTentViewGroup.addView(mPrivacyClassifiedHelper.onCreate(PrivacyMainActivity.this, mPassinfo), 0);
			if (!isAnima) {
				if (passwordView != null) {
					conTentViewGroup.removeView(passwordView);
				}
			} else {
				if (passwordView != null) {
					Animation anima = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
					anima.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							// The guard keeps the removal from taking out the classified view when
							// it is the only child left.
							if (conTentViewGroup.getChildCount()>1) {
								conTentViewGroup.removeViewAt(conTentViewGroup.getChildCount()-1);
								mTopBarRightImageView.setVisibility(View.VISIBLE);
							}
							}
					});
					passwordView.startAnimation(anima);
				}
			}
		}
	}
	
	/**
	 * 绑定结果
	 */
	private void setResult() {
		// Hands mPassinfo back to the caller under "param2"; overridePendingTransition after
		// finish replaces the closing animation.
		Intent intent = new Intent();
		intent.putExtra("param2", mPassinfo);
		setResult(RESULT_OK, intent); 
		finish();
		PrivacyMainActivity.this.overridePendingTransition(R.anim.no_move_animation, R.anim.no_move_animation);
	}
	
	/**
	 * 输入密码OK后执行的操作
	 */
	private void inputOK(String pass) {
		// Set-password mode covers a missing password and the forgot and reset flows, even though
		// a password already exists in those two flows.
		if (mPassinfo == null || mType == TYPE_FOGOT_PASSWORD || mType == TYPE_RESET_PASSWORD) {
			// 设置密码操作
			if (mFirstPasswrod == null||mFirstPasswrod.trim().length()==0) {
				// A first entry such as "123" is rejected and cleared; "1234" is stored and the
				// hint switches to asking for it again.
				if (pass.length() < 4) {
					mPrivacyPasswordHelper.onClean();
					showToast(getString(R.string.password_short, true));
				} else {
					mFirstPasswrod = pass;
					mPrivacyPasswordHelper.onClean();
					updateHint();
				}
			} else {
				// A matching confirmation updates the existing record when there is one; otherwise
				// it creates a new record.
				if (pass.equals(mFirstPasswrod)) {
					if (mPassinfo != null) {
						// reset
						resetPassword(pass);
					} else {
						// add
						addPassword(pass);
					}
				} else {
					// A mismatched confirmation keeps mFirstPasswrod until the user chooses in the
					// dialog.
					inputErrorDialog();
				}
			}
		} else {
			// 需要check
			if (checkPassword(pass)) {
				// Bind mode only needs the check to pass, so it returns to the caller instead of
				// opening the classified view.
				if (mType == TYPE_BIND_PASSWORD) {
					setResult();
				} else {
					gotoPrivacyClassified(mPassinfo, true);
				}
			} else {
				showToast(getString(R.string.password_error));
				mPrivacyPasswordHelper.onClean();
			}
		}
	}
	
	/**
	 * 第二次输入密码，不匹配对话框
	 */
	public void inputErrorDialog(){
		// Cancel keeps the first entry and only clears the input; OK discards it and restarts from
		// the first entry.
		FreeRockDialog dialog = new FreeRockDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage(R.string.reset_input_password_msg);
		dialog.setNegativeButton(getString(R.string.cancel), new FreeRockDialog.FreeRockDialogListener() {
			@Override
			public void onClick(Button btn) {
				mPrivacyPasswordHelper.onClean();
			}
		});
		dialog.setPositiveButton(getString(R.string.ok), new FreeRockDialog.FreeRockDialogListener() {
			@Override
			public void onClick(Button btn) {
				mFirstPasswrod = null;
				mPrivacyPasswordHelper.onClean();
				updateHint();
			}
		});
		dialog.show();
	}
	
	/**
	 * 忘记密码跳转到安全问题界面
	 */
	protected void gotoFogotPassword() {
		// Without a security question there is nothing to verify, so the request is ignored.
		if (mPassinfo == null || !mPassinfo.havePasswordProblem()) {
			return;
		}
		mPrivacyPasswordHelper.onClean();
		Intent intent = new Intent();
		intent.putExtra("param2", mPassinfo);
		intent.putExtra("type", PrivacyPasswordProtectionActivity.TYPE_VERIFY);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(PrivacyMainActivity.this, PrivacyPasswordProtectionActivity.class);
		startActivityForResult(intent, FOGOT_PASSWORD_REQUEST);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; cancelled screens leave the current state as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Builds the classified view first if it is missing, so its helper can receive the
			// chosen files.
			case GETFILES_REQUESTCODE:
				// 获取当前加密文件列表
				if (mPrivacyClassifiedHelper == null) {
					// 一般不会为空
					gotoPrivacyClassified(mPassinfo, false);
				}
				if (mPrivacyClassifiedHelper != null) {
					mPrivacyClassifiedHelper.onActivityResult(requestCode, resultCode, data);
				}
				break;
			// A verified security answer switches to forgot mode, so the next two entries set a
			// new password instead of being checked.
			case FOGOT_PASSWORD_REQUEST:
				// 安全问题返回结果
				// 修改密码
				mType = TYPE_FOGOT_PASSWORD;
				updateHint();
				break;
			}
		}
	}
	
	protected void addPassword(String pass) {
		new AddPasswordTask(this, addPasswordListener).execute(pass);
	}
	
	protected void resetPassword(String pass) {
		new UpdatePasswordTask(this, resetPasswordListener, false, mPassinfo).execute(pass);
	}

	UpdatePasswordTask.PasswordListener resetPasswordListener = new UpdatePasswordTask.PasswordListener() {
		@Override
		public void success(PasswordInfo mPassinfo) {
			PrivacyMainActivity.this.showToast(getString(R.string.reset_password_ok_tip));
			// Reset mode returns to the caller; the forgot flow goes on into the classified view
			// with the info the task returned.
			if (mType == TYPE_RESET_PASSWORD) {
				setResult();
			} else {
				gotoPrivacyClassified(mPassinfo, true);
			}
		}
		@Override
		public void error(String msg) {
			PrivacyMainActivity.this.showMessageDialog(msg);
		}
	};

	AddPasswordTask.AddPasswordListener addPasswordListener = new AddPasswordTask.AddPasswordListener() {
		@Override
		public void addPasswordSuccess(PasswordInfo passinfo) {
			// The new record replaces the null field, and its inputerror flag is cleared before
			// the classified view opens.
			mPassinfo = passinfo;
			mPassinfo.inputerror = false;
			gotoPrivacyClassified(mPassinfo, true);
			FreeRockDialog dialog = new FreeRockDialog(PrivacyMainActivity.this);
			dialog.setMessage(R.string.set_privacy_password_prtection_tip);
			dialog.setPositiveButton(getString(R.string.yes), new FreeRockDialog.FreeRockDialogListener() {
				@Override
				public void onClick(Button btn) {
					// Saying yes opens the preference screen the settings button leads to.
					onTopBarRightImageClick();
				}
			});
			dialog.setNegativeButton(getString(R.string.no), null);
			dialog.show();
		}
		
		@Override
		public void addPasswordError(String msg) {
			PrivacyMainActivity.this.showMessageDialog(msg);
		}
	};
	
	/**
	 * 更新sd存储卡状态
	 */
	@Override
	protected void onSdCardRemoved() {
		// The classified helper exists only after a successful entry, so only then is it told
		// about the removal.
		if (mPrivacyClassifiedHelper != null) {
			mPrivacyClassifiedHelper.sdcardRemoved();
		}
		this.showDialog(null, getString(R.string.sdcard_removed_tip), true);
	}

	@Override
	protected void onDestroy() {
		// Only the password flow creates this helper, so it is null when the classified view was
		// opened directly.
		if (mPrivacyPasswordHelper != null) {
			mPrivacyPasswordHelper.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * 密码检查
	 */
	protected boolean checkPassword(String password) {
		// Compares the MD5 of the entry with mPassword or mDef3 and fails when hashing yields
		// null; inputOK only calls this once mPassinfo is non-null.
		String pass = MD5Utils.get(password);
		if (pass != null) {
			if (pass.equals(mPassinfo.mPassword)|| pass.equals(mPassinfo.mDef3)) {
				return true;
			}
		}
		return false;
	}
}
