/*
 * Settings screen for the notification-bar icon. Three check boxes act as a single-choice group
 * for the icon style, and the on/off toggle is passed to a message handler. onCreate binds the
 * rows and boxes, restores the stored style and registers layout listeners. One of those listeners
 * measures the style panel into slideDistance, which slideInPanel and slideOutPanel use as their
 * travel. Each applyOption method writes the style to AppConfig, sets the battery-notification
 * flag in BatteryPrefs and broadcasts ICON_STYLE_CHANGED through MessageCenter.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.config.AppConfig;
import com.jalnerel.mobilecare.storage.BatteryPrefs;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.notification.MainNotificationManager;
import com.jalnerel.mobilecare.util.DisplayUtil;

/**
 * 通知栏图标设置界面
 *
 */
public class BatteryTipActivity extends BaseActivity implements View.OnClickListener {

	ToggleButton notificationSwitch;
	CheckBox optionRadio1,optionRadio2,optionRadio3;
	LinearLayout optionsPanel;
	private RelativeLayout notifyIconRow, batteryIconRow, amcIconRow;
	MainNotificationManager notificationHelper;
	/**
	 * Height of the style panel in pixels, filled by the layout listener. It stays 0 until the
	 * first layout pass, so a slide before then moves the panel by nothing.
	 */
	int slideDistance = 0;

	AppConfig notifySettings = AppConfig.getInstance();
	BatteryPrefs statusSettings = new BatteryPrefs();

	/**
	 * What codes for messageHandler. Only MSG_TOGGLE is sent in this class, when the toggle is
	 * clicked.
	 */
	private final int MSG_GENERAL		= 0x100;
	private final int MSG_TOGGLE		= 0x101;

	Handler messageHandler = new BatteryTipHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.batterytip);
		
		notificationHelper = MainNotificationManager.getInstance(this);
		TextView viewTitle = findViewById(R.id.battertip_slidingwindow_title);
		viewTitle.setText(getLocalizedString("setting_notification_icon_switch"));
		((TextView)findViewById(R.id.batterytip_notificationicon_text)).setText(getLocalizedString("setting_notification_icon"));
		((TextView)findViewById(R.id.batterytip_batteryicon_text)).setText(getLocalizedString("setting_notification_battery_icon"));
		((TextView)findViewById(R.id.batterytip_amcicon_text)).setText(getLocalizedString("setting_notification_amc_icon"));
		
		notificationSwitch = findViewById(R.id.batterytip_notification_toggle_btn);
		notificationSwitch.setOnClickListener(BatteryTipActivity.this);
		
		notifyIconRow = findViewById(R.id.batterytip_notification_title_layout);
		notifyIconRow.setOnClickListener(this);
		batteryIconRow = (RelativeLayout)findViewById(R.id.batterytip_batteryicon_title_layout);
		batteryIconRow.setOnClickListener(this);
		amcIconRow = (RelativeLayout)findViewById(R.id.batterytip_amcicon_title_layout);
		amcIconRow.setOnClickListener(this);
		
		optionRadio1 = findViewById(R.id.iconstyle_amc_rdo);
		optionRadio1.setOnClickListener(this);
		optionRadio2 = (CheckBox)findViewById(R.id.iconstyle_battery_rdo);
		optionRadio2.setOnClickListener(this);
		optionRadio3 = (CheckBox)findViewById(R.id.iconstyle_both_rdo);
		optionRadio3.setOnClickListener(this);
		
		// The third row is hidden when DisplayUtil asks for it. GONE also removes the space it
		// would take in the layout.
		if(DisplayUtil.shouldHideAmcIcon()){
			amcIconRow.setVisibility(View.GONE);
		}
		this.showIconStyle();
		
		optionsPanel = findViewById(R.id.batterytip_style_container);
		optionsPanel.getViewTreeObserver().addOnGlobalLayoutListener(new BatteryTipLayoutListener(this));
		optionsPanel.getViewTreeObserver().addOnGlobalLayoutListener( 
				new OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						// Runs on the first layout pass, when the panel has its measured height. A
						// height of 0 means there is nothing to slide, so the panel is hidden.
						slideDistance = optionsPanel.getHeight();
						
						if (0 == slideDistance) {
							optionsPanel.setVisibility(View.GONE);
						}
						
						// The listener removes itself after one call so later layouts do not
						// overwrite slideDistance. The removal method was renamed in Jelly Bean,
						// hence the version check.
						if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
							optionsPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}else{
							optionsPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				});
	}

	@Override
	protected Object getPageKey() {
		return getLocalizedString("setting_general_notification");
	}
	
	@Override
	protected void goBack() {
		super.goBack();
		overridePendingTransition(R.anim.no_animation,
				R.anim.splash_slide_out);
	}

	private void showIconStyle() {
		
		// Maps the stored style to the boxes: 0 checks the first, 1 the second and 2 the third.
		// Any other value falls back to the first box, the same as 0.
		int iconStyle=notifySettings.getIconStyle();
		switch (iconStyle) {
		case 0:
			optionRadio1.setChecked(true);
			optionRadio2.setChecked(false);
			optionRadio3.setChecked(false);
			break;
		case 1:
			optionRadio1.setChecked(false);
			optionRadio2.setChecked(true);
			optionRadio3.setChecked(false);
			break;
		case 2:
			optionRadio1.setChecked(false);
			optionRadio2.setChecked(false);
			optionRadio3.setChecked(true);
			break;

		default:			
			optionRadio1.setChecked(true);
			optionRadio2.setChecked(false);
			optionRadio3.setChecked(false);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each row and its check box lead to the same apply method, so tapping either one selects
		// that style. The toggle is not handled here but posted to messageHandler as MSG_TOGGLE.
		int id = v.getId();
		if (id == R.id.batterytip_notification_toggle_btn) {
			messageHandler.sendEmptyMessage(MSG_TOGGLE);

		} else if (id == R.id.batterytip_notification_title_layout) {
			this.applyOptionOne();

		} else if (id == R.id.iconstyle_amc_rdo) {
			this.applyOptionOne();

		} else if (id == R.id.batterytip_batteryicon_title_layout) {
			this.applyOptionTwo();

		} else if (id == R.id.iconstyle_battery_rdo) {
			this.applyOptionTwo();

		} else if (id == R.id.batterytip_amcicon_title_layout) {
			this.applyOptionThree();

		} else if (id == R.id.iconstyle_both_rdo) {
			this.applyOptionThree();

		}
	}

	/**
	 * Applies style 0 and turns the battery notification off. CheckBox views do not clear one
	 * another, so the other two boxes must be unchecked here by hand.
	 */
	final void applyOptionOne(){
		optionRadio1.setChecked(true);
		optionRadio2.setChecked(false);
		optionRadio3.setChecked(false);
		notifySettings.setIconStyle(0);
		statusSettings.setBatteryNotifyEnabled(false);
		MessageCenter.getInstance().sendMessage(MessageCenter.ICON_STYLE_CHANGED);
	}

	/**
	 * Style 1 is the only style that enables the battery notification in BatteryPrefs. The
	 * broadcast is sent after both settings are written, so anything reacting to it reads the new
	 * values.
	 */
	final void applyOptionTwo(){
		optionRadio1.setChecked(false);
		optionRadio2.setChecked(true);
		optionRadio3.setChecked(false);
		notifySettings.setIconStyle(1);
		statusSettings.setBatteryNotifyEnabled(true);
		MessageCenter.getInstance().sendMessage(MessageCenter.ICON_STYLE_CHANGED);
	}

	/**
	 * Style 2 checks only the third box and, like style 0, disables the battery notification.
	 */
	final void applyOptionThree(){
		optionRadio1.setChecked(false);
		optionRadio2.setChecked(false);
		optionRadio3.setChecked(true);
		notifySettings.setIconStyle(2);
		statusSettings.setBatteryNotifyEnabled(false);
		MessageCenter.getInstance().sendMessage(MessageCenter.ICON_STYLE_CHANGED);
	}
	
	final void slideInPanel(){
		// Moves the panel on Y from -slideDistance to 0 over 300 ms, so it slides down into place.
		// With slideDistance 120 it starts 120 px above its resting position.
		TranslateAnimation anim = new TranslateAnimation(0, 0, -slideDistance, 0);
		anim.setFillEnabled(true);
		anim.setDuration(300);

		optionsPanel.setVisibility(View.VISIBLE);
		optionsPanel.startAnimation(anim);
	}
	
	final void slideOutPanel(){
		// Moves the panel up by its own height over 300 ms. It is made visible first so the slide
		// is drawn. GONE is set only when the animation ends, so the space collapses after the
		// slide rather than before it.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -slideDistance);
		anim.setFillEnabled(true);
		anim.setDuration(300);

		optionsPanel.setVisibility(View.VISIBLE);
		anim.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation){
				optionsPanel.setVisibility(View.GONE);
			}
		});
		
		optionsPanel.startAnimation(anim);
	}
}
