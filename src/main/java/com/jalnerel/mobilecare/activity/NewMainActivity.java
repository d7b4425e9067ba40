/*
 * Runs the app's main screen: a pager of pages with a line indicator and a scrolling title strip
 * whose first item opens and closes a left side-menu drawer. onCreate wires the views first, then
 * fills the page list and the title list, then attaches adapters and registers for account-change
 * and language-change messages. Account changes refresh the drawer's account label, the pro-only
 * settings and the get-more button. Language changes re-set the menu labels and strip titles.
 * Selecting a page enables the menu item only on page 0, and back returns to page 0 before it can
 * leave.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.MobileCare;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDrawerLayout;
import com.jalnerel.mobilecare.customview.FreeRockFadePageIndicator;
import com.jalnerel.mobilecare.customview.FreeRockTopLinePageIndicator;
import com.jalnerel.mobilecare.customview.FreeRockViewPager;
import com.jalnerel.mobilecare.dao.AccountManagerConfig;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.dao.PrivacyProtectionDao;
import com.jalnerel.mobilecare.dao.ScanConfig;
import com.jalnerel.mobilecare.dao.SecurityZoneConfig;
import com.jalnerel.mobilecare.fragment.MainFirstPageFragment;
import com.jalnerel.mobilecare.fragment.ToolBoxFragment;
import com.jalnerel.mobilecare.helper.AccountTypeHelper;
import com.jalnerel.mobilecare.helper.GoogleAnalyticsHelper;
import com.jalnerel.mobilecare.helper.OneKeyScanTask;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.update.UpgradeHelper;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.IntentUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class NewMainActivity extends BaseActivity{

	/**
	 * Pager adapter over mFragments; it keeps the same list object that initFragments builds.
	 */
	private MyFragmentAdapter mAdapter;
	private FreeRockViewPager mPager;
	private FreeRockFadePageIndicator mFreeRockFadePageIndicator;
	private FreeRockTopLinePageIndicator mIndicator;
	/**
	 * Built in step with mTopScrollDatas by initFragments, so index i of each list describes the
	 * same page.
	 */
	private ArrayList<Fragment> mFragments;
	/**
	 * Titles for the strip, read by mBaseAdapter by position; holds one entry on tablets and two
	 * otherwise.
	 */
	private ArrayList<TopScrollData> mTopScrollDatas;
	/**
	 * Assigned in onCreate only after initView and initFragments; mBaseAdapter.getView needs it,
	 * so the strip adapter is attached after this is set.
	 */
	private LayoutInflater inflater;
	private AccountManagerConfig accountConfig=new AccountManagerConfig();
	private ScanConfig mScanConfig=new ScanConfig();
	private SecurityZoneConfig mSzConfig=new SecurityZoneConfig();
	private FreeRockDrawerLayout mSidemenuView;
	
	private TextView mMenuAcctounTitleTextView;
	private TextView mMenuAcctounTextView;
	private TextView mMenuSettingsTextView;
	private TextView mMenucheckUpdateTextView;
	private TextView mMenuRateusTextView;
	private TextView mMenuAboutTextView;
	private TextView mMenuFbLikeTextView;
	private TextView mMenuFAQTextView;
	/**
	 * Gates onBackPressed on page 0; while false, back on the first page does nothing.
	 */
	public boolean isBack=true;


	/**
	 * Shown and enabled only for non-pro accounts; INVISIBLE keeps its layout space when hidden.
	 */
	private Button mGetMorBtn;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_main_layout);
         // Account type is checked before any view is built.
         AccountTypeHelper.getInstance().checkAccount();

         initView();

         // Must run before the pager adapter is created, because it fills mFragments, and before
         // the strip adapter is attached, because it fills mTopScrollDatas.
         initFragments();
         
         inflater=LayoutInflater.from(this);
         mAdapter=new MyFragmentAdapter(getSupportFragmentManager(), mFragments);
     	mPager.setAdapter(mAdapter);
     
     	mIndicator.setViewPager(mPager);
     	mIndicator.setFades(true);
     	mIndicator.setSelectedColor(getResources().getColor(R.color.cyan));
	
     	mIndicator.setOnPageChangeListener(mOnPageChangeListener);
     	showGuid();
     	
     	mFreeRockFadePageIndicator.setAdapter(mBaseAdapter);
		mFreeRockFadePageIndicator.setFreeRockViewPager(mPager);
		
		// Needs mGetMorBtn from initView and the menu text views from initMenuView, so it stays
		// after initView.
		updateMenuSettingAccount();
		
		
		
		// Both messages arrive in messageOnRecv and are unregistered in onDestroy.
		registerMessageReceiver(SystemMessage.ACCOUNT_CHANGE);
	    registerMessageReceiver(SystemMessage.LANGUAGE_CHANGE_EVENT);
		
	    // The listener removes itself on its first call, so the update-tips check runs once per
	    // onCreate, after the pager has been laid out.
	    mPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				mPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				UpgradeHelper.checkNeedShowUpdateTips(NewMainActivity.this);
			}
		});
		
    }
    
    /**
     * Called with the new account type; pro hides and disables the get-more button, any other type
     * shows and enables it.
     */
    @Override
    protected void accountTypeChanged(boolean isPro){
    	super.accountTypeChanged(isPro);
    	Logger.d("--------accoutTypechage:"+isPro);
    	if(isPro){
    		mGetMorBtn.setVisibility(View.INVISIBLE);
    		mGetMorBtn.setEnabled(false);
    	}else{
    		mGetMorBtn.setVisibility(View.VISIBLE);
    		mGetMorBtn.setEnabled(true);
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }

    
    @Override
    protected void onStart() {
    	// Privacy protection cached infos are cleared each time the activity starts, before the
    	// base class's onStart.
    	PrivacyProtectionDao.getInstance().clearCacheInfos();
    	super.onStart();
    }

	/**
	 * Runs on phones only and only the first time: the shown flag is saved at once, so later
	 * launches skip this even if the activity finishes before the delayed step. After the
	 * indicator's first layout it waits 1000 ms and then turns on fading, unless the activity is
	 * finishing.
	 */
	private void showGuid(){
    	if(!DeviceUtil.isTablet()){
        	MobileCareConfig config = MobileCareConfig.getInstance();
        	if(!config.mainGuidIsShow()) {
        		config.mainGuidShow();
            	mIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    				@Override
    				public void onGlobalLayout() {
    					mIndicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    					new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
			    				if(!isFinishing()){
			    					mIndicator.setFades(true);
			    				}
							}
						}, 1000);
    				}
    			});
            }
    	}
    }
    
   
    /**
     * Sizes the drawer menu to the screen width minus 60 dp. For example, on a 720-pixel-wide
     * screen where 60 dp is 120 pixels, the menu is 600 pixels wide, which leaves a strip of the
     * page visible.
     */
    private void initView() {
    	DisplayMetrics dm = getResources().getDisplayMetrics();
    	
    	
    	mSidemenuView =findViewById(R.id.sidemenuview);
    	View menuView=findViewById(R.id.layout_menu);
    	ViewGroup.LayoutParams params = menuView.getLayoutParams();
		params.width = dm.widthPixels - DeviceUtil.dip2px(60);
		menuView.setLayoutParams(params);
    	
    	mPager = findViewById(R.id.pager);
    	mIndicator = findViewById(R.id.indicator_line);
    	mFreeRockFadePageIndicator = findViewById(R.id.indicator_scroll);
    	
    	View bgView = findViewById(R.id.view_bg);
    	bgView.setVisibility(View.VISIBLE);
    	if(dm.widthPixels <= 480 && dm.heightPixels<=800){
    		bgView.setBackgroundResource(R.drawable.bg);
    	}else {
    		bgView.setBackgroundResource(R.drawable.bg);
		}
    	
    	initMenuView();
    	
    	// While the drawer is shown, the pager is disabled. The icon on strip item 0, the only
    	// item whose icon getView makes visible, switches between the more and show-sidebar
    	// images.
    	mSidemenuView.setSidemenuListener(new FreeRockDrawerLayout.SidemenuListener() {
			
			@Override
			public void menuState(boolean isShow) {
				mPager.setEnabled(!isShow);
				View fl=mFreeRockFadePageIndicator.getChildAt(0);
				ImageView ib=fl.findViewById(R.id.topbar_imageview_settingicon);
				if(isShow){
					ib.setImageResource(R.drawable.topbar_icon_more);
				}else{
					ib.setImageResource(R.drawable.topbar_icon_showsidebar);
				}
				
			}
		});

		// setOnClickListener returns the view it bound, so the button can be kept here; its clicks
		// reach viewOnClick.
		mGetMorBtn=(Button)setOnClickListener(R.id.topbar_get_more_btn);
	}
    
    @Override
    protected void onDestroy() {
    	unregisterMessageReceiver(SystemMessage.ACCOUNT_CHANGE);
        unregisterMessageReceiver(SystemMessage.LANGUAGE_CHANGE_EVENT);
    	super.onDestroy();
    }
    
    /**
     * Account changes only refresh the account label and the pro-dependent state. Language changes
     * switch the app language by the received code and then re-set every menu label. The account
     * label is re-set only when signed out, because when signed in it shows the email rather than
     * a string resource.
     */
    @Override
    protected void messageOnRecv(Intent intent) {
        String action = intent.getAction();

        if (SystemMessage.ACCOUNT_CHANGE.equals(action)) {
            updateMenuSettingAccount();
        } else if (SystemMessage.LANGUAGE_CHANGE_EVENT.equals(action)) {
            String code = intent.getStringExtra("change_language_code");
            MobileCare.getInstance().getLanguageUtils().switchLanguageByCode(code);
            mMenuAcctounTitleTextView.setText(R.string.account_manager);
            if(!accountConfig.isSignIn()){
            	mMenuAcctounTextView.setText(R.string.menu_no_login_tip);
            }
            mMenuSettingsTextView.setText(R.string.menu_settings);
            mMenucheckUpdateTextView.setText(R.string.menu_check_update);
            mMenuRateusTextView.setText(R.string.menu_rate_us);
            mMenuAboutTextView.setText(R.string.setting_other_about);
            mMenuFbLikeTextView.setText(R.string.about_title_to_facebook);
            mMenuFAQTextView.setText(R.string.menu_faqs);
            // Entries whose itext is positive are re-read from resources. Only strip child 1 is
            // re-titled in place. The size checks skip this when the strip or the list has fewer
            // than two items, for example on a tablet, where there is only one page.
            if(mTopScrollDatas != null && mFreeRockFadePageIndicator != null){
            	for (TopScrollData sd : mTopScrollDatas) {
					if(sd.itext > 0){
						sd.text = StrUtil.getResourceStr(sd.itext);
					}
				}
            	if(mFreeRockFadePageIndicator.getChildCount()>=2 && mTopScrollDatas.size()>=2){//可能是空
                    View view=mFreeRockFadePageIndicator.getChildAt(1);
                    updateTitle(view,mTopScrollDatas.get(1));
            	}
            }
            
            
        }

    }
    
    /**
     * Signed in shows the account email, otherwise the no-login tip. A non-pro account from
     * accountConfig turns off auto scan, anti-phishing protection and database auto-download. The
     * get-more button instead follows AccountTypeHelper's pro flag.
     */
    private void updateMenuSettingAccount() {
        if (accountConfig.isSignIn()) {
            mMenuAcctounTextView.setText(accountConfig.getAccount(false).email);
        } else {
        	mMenuAcctounTextView.setText(R.string.menu_no_login_tip);
        }
        
        if(!accountConfig.isPro()) {
        	mScanConfig.setAutoScan(false);
        	mSzConfig.setAntiPhishingProtectEnabled(false);
        	MobileCareConfig.getInstance().setDbAutoDownload(false);
        }
        
        if(AccountTypeHelper.getInstance().isPro()){
        	mGetMorBtn.setVisibility(View.INVISIBLE);
        	mGetMorBtn.setEnabled(false);
    	}else{
    		mGetMorBtn.setVisibility(View.VISIBLE);
    		mGetMorBtn.setEnabled(true);
    	}
    }
    
    /**
     * Binds the drawer's labels and routes clicks from seven menu rows to viewOnClick.
     */
    private void initMenuView(){
    	mMenuAcctounTitleTextView=findViewById(R.id.textview_account_title);
    	mMenuAcctounTextView=findViewById(R.id.textview_account);
    	mMenuSettingsTextView=findViewById(R.id.textview_settings);
    	mMenucheckUpdateTextView=findViewById(R.id.textview_check_update);
    	mMenuRateusTextView=findViewById(R.id.textview_rate_us);
    	mMenuFbLikeTextView=findViewById(R.id.textview_fb_like);
    	mMenuFAQTextView=findViewById(R.id.textview_faqs);
    	mMenuAboutTextView=findViewById(R.id.textview_about);
    	
    	setOnClickListener(R.id.layout_account);
    	setOnClickListener(R.id.menu_settings);
    	setOnClickListener(R.id.menu_check_update);
    	setOnClickListener(R.id.menu_rate_us);
    	setOnClickListener(R.id.menu_fb_like);
    	setOnClickListener(R.id.menu_faqs);
    	setOnClickListener(R.id.menu_about);
    }
    
    
    /**
     * The main page is always added; the tool box page is added only on non-tablets. The lists
     * therefore hold one or two entries, and each title's itext is kept so it can be reloaded
     * after a language change.
     */
    private void initFragments(){
    	mFragments=new ArrayList<Fragment>();
    	mTopScrollDatas=new ArrayList<TopScrollData>();
    	
    	MainFirstPageFragment mainFirstPageFragment=new MainFirstPageFragment();
    	mFragments.add(mainFirstPageFragment);
    	
    	TopScrollData mTopScrollData=new TopScrollData();
    	mTopScrollData.itext=R.string.about_product_name;
    	mTopScrollData.text=StrUtil.getResourceStr(mTopScrollData.itext);
    	mTopScrollDatas.add(mTopScrollData);
    	
        if(!DeviceUtil.isTablet()){
	    	ToolBoxFragment mToolBoxFragment=new ToolBoxFragment();
	    	mFragments.add(mToolBoxFragment);
	
	    	TopScrollData mTopScrollData1=new TopScrollData();
	    	mTopScrollData1.itext=R.string.tool_box;
	    	mTopScrollData1.text=StrUtil.getResourceStr(mTopScrollData1.itext);
	    	mTopScrollDatas.add(mTopScrollData1);
    	}
    }
   
    
    
    
  //滚动栏
  	private BaseAdapter mBaseAdapter=new BaseAdapter() {
  		
  		@Override
  		public View getView(int position, View convertView, ViewGroup parent) {
  			// A new item is inflated on every call and convertView is not reused. Position 0 gets
  			// the settings icon, the selector background and click binding, which makes it the
  			// view that viewOnClick compares against.
  			convertView=inflater.inflate(R.layout.activity_main_top_scroll_item_layout, null);
  			TopScrollData mData=mTopScrollDatas.get(position);
  			View endView=convertView.findViewById(R.id.topbar_imageview_settingicon);
  			if(position==0){
  				// Only the first item shows the settings icon.
  				endView.setVisibility(View.VISIBLE);
  				convertView.setBackgroundResource(R.drawable.topbar_settings_selector);
  				bindClick(convertView);
  			}else{
  				endView.setVisibility(View.INVISIBLE);
  			}
  			updateTitle(convertView,mData);
  			return convertView;
  		}
  		
  		@Override
  		public long getItemId(int position) {
  			return position;
  		}
  		
  		@Override
  		public Object getItem(int position) {
  			return mTopScrollDatas.get(position);
  		}
  		
  		@Override
  		public int getCount() {
  			return mTopScrollDatas.size();
  		}
  	};
  	
  	/**
  	 * Does nothing if the item has no text view.
  	 */
  	private void updateTitle(View convertView,TopScrollData data) {
        TextView textView = convertView.findViewById(R.id.textview);
        if (textView != null) {
            textView.setText(data.text);
        }
    }
    
    
    /**
     * text is what the strip shows; itext is its string resource id, and a positive value lets
     * messageOnRecv reload text after a language change.
     */
    public class TopScrollData{
    	public String text;
    	public int itext;
    }
	
    
    //切换屏幕
	public void slideToToolBox(){
		// Goes to the last page; with a single fragment, as on tablets, that is page 0.
		mPager.setCurrentItem(mFragments.size()-1);
	}
	public void slideToMain(){
		 mPager.setCurrentItem(0);
	}
     
	/**
	 * Strip item 0 toggles the drawer only while the menu is allowed to show, and logs an
	 * analytics event. Any other click is matched against the menu row ids to open a screen. The
	 * drawer is then closed whatever the id was.
	 */
	@Override
	protected void viewOnClick(View v) {
		View menuView=mFreeRockFadePageIndicator.getChildAt(0);
		if(v==menuView){
			if(mSidemenuView.isShowMenu()){
				if (mSidemenuView.isDrawerOpen(Gravity.LEFT)) { 
					//关闭左边菜单 
					mSidemenuView.closeDrawer(Gravity.LEFT);

		        } else { 
		            //打开左边菜单  
					mSidemenuView.openDrawer(Gravity.LEFT);
		        } 
				GoogleAnalyticsHelper.getInstance().sendEvent("main_settings");
			}
			
			
			
        }else{
        	
        	if (v.getId() == R.id.menu_settings) {
                // go to setting
                IntentUtils.gotoPreference(this);

            } else if (v.getId() == R.id.menu_check_update) {
                // go to Upgrade
                Intent intent = new Intent(this, UpgradeActivity.class);
                // Asks the upgrade screen for a manual check of the app only, not the database.
                intent.putExtra("is_manual_check", true);
                intent.putExtra("update_type_app", true);
                intent.putExtra("update_type_db", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.no_move_animation, R.anim.no_move_animation);

            } else if (v.getId() == R.id.menu_rate_us) {
            	// go to GooglePlay
                IntentUtils.gotoMarket(this);
                overridePendingTransition(R.anim.no_move_animation, R.anim.no_move_animation);
            } else if (v.getId() == R.id.menu_faqs) {
            	// go to FAQs
                Intent intent = new Intent(this, FAQActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (v.getId() == R.id.menu_about) {
            	// go to About
                Intent intent = new Intent(this, AboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else if (v.getId() == R.id.layout_account) {
            	// go to account manager
                Intent intent = new Intent(this, AccountManagerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
    		}else if(v.getId() == R.id.menu_fb_like){
    			IntentUtils.openFacebook(NewMainActivity.this);
    		}

        	
        	mSidemenuView.closeDrawer(Gravity.LEFT);
        	
        }
	}
	
	 /**
	  * Pager scrolling follows isScroll. Both the drawer's show permission and strip item 0's
	  * enabled state follow menuIsClick; the null check covers a strip that has no items yet.
	  */
	 public void setEnable(boolean isScroll, boolean menuIsClick){
		 mPager.setScrollEnable(isScroll);
		 mSidemenuView.setMenuIsShow(menuIsClick);
		 View menuView=mFreeRockFadePageIndicator.getChildAt(0);
		if(null != menuView){
			menuView.setEnabled(menuIsClick);
		}
		 
	 }
	 
	 public void switchFirstPage(){
		 mPager.setCurrentItem(0);
	 }
	
	 /**
	  * Serves pages straight from the shared list, so the page count is the list size at the time
	  * it is asked.
	  */
	 public class MyFragmentAdapter extends FragmentPagerAdapter{
	 	private List<Fragment> mFragments;
	 	
	     public MyFragmentAdapter(FragmentManager fm,List<Fragment> mFragments){
	         super(fm);
	         this.mFragments=mFragments;
	     }
	     @Override
	     public Fragment getItem(int pos){
	         return mFragments.get(pos);
	     }
	     @Override
	     public int getCount(){
	         return mFragments.size();
	     }
	 }
	 
	//监听ViewPager滚动状态
		ViewPager.OnPageChangeListener mOnPageChangeListener=new ViewPager.OnPageChangeListener() {

			// Scrolling stays enabled on every page; the menu is clickable only on page 0, the
			// main page.
			@Override
			public void onPageSelected(int page) {
				if(page==0){
					NewMainActivity.this.setEnable(true, true);
				}else{
					NewMainActivity.this.setEnable(true, false);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		};

	 
	@Override
	public void finish() {
		// The no-move animation replaces the default exit transition.
		super.finish();
		overridePendingTransition(R.anim.no_move_animation, R.anim.no_move_animation);
	}

	/**
	 * When the menu may show, the menu key toggles the drawer and the event is consumed. Any other
	 * key, or the menu key while the menu is not allowed, goes to the default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mSidemenuView.isShowMenu()) {
			if(keyCode == KeyEvent.KEYCODE_MENU && mSidemenuView.isShowMenu()){
				if(mSidemenuView.isDrawerOpen(Gravity.LEFT)){
					mSidemenuView.closeDrawer(Gravity.LEFT);
				}else{
					mSidemenuView.openDrawer(Gravity.LEFT);
				}
				return true;
			}else{
				return super.onKeyUp(keyCode, event);
			}	
		}else{
			return super.onKeyUp(keyCode, event);
		}
	}
	
	@Override
	public void onBackPressed() {
		// From any other page, back first returns to page 0 and goes no further.
		if(mPager.getCurrentItem() != 0){
			mPager.setCurrentItem(0);
			return;
		}
		
		if(isBack){
			final OneKeyScanTask mOneKeyScanTask = OneKeyScanTask.getInstance();
			// For scan patterns 0 and 2, back stops the running scan with that pattern and stays
			// on this screen; any other pattern takes the default back action.
			if(mOneKeyScanTask.getScanPattern() == 0 || mOneKeyScanTask.getScanPattern() == 2){
				mOneKeyScanTask.stopScan(mOneKeyScanTask.getScanPattern());
			}else{				
				super.onBackPressed();
			}
		}
	}
}
