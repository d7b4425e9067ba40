/*
 * Drives a bottom tab bar that can expand into a toolbox: eight cells sit in three rows, and each
 * cell launches one feature screen. The constructor finds the views and builds one Category per
 * cell, storing it as the cell's tag. It then collapses the bar so only row one shows, with its
 * middle cell blanked and disabled. onToolBoxClick switches between expanded and collapsed using a
 * rotate animation and a slide animation, and mAnimationIsEnd blocks a new switch until the
 * slide's end listener runs. onClick sends each cell to an Activity based on config flags and logs
 * an analytics event, while onStart refreshes the labels and the cloud-backup badge.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.AppManagerActivity;
import com.jalnerel.mobilecare.activity.BatteryGroupActivity;
import com.jalnerel.mobilecare.activity.CloudBackupWelcomeActivity;
import com.jalnerel.mobilecare.activity.ContactsManagementActivity;
import com.jalnerel.mobilecare.activity.GameBoosterActivity;
import com.jalnerel.mobilecare.activity.GameBoosterGuideActivity;
import com.jalnerel.mobilecare.activity.PhoneProtectActivity;
import com.jalnerel.mobilecare.activity.PrivacyAdVisorWelcomeActivity;
import com.jalnerel.mobilecare.activity.PrivacyAdvisorActivity;
import com.jalnerel.mobilecare.activity.PrivacyPasswordActivity;
import com.jalnerel.mobilecare.activity.PrivacyWelcomeActivity;
import com.jalnerel.mobilecare.activity.TaskKillerActivity;
import com.jalnerel.mobilecare.customview.FreeRockRotateAnimation;
import com.jalnerel.mobilecare.customview.FreeRockToast;
import com.jalnerel.mobilecare.dao.BackUpConfig;
import com.jalnerel.mobilecare.dao.GameBoosterConfig;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.dao.PhoneProtectConfig;
import com.jalnerel.mobilecare.dao.PrivacyProtectionConfig;
import com.jalnerel.mobilecare.util.DeviceUtil;

import java.util.ArrayList;

public class TabIconHelper implements View.OnClickListener{
	
	/**
	 * One cell per grid slot, named by row then column; mCenterLayout is not a separate view but
	 * an alias for the row-one middle cell, set in initView.
	 */
	private ViewGroup mOneOneLayout,mOneTwoLayout,mOneThreeLayout,mTwoOneLayout,mTwoTwoLayout,mTwoThreeLayout,
	                    mThreeOneLayout,mThreeThreeLayout,mCenterLayout;
	/**
	 * The row containers and shared chrome; rows two and three are VISIBLE only while the toolbox
	 * is expanded, and other code reads mThreeRowLayout's visibility to learn the expanded state.
	 */
	private View mOneRowLayout,mTwoRowLayout,mThreeRowLayout,mTabIconLineView,mBgView,mToolBoxLayout;
	private ImageView mOpenToolBoxView,mCloseToolBoxView;
	private View mTabicionView;
	/**
	 * While false, onClick ignores every click; hideTabIcons clears it and the end callbacks of
	 * the hide and show animations set it back.
	 */
	private boolean onclickEnabled=true;
	private Activity mActivity;
	/**
	 * False while an expand or collapse slide is running, so onToolBoxClick ignores repeated taps;
	 * mInListener, mOutListener and showTabIcons set it true again.
	 */
	private boolean mAnimationIsEnd=true;
	private Animation mShowAnimation, mHideAnimation;
	/**
	 * Filled by setUpView in index order 0 to 7, matching the getCategory switch; it is cleared
	 * first so a rebuild does not append duplicates.
	 */
	private ArrayList<Category> mCategorys= new ArrayList<Category>();
	/**
	 * Lets the rotate listener swap the open and close images only once per switch; onToolBoxClick
	 * sets it again before each animation.
	 */
	private boolean enableRefresh=true;
	private ToolBoxClickListener mToolBoxClickListener;
	
	/**
	 * Persisted click flags: getCategory reads them to decide the initial badges, and onClick
	 * writes them when a badged cell is tapped.
	 */
	private MobileCareConfig mMobileCareConfig = new MobileCareConfig();
	private PhoneProtectConfig mPhoneProtectConfig = new PhoneProtectConfig();
	
	/**
	 * The activity's layout must already be inflated, because initView calls findViewById and
	 * dereferences the results right away. Each show and hide animation is loaded once and shared
	 * by all three views it runs on.
	 */
	public TabIconHelper(Activity mActivity){
		this.mActivity=mActivity;
		initView();
		mShowAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.bounce_in);
		mHideAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.push_down);
	}
	
	private void initView() {
		mTabIconLineView= mActivity.findViewById(R.id.view_tabicon_gapline);
		mTabicionView=mActivity.findViewById(R.id.layout_tabicon);
		mToolBoxLayout=mActivity.findViewById(R.id.layout_tabicon_toolbox);
		mBgView=mActivity.findViewById(R.id.view_tabcion_bg);
		// Alpha 220 out of 255 keeps the dimming background slightly see-through.
		mBgView.getBackground().setAlpha(220);
		mBgView.setVisibility(View.GONE);
        mOneRowLayout=mActivity.findViewById(R.id.layout_tabicon_one);
        mTwoRowLayout=mActivity.findViewById(R.id.layout_tabicon_two);
        // Starts collapsed: only row one is visible until openToolBox runs.
        mTwoRowLayout.setVisibility(View.GONE);
        mThreeRowLayout=mActivity.findViewById(R.id.layout_tabicon_three);
        mThreeRowLayout.setVisibility(View.GONE);
        
        mOneOneLayout=(ViewGroup)mTabicionView.findViewById(R.id.btn_tabicon_one_one);
        mOneOneLayout.setOnClickListener(this);
        mOneTwoLayout=(ViewGroup)mTabicionView.findViewById(R.id.btn_tabicon_one_two);
        mOneTwoLayout.setOnClickListener(this);
        mOneThreeLayout=(ViewGroup)mTabicionView.findViewById(R.id.btn_tabicon_one_three);
        mOneThreeLayout.setOnClickListener(this);
        mTwoOneLayout=(ViewGroup)mTabicionView.findViewById(R.id.btn_tabicon_two_one);
        mTwoOneLayout.setOnClickListener(this);
        mTwoTwoLayout=(ViewGroup)mTabicionView.findViewById(R.id.btn_tabicon_two_two);
        mTwoTwoLayout.setOnClickListener(this);
        mTwoThreeLayout=(ViewGroup)mTabicionView.findViewById(R.id.btn_tabicon_two_three);
        mTwoThreeLayout.setOnClickListener(this);
        mThreeOneLayout=(ViewGroup)mTabicionView.findViewById(R.id.btn_tabicon_three_one);
        mThreeOneLayout.setOnClickListener(this);
        mThreeThreeLayout=(ViewGroup)mTabicionView.findViewById(R.id.btn_tabicon_three_three);
	    mThreeThreeLayout.setOnClickListener(this);
        
	    // The open image is hidden and the close image shown, which is the same image state
	    // closeToolBox leaves behind.
	    mOpenToolBoxView=(ImageView)mActivity.findViewById(R.id.view_tabicon_open_toolbox);
	    mOpenToolBoxView.setVisibility(View.GONE);
	    mCloseToolBoxView=(ImageView)mActivity.findViewById(R.id.view_tabicon_close_toolbox);
	    
        // The order of these calls fixes the mapping: index 0 goes to one_one (game booster) and
        // on through index 7 to three_three (cloud backup); reordering them moves icons to other
        // cells.
        mCategorys.clear();
        int index=0;
        setUpView(mOneOneLayout, index++);
		setUpView(mOneTwoLayout, index++);
		setUpView(mOneThreeLayout, index++);
		setUpView(mTwoOneLayout, index++);
		setUpView(mTwoTwoLayout, index++);
		setUpView(mTwoThreeLayout, index++);
		setUpView(mThreeOneLayout, index++);
		setUpView(mThreeThreeLayout, index++);
		
		// Must be assigned before goneCenteView below, which dereferences it.
		mCenterLayout=mOneTwoLayout;
		mToolBoxLayout.setOnClickListener(this);
		mBgView.setOnClickListener(this);
        goneCenteView();
	}

	/**
	 * Builds the Category for one cell, keeps references to its badge, icon and label views, and
	 * sets the badge visibility and the icon. The label text is filled later by onStart. The tag
	 * lets tabIconClick and showCenteView get from a view to its Category.
	 */
	private void setUpView(ViewGroup viewGroup,int index){
        Category mCategory=getCategory(index);
        mCategory.parentView=viewGroup;
        ImageView functionView=(ImageView) viewGroup.findViewById(R.id.iamgeview_function);
        mCategory.functionView=functionView;
        if(mCategory.functionViewHide){
        	functionView.setVisibility(View.GONE);
        }else{
        	functionView.setVisibility(View.VISIBLE);	
        }
        
        ImageView iconView=(ImageView)viewGroup.findViewById(R.id.iamgeview_icon);
        mCategory.iconView=iconView;
        iconView.setImageResource(mCategory.icon);
        
        TextView lableView=(TextView) viewGroup.findViewById(R.id.textview_lable);
        mCategory.textView=lableView;
        mCategorys.add(mCategory);
        viewGroup.setTag(mCategory);
	}

	/**
	 * Maps a slot index to its icon, label string id and initial badge state. The badge is shown
	 * at first only for battery (index 2) and phone protect (index 6), until their config flag
	 * records a click. An index outside 0 to 7 returns a Category with icon and text both 0.
	 */
	private Category getCategory(int index){
		Category mCategory = new Category();
		switch(index){
		case 0:
			mCategory.icon=R.drawable.tabicon_gameboost_normal;
			mCategory.text=R.string.game_booster;
			mCategory.functionViewHide=true;
			break;
		case 1:
			mCategory.icon=R.drawable.tabicon_appmanager_normal;
			mCategory.text=R.string.app_manager;
			mCategory.functionViewHide = true;
			break;
		case 2:
			mCategory.icon=R.drawable.tabicon_batterydoctor_normal;
			mCategory.text=R.string.battery;
			mCategory.functionViewHide = mMobileCareConfig.isClickTabBattery();
			break;
		case 3:
			mCategory.icon=R.drawable.tabicon_taskkiller_normal;
			mCategory.text=R.string.task_killer;
			mCategory.functionViewHide = true;
			break;
		case 4:
			mCategory.icon=R.drawable.tabicon_privacyadviser_normal;
			mCategory.text=R.string.privacy_advisor;
			mCategory.functionViewHide=true;
			break;
		case 5:
			mCategory.icon=R.drawable.tabicon_privacylocker_normal;
			mCategory.text=R.string.privacy;
			mCategory.functionViewHide = true;
			break;	
		case 6:
			mCategory.icon=R.drawable.tabicon_protect_normal;
			mCategory.text=R.string.phone_protect;
			mCategory.functionViewHide = mPhoneProtectConfig.isPhoneProtectTabIconClick();	
			break;
		case 7:
			mCategory.icon=R.drawable.tabicon_backup_normal;
			mCategory.text=R.string.cloud_backup;
			mCategory.functionViewHide = true;
			break;
		}
		return mCategory;
	}

    /**
     * Returns true only if a backup has been made before (time > 0) and at least one data type
     * both needs backup and is enabled. For example, if contacts need backup but contact backup is
     * turned off, and the call log does not need backup, the result is false.
     */
    private boolean hasNeedBackup(){
    	//有备份 && 需要备份
    	BackUpConfig mBackUpConfig=new BackUpConfig();
    	long backupTime=mBackUpConfig.getBackUpTime();
    	if(backupTime>0 
    			&& ((mBackUpConfig.contactNeedBackup() && mMobileCareConfig.isBackupContacts())
       				|| (mBackUpConfig.callLogNeedBackup() && mMobileCareConfig.isBackupCalllog()))){
       		return true;
       	}
    	return false;
    }
    
	/**
	 * Run whenever the screen starts, so the cloud-backup badge follows the current backup state:
	 * the alert icon shows when hasNeedBackup is true and is hidden otherwise. It also sets each
	 * label from its string id and clears any leftover pressed state on the cells.
	 */
	public void onStart(){
		for(Category mCategory:mCategorys){
			if(mCategory.parentView==mThreeThreeLayout){
				//云备份
				if(hasNeedBackup()){
					mCategory.functionViewHide = false;
					mCategory.functionView.setVisibility(View.VISIBLE);
					mCategory.functionView.setImageResource(R.drawable.backup_icon_alert);
				}else{
					mCategory.functionViewHide = true;
					mCategory.functionView.setVisibility(View.GONE);
				}
			}
			if(mCategory.textView!=null){
				mCategory.textView.setText(mActivity.getString(mCategory.text));
			}
			if(mCategory.parentView!=null){
				mCategory.parentView.setFocusable(false);
				mCategory.parentView.setPressed(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A disabled bar drops every click, including the toolbox toggle and the background tap.
		if(!onclickEnabled){
			return;
		}
		switch (v.getId()) {
		case R.id.btn_tabicon_one_one:
			gameBoosterStart();
			
			FlurryAgent.logEvent("main tools click game speeder");
			break;
		case R.id.btn_tabicon_one_two:
			Intent intent = new Intent(mActivity,AppManagerActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);
			
            FlurryAgent.logEvent("main tools click app manager");
			break;
		// Clears the badge on screen and also saves the click, so getCategory keeps the badge
		// hidden on the next build.
		case R.id.btn_tabicon_one_three:
			tabIconClick(v);
			mMobileCareConfig.clickTabBattery();
			mActivity.startActivity(new Intent(mActivity,BatteryGroupActivity.class));
			
			
			FlurryAgent.logEvent("main tools click battery saver");
			break;
		case R.id.btn_tabicon_two_one:
			mActivity.startActivity(new Intent(mActivity,TaskKillerActivity.class));
			
			FlurryAgent.logEvent("main tools click task killer");
			break;
		// The click is recorded before isOpenAdvisor is read; the advisor screen opens if that
		// flag is set, and otherwise its welcome screen.
		case R.id.btn_tabicon_two_two:
			mMobileCareConfig.advisorTabIconClick();
			if(mMobileCareConfig.isOpenAdvisor()){
				mActivity.startActivity(new Intent(mActivity,PrivacyAdvisorActivity.class));
			}else{
				mActivity.startActivity(new Intent(mActivity,PrivacyAdVisorWelcomeActivity.class));
			}
			
			
			FlurryAgent.logEvent("main tools click privacy advisor");
			break;
		case R.id.btn_tabicon_two_three:
			onPrivacyProtection();
			
			
			FlurryAgent.logEvent("main tools click privacy locker");
			break;	
		case  R.id.btn_tabicon_three_one:
			// On a device without phone service, this shows a tip and returns early, so no
			// analytics event is logged and the badge stays.
			if(!DeviceUtil.hasPhone()){
				showTip(mActivity.getString(R.string.no_phone_server));
				return ;
			}
			tabIconClick(v);
			mPhoneProtectConfig.phoneProtectTabIconClick();
			mActivity.startActivity(new Intent(mActivity,PhoneProtectActivity.class));
			
			
			FlurryAgent.logEvent("main tools click phone protect");
			break;
		case R.id.btn_tabicon_three_three:
			//云备份
			Intent wintent = new Intent();
			FlurryAgent.logEvent("main tools click cloud backup");
			// The badge is cleared only when no backup is pending; otherwise the alert stays and
			// onStart keeps showing it.
			if(!hasNeedBackup()){
				tabIconClick(v);
			}
			// The welcome screen opens until backup has been turned on; after that the tap goes
			// straight to contacts management.
			if(!new BackUpConfig().isOpenBackup()){
				
				wintent.setClass(mActivity, CloudBackupWelcomeActivity.class);                    
				wintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(wintent);    
			}else{
				Intent cintent = new Intent();
				cintent.setClass(mActivity, ContactsManagementActivity.class);                    
				cintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(cintent); 
		
			}    
			break;
		case R.id.layout_tabicon_toolbox:
			onToolBoxClick();
			break;
		case R.id.view_tabcion_bg:
			// A tap on the dimmed background collapses the toolbox only when it is expanded.
			if(mThreeRowLayout.getVisibility()==View.VISIBLE){
				onToolBoxClick();
			}
			break;
		}
	}
	
	/**
	 * Finds the Category by comparing identity with the view's tag, then hides its badge and sets
	 * functionViewHide, so a later showCenteView keeps the badge hidden.
	 */
	private void tabIconClick(View v){
		// 处理 TabIcon 小红点
		for(Category mCategory:mCategorys){
			if(mCategory==v.getTag()){
				mCategory.functionViewHide=true;
				mCategory.functionView.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	/**
	 * Treats row three's visibility as the current state: visible means collapse, otherwise
	 * expand. The listener is told the new state (true when opening). Taps are ignored until the
	 * running slide's end listener sets mAnimationIsEnd again.
	 */
	private void onToolBoxClick(){
		if(mAnimationIsEnd){
			
			FlurryAgent.logEvent("main tools click");
			
			mAnimationIsEnd=false;
			enableRefresh=true;
			if(mThreeRowLayout.getVisibility()==View.VISIBLE){
				closeToolBox();
				if(mToolBoxClickListener!=null){
					mToolBoxClickListener.onToolBoxClick(false);
				}
			}else{
				openToolBox();
				if(mToolBoxClickListener!=null){
					mToolBoxClickListener.onToolBoxClick(true);
				}
			}
			
		}
	}
	
	/**
	 * Rotates the toolbox button around its centre for 400 ms and swaps to the close image once
	 * the animation passes its halfway point.
	 */
	private void closeToolBox(){
		//开始旋转
        float cX = mToolBoxLayout.getWidth() / 2.0f;
        float cY = mToolBoxLayout.getHeight() / 2.0f;
        FreeRockRotateAnimation rotateAnim = new FreeRockRotateAnimation(cX, cY, true);
        rotateAnim.setDuration(400);
        rotateAnim.setInterpolatedTimeListener(new FreeRockRotateAnimation.InterpolatedTimeListener() {
            @Override
            public void interpolatedTime(float interpolatedTime) {
                if(enableRefresh && interpolatedTime > 0.5f) {
                	mOpenToolBoxView.setVisibility(View.GONE);
                	mCloseToolBoxView.setVisibility(View.VISIBLE);
                	enableRefresh=false;
                }
            }
        });
        mToolBoxLayout.startAnimation(rotateAnim);
        
        // The slide distance is twice row one's last measured height; for a 120 px row, the bar
        // slides down 240 px. The extra rows stay visible during the slide and are hidden only in
        // mOutListener.
        int toy=mOneRowLayout.getMeasuredHeight()*2;
		TranslateAnimation tanimation = new TranslateAnimation(0,0,0,toy);
		tanimation.setDuration(400);
		tanimation.setFillEnabled(true);
		tanimation.setAnimationListener(mOutListener);
		// Only this animation has an end listener; the gap-line animation uses the same duration
		// and needs no callback.
		mTabicionView.startAnimation(tanimation);
		
		TranslateAnimation tanimation2 = new TranslateAnimation(0,0,0,toy);
		tanimation2.setDuration(400);
		tanimation2.setFillEnabled(true);
		mTabIconLineView.startAnimation(tanimation2);
	}
	
	/**
	 * Runs the mirror of closeToolBox. It makes rows two and three visible and restores the centre
	 * cell first, then slides the bar from fy px below back to its place, so the full grid rises
	 * into view. The image swap to open also happens past the halfway point.
	 */
	private void openToolBox(){
		//开始旋转
        float cX = mToolBoxLayout.getWidth() / 2.0f;
        float cY = mToolBoxLayout.getHeight() / 2.0f;
        FreeRockRotateAnimation rotateAnim = new FreeRockRotateAnimation(cX, cY, false);
        rotateAnim.setDuration(400);
        rotateAnim.setInterpolatedTimeListener(new FreeRockRotateAnimation.InterpolatedTimeListener() {
            @Override
            public void interpolatedTime(float interpolatedTime) {
                if(enableRefresh && interpolatedTime > 0.5f) {
                	mOpenToolBoxView.setVisibility(View.VISIBLE);
                	mCloseToolBoxView.setVisibility(View.GONE);
                	enableRefresh=false;
                }
            }
        });
        mToolBoxLayout.startAnimation(rotateAnim);
        
        //开始滑动上删扩展图标
        mBgView.setVisibility(View.VISIBLE);
        mTwoRowLayout.setVisibility(View.VISIBLE);
    	mThreeRowLayout.setVisibility(View.VISIBLE);
    	int fy=mOneRowLayout.getMeasuredHeight()*2;
    	showCenteView();
		TranslateAnimation tanimation = new TranslateAnimation(0,0,fy,0);
		tanimation.setDuration(400);
		tanimation.setFillEnabled(true);
		tanimation.setAnimationListener(mInListener);
		
		TranslateAnimation tanimation2 = new TranslateAnimation(0,0,fy,0);
		tanimation2.setDuration(400);
		tanimation2.setFillEnabled(true);
		
		mTabicionView.startAnimation(tanimation);
		mTabIconLineView.startAnimation(tanimation2);
	}
	
	/**
	 * Ends an expand: it drops the finished animation from the bar and allows the next switch.
	 */
	Animation.AnimationListener mInListener=new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			mTabicionView.clearAnimation();
			mAnimationIsEnd=true;
		}
	};
	
	/**
	 * Ends a collapse: the extra rows are hidden only now, after the slide-out, so they do not
	 * vanish while still on screen.
	 */
	Animation.AnimationListener mOutListener=new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			mTabicionView.clearAnimation();
			closeExpandTab();
			mAnimationIsEnd = true;
		}
	};
	
	/**
	 * Collapses at once with no animation; it leaves mAnimationIsEnd and the toolbox images as
	 * they are.
	 */
	public void closeExpandTab(){
		mBgView.setVisibility(View.GONE);
    	mTwoRowLayout.setVisibility(View.GONE);
    	mThreeRowLayout.setVisibility(View.GONE);
    	goneCenteView();
	}
	
	/**
	 * 私密保护
	 */
	public void onPrivacyProtection(){
		// Privacy protection needs external storage mounted; without it, a tip is shown and no
		// screen opens. Inside, the password screen opens once the user has entered privacy
		// before, and the welcome screen opens otherwise.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        	PrivacyProtectionConfig config=new PrivacyProtectionConfig();
        	if (config.isEnterPrivacy()) {
        		mActivity.startActivity(new Intent(mActivity,PrivacyPasswordActivity.class));
        	}else{
        		mActivity.startActivity(new Intent(mActivity,PrivacyWelcomeActivity.class));
        	}
        }else{
        	showTip(mActivity.getString(R.string.sdcard_unavailable));
        }
	}
	
	/**
	 * Per-cell state kept as the view tag; functionViewHide is the saved badge state that
	 * setUpView and showCenteView apply.
	 */
	class Category{
		public int icon;
		public int text;
		public ViewGroup parentView;
		public ImageView functionView;
		public boolean isCheckSDCard=false;
		public ImageView iconView;
		public TextView textView;
		
		public boolean functionViewHide=true;
	}
	
	/**
	 * Re-enables the centre cell and shows its icon and label, with the badge following
	 * functionViewHide rather than always showing.
	 */
	private void showCenteView(){
		mCenterLayout.setEnabled(true);
		Category mCategory=(Category) mCenterLayout.getTag();
		mCategory.iconView.setVisibility(View.VISIBLE);
		mCategory.textView.setVisibility(View.VISIBLE);
		if(mCategory.functionViewHide){
			mCategory.functionView.setVisibility(View.GONE);
		}else{
			mCategory.functionView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides every child of the centre cell and disables it; the cell view itself stays visible,
	 * and showCenteView undoes this.
	 */
	private void goneCenteView(){		
		mCenterLayout.setEnabled(false);
		int count=mCenterLayout.getChildCount();
		for(int i=0;i<count;i++){
			mCenterLayout.getChildAt(i).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Opens the guide until the game booster config reports it has been started; after that it
	 * opens the booster itself.
	 */
	private void gameBoosterStart(){
    	GameBoosterConfig gbConfig = new GameBoosterConfig();
    	if (!gbConfig.isGBtarted()) {
    		mActivity.startActivity(new Intent(mActivity,GameBoosterGuideActivity.class));
		}else {
			mActivity.startActivity(new Intent(mActivity,GameBoosterActivity.class));
		}
    	
	}
	
	/**
	 * Shows the message in the app's custom toast, using the task-killer tip layout.
	 */
	public void showTip(String message){
		FreeRockToast toast = new FreeRockToast(mActivity);  
		View contentView = toast.addContentView(R.layout.task_killer_tip_layout);
		TextView tipTextView = (TextView) contentView.findViewById(R.id.task_killer_tip_text);
		tipTextView.setText(message);
		toast.show();
	}
	
	/**
	 * Told after each switch starts; isOpen is true when expanding.
	 */
	public static interface ToolBoxClickListener{
		void onToolBoxClick(boolean isOpen);
	}
	
	public View getTabIconLayout(){
		return mTabicionView;
	}
	
	public View getToolBoxView(){
		return mToolBoxLayout;
	}
	
	public View getTabIconLine(){
		return mTabIconLineView;
	}
	
	/**
	 * Returns true when the back press was used to collapse the toolbox. If a slide is still
	 * running, it still returns true, but onToolBoxClick does nothing.
	 */
	public boolean onBackPressed() {
		boolean result=false;
		if(mThreeRowLayout.getVisibility()==View.VISIBLE){
			result=true;
			onToolBoxClick();
		}
		return result;
	}
	
	public void setOnClickEnabled(boolean b){
		this.onclickEnabled=b;
	}
	
	/**
	 * Only acts when the toolbox is visible; otherwise the listener is never called. Clicks are
	 * off until the hide animation's end callback.
	 */
	public void hideTabIcons(final TabIconAnimationListener listener){
		if(mToolBoxLayout.getVisibility() == View.VISIBLE){
			onclickEnabled=false;
			mTabicionView.startAnimation(mHideAnimation);
			mToolBoxLayout.startAnimation(mHideAnimation);
			mHideAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					if(listener != null){
						listener.onAnimationStart();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					onclickEnabled=true;
					if(listener != null){
						listener.onAnimationEnd();
					}
				}
			});
			mTabIconLineView.startAnimation(mHideAnimation);
			mTabicionView.setVisibility(View.GONE);
			mToolBoxLayout.setVisibility(View.GONE);
			mTabIconLineView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Has no visibility check, and sets mAnimationIsEnd true at once, so a toolbox switch can
	 * start while the bar is still animating in; clicks are enabled again when the animation ends.
	 */
	public void showTabIcons(final TabIconAnimationListener listener){
		mShowAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if(listener != null){
					listener.onAnimationStart();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				onclickEnabled=true;
				if(listener != null){
					listener.onAnimationEnd();
				}
			}
		});
		mTabicionView.startAnimation(mShowAnimation);
		mToolBoxLayout.startAnimation(mShowAnimation);
		mTabIconLineView.startAnimation(mShowAnimation);
		mTabicionView.setVisibility(View.VISIBLE);
		mToolBoxLayout.setVisibility(View.VISIBLE);
		mTabIconLineView.setVisibility(View.VISIBLE);
		mAnimationIsEnd = true;
	}
	
	/**
	 * Switches the bar, the toolbox and the gap line together with no animation; it takes a View
	 * visibility constant such as View.GONE.
	 */
	public void setTabIconsVisible(int visible){
		mTabicionView.setVisibility(visible);
		mToolBoxLayout.setVisibility(visible);
		mTabIconLineView.setVisibility(visible);
	}
	
	public void setToolBoxClickListener(ToolBoxClickListener mToolBoxClickListener) {
		this.mToolBoxClickListener = mToolBoxClickListener;
	}
	
	/**
	 * Callbacks passed to hideTabIcons and showTabIcons, called when the shared show or hide
	 * animation starts and ends.
	 */
	public static interface TabIconAnimationListener{
		public void onAnimationStart();
		
		public void onAnimationEnd();
	}
}
