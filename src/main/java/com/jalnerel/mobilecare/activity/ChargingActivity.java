/*
 * Shows the charge level, the remaining time and an animated ring while the phone charges, either
 * alone or as a child of BatteryGroupActivity. After the first layout pass it squares the ring and
 * starts a ChargingAnimationController. Through a handler message it then registers for
 * MessageCenter's battery-update, dismiss and full messages; each update rereads the level text
 * and redraws. The static isActive flag tells the group whether this screen is live. On dismissal
 * the screen flips back through the host, or finishes when there is none.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockCircleProgress;
import com.jalnerel.mobilecare.core.BatteryStatusHelper;
import com.jalnerel.mobilecare.core.ChargingAnimationController;
import com.jalnerel.mobilecare.core.CircularAnimatable;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.message.MessageListener;
import com.jalnerel.mobilecare.receiver.ChargingReceiver;

public class ChargingActivity extends BaseTopBarActivity implements
		MessageListener {

	private TextView remainingPowerText;
	private TextView timeTitleText;
	private TextView remainingTimeText;
	FreeRockCircleProgress progressView;
	private ImageView lightView;
	private Animation fadeAnimation;
	private BatteryStatusHelper batteryHelper;
	/**
	 * This is the what value of the one-time ready message; the handler ignores any other what.
	 */
	private final int readyMessageWhat = 256;
	private final int fullPercent = 100;
	/**
	 * Set on the first dismissal so a second back press or message cannot start another flip;
	 * onResume clears it.
	 */
	private boolean closing = false;
	/**
	 * Static, so it is shared across instances; BatteryGroupActivity checks it before flipping to
	 * this screen.
	 */
	public static boolean isActive = false;
	ChargingAnimationController controller;
	private String currentPower = "";

	private CircularAnimatable batteryView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charging_layout);
		initViews();

	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		batteryHelper = new BatteryStatusHelper();
		fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade);

		// Starts from ChargingReceiver's level text so the views have a value before any update
		// message arrives.
		currentPower = ChargingReceiver.getBatteryLevelText();
		ViewGroup layout = findViewById(R.id.charging_layout_view);

		final FrameLayout rootLayout = findViewById(R.id.view_layout);

		final RelativeLayout topLayout = findViewById(R.id.view_top);

		progressView = findViewById(R.id.view_battery_status_progress);
		remainingPowerText = findViewById(R.id.view_battery_status_remaining_power);

		timeTitleText = findViewById(R.id.view_battery_status_time_title);
		remainingTimeText = findViewById(R.id.view_remaning_time);

		lightView = findViewById(R.id.view_battery_status_progress_light);

		ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean laidOut = false;

			public void onGlobalLayout() {
				// The listener stays attached and fires on every layout pass, so laidOut limits
				// the sizing and the controller start to one run.
				if (!laidOut) {
					laidOut = true;
					int height = progressView.getMeasuredHeight();
					int width = progressView.getMeasuredWidth();

					// The square side is the smaller measured side; for example, 300 wide by 400
					// high gives a 300 by 300 ring.
					int size = Math.min(width, height);
					ViewGroup.LayoutParams params = progressView.getLayoutParams();
					params.width = size;
					params.height = size;
					progressView.setLayoutParams(params);

					// The message is handled on a later turn of the main loop, so registration and
					// the first updateBattery wait until this layout has finished.
					handler.sendEmptyMessage(readyMessageWhat);

					width = rootLayout.getMeasuredWidth();
					height = rootLayout.getMeasuredHeight();

					int heightTop = topLayout.getMeasuredHeight();

					// This is read before a new layout pass applies the squared params, so it is
					// half of this pass's measured height: 200 in the 300 by 400 example.
					int flyIconHeight = progressView.getMeasuredHeight() / 2;

					// The controller gets half the ring height, the root width, and the root
					// height below the top bar.
					int xyWH[] = { flyIconHeight, width, height - heightTop };

					controller = new ChargingAnimationController(
							ChargingActivity.this, xyWH);
					controller.start();

				}
			}
		});

		remainingPowerText.setText(currentPower);

		leftButton.setImageResource(R.drawable.topbar_icon_battery_selector);
		rightButton.setVisibility(View.INVISIBLE);

		Bundle bundle = getIntent().getExtras();
		// The ChargingView extra holds the host's CircularAnimatable; dismissCharging calls it.
		// Started on its own (no host), the screen simply closes on dismiss.
		batteryView = bundle == null ? null : (CircularAnimatable) bundle.getSerializable("ChargingView");
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == readyMessageWhat) {
				MessageCenter.getInstance().register(MessageCenter.BATTERY_UPDATE,
						ChargingActivity.this);
				MessageCenter.getInstance().register(MessageCenter.CHARGING_DISMISS,
						ChargingActivity.this);
				MessageCenter.getInstance().register(MessageCenter.BATTERY_FULL,
						ChargingActivity.this);
				updateBattery();
			}
		}
	};

	final void updateBattery() {
		remainingPowerText.setText(currentPower);
		int percent = batteryHelper.parsePercent(currentPower);
		remainingTimeText.setText(batteryHelper.getRemainingTime());
		// Below one fifth of full, i.e. under 20, the progress shows the low-level state.
		// The ring has no low-level look of its own; the power text turns red instead.
		if (percent < (fullPercent / 5)) {
			remainingPowerText.setTextColor(0xFFE53935);
		} else {
			remainingPowerText.setTextColor(0xFFFFFFFF);
		}
		progressView.setMainProgress(percent);
		progressView.invalidate();
		// A percent of exactly 100 switches the screen to the full-battery look.
		if (percent == fullPercent) {
			showFullBattery();
		}
	}

	private void showFullBattery() {
		isActive = false;
		if (controller != null) {
			controller.stop();
		}
		progressView.setMainProgress(100);
		timeTitleText.setText(R.string.battery_power_full);
		// Hides the remaining-time line and replaces the time title with the full message, leaving
		// the ring at 100.
		remainingTimeText.setVisibility(View.GONE);

		remainingPowerText.setText("100%");
	}

	private void startLightAnimation() {
		lightView.setAnimation(fadeAnimation);

	}

	private void stopLightAnimation() {
		lightView.clearAnimation();
	}

	@Override
	protected int getTitleRes() {
		return R.string.battery_doctor_charging_title;
	};

	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;

		stopLightAnimation();
		if (controller != null) {
			controller.stop();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		closing = false;
		// This matches the text "100" as a substring: "87%" passes and "100%" does not, so a full
		// battery leaves the screen inactive with no light animation.
		if (!(currentPower.contains(String.valueOf(100)))) {
			isActive = true;
			startLightAnimation();
			if (controller != null) {
				controller.start();
			}
		}

	}

	@Override
	protected void onDestroy() {
		MessageCenter.getInstance().unregister(MessageCenter.BATTERY_UPDATE, this);
		MessageCenter.getInstance().unregister(MessageCenter.CHARGING_DISMISS, this);
		MessageCenter.getInstance().unregister(MessageCenter.BATTERY_FULL, this);
		if (controller != null) {
			controller.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onLeftButtonClick() {
		dismissCharging();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismissCharging();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMessageReceived(Intent intent) {
		String messageType = intent.getAction();
		Logger.d("charging", messageType);
		if (MessageCenter.BATTERY_UPDATE.equals(messageType)) {
			// A missing POWER_KEY extra falls back to ChargingReceiver's level text, so an update
			// still works without that extra.
			currentPower = intent.getStringExtra(ChargingReceiver.POWER_KEY);
			if (currentPower == null) {
				currentPower = ChargingReceiver.getBatteryLevelText();
			}
			updateBattery();
		} else if (MessageCenter.CHARGING_DISMISS.equals(messageType)) {
			dismissCharging();
		} else if (MessageCenter.BATTERY_FULL.equals(messageType)) {
			showFullBattery();
		}
	}

	private void dismissCharging() {
		if (!closing) {
			isActive = false;
			stopLightAnimation();
			if (controller != null) {
				controller.stop();
			}
			// The battery screen's paused flag is cleared as this screen hands control back to it.
			BatteryMainActivity.batteryMainPaused = false;
			if (batteryView != null) {
				// Turning from 0 to -90 goes the opposite way to the group's 0 to 90 flip toward
				// charging.
				batteryView.startCircularAnimation(CircularAnimatable.TO_BATTERY, 0.0f, -90.0f);
			} else {
				finish();
			}

			closing = true;
		}
	}

}
