/*
 * Shows privacy images one at a time in a ViewSwitcher whose pages each hold a draggable image
 * view. bindFileView tags each page with the current item's key, hides its image and asks
 * ThumbnailLoader for the preview, which reports to previewCallback. The listeners are built in
 * the constructor so they exist before onCreate creates the loader and the pages. On finish,
 * infoList, possibly changed, goes back to the caller with RESULT_OK.
 */
package com.jalnerel.mobilecare.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.DragListener;
import com.jalnerel.mobilecare.customview.FreeRockDragImageView;
import com.jalnerel.mobilecare.helper.ThumbnailCallback;
import com.jalnerel.mobilecare.helper.ThumbnailLoader;
import com.jalnerel.mobilecare.util.ViewUtils;

import java.util.ArrayList;

public class SeeImageActivity extends BaseSeePrivacyItemActivity implements ViewSwitcher.ViewFactory {

	ViewSwitcher switcher;
	
	/**
	 * The view-tag key under which each page stores its item's key.
	 */
	private final int tagKey = R.id.row_checkbox;
	
	/** The drag views. */
	ArrayList<FreeRockDragImageView> dragViews;
	
	/** The inflater. */
	private LayoutInflater inflater; 
	
	/** The drag listener. */
	DragListener dragListener;
	
	/**
	 * Created in onCreate with previewCallback and canceled in onDestroy.
	 */
	private ThumbnailLoader previewHelper;
	ThumbnailCallback previewCallback;
	
	public SeeImageActivity() { 
		super();
		dragViews = new ArrayList<FreeRockDragImageView>();
		dragListener = new ImageSwipeListener(this);
		previewCallback = new PrivacyImageLoadCallback(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		previewHelper = new ThumbnailLoader(this, previewCallback);
		this.initSwitcher();
	}
	
	private void initSwitcher(){
		switcher = findViewById(R.id.view_switcher);
		if(switcher != null){
			switcher.setFactory(this);
			// ImageRefreshRunnable runs only after the switcher has been laid out. If the layout
			// has no switcher, nothing is set up.
			ViewUtils.runWhenLaidOut(switcher, new ImageRefreshRunnable(this));
		}
	}
	
	@Override
	protected void onDestroy() {
		previewHelper.cancel();
		super.onDestroy();
	}
	
	@Override
	protected void onItemRemoved() {
		// A negative index means no images remain, and onActionFailed(1) ends browsing.
		if(currentIndex < 0){
			onActionFailed(1);
		}
		else
			bindFileView(switcher.getCurrentView());
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View makeView() {
		View parent = inflater.inflate(R.layout.view_item_see_image,
				null);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		parent.setLayoutParams(layoutParams);
		final FreeRockDragImageView image = parent.findViewById(R.id.privacy_photo_item_img);
		
		image.setDragListener(dragListener);
		// The image view takes no clicks or focus itself. Touches on the page go to
		// DragTouchListener, which is given the image.
		image.setEnabled(false);
		image.setFocusable(false);
		
		parent.setOnTouchListener(new DragTouchListener(this,image));
		dragViews.add(image);
		
		return parent;
	}
	
	final void showNextItem(){
		// The hidden view is bound before showNext, so the incoming page already carries the new
		// item.
		this.bindFileView(switcher.getNextView());
		switcher.showNext();
	}
	
	synchronized void bindFileView(View parent){
		
		// currentIndex must already point at the wanted item. Its key is stored on the page under
		// tagKey.
		currentInfo = infoList.get(currentIndex);
		parent.setTag(tagKey, currentInfo.getKey());
		
		titleText.setText(currentInfo.getFileName());
		FreeRockDragImageView image = parent.findViewById(R.id.privacy_photo_item_img);
		image.setVisibility(View.GONE);

		// The image stays hidden here, and the preview result arrives through previewCallback.
		previewHelper.load(currentInfo);
		fileHelper.show();
	}
	
	@Override
	public void onBackPressed() {
		onActionFailed(1);
	}
	
	@Override
	public void finish(){
		// Always returns RESULT_OK with infoList under itemList. The raw cast requires infoList to
		// be an ArrayList at runtime.
		Intent i = new Intent();
		i.putParcelableArrayListExtra("itemList",(ArrayList) infoList);
		setResult(RESULT_OK,i);
		super.finish();
	}

}
