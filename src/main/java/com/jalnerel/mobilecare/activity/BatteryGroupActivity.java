/*
 * Hosts the battery screen and the charging screen as child activities in one container and swaps
 * them with a 3D flip. On create it starts BatteryMainActivity under the "battery" tag, and
 * switches at once to ChargingActivity when BatteryPrefs reports charging. Each child gets this
 * group as a Serializable CircularAnimatable extra, so it can call back startCircularAnimation.
 * The static flags ChargingActivity.isActive and BatteryMainActivity.batteryMainPaused tie the
 * screens' states together.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FlipAnimation;
import com.jalnerel.mobilecare.core.CircularAnimatable;
import com.jalnerel.mobilecare.receiver.ChargingReceiver;
import com.jalnerel.mobilecare.storage.BatteryPrefs;

public class BatteryGroupActivity extends BaseGroupActivity implements
		CircularAnimatable {

	FrameLayout container = null;

	private final String chargingTag = "charging";

	private final String batteryTag = "battery";

	View localView;

	private ChargingReceiver chargingReceiver;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.battery_group_layout);
		chargingReceiver = new ChargingReceiver();
		IntentFilter localIntentFilter = new IntentFilter(
				"android.intent.action.BATTERY_CHANGED");
		registerReceiver(chargingReceiver, localIntentFilter);
		container = findViewById(R.id.battery_container);

		container.removeAllViews();

		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		Bundle bundle = new Bundle();
		intent.setClass(this, BatteryMainActivity.class);
		bundle.putSerializable("BatteryView", this);
		intent.putExtras(bundle);

		localView = getLocalActivityManager()
				.startActivity(batteryTag, intent).getDecorView();

		container.addView(localView);
		// Keeps child drawing caches after layout so the flip animation can reuse them instead of
		// redrawing each frame.
		container.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

		// Opened while the phone charges: the charging screen comes first.
		if (new BatteryPrefs().isBatteryCharging()) {
			showScreen(TO_CHARGING);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Plugged in while away: flip to the charging screen.
		if (!ChargingActivity.isActive && new BatteryPrefs().isBatteryCharging()
				&& batteryTag.equals(getLocalActivityManager().getCurrentId())) {
			// The three checks skip the flip when the charging screen is already live, when the
			// phone is not charging, or when a child other than "battery" is current; the flip
			// turns from 0 to 90 degrees toward charging.
			startCircularAnimation(TO_CHARGING, 0.0f, 90.0f);
		}
	}

	/**
	 * Puts the charging screen (TO_CHARGING) or the battery screen (TO_BATTERY) into the
	 * container, each started in this group with this host under its extra key.
	 */
	void showScreen(int animationType) {
		boolean charging = animationType == TO_CHARGING;
		Intent intent = new Intent(this, charging ? ChargingActivity.class : BatteryMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		Bundle bundle = new Bundle();
		bundle.putSerializable(charging ? "ChargingView" : "BatteryView", this);
		intent.putExtras(bundle);
		localView = getLocalActivityManager()
				.startActivity(charging ? chargingTag : batteryTag, intent).getDecorView();
		// Clearing before adding keeps exactly one child's decor view in the container.
		container.removeAllViews();
		container.addView(localView);
	}

	public void startCircularAnimation(int animationType, float fromDegree,
			float toDegree) {
		// The flip pivots on the container's centre; for example, a 720 by 1280 container turns
		// about (360, 640).
		float centerX = container.getWidth() / 2.0f;
		float centerY = container.getHeight() / 2.0f;

		FlipAnimation rotation = new FlipAnimation(fromDegree, toDegree,
				centerX, centerY, 50.0f, true);
		rotation.setDuration(300);
		// setFillAfter keeps the container at the end angle once the 300 ms accelerating turn is
		// over.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new BatteryAnimationListener(this,
				animationType));
		container.startAnimation(rotation);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(chargingReceiver);
		// Both flags are static and outlive this group, so they are reset here before the next
		// time it opens.
		BatteryMainActivity.batteryMainPaused = true;
		ChargingActivity.isActive = false;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to the current child, so ChargingActivity can flip back to the battery
			// screen instead of this group simply closing.
			return getCurrentActivity().onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
