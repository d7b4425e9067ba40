/*
 * Shows privacy video items one at a time in a two-page ViewSwitcher as a thumbnail, stepping
 * between items on a horizontal swipe. makeView binds the current item to the first page it
 * creates. Each bind tags the page, hides its content and asks the loader for the item. The load
 * callback then shows the thumbnail and file name on the current page and makes the thumbnail
 * clickable. A click checks the decoded file and the system-video flag before starting a
 * VideoDecodeTask, which reports errors back through onErrorMessage.
 */
package com.jalnerel.mobilecare.slidemenu.pl.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.framework.util.ImageViewUtils;
import com.jalnerel.mobilecare.slidemenu.pl.helper.PrivacyItemLoader;
import com.jalnerel.mobilecare.slidemenu.pl.helper.VideoDecodeTask;
import com.jalnerel.mobilecare.slidemenu.pl.model.PrivacyProtectionInfo;

import java.io.File;

public class SeeVideoActivity extends BaseSeePrivacyItemActivity implements ViewSwitcher.ViewFactory,
		View.OnTouchListener, VideoDecodeTask.MessageListener {

	private LayoutInflater layoutInflater;
	private ViewSwitcher viewSwitcher;
	private PrivacyItemLoader itemLoader;
	/**
	 * X of the last ACTION_DOWN, compared with upX on ACTION_UP to detect a swipe.
	 */
	private float downX;
	private float upX;
	private final int tagKeyId = R.id.bp;
	/**
	 * Makes sure only the first page built by the factory binds an item at creation.
	 */
	private boolean firstBindPending = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		itemLoader = new PrivacyItemLoader(this, loadCallback);
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		viewSwitcher = (ViewSwitcher) findViewById(R.id.Cp);
		// Without a switcher the activity finishes at once.
		if(viewSwitcher == null){
			finish();
		}else{
			viewSwitcher.setFactory(this);
			viewSwitcher.setOnTouchListener(this);
		}
		
	}

	@Override
	protected void onDestroy() {
		itemLoader.release();
		super.onDestroy();
	}

	private void showNextItem() {
		// Binding the hidden page before showNext means it already shows the new item's loading
		// state when it slides in.
		View view = viewSwitcher.getNextView();
		bindItem(view);
		viewSwitcher.showNext();
	}

	@Override
	public void finish() {
		// No result is set unless itemsChanged is true.
		if (itemsChanged) {
			setResult(RESULT_OK);
		}
		super.finish();
	}
	
	@Override
	protected void refreshCurrentItem() {
		// A negative index leaves nothing to bind, so the preview exits with code 2, matching the
		// back key.
		if(currentIndex<0){
			exitPreview(2);
		}else{
			bindItem(viewSwitcher.getCurrentView());
		}
	}
	
	private synchronized void bindItem(View view) {
		currentItem = privacyItems.get(currentIndex);
		view.setTag(tagKeyId, currentItem.getKey());
		// Content stays hidden and the loading view shown until the load callback runs.
		view.findViewById(R.id.Ec).setVisibility(View.GONE);
		loadingView.show();
		itemLoader.load(currentItem);
		titleView.setText(currentItem.getFileName());
	}

	PrivacyItemLoader.PrivacyLoadCallback loadCallback = new PrivacyItemLoader.PrivacyLoadCallback() {

		@Override
		public void onLoadSuccess(PrivacyProtectionInfo protectionInfo,
				final Bitmap bitmap) {
			showLoadedItem(protectionInfo,bitmap);
		}

		@Override
		public void onLoadFailed(PrivacyProtectionInfo protectionInfo) {
			showLoadedItem(protectionInfo, null);
		}
		
		private void showLoadedItem(PrivacyProtectionInfo protectionInfo,
				final Bitmap bitmap) {
			if (SeeVideoActivity.this == null
					|| SeeVideoActivity.this.isFinishing()) {
				return;
			}
			synchronized (SeeVideoActivity.this) {
				View childView = viewSwitcher.getCurrentView();
				// The result is drawn on whichever page is current when the callback runs.
				childView.findViewById(R.id.Ec).setVisibility(View.VISIBLE);
				loadingView.hide();
				TextView videoNameView = (TextView)childView.findViewById(R.id.Pp);
				videoNameView.setVisibility(View.VISIBLE);
				videoNameView.setText(protectionInfo.getFileName());
				ImageView imageView = (ImageView) childView
						.findViewById(R.id.Ja);
				// A missing or recycled bitmap falls back to a fixed drawable.
				if (bitmap == null || bitmap.isRecycled()) {
					ImageViewUtils
							.setImageResource(imageView, R.drawable.I2);
				} else {
					ImageViewUtils.setImageBitmap(imageView, bitmap);
				}
				// The click handler is attached only after a load, so a thumbnail starts playback
				// only once shown.
				imageView.setOnClickListener(playClickListener);
			}
		}

	};

	@Override
	public void onErrorMessage(String error) {
		showMessage(error);
	}

	@Override
	public void onPlaybackFinished() {
	}

	View.OnClickListener playClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			synchronized (SeeVideoActivity.this) {
				if (currentItem == null) {
					return;
				}
				// Playback needs the decoded file on disk; without it a message is shown and no
				// task starts.
				if(!new File(currentItem.mDecodeFile).exists()) {
					showMessage(getStringByName("play_video_decoder_error"));		
					return;
				}

				// Only items flagged as system videos are played.
				if(!currentItem.isSystemVideo) {
					showMessage(getStringByName("privacy_system_not_support_video"));
					return;
				}
				
				VideoDecodeTask videoDecodeTask = new VideoDecodeTask(
						SeeVideoActivity.this, SeeVideoActivity.this,
						currentItem);
				videoDecodeTask.start(new Void[]{null, null});
			}
		}
	};

	@Override
	public View makeView() {
		View view = layoutInflater.inflate(R.layout.k5, null);
		view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// setFactory in onCreate makes the switcher call this twice; only the first page binds. So
		// privacyItems and currentIndex must already be valid when setFactory runs.
		if(firstBindPending){
			firstBindPending = false;
			bindItem(view);
		}
		return view;
	}

	@Override
	public void onBackPressed() {
		exitPreview(2);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			return true;
		}
		
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Example: down at x=300 and up at x=150 gives 150 > 100, so the next item is
				// shown; a difference of 100 or less changes nothing.
				int moveDistance = 100;

				upX = event.getX();
				if (upX - downX > moveDistance) {
					// At the first item a right swipe is consumed without moving.
					if(currentIndex == 0){
						return true;
					}
					currentIndex--;
					viewSwitcher.setInAnimation(prevInAnimation);
					viewSwitcher.setOutAnimation(prevOutAnimation);
					showNextItem();
				} else if (downX - upX > moveDistance) {
					if(currentIndex == privacyItems.size() - 1){
						return true;
					}
					currentIndex++;
					viewSwitcher.setInAnimation(nextInAnimation);
					viewSwitcher.setOutAnimation(nextOutAnimation);
					showNextItem();
				}
				// Every ACTION_UP is consumed, whether or not it moved; actions other than down
				// and up return false.
				return true;
			} else {
				return false;
			}
	
	}
}
