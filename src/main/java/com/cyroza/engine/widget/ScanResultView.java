/*
 * A list row for one scan result, with a title strip and a content area that holds an icon, name,
 * description, family tag and resolve button. Both constructors inflate the layout into this view
 * and bind the children by resource name. They then attach listeners to the content area, the
 * resolve button and the title, each given this view. bindAppInfo fills the content for the state
 * "black" or "risky" and keeps the AppInfo and state for later use. The remaining methods toggle
 * parts of the row, recolor the title, store a listener and play a slide-out animation.
 */
package com.cyroza.engine.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.engine.security.AppInfo;
import com.cyroza.engine.ui.ResourceUtil;

public class ScanResultView extends RelativeLayout{
	Context context;
	ImageView iconView,titleIconView;
	View arrowView,dividerView;
	TextView nameView,contentView,timeView,titleTextView,familyView;
	ResolveButton resolveButton;
	RelativeLayout titleLayout,contentLayout;
	AppInfo appInfo;
	ScanResultListener scanResultListener;
	String state;
	public ScanResultView(Context context) {
		super(context);
		this.context = context;
		initViews(context);
		setClickListeners();
	}
	public ScanResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(context);
		setClickListeners();
	}
	public void setClickListeners(){
		contentLayout.setOnClickListener(new ContentClickListener(this));
		resolveButton.setOnClickListener(new ResolveButtonClickListener(this));
		titleLayout.setOnClickListener(new TitleClickListener(this));
	}
	public void initViews(Context context){
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId(context, "avl_scan_restlu_item"), this);
		iconView = (ImageView)layout.findViewById(ResourceUtil.getViewId(context,"restlu_icon"));
		titleIconView = (ImageView)layout.findViewById(ResourceUtil.getViewId(context,"t_icon"));
		nameView = (TextView)layout.findViewById(ResourceUtil.getViewId(context,"scan_content_name"));
		contentView = (TextView)layout.findViewById(ResourceUtil.getViewId(context,"scan_content"));
		timeView = (TextView)layout.findViewById(ResourceUtil.getViewId(context,"scan_content_time"));
		titleTextView = (TextView)layout.findViewById(ResourceUtil.getViewId(context,"t_text"));
		familyView = (TextView)layout.findViewById(ResourceUtil.getViewId(context,"scan_family"));
		resolveButton = (ResolveButton)layout.findViewById(ResourceUtil.getViewId(context,"restlu_btn"));
		titleLayout = (RelativeLayout)layout.findViewById(ResourceUtil.getViewId(context, "layout_title"));
		contentLayout = (RelativeLayout)layout.findViewById(ResourceUtil.getViewId(context, "layout_c"));
		arrowView = layout.findViewById(ResourceUtil.getViewId(context, "layout_arrow_right"));  
		dividerView = layout.findViewById(ResourceUtil.getViewId(context, "layout_divider"));
	}
	/**
	 * A null appInfo is ignored. state must not be null, since equals is called on it, and a state
	 * other than "black" or "risky" only stores appInfo.
	 */
	public void bindAppInfo(AppInfo appInfo,String state){
		if(appInfo != null){
			this.appInfo = appInfo;
			// "black" shows the app's own name and icon with a visible resolve button and no
			// arrow.
			if(state.equals("black")){
				this.state = "black";
				nameView.setText(appInfo.getAppName());
				timeView.setVisibility(View.GONE);
				timeView.setText(com.cyroza.engine.util.FormatUtil.formatDate(appInfo.getInstallTime()) + " " + context.getString(ResourceUtil.getStringId(context,"avl_install")));
				iconView.setBackgroundDrawable(com.cyroza.engine.util.ImageUtil.bytesToDrawable(context,appInfo.getIcoByte()));
				resolveButton.setVisibility(View.VISIBLE);
				arrowView.setVisibility(View.GONE);
				// App type 1 gets a forbid action, a system label in opaque blue and no family
				// tag; every other type gets an uninstall action and a virus description.
				if(appInfo.getAppType() == 1){
					resolveButton.setText(context.getString(ResourceUtil.getStringId(context,"avl_forbidden")));
					resolveButton.setImageBg(ResourceUtil.getDrawableId(context, "avl_blockup_icon"));
					familyView.setVisibility(View.GONE);
					contentView.setTextColor(0xff1377d2);
					contentView.setText(ResourceUtil.getStringId(context,"avl_system"));
				}else{
					resolveButton.setText(context.getString(ResourceUtil.getStringId(context,"avl_uninstall")));
					resolveButton.setImageBg(ResourceUtil.getDrawableId(context, "avl_uninstall_icon"));
					// Danger level 1 colors the description and tag red; any other level uses
					// orange.
					if(appInfo.getDangerLevel() == 1){
						contentView.setTextColor(Color.parseColor("#d45b5b"));
						familyView.setTextColor(Color.parseColor("#d45b5b"));
						familyView.setBackgroundResource(ResourceUtil.getDrawableId(context, "avl_danger_bg"));
					}else{
						familyView.setBackgroundResource(ResourceUtil.getDrawableId(context, "avl_risky_bg"));
						familyView.setTextColor(Color.parseColor("#ff9001"));
						contentView.setTextColor(Color.parseColor("#ff9001"));
					}
					contentView.setText(com.cyroza.engine.util.FormatUtil.getVirusDescription(appInfo.getVirusName(),context));
					// The tag text is the family name taken from the virus name plus a localized
					// suffix, padded by a space on each side.
					familyView.setText(" "+com.cyroza.engine.util.FormatUtil.getFamilyName(appInfo.getVirusName())+context.getString(ResourceUtil.getStringId(context,"avl_family"))+" ");
					familyView.setVisibility(View.VISIBLE);
				}  
			}else if(state.equals("risky")){
				nameView.setText(context.getString(ResourceUtil.getStringId(context,"avl_riskyapp")));
				timeView.setVisibility(View.GONE);
				contentView.setText(context.getString(ResourceUtil.getStringId(context,"avl_risky_miaoshu")));
				contentView.setTextColor(0xffffa201);
				iconView.setBackgroundResource(ResourceUtil.getDrawableId(context,"avl_ic_launcher"));		
				// INVISIBLE keeps the button's space in the layout, unlike the GONE used for the
				// tag.
				resolveButton.setVisibility(View.INVISIBLE);
				familyView.setVisibility(View.GONE);
				arrowView.setVisibility(View.VISIBLE);
				iconView.setBackgroundResource(ResourceUtil.getDrawableId(context,"avl_risky_app_icon"));
				this.state = "risky";
		}			
	}
}  
	/**
	 * Slides the view right by its own width over 500 ms; before layout getWidth is 0, so nothing
	 * moves. The animation is returned so the caller can listen for its end.
	 */
	public Animation slideOut(){
		Animation animation = new TranslateAnimation(0, getWidth(), 0, 0);
		animation.setDuration(500);
		this.startAnimation(animation);
		return animation;
	}
	public void setContentVisible(boolean visible){
		if(visible){
			contentLayout.setVisibility(View.VISIBLE);
		}else{
			contentLayout.setVisibility(View.GONE);
		}
	}
	public void setDividerVisible(boolean visible){
		if(visible){
			dividerView.setVisibility(View.VISIBLE);
		}else{
			dividerView.setVisibility(View.GONE);
		}
	}
	public void setScanResultListener(ScanResultListener l) {
        this.scanResultListener = l;
    }
	/**
	 * The value is passed to setBackgroundColor, so it is a color int, and it colors the whole
	 * row's background, not only the title strip.
	 */
	public void setTitleColor(int res){
		this.setBackgroundColor(res);
	}
	public void setTitleIcon(int res){
		titleIconView.setBackgroundResource(res);
	}
	public void setTitleText(String text){
		titleTextView.setText(text);
	}
	public void setTitleTextColor(int res){
		titleTextView.setTextColor(res);
	}
	public void setTitleVisible(boolean visible){
		if(visible){
			titleLayout.setVisibility(View.VISIBLE);
		}else{
			titleLayout.setVisibility(View.GONE);
		}
	}
}
