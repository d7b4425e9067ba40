/*
 * Shows an app's risk explanation as three rows (payment, privacy, other behaviour), each with an
 * icon tinted by risk level. setInfo picks red or yellow icons from the risk level, then parses
 * the risk description into row texts and row visibility, and finally clicks the first row that
 * has text. The constructor binds the row click listeners after the views are inflated, so that
 * click reaches them.
 */
package com.cyroza.engine.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.util.ResourceUtil;

public class DescribeView extends LinearLayout {
	
	ImageView payIcon;
	ImageView privacyIcon;
	ImageView behaviorIcon;
	RelativeLayout payLayout;
	RelativeLayout privacyLayout;
	RelativeLayout behaviorLayout;
	TextView describeText;
	
	
	Context context;
	String payText;
	String privacyText;
	String behaviorText;
	int descriptionColor;
	int indicatorColor;

	
	/**
	 * initViews must run before bindClickListeners, because the listeners attach to the row
	 * layouts that initViews looks up.
	 */
	public DescribeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int descriptionId = ResourceUtil.getColorId(context,
				"avl_description_color");
		
		descriptionColor = context.getResources().getColor(descriptionId);
		this.context = context;
		initViews(context);
		bindClickListeners();
	}

	/**
	 * 从传入的info类里面取出需要展现的信息
	 */
	private void applyInfo(AppInfo appInfo) {
		
		// The description holds segments joined by "&&&", each starting with "pay:", "prv:" or
		// "behavior:". A null description changes nothing, so the rows keep the previous call's
		// state.
		String describe = appInfo.getRiskDescription();
		
		if (describe != null) {
			String[] strs = describe.split("&&&");
			// Reset so text from a previously shown app cannot carry over when its segment is
			// absent.
			payText = null;
			privacyText = null;
			behaviorText = null;
			//分别得到info信息
			if(describe.contains("pay:")){
				payLayout.setVisibility(View.VISIBLE);	
			}else{
				payLayout.setVisibility(View.GONE);
			}
			if(describe.contains("prv:")){
				privacyLayout.setVisibility(View.VISIBLE);
			}else{
				privacyLayout.setVisibility(View.GONE);
			}
			if(describe.contains("behavior:")){
				behaviorLayout.setVisibility(View.VISIBLE);
			}else{
				behaviorLayout.setVisibility(View.GONE);
			}
			// Example: "pay:sends SMS&&&prv:" splits into "pay:sends SMS" and "prv:"; the privacy
			// row is hidden, payText becomes "sends SMS" and privacyText becomes "".
			for(int i =0;i<strs.length;i++){
				if(strs[i].equals("pay:")){
					payLayout.setVisibility(View.GONE);
				}
				if(strs[i].equals("prv:")){
					privacyLayout.setVisibility(View.GONE);
				}
				if(strs[i].equals("behavior:")){
					behaviorLayout.setVisibility(View.GONE);
				}
				if(strs[i].startsWith("pay:")){
					// Offsets 4 and 9 are the lengths of "pay:"/"prv:" and "behavior:".
					payText = strs[i].substring(4,strs[i].length()).trim();
				}
				if(strs[i].startsWith("prv:")){
					privacyText = strs[i].substring(4,strs[i].length()).trim();
				}
				if(strs[i].startsWith("behavior:")){
					behaviorText = strs[i].substring(9,strs[i].length()).trim();
				}
				
			}
			
			// Priority is privacy, then payment, then behaviour; only the first row with non-empty
			// text is clicked, and if none has text nothing is clicked.
			if(privacyText != null && !privacyText.equals("")){
				privacyLayout.performClick();
			}else if(payText != null && !payText.equals("")){	
				payLayout.performClick();
			}else if(behaviorText != null && !behaviorText.equals("")){
				behaviorLayout.performClick();
			}
		}
	
		
		
	}

	public void bindClickListeners() {
		payLayout.setOnClickListener(new PayClickListener(this));
		privacyLayout.setOnClickListener(new PrivacyClickListener(this));
		behaviorLayout.setOnClickListener(new BehaviorClickListener(this));
	}

	/**
	 * Inflating with this as root attaches the layout here and returns this view, so the
	 * LinearLayout cast holds.
	 */
	public void initViews(Context context) {
		this.context = context;
		LayoutInflater mInflater = LayoutInflater.from(context);
		LinearLayout content = (LinearLayout) mInflater.inflate(
				ResourceUtil.getLayoutId(context, "avl_describe_view"), this);
		payIcon = (ImageView) content.findViewById(ResourceUtil.getViewId(context,
				"describe_b1"));
		privacyIcon = (ImageView) content.findViewById(ResourceUtil.getViewId(context,
				"describe_b2"));
		behaviorIcon = (ImageView) content.findViewById(ResourceUtil.getViewId(context,
				"describe_b3"));
		describeText = (TextView) content.findViewById(ResourceUtil.getViewId(context,
				"describe_text"));
		payLayout = (RelativeLayout) content.findViewById(ResourceUtil.getViewId(context,
				"describe_l1"));
		privacyLayout = (RelativeLayout) content.findViewById(ResourceUtil.getViewId(context,
				"describe_l2"));
		behaviorLayout = (RelativeLayout) content.findViewById(ResourceUtil.getViewId(context,
				"describe_l3"));
	}

	/**
	 * 设置风险等级背景并展现其中的信息
	 */
    public void setInfo(AppInfo info) {
    	
		int riskLevel = info.getRiskLevel();
		setbackground(riskLevel);
		applyInfo(info);
	}
    /**
     * 仅仅用于实现外界传进来的info中关于风险等级的信息（背景色调）
     */
    public void setbackground(int riskLevel){
    	// Risk level 1 selects red icons; any other value selects yellow. indicatorColor receives
    	// a drawable resource id, not a colour value.
    	if(riskLevel == 1){
			indicatorColor = ResourceUtil.getDrawableId(
					context, "avl_custom_tab_indicator_malware_unselected");		
			payIcon.setBackgroundResource(ResourceUtil.getDrawableId(context,
					"avl_resolve_pay_icon_red"));
			privacyIcon.setBackgroundResource(ResourceUtil.getDrawableId(context,
					"avl_resolve_privacy_icon_red"));
			behaviorIcon.setBackgroundResource(ResourceUtil.getDrawableId(context,
					"avl_resolve_others_icon_red"));	
		}else{
			indicatorColor = ResourceUtil.getDrawableId(
					context,"avl_custom_tab_indicator_risky_unselected");
			payIcon.setBackgroundResource(ResourceUtil.getDrawableId(context,
					"avl_resolve_pay_icon_yellow"));
			privacyIcon.setBackgroundResource(ResourceUtil.getDrawableId(context,
					"avl_resolve_privacy_icon_yellow"));
			behaviorIcon.setBackgroundResource(ResourceUtil.getDrawableId(context,
					"avl_resolve_others_icon_yellow"));
		}
    }
}
