/*
 * Lets the user page through the file entries in infoList by horizontal swipes on a two-view
 * ViewSwitcher. Each file's name shows both on the page and in the title bar. onTouch records the
 * x position on press and on release, moves currentIndex by one, and rebinds the view now on
 * screen. When removals leave currentIndex below zero, or when the user presses back,
 * onActionFailed(3) ends browsing.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jalnerel.mobilecare.R;

public class SeeFilesActivity extends BaseSeePrivacyItemActivity implements View.OnTouchListener,ViewSwitcher.ViewFactory {

	/** The down x. */
	private float downX;
	
	/** The up x. */
	private float upX;
	/**
	 * Stays true until makeView binds the first view it creates, so only that first view is filled
	 * when the switcher is set up.
	 */
	private boolean needsBind;
	
	/** The switcher. */
	private ViewSwitcher switcher;
	/** The inflater. */
	private LayoutInflater inflater;
	
	{
		needsBind = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		switcher = findViewById(R.id.view_switcher);	
		switcher.setFactory(this);
		
		switcher.setOnTouchListener(this);
	}

	@Override
	protected void onItemRemoved() {
		// A negative index means no entries remain.
		if(currentIndex < 0)
			this.onActionFailed(3);
		else 
			bindFileView(switcher.getCurrentView());
	
	}

	@Override
	public void onBackPressed() {
		onActionFailed(3);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// The down event falls through to return true, which keeps the rest of the gesture,
			// including the up event, coming to this listener.
			downX = event.getX();
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			upX = event.getX();
			// A horizontal move of more than 100 pixels counts as a swipe. For example, down at
			// 300 and up at 150 is 150 pixels leftward, which moves to the next entry. Shorter
			// moves and the ends of the list change nothing.
			if (upX - downX > 100) {
				if (currentIndex != 0) {
					currentIndex--;
					switcher.setInAnimation(fadeInAnimation);
					switcher.setOutAnimation(fadeOutAnimation);
					switcher.showPrevious();
		
					// showPrevious has already made the other view current, so this fills the page
					// now on screen.
					bindFileView(switcher.getCurrentView());
				}
			} else if (downX - upX > 100) {
				if (currentIndex != infoList.size() - 1) {
					currentIndex++;
					switcher.setInAnimation(slideInAnimation);
					switcher.setOutAnimation(slideOutAnimation);
					switcher.showNext();
		
					bindFileView(switcher.getCurrentView());
				}
			}
		}else { 
			// Move and other actions are not consumed.
			return false; 
		}
		return true; 
	}
	
	private synchronized void bindFileView(View parent){
		
		// currentInfo is read at currentIndex, so the index must be updated before this call.
		currentInfo = infoList.get(currentIndex);
		View holder = parent.findViewById(R.id.file_see_list_progress_bar);
		
		holder.setVisibility(View.VISIBLE);
		
		TextView nameTxt = parent.findViewById(R.id.file_see_name_txt);
		nameTxt.setText(currentInfo.getFileName());
		
		titleText.setText(currentInfo.getFileName());
	}  
	
	@Override
	public View makeView() {
		View parent = inflater.inflate(R.layout.view_item_see_file,
				null);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		parent.setLayoutParams(layoutParams);

		// ViewSwitcher.setFactory asks for two views, and only the first is bound at creation.
		if(needsBind){
			needsBind = false;
			bindFileView(parent);
		}
		return parent;
	}

	@Override
	public void finish(){
		// RESULT_OK is set only when pendingFlag is true; otherwise the result is left as it was.
		if(pendingFlag){
			this.setResult(RESULT_OK);
		}
		super.finish();
	}
	
}
