/*
 * Shows privacy items as images one at a time in a two-page ViewSwitcher, where dragging the image
 * steps to the next or previous item. makeView builds each page and records its drag view. Once
 * the switcher is laid out, those views get the viewport size and the current page is bound.
 * Binding tags the page with the item's key and asks the loader for the item. The load callback
 * draws the bitmap only if the current page still carries that key. bindItem and the callback both
 * lock on the activity, and finish returns the item list as the result.
 */
package com.jalnerel.mobilecare.slidemenu.pl.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDragImageView;
import com.jalnerel.mobilecare.framework.util.ImageViewUtils;
import com.jalnerel.mobilecare.framework.util.ViewAnimations;
import com.jalnerel.mobilecare.slidemenu.pl.helper.PrivacyItemLoader;
import com.jalnerel.mobilecare.slidemenu.pl.model.PrivacyProtectionInfo;

import java.util.ArrayList;

public class SeeImageActivity extends BaseSeePrivacyItemActivity implements
		ViewSwitcher.ViewFactory {
	private ViewSwitcher viewSwitcher;
	FreeRockDragImageView.OnMoveStateListener moveStateListener;
	private LayoutInflater layoutInflater;
	private ArrayList<FreeRockDragImageView> dragViews = new ArrayList<FreeRockDragImageView>();
	private PrivacyItemLoader itemLoader;
	/**
	 * Tag key under which each page stores the key of its bound item; the load callback matches
	 * results against it.
	 */
	private final int tagKeyId = R.id.bp;

	private void setupViewSwitcher() {
		viewSwitcher = (ViewSwitcher) findViewById(R.id.Cp);
		// Without a switcher no page is created and nothing is bound.
		if(viewSwitcher == null) return;
		
		// setFactory makes the switcher call makeView for both pages right away, so dragViews is
		// filled before the layout callback runs.
		viewSwitcher.setFactory(this);
		ViewAnimations.runWhenLaidOut(viewSwitcher, new Runnable() {
			@Override
			public void run() {
				// A zero height gives no usable viewport, so nothing is sized or bound.
				if (viewSwitcher.getHeight() ==0) {
					return;
				}
				for (FreeRockDragImageView freeRockDragImageView : dragViews) {
					freeRockDragImageView.setViewportSize(
							viewSwitcher.getWidth(),
							viewSwitcher.getHeight());
				}
				// The list only serves this one sizing pass, so it is emptied afterwards.
				dragViews.clear();
				// The first item is bound here, after sizing, rather than in onCreate.
				bindItem(viewSwitcher.getCurrentView());
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		itemLoader = new PrivacyItemLoader(this, loadCallback);

		setupViewSwitcher();
	}

	private void showNextItem() {
		// The hidden page is bound before showNext, so it already carries the new key and has its
		// image hidden when it slides in.
		View view = viewSwitcher.getNextView();
		bindItem(view);
		viewSwitcher.showNext();
	}

	/**
	 * Locked with the load callback so the page tag and currentItem cannot change while a result
	 * is matched; the image stays hidden and the loading view shown until that result arrives.
	 */
	private synchronized void bindItem(View view) {
		currentItem = privacyItems.get(currentIndex);
		view.setTag(tagKeyId, currentItem.getKey());
		titleView.setText(currentItem.getFileName());
		view.findViewById(R.id.Xo).setVisibility(View.GONE);
		itemLoader.load(currentItem);
		loadingView.show();
	}

	PrivacyItemLoader.PrivacyLoadCallback loadCallback = new PrivacyItemLoader.PrivacyLoadCallback() {

		@Override
		public void onLoadSuccess(PrivacyProtectionInfo protectionInfo,
				final Bitmap bitmap) {
			showLoadedImage(protectionInfo, bitmap);
		}

		@Override
		public void onLoadFailed(PrivacyProtectionInfo protectionInfo) {
			showLoadedImage(protectionInfo, null);
		}

		private void showLoadedImage(PrivacyProtectionInfo protectionInfo,
				final Bitmap bitmap) {
			// Results that arrive while the activity is finishing are dropped.
			if (SeeImageActivity.this == null || SeeImageActivity.this.isFinishing()) {
				return;
			}
			synchronized (SeeImageActivity.this) {
				View currentView = viewSwitcher.getCurrentView();
				// Example: if the user drags from item A to item B before A's bitmap arrives, the
				// current page is tagged with B's key, so A's result fails this match and is
				// ignored.
				if (protectionInfo.getKey().equals(
						currentView.getTag(tagKeyId))) {
					FreeRockDragImageView dragImageView = (FreeRockDragImageView) currentView
							.findViewById(R.id.Xo);
					loadingView.hide();
					dragImageView.setVisibility(View.VISIBLE);
					// A missing or recycled bitmap clears the image instead of drawing it.
					if (bitmap == null || bitmap.isRecycled()) {
						ImageViewUtils.setImageBitmap(dragImageView, null);
					} else {
						ImageViewUtils.setImageBitmap(dragImageView, bitmap);
					}
				}
			}
		}

	};

	@Override
	protected void onDestroy() {
		itemLoader.release();
		super.onDestroy();
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		// The cast needs privacyItems to be an ArrayList at runtime, or it throws
		// ClassCastException.
		data.putParcelableArrayListExtra("itemList", (ArrayList<PrivacyProtectionInfo>) privacyItems);
		setResult(RESULT_OK, data);
		super.finish();
	}
	
	@Override
	protected void refreshCurrentItem() {
		// A negative index leaves nothing to bind, so the preview exits with code 1, the same code
		// the back key uses.
		if(currentIndex<0){
			exitPreview(1);
		}else{
			bindItem(viewSwitcher.getCurrentView());
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View makeView() {
		// Inflated without a parent; the switcher uses the layout params set next.
		View view = layoutInflater.inflate(R.layout.i5, null);
		view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		final FreeRockDragImageView dragImageView = (FreeRockDragImageView) view
				.findViewById(R.id.Xo);
		dragImageView.setOnMoveStateListener(moveStateListener);
		// Disabled and unfocusable, so its touch input comes from the parent's forwarded events.
		dragImageView.setEnabled(false);
		dragImageView.setFocusable(false);
		// forward touch events on the parent view to the drag image view
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return dragImageView.onTouchEvent(event);
			}
		});
		// Recorded so the layout callback can give it the viewport size.
		dragViews.add(dragImageView);
		return view;
	}

	@Override
	public void onBackPressed() {
		exitPreview(1);
	}

	{
		moveStateListener = new FreeRockDragImageView.OnMoveStateListener() {
			@Override
			public boolean onMoveState(int status) {
				// 1 moves to the next item, 3 to the previous one
				switch (status) {
				case 1:
					// Example: with 5 items at index 4, a drag toward the next item returns false
					// and nothing changes.
					if (currentIndex == privacyItems.size() - 1) {
						return false;
					}
					currentIndex++;
					viewSwitcher.setInAnimation(nextInAnimation);
					viewSwitcher.setOutAnimation(nextOutAnimation);
					showNextItem();
					return true;
				case 3:
					if (currentIndex == 0) {
						return false;
					}
					currentIndex--;
					viewSwitcher.setInAnimation(prevInAnimation);
					viewSwitcher.setOutAnimation(prevOutAnimation);
					// Both directions call showNextItem because the switcher only alternates its
					// two pages; the animations set above give the direction.
					showNextItem();
					return true;
				default:
					return false;
				}
			}
		};
	}
}
