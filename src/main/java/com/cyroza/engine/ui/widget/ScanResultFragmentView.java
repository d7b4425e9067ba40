/*
 * Builds the card that shows one scanned app or APK file: its icon and name, virus name, risk
 * label, install state and up to three description lines, plus ignore and uninstall buttons. The
 * constructor reads three colours, inflates the layout into this LinearLayout, looks up the child
 * views in initViews, and then attaches click listeners built with a reference to this view.
 * bindAppInfo fills the views from an AppInfo, choosing texts and colours by danger level, app
 * type, app source and whether the item is an APK file. It finishes with setDescription, which
 * splits the description string into its lines. The ScanActionListener given to
 * setScanResultListener is kept in a field.
 */
package com.cyroza.engine.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.engine.util.AppUtils;
import com.cyroza.engine.util.IconUtils;
import com.cyroza.engine.framework.listener.ScanActionListener;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.ui.I18nDelegate;
import com.cyroza.resources.Colors;
import com.cyroza.resources.Drawables;
import com.cyroza.resources.LayoutIds;
import com.cyroza.resources.Strings;
import com.cyroza.resources.ViewIds;

public class ScanResultFragmentView extends LinearLayout {

	
	  // widgets
     ImageView   resultIcon;			//result icons
     ImageView   titleIcon;         //titlba icons
     TextView    appNameText;
     TextView    timeText; //install time
	  TextView    contentText;   //contents
	 TextView    titleText;
	 TextView   virusNameText;
	 
	 TextView  virusDescribe1Text;
	 TextView  virusDescribe2Text;
	 TextView  virusDescribe3Text;
	 
	 TextView legitimateText;
	 TextView suggestText;
	 TextView suggestTitleText;
	 
	 
	 
	 
	 RelativeLayout contentLayout; 
	 RelativeLayout titleLayout;
	 RelativeLayout detailLayout;
	 // views
	 View        		 arrowView;             //the point to detaillayout 's arrow point
	 View                dividerView;
     
	 Button ignoreButton;
	 Button uninstallButton;
	 Button moreButton;
     
	 
	 TextView payDescribeText;
	 TextView privacyDescribeText;
	 TextView behaviorDescribeText;
	 
	 
	 View separatorView;
	 LinearLayout filePathLayout; 
	 TextView filePathText;
	 
	 View describeTitleView;
	 TextView riskyTypeText;
	 
	 TextView fileStateText;
	 LinearLayout fileStateLayout;
	 
	 
	 ResolveButton resolveButton;  
	 
	 
	 /**
	  * Set by bindAppInfo and null until then.
	  */
	 AppInfo    appInfo;
	 Context context;
	 ScanActionListener listener;
	 
	 /**
	  * Each pair is indexed by danger level: element 0 for level 1, element 1 for level 2.
	  */
	 private final int[] payIcons = {Drawables.avl_resolve_pay_icon_red, Drawables.avl_resolve_pay_icon_yellow};
	 private final int[] privacyIcons = {Drawables.avl_resolve_privacy_icon_red, Drawables.avl_resolve_privacy_icon_yellow};
	 private final int[] othersIcons = {Drawables.avl_resolve_others_icon_red, Drawables.avl_resolve_others_icon_yellow};
	 
	 
	 /**
	  * Resolved once in the constructor and reused by bindAppInfo.
	  */
	 int riskyColor;
	 int blackColor;
	 int systemAppColor;
	 
	 public ScanResultFragmentView(Context context){
		 this(context, null); 
	 }
	 
	 public ScanResultFragmentView(Context context, AttributeSet set){
		 super(context, set); 
		 riskyColor = context.getResources().getColor(Colors.avl_risky_color);
		 blackColor = context.getResources().getColor(Colors.avl_black_color);
		 systemAppColor = context.getResources().getColor(Colors.avl_system_app_color);
		 this.context = context;
		 // Inflate view layout;
		 this.initViews(context);
		 this.bindClickListeners();
	 }

	
 
	 
	 
	/**
	 *
	 * 去掉前缀，去掉多余空格
	 * @param index
	 * @param content
	 * @return
	 */
	 private String stripPrefix(int index, String content){
		 
		 // content must be at least index characters long; for example, stripPrefix(4, "pay: sends
		 // SMS ") gives "sends SMS".
		 return content.substring(index, content.length()).trim();
	 }
	 
	 /**
     * 根据风险等级，设置风险图标
     *
     * @param textView
     * @param appInfo
     * @param drawables 数组顺序为，【0】：危险级别图标，【1】：警告级别图标
     */
    private void applyRiskIcon(TextView textView, AppInfo appInfo, int[] drawables) {
        Drawable drawable ;
        int risk;
        // Level 1 takes the first icon, level 2 the second, and any other level clears the left
        // drawable.
        risk =  appInfo.getDangerLevel();
        if (risk == 1) {
            drawable = context.getResources().getDrawable(drawables[0]);
        } else if (risk == 2) {
            drawable = context.getResources().getDrawable(drawables[1]);
        } else {
            drawable = null;
        }
        if (drawable != null) {
            // setCompoundDrawables draws a drawable at its own bounds, so they are set to its
            // minimum size first; with empty bounds it would have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 显示详细描述文件内容
     *
     * @param appInfo
     * @param dStr    以"&&&"分隔的描述，每项以"pay:"、"prv:"或"behavior:"开头
     */
    private void applyDescriptions(AppInfo appInfo, String dStr) {
        // For "pay:sends SMS&&&prv:", the pay line shows "sends SMS" with the pay icon and the
        // privacy line is hidden. A line that no segment names keeps its earlier visibility.
        String desc[] = dStr.split("&&&");

        for (int i = 0; i < desc.length; i++) {
            String temptStr;
            if (desc[i].startsWith("pay:")) {
                if (desc[i].equals("pay:")) {
                    payDescribeText.setVisibility(View.GONE);
                } else {
                    payDescribeText.setVisibility(View.VISIBLE);
                    // The prefix lengths 4 and 9 match "pay:" or "prv:" and "behavior:".
                    temptStr = stripPrefix(4, desc[i]);
                    payDescribeText.setText(temptStr);
                    applyRiskIcon(payDescribeText, appInfo, payIcons);
                }
            } else if (desc[i].startsWith("prv:")) {
                if (desc[i].equals("prv:")) {
                    privacyDescribeText.setVisibility(View.GONE);
                } else {
                    privacyDescribeText.setVisibility(View.VISIBLE);
                    temptStr = stripPrefix(4, desc[i]);
                    privacyDescribeText.setText(temptStr);
                    applyRiskIcon(privacyDescribeText, appInfo, privacyIcons);
                }
            } else if (desc[i].startsWith("behavior:")) {
                if (desc[i].equals("behavior:")) {
                   behaviorDescribeText.setVisibility(View.GONE);
                } else {
                	behaviorDescribeText.setVisibility(View.VISIBLE);
                    temptStr = stripPrefix(9, desc[i]);
                    behaviorDescribeText.setText(temptStr);
                    applyRiskIcon(behaviorDescribeText, appInfo, othersIcons);
                }
            } else {
                // A segment without a known prefix hides the title and all three lines.
                // setDescription then shows the title again, so only lines set by later segments
                // stay visible.
                setDescribeVisible(false);
            }
        }
    }
	
	
	// ---------- Public Methods -------------
    // 绑定点击事件
    public void bindClickListeners() {
    	// Called once from the constructor after initViews; calling it again replaces the three
    	// listeners.
    	ignoreButton.setOnClickListener(new CloseClickListener(this));
    	uninstallButton.setOnClickListener(new UninstallClickListener(this));
    	titleLayout.setOnClickListener(new TitleClickListener(this));
        
        
    }

  
	
	/**
     * 初始化各UI组件
     *
     * @param context
     */
    public void initViews(Context context) {
         // With a non-null root, inflate attaches the layout to this view and returns the root, so
         // mainview is this LinearLayout and the cast holds.
         LinearLayout mainview = (LinearLayout)LayoutInflater.from(context).inflate(LayoutIds.avl_scan_restlu_fragment_item, this);
        
         resultIcon = mainview.findViewById(ViewIds.restlu_icon);
         titleIcon = mainview.findViewById(ViewIds.t_icon);
         appNameText  = mainview.findViewById(ViewIds.scan_content_name);
         contentText = mainview.findViewById(ViewIds.scan_content);
         timeText = mainview.findViewById(ViewIds.scan_content_time);
		 titleText = mainview.findViewById(ViewIds.t_text);
		 familyText = mainview.findViewById(ViewIds.scan_family);
		 resolveButton = mainview.findViewById(ViewIds.restlu_btn);
		 
		 
         titleLayout = mainview.findViewById(ViewIds.layout_title);  
         contentLayout = mainview.findViewById(ViewIds.layout_c);  // item's content layout
         
         // These ids are looked up again below into virusDescribe1Text to virusDescribe3Text, so
         // each pair of fields refers to the same view.
         payDescribeText = this.findViewById(ViewIds.virus_describe1);
         privacyDescribeText = this.findViewById(ViewIds.virus_describe2);
         behaviorDescribeText = this.findViewById(ViewIds.virus_describe3);
         
         
         arrowView = mainview.findViewById(ViewIds.layout_arrow_right);           //the point to detaillayout 's arrow point
         dividerView  = mainview.findViewById(ViewIds.layout_divider);   
         
         virusNameText = mainview.findViewById(ViewIds.virus_name);
         virusDescribe1Text = mainview.findViewById(ViewIds.virus_describe1);
		 virusDescribe2Text = mainview.findViewById(ViewIds.virus_describe2);
		 virusDescribe3Text = mainview.findViewById(ViewIds.virus_describe3);
		 
		
		 
		 suggestText = mainview.findViewById(ViewIds.suggest);
		 // The suggestion texts and the separator start hidden; bindAppInfo shows the suggestion
		 // text only for items that are not danger level 1 and have app type 1.
		 this.suggestText.setVisibility(View.GONE);
		 
		 legitimateText = mainview.findViewById(ViewIds.legitimate);
		 suggestTitleText = mainview.findViewById(ViewIds.suggest_t);
		 this.suggestTitleText.setVisibility(View.GONE);
		 
		 
		 ignoreButton = mainview.findViewById(ViewIds.close);
		 uninstallButton= mainview.findViewById(ViewIds.uninstall);
		 moreButton = mainview.findViewById(ViewIds.t_more);
		 
		 
		 detailLayout = mainview.findViewById(ViewIds.detail_t);
		 
		 
		 separatorView = mainview.findViewById(ViewIds.fen_ge_xian);
		 
		 this.separatorView.setVisibility(View.GONE);
		
		 
		 filePathLayout = mainview.findViewById(ViewIds.file_path_layout);
		 filePathText = mainview.findViewById(ViewIds.file_path);
		 describeTitleView = mainview.findViewById(ViewIds.miaoshu_title);
		 
		 riskyTypeText = mainview.findViewById(ViewIds.risky_type);
		 fileStateText =  mainview.findViewById(ViewIds.file_state);
		 fileStateLayout =  mainview.findViewById(ViewIds.file_state_layout);
		 
		 // These labels are set from I18nDelegate strings each time a card is built, not taken
		 // from the layout.
		 int stringId = Strings.avl_describe;
		 String descr = I18nDelegate.getInstance().getString(stringId);
		 
		 ((TextView)describeTitleView).setText(descr);
		 
		 TextView textView = this.findViewById(ViewIds.virus_name_title);
		 stringId = Strings.avl_virus_name;
		 descr = I18nDelegate.getInstance().getString(stringId);
		 textView.setText(descr);
		 
		 
		 stringId = Strings.avl_ignore;
		 descr = I18nDelegate.getInstance().getString(stringId);
		 ignoreButton.setText(descr);
		 
		 stringId = Strings.avl_legitimate;
		 descr = I18nDelegate.getInstance().getString(stringId);
		 legitimateText.setText(descr);
		 
    }
    
    
	
  
    /**
     * A null appInfo changes nothing, so the card keeps whatever it showed before.
     */
    public void bindAppInfo ( AppInfo appInfo ,String filePath) {
		
		int stringId;
		String name;
    	if (appInfo != null) {
    		// The APK-file flag picks the button label (delete file or uninstall) and the
    		// file-state row's visibility. Further down, it also picks the suggestion wording and
    		// whether the family label is filled.
    		boolean delete = appInfo.isApkFile();
    		if (delete){
    			stringId = Strings.avl_delete_file;
        		name = I18nDelegate.getInstance().getString(stringId);
        		this.uninstallButton.setText(name);
    			
    		}else{
    			stringId = Strings.avl_uninstall;
    			name = I18nDelegate.getInstance().getString(stringId);
    			this.uninstallButton.setText(name);
    		}
    		
    		
    		if (!appInfo.isApkFile()){
    			this.fileStateLayout.setVisibility(View.GONE);
    			
    		}else{
    			this.fileStateLayout.setVisibility(View.VISIBLE);
    		}
    		
            this.appInfo = appInfo;
            String appNameStr = appInfo.getAppName();
            appNameText.setText(appNameStr);
            
            
            virusNameText.setText(appInfo.getVirusName());
            Drawable icon = IconUtils.toDrawable(context, appInfo.getIcon());
            resultIcon.setBackgroundDrawable(icon);
            
            // The file-state text reports whether the package is installed, checked with
            // AppUtils.isInstalled through the package manager.
            boolean isInstalled = AppUtils.isInstalled(appInfo.getPackageName(), context.getPackageManager());
    		
    		if (isInstalled){
    			stringId = Strings.avl_file_install;
        		name = I18nDelegate.getInstance().getString(stringId);
    			this.fileStateText.setText(name);
    		}else{
    			stringId = Strings.avl_file_not_install;
    			name = I18nDelegate.getInstance().getString(stringId);
    			this.fileStateText.setText(name);
    			
    			
    		}
    		
    		
    		// The time text and the resolve button are filled in below but stay hidden.
    		this.timeText.setVisibility(View.GONE);
    		String installTime = AppUtils.formatTime(appInfo.getInstallTime());
            
            stringId = Strings.avl_install;
            name = I18nDelegate.getInstance().getString(stringId);
            timeText.setText(installTime + " " + name);
  
            
            resolveButton.setVisibility(View.GONE);
            
            arrowView.setVisibility(View.GONE);
            
            
           
            stringId = Strings.avl_uninstall;
            name=I18nDelegate.getInstance().getString(stringId);
            resolveButton.setText(name);
            
            resolveButton.setImageBg(Drawables.avl_uninstall_icon);
            
            // Danger level 1 uses black text and the danger background; its suggestion text is set
            // but stays hidden because this branch hides it.
            if ( appInfo.getDangerLevel() == 1) {    	
            	
            	this.legitimateText.setVisibility(View.GONE);
            	this.suggestText.setVisibility(View.GONE);
            	this.virusNameText.setTextColor(blackColor);
            	this.contentText.setTextColor(blackColor);
            	this.familyText.setTextColor(blackColor);
            	this.familyText.setBackgroundResource(Drawables.avl_danger_bg);
            	if (delete){
            		stringId = Strings.avl_file_sugges;
            		name = I18nDelegate.getInstance().getString(stringId);
            		this.suggestText.setText(name);
    			}else{
    				stringId = Strings.avl_or_suggestions;
    				name = I18nDelegate.getInstance().getString(stringId);
    				this.suggestText.setText(name);
    			}
            	
            
             	stringId = Strings.avl_virus_tip;
     			name = I18nDelegate.getInstance().getString(stringId);
     			this.riskyTypeText.setText(name);
     			this.riskyTypeText.setTextColor(this.getResources().getColorStateList(Colors.avl_black_color));
     			this.riskyTypeText.setBackgroundResource(Drawables.avl_danger_bg);
     	    	
            } else {
            	// Every other danger level uses the risky colour; app type 1 also shows the
            	// legitimate notice and the suggestion text.
            	this.virusNameText.setTextColor(riskyColor);
        

            	this.suggestText.setVisibility(View.GONE);
            	this.familyText.setBackgroundResource(Drawables.avl_risky_bg);
            	this.familyText.setTextColor(riskyColor);
            	this.contentText.setTextColor(riskyColor);
            	
            	int applicationType  = appInfo.getAppType();
            	if (applicationType==1){
            		this.suggestText.setVisibility(View.VISIBLE);
            		this.legitimateText.setVisibility(View.VISIBLE);
            		this.suggestTitleText.setVisibility(View.GONE);
        	    	if (delete){
        	    		stringId = Strings.avl_is_apk;
        	    		name = I18nDelegate.getInstance().getString(stringId);
        				this.suggestText.setText(name);
        			}else{
        				stringId = Strings.avl_suggestions;
        				name = I18nDelegate.getInstance().getString(stringId);
        				this.suggestText.setText(name);
        			}
            		
            	}
            	
            	stringId = Strings.avl_risky_tip;
    			name = I18nDelegate.getInstance().getString(stringId);
    			this.riskyTypeText.setText(name);
    			this.riskyTypeText.setTextColor(this.getResources().getColorStateList(Colors.avl_risky_color));
    			this.riskyTypeText.setBackgroundResource(Drawables.avl_risky_bg);
    			
            }
            
            // The family label is hidden for every item, even when it is filled below.
            this.familyText.setVisibility(View.GONE);
            int applicationSource = appInfo.getAppSource(); 
            // This runs after the danger-level branch because, for system apps, it replaces the
            // content colour chosen there with systemAppColor.
            if( applicationSource == 1){ //system application
            	this.contentText.setTextColor(systemAppColor );
            	stringId = Strings.avl_system;
            	name = I18nDelegate.getInstance().getString(stringId);
            	contentText.setText(name);
            } else {
            	
            	// For other sources, the content text is the virus type from AppUtils; the family
            	// label is built only when the item is not an APK file.
            	name = AppUtils.getVirusTypeText(appInfo.getVirusName(), context);
            	contentText.setText(name);
            	if (!delete){
	            	name =   " " + AppUtils.getVirusFamily(appInfo.getVirusName())
	            			 + I18nDelegate.getInstance().getString(Strings.avl_family) + " ";
	            	
	            	familyText.setText(name);
	            	
            	}
            }
            
            
            // The description is applied last, after the rest of the card is filled.
            setDescription(appInfo);
    	 }
	 }


    /**
     * 设置是否显示应用名
     *
     * @param isVisible
     */
    public void setAppNameVisible(boolean isVisible) {
        if (isVisible) {
            appNameText.setVisibility(View.VISIBLE);
        } else {
            appNameText.setVisibility(View.GONE);
        }
    }

    // 显示内容部分
    public void setContentVisible(boolean isVisible) {
        if (isVisible) {
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置是否显示详细描述
     * @param isVisible
     */
    public void setDescribeVisible(boolean isVisible) {
        // Showing restores only the title; the three lines get their visibility from
        // applyDescriptions.
        if (!isVisible) {
            describeTitleView.setVisibility(View.GONE);
            payDescribeText.setVisibility(View.GONE);
            privacyDescribeText.setVisibility(View.GONE);
            behaviorDescribeText.setVisibility(View.GONE);
        } else {
            describeTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置病毒描述
     */
    public void setDescription(AppInfo appInfo) {
       
        String desc = appInfo.getDescription();
        
       
        // A null, empty or "none" description hides the whole section. Otherwise the lines are
        // applied first and setDescribeVisible(true) runs last, so the title is shown.
        if (desc == null || desc.equals("") || desc.equals("none")) {
            setDescribeVisible(false);
        } else {
        	applyDescriptions(appInfo, desc);
            setDescribeVisible(true);
        }
    }

    /**
     * 设置分割线
     * @param isVisible
     */
    public void setDividerVisible(boolean isVisible) {
        if (isVisible) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.GONE);
        }

    }


    public void setIgnoreBtnVisible(boolean isVisible) {
        // Only hides: passing true does not show a button that was hidden earlier.
        if (!isVisible) {
        	this.ignoreButton.setVisibility(View.GONE);
        }
    }

 
    public void setTitleColor(int color) {
    }

    public void setTitleIcon(int drawableId) {
        // The icon is set as the background, so it is stretched to the view's size.
        titleIcon.setBackgroundResource(drawableId);
    }

    public void setTitleText(String str) {
        titleText.setText(str);
    }

    public void setTitleTextColor(int color) {
        titleText.setTextColor(color);
    }

   

 
    /**
     * NewInstallShow registers itself here for each card it creates.
     */
    public void setScanResultListener(ScanActionListener  listener) {

        this.listener = listener;
    }

   
   
    
	     
	 
    /**
     * Looked up in initViews with the other views; bindAppInfo sets its colours and background by
     * danger level.
     */
    TextView  familyText;

}
