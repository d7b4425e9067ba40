/*
 * Demonstrates one protection feature chosen by the experience_type extra: 1 plays the alarm once,
 * and 2 finds and shows a location link. Each mode inflates its own ViewStub. Only the location
 * mode assigns the location view fields, and the loading and result methods use them. The location
 * is obtained on a background thread, which reports back to the handler with what 2 for success
 * (carrying the text) or 1 for failure.
 */
package com.jalnerel.mobilecare.activity;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.PhoneProtectConfig;
import com.jalnerel.mobilecare.helper.AlarmRinger;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.util.LocationFinder;

public class PhoneProtectExperienceActivity extends BaseTopBarActivity {

	private final int alarmType=1;
	private final int locationType=2;
	
	/**
	 * Defaults to the alarm when the extra is absent; any value other than 1 or 2 inflates
	 * nothing.
	 */
	private int experienceType=alarmType;
	
	private AlarmRinger alarmController=new AlarmRinger();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		if(getIntent().hasExtra("experience_type")){
			experienceType=getIntent().getIntExtra("experience_type", alarmType);
		}
		
		setContentView(R.layout.phone_protect_experience_layout);

		findViewById(R.id.btn_exit_experience).setOnClickListener(itemClickListener);
		
		switch (experienceType) {
		case alarmType:
			inflateAlarmExperience();
			
			// Non-looping, so the alarm plays once instead of repeating.
			alarmController.setLooping(false);
			alarmController.startAlarm();
			
			break;

		case locationType:
			inflateLocationExperience();
			startLocationExperience();
			break;

		default:
			break;
		}

		// The top bar buttons from the base class are hidden, leaving the exit button and the back
		// key as the ways out.
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
	}

	@Override
	protected int getTitleRes() {
		return R.string.immediate_experience;
	}
	
	private void inflateAlarmExperience() {
		ViewStub viewStub = findViewById(R.id.viewstub_alarm_experience);
		viewStub.inflate();
	}
	
	private void inflateLocationExperience() {
		ViewStub viewStub = findViewById(R.id.viewstub_location_experience);
		viewStub.inflate();
		
		// These fields are set only here, so showLocationLoading, showLocationResult and the
		// handler depend on this method having run.
		loadingLayout = findViewById(R.id.layout_loading);
		locationTextView = findViewById(R.id.textview_location);
		
		loadingAnimator = new LoadingHelper(loadingLayout);
		
		locationLayout	=	findViewById(R.id.layout_location);
		locationTipView	=	findViewById(R.id.textview_location_tip);
	}
	
	View.OnClickListener itemClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_exit_experience:
				exitExperience();
				break;
			}
			
		}
	};
	
	final void exitExperience(){
		
		// Only the alarm is stopped here; a running location thread continues, and the handler
		// ignores its result once finishing.
		switch (experienceType) {
		case alarmType:
			alarmController.stopAlarm();
			
			break;

		default:
			break;
		}
		
		
		finish();
	}

	@Override
	protected void onLeftButtonClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The alarm is stopped on back as well as in onDestroy, so it stops as soon as the user
		// leaves.
		alarmController.stopAlarm();
	}

	@Override
	protected void onDestroy() {
		alarmController.stopAlarm();
		super.onDestroy();
	}
	
	//locatin experience
	
	View locationTipView;
	
	TextView locationTextView;
	
	private View loadingLayout;
	
	private View locationLayout;
	
	private LoadingHelper loadingAnimator;
	
	PhoneProtectConfig locationCache=new PhoneProtectConfig();

	/**
	 * 开始获取位置
	 */
	private void startLocationExperience(){
		
		showLocationLoading();
		
		new Thread(){
			public void run() {
				
				String location = locationCache.getLastLocation();
				
				// The cached value is reused only if it is non-blank and was fetched within
				// 10*60*1000 = 600000 ms. For example, one fetched five minutes ago is shown with
				// no new fix.
				if (location != null 
						&& location.trim().length() > 0 
						&& System.currentTimeMillis() - locationCache.getLastGetLocationTime() <= 10 * 60 * 1000) {
					
					Message msg = new Message();
					msg.what = 2;
					msg.obj = location;
					
					handler.sendMessage(msg);
					
				} else {
					
					LocationFinder finder = new LocationFinder();
					// Waits up to 10*1000 ms for a fix; a null result is reported as failure with
					// message 1.
					Location loc=finder.getLocation(10 * 1000);
					if(loc==null){
						handler.sendEmptyMessage(1);
						return;
					}

					// The link is built from latitude and longitude; for example, 12.5 and 34.25
					// give "...?q=12.5,34.25".
					String url = "http://maps.google.com/maps?q=" + loc.getLatitude() + ","
							+ loc.getLongitude();
					
					// The URL is cached before the finishing check, so it is kept for the next
					// visit even if the user already left.
					locationCache.setLastLocation(url);
					
					if(isFinishing()){
						return;
					}
					
					Message msg = new Message();
					msg.what = 2;
					msg.obj = url;
					
					handler.sendMessage(msg);
				}
			}

		}.start();

	}
	
	private void showLocationLoading(){
		
		findViewById(R.id.textview_toptip).setVisibility(View.GONE);
		
		loadingAnimator.startLoading();
		loadingLayout.setVisibility(View.VISIBLE);
		locationLayout.setVisibility(View.GONE);
		
	}
	
	final void showLocationResult(){
		loadingAnimator.stopLoading();
		loadingLayout.setVisibility(View.GONE);
		locationLayout.setVisibility(View.VISIBLE);
	}

	Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Results that arrive after finish are dropped, so no view is changed on a closing
			// screen.
			if(isFinishing()){
				return;
			}
			
			switch (msg.what) {
			case 1://failed
				showLocationResult();
				locationTextView.setText(R.string.get_location_error);
				locationTipView.setVisibility(View.GONE);
				break;
				
			case 2://success
				showLocationResult();
				
				// The top tip, hidden while loading, is shown again only on success.
				findViewById(R.id.textview_toptip).setVisibility(View.VISIBLE);
				
				String location=(String) msg.obj;
				locationTextView.setText(location);
				locationTipView.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		};
	
	};

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
}
