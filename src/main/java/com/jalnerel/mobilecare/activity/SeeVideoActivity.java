/*
 * Pages through privacy videos by horizontal swipes on a ViewSwitcher, one page per item, with a
 * preview loaded by ThumbnailLoader. onTouch changes currentIndex, and then showNextPage binds the
 * hidden view to the new item and shows it, in both swipe directions. If the layout has no
 * switcher, the activity finishes at once. showError, from DecodeErrorListener, shows the file
 * path as a toast.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.DecodeErrorListener;
import com.jalnerel.mobilecare.helper.ThumbnailCallback;
import com.jalnerel.mobilecare.helper.ThumbnailLoader;

public class SeeVideoActivity extends BaseSeePrivacyItemActivity
		implements View.OnTouchListener,ViewSwitcher.ViewFactory, DecodeErrorListener   {

	/** The switcher. */
	ViewSwitcher switcher;
	
	/**
	 * The view-tag key under which each page stores its item's key.
	 */
	private final int tagKey = R.id.row_checkbox;
	
	/** The down x. */
	private float downX;
	
	/** The up x. */
	private float upX;
	
	/**
	 * Only the first view the factory makes is bound at creation; ViewSwitcher.setFactory asks for
	 * two.
	 */
	private boolean needsBind = true;
	
	/** The inflater. */
	private LayoutInflater inflater;

	private ThumbnailLoader previewHelper;
	ThumbnailCallback previewCallback;
	View.OnClickListener playClickListener;
	
	public SeeVideoActivity() {
		super();
		previewCallback = new PrivacyVideoLoadCallback(this);
		// Both listeners are built here so previewCallback exists before onCreate passes it to the
		// loader.
		playClickListener = new VideoPlayClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		previewHelper = new ThumbnailLoader(this, previewCallback);
		
		inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		switcher = findViewById(R.id.view_switcher);
		// Without a switcher there is nothing to show, so the activity finishes. The loader
		// created above is still canceled in onDestroy.
		if(switcher == null){
			this.finish();
		}else{
			switcher.setFactory(this);
			switcher.setOnTouchListener(this);
		}
	}

	@Override
	protected void onItemRemoved() {
		// No items remain, so onActionFailed(2) ends browsing.
		if(currentIndex < 0)
			onActionFailed(2);
		else 
			bindFileView(switcher.getCurrentView());
	}
	
	@Override
	protected void onDestroy() {
		previewHelper.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		onActionFailed(2);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN)
			downX = event.getX();
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			upX = event.getX();
			// A drag of more than 100 pixels rightward steps back and one leftward steps forward.
			// At either end of infoList nothing changes.
			if (upX - downX > 100) {
				if (currentIndex != 0) {
					currentIndex--;
					switcher.setInAnimation(fadeInAnimation);
					switcher.setOutAnimation(fadeOutAnimation);
					// Going back also uses showNextPage. With two children, showNext just switches
					// to the other view, which has just been bound to the lower index.
					showNextPage();
				}
			} else if (downX - upX > 100) {
				if (currentIndex != infoList.size() - 1) {
					currentIndex++;
					switcher.setInAnimation(slideInAnimation);
					switcher.setOutAnimation(slideOutAnimation);
					showNextPage();
				}
			}
		}else { 
			// Other actions are not consumed. The down event returns true, so the up event is
			// still delivered.
			return false; 
		}
		return true; 
	}
	
	private void showNextPage(){
		// The hidden view is bound before it is shown, so the incoming page already carries the
		// new item.
		this.bindFileView(switcher.getNextView());
		switcher.showNext();
	}
	
	private synchronized void bindFileView(View parent){
		currentInfo = infoList.get(currentIndex);
		parent.setTag(tagKey, currentInfo.getKey());
		View holder = parent.findViewById(R.id.file_see_list_progress_bar);
		// The progress holder is hidden, and the preview is requested from the loader with
		// currentInfo.
		holder.setVisibility(View.GONE);
		fileHelper.show();
		previewHelper.load(currentInfo);
		titleText.setText(currentInfo.getFileName());
	}  
	
	@Override
	public View makeView() {
		View parent = inflater.inflate(R.layout.view_item_see_video,
				null);  
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		parent.setLayoutParams(layoutParams);
		if(needsBind){
			needsBind = false;
			bindFileView(parent);
		}
		return parent;   
	}

	@Override
	public void finish(){
		// RESULT_OK is set only when pendingFlag is true.
		if(pendingFlag){
			this.setResult(RESULT_OK);
		}
		super.finish();
	}
	@Override
	public void showError(String filePath) {
		// The file path itself is the toast text.
		showToast2(filePath);
	}
	
	@Override
	public void removeCurrentItem(){
	}

}
