/*
 * Base for the privacy locker's image, video and file pages: it sets up the shared layout, reads
 * the PasswordInfo and starting page from the intent, and hands paging, selection and decoding to
 * a PrivacyInfoHelper. Public methods such as updatePage, itemChoose, showTip and enCodeSuccess
 * update the title, the select-all button, the empty tip and the item list from outside. Leaving
 * goes through onTopBackClick, which returns to PrivacyMainActivity, or itemClick, which opens the
 * viewer for the page's type; finish stops the encoder, popup and helper first.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockQuickAction;
import com.jalnerel.mobilecare.helper.EnCoderFileTask;
import com.jalnerel.mobilecare.helper.PrivacyInfoHelper;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.ImageCache;
import com.jalnerel.mobilecare.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePrivacyInfoActivity extends BasePrivacyActivity implements EnCoderFileTask.CallBackListener{

	private PrivacyInfoHelper mHelper;

	protected TextView mNoPrivacyTipView;
	protected View mNoItemLayout;
	
	public static final String EXTRA_CURRENT_PAGE= "current_page";
	private FreeRockQuickAction mQuickAction;
	protected ImageCache mThumbnailCache = new ImageCache();
	protected EnCoderFileTask mCoderTask;
	protected PasswordInfo mPasswordInfo;
	protected int itemW;//缩略图宽度
	protected int itemH;//缩略图高度
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setTopBarContentView(R.layout.privacy_info_layout);
		
		// Thumbnails are square cells a third of the screen width, e.g. 1080 / 3 = 360 pixels each
		// way.
		itemW = DeviceUtil.getScreen(this).x/3;
		itemH = itemW;
		
		mPasswordInfo = (PasswordInfo) getIntent().getSerializableExtra("param2");
		
		// Defaults to the first page, index 0, when the extra is absent.
		int currentPageIndex = getIntent().getIntExtra(EXTRA_CURRENT_PAGE, 0);
		
		mNoPrivacyTipView = findViewById(R.id.view_noprivacyinfo_tip);
		mNoItemLayout = findViewById(R.id.layout_noitem);
		
		rightButton.setText(R.string.select_all_item_str);
		
		mHelper = new PrivacyInfoHelper(this, mPasswordInfo, currentPageIndex);
		
	}

	protected void onTopBarRightButtonClick() {
		mHelper.clickChoiceAll();
	}

	@Override
	protected void viewOnClick(View v) {
		if (v.getId() == R.id.right_button) {
			onTopBarRightButtonClick();
		}
	}
	
	/**
	 * 选择了某一项后调用
	 * @param isAll 选择的项是不是显示的所有项
	 */
	public void itemChoose(boolean isAll) {
		
		if (isAll) {
			rightButton.setText(R.string.cancel_all_item_str);
		} else {
			rightButton.setText(R.string.select_all_item_str);
		}
	}
	
	public void updatePage(int currentPage, int totalPage) {
	
		// Zero pages are shown as one, e.g. currentPage 1 with totalPage 0 gives "(1/1)".
		if (totalPage == 0) {
			totalPage = 1;
		}
		
		// In edit mode the title shows the edit label and the select-all button is shown;
		// otherwise the page title is used and the button is hidden.
		if (mHelper.isEdter()) {
			
			String text = getString(R.string.edit) + "("+currentPage + "/" + totalPage+")";
			titleText.setText(text);
			rightButton.setVisibility(View.VISIBLE);
		} else {

			String text = "";
			// getTopTitle may be a String or a string resource id; any other type leaves the title
			// as just the page counter.
			if (getTopTitle() instanceof String) {
				text = getTopTitle().toString();
			} else if (getTopTitle() instanceof Integer){
				text = getString(Integer.valueOf(getTopTitle().toString()));
			}
			
			text = text + "("+currentPage + "/" + totalPage+")";
			titleText.setText(text);
			rightButton.setVisibility(View.GONE);
		}
	}
	
	public void choiceAllBtnEnable(boolean enable) {
		rightButton.setEnabled(enable);
	}
	
	
	public String getTypeTitle() {
			return getTopTitle() instanceof Integer? StrUtil.getResourceStr(Integer.valueOf(getTopTitle().toString())) : getTopTitle().toString();
	}
	/**
	 * 局部更新加密文件显示
	 * @param coderFileInfo
	 */
	public void enCodeSuccess(PrivacyProtectionInfo coderFileInfo) {

		
		// While finishing, the new item is not added, so its thumbnail bitmap is recycled here.
		if (isFinishing()) {
			if (coderFileInfo.mThumbnailBitmap != null && !coderFileInfo.mThumbnailBitmap.isRecycled()) {
				coderFileInfo.mThumbnailBitmap.recycle();
			}
		} else {
			dismissTip();
			
			// addInfo reports whether the current page is full, and in that case the bitmap is
			// recycled here instead of being kept.
			boolean isFull = mHelper.addInfo(coderFileInfo);
			
			if (isFull && coderFileInfo.mThumbnailBitmap != null && !coderFileInfo.mThumbnailBitmap.isRecycled()) {
				coderFileInfo.mThumbnailBitmap.recycle();
			}
			
		}

	}
	
	public void enCodeEnd() {
		
		if (!isFinishing() && mHelper.isFull()) {
			// Zero-based index of the last page, e.g. 3 pages gives forwardPage(2).
			int endpage = mHelper.getTotalPage()-1;
			mHelper.forwardPage(endpage);
		}
	}
	
	/**
	 * 加密失败的回调
	 * @param errormsg 错误信息
	 */
	public void enCodeError(String errormsg) {
		showToast(errormsg);
	}
	
	public void onBackPressed() {
		onTopBackClick();
	}

	
	protected void onSdCardRemoved() {
		
		if (mCoderTask != null && mCoderTask.isEncode) {
			mCoderTask.sdcardRemoved();
		}
		
		if (mHelper != null) mHelper.sdcardRemoved();
		
		super.onSdCardRemoved();
	}
	
	protected void closeActivity() {

		// Closes only when the helper is not decoding and mCoderTask is not encoding; otherwise
		// the request is ignored.
		if ((mHelper == null || !mHelper.deCoderIsRun()) 
				&& (mCoderTask == null || mCoderTask.isEncode == false)) {
			super.closeActivity();
		}
	}
	
	protected void onTopBackClick() {
		// A false return from mHelper.onBack means the helper handled the back press itself, so
		// the page stays open.
		if (mHelper == null || mHelper.onBack()) {
			startActivity(PrivacyMainActivity.getIntent(this, mPasswordInfo));
			finish();
		}
	}
	
	public void finish() {
		
		// Encoding, the popup and the helper are all stopped before the activity finishes.
		if (mCoderTask != null) {
			mCoderTask.stopCoder();
		}
		
		if (mQuickAction != null) {
			mQuickAction.dismiss();
		}
		
		if (mHelper != null) {
			mHelper.finish();
		}
		
		if (mHelper != null) {
			mHelper.onDestroy();
		}
		
		super.finish();
	}
	
	protected void onDestroy() {

		mThumbnailCache.destroy();
		super.onDestroy();
	}
	
	public void showTip() {
		
		if (!isFinishing()) {
			mNoItemLayout.setVisibility(View.VISIBLE);
			mNoPrivacyTipView.setText(R.string.no_privacyinfo_tip);
		}
	}
	
	public void dismissTip() {
		mNoItemLayout.setVisibility(View.GONE);
		
	}
	
	public ImageCache getThumbnailCache() {
		return mThumbnailCache;
	};
	
	public abstract void onAddItem();
	
	/**
	 * 获取隐私信息类型
	 */
	public abstract int getInfoType();
	
	
	public abstract boolean updateItemView(ItemHolder holder, PrivacyProtectionInfo info);
	
	public static class ItemHolder{
		public View itemView;
		public android.widget.ImageView imageView;
		public ImageView playView;
		public android.widget.TextView textView;
		public ImageView checkView;
	}
	
	public void itemClick(PrivacyProtectionInfo info) {

		List<PrivacyProtectionInfo> allInfos = mHelper.getAllInfos();
		
		if (allInfos == null || allInfos.size() == 0) return;
		
		// Stays 0 when no item matches the key, so the viewer then opens at the first item.
		int clickIndex = 0;
		
		int size = allInfos.size();
		for (int i = 0; i < size; i++) {
			PrivacyProtectionInfo pinfo = allInfos.get(i);
			
			if (pinfo.getKey().equals(info.getKey())) {
				clickIndex = i;
				break;
			}
		}
		
		
		Intent intent = new Intent();
		
		int type = getInfoType();
		
		// 3: 文件, 1: 图片, 2: 视频
		if (type == PrivacyProtectionInfo.FILE_TYPE_ISFILE) {
			intent.setClass(this, SeeFilesActivity.class);
		} else if (type == PrivacyProtectionInfo.FILE_TYPE_ISIMAGE) {
			
			intent.setClass(this, SeeImageActivity.class);
			// Only the image viewer also receives the list as a parcelable extra.
			intent.putParcelableArrayListExtra("itemList", new ArrayList<PrivacyProtectionInfo>(allInfos));
		} else if (type == PrivacyProtectionInfo.FILE_TYPE_ISVIDEO) {
			
			intent.setClass(this, SeeVideoActivity.class);
		}
		else {
			// Any other type opens nothing.
			return;
		}
		
		intent.putExtra("param2", mPasswordInfo);
		// The viewers read the list of a type other than images from the locker store's cache.
		PrivacyLockerStore.getInstance().putCachedList(type, new ArrayList<PrivacyProtectionInfo>(allInfos));
		
		intent.putExtra("clickinfo_index", clickIndex);
		
		intent.putExtra("info_type", info.mFiletype);
		
		// This page is finished right after starting the viewer, so it is not left in the back
		// stack below it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		startActivity(intent);
		
		finish();
		// Called after startActivity and finish so the zoom animation applies to this transition.
		overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
	}
	
}
