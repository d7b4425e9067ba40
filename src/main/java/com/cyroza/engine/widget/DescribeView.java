/*
 * Shows up to three sections of an app's risk description (pay, privacy, behavior) and tints their
 * icons by danger level. The constructor inflates the layout into this view and binds the child
 * views by resource name. It then attaches a click listener to each section layout, so initViews
 * must run before setClickListeners. setInfo sets the icon colors first and then parses the
 * description. After parsing, the first section with non-empty text, checked in the order privacy,
 * pay, behavior, is clicked programmatically so its listener runs.
 */
package com.cyroza.engine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.engine.security.AppInfo;
import com.cyroza.engine.ui.ResourceUtil;

public class DescribeView extends LinearLayout{
	Context context;
	TextView descriptionText;
	RelativeLayout payLayout,privacyLayout,behaviorLayout;
	ImageView payIconView,privacyIconView,othersIconView;
	String privacyDescription,payDescription,behaviorDescription;
	int indicatorBackground;
	public DescribeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		setClickListeners();
	}
	// The description holds "&&&"-separated sections, each prefixed with "pay:", "prv:" or "behavior:";
	// a section with no text after its prefix hides its layout.
	private void applyDescription(AppInfo appInfo){
		String desc = appInfo.getDescription();
		// A null description leaves the visibility and the three description fields as the
		// previous call left them.
		if (desc != null) {
			String[] temp = desc.split("&&&");
			payDescription = null;
			privacyDescription = null;
			behaviorDescription = null;
			// Visibility is first decided by whether each prefix occurs anywhere in the whole
			// string, not per section; the loop below can only hide sections.
			boolean contains1 = desc.contains("pay:");
			boolean contains2 = desc.contains("prv:");
			boolean contains3 = desc.contains("behavior:");
			if(contains1){
				payLayout.setVisibility(View.VISIBLE);
			}else{
				payLayout.setVisibility(View.GONE);
			}
			if(contains2){
				privacyLayout.setVisibility(View.VISIBLE);
			}else{
				privacyLayout.setVisibility(View.GONE);
			}
			if(contains3){
				behaviorLayout.setVisibility(View.VISIBLE);
			}else{
				behaviorLayout.setVisibility(View.GONE);
			}
			for (int i = 0; i < temp.length; i++) {
				if(temp[i].equals("pay:")){
					payLayout.setVisibility(View.GONE);
				}
				if(temp[i].equals("prv:")){
					privacyLayout.setVisibility(View.GONE);
				}
				if(temp[i].equals("behavior:")){
					behaviorLayout.setVisibility(View.GONE);
				}
				// Offsets 4 and 9 skip "pay:"/"prv:" and "behavior:"; e.g. "pay: x &&&prv:" gives
				// payDescription "x" and hides the privacy layout. These fields are cleared at the
				// start of each call and only set when a section is present.
				if(temp[i].startsWith("pay:")){
					payDescription = temp[i].substring(4, temp[i].length()).trim();
				}
				if(temp[i].startsWith("prv:")){
					privacyDescription = temp[i].substring(4, temp[i].length()).trim();
				}
				if(temp[i].startsWith("behavior:")){
					behaviorDescription = temp[i].substring(9, temp[i].length()).trim();
				}
			}
			// Priority is privacy, then pay, then behavior, and text that trims to empty does not
			// count. For "pay:a&&&behavior:b", privacyDescription stays null, so payLayout is
			// clicked.
			if(privacyDescription != null && !privacyDescription.equals("")){
				privacyLayout.performClick();
			}else if(payDescription != null && !payDescription.equals("")){
				payLayout.performClick();
			}else if(behaviorDescription != null && !behaviorDescription.equals("")){
				behaviorLayout.performClick();
			}
		}
	}
	/**
	 * Each listener receives this view; the layouts are null until initViews has run.
	 */
	public void setClickListeners(){
		payLayout.setOnClickListener(new PayLayoutClickListener(this));
		privacyLayout.setOnClickListener(new PrivacyLayoutClickListener(this));
		behaviorLayout.setOnClickListener(new BehaviorLayoutClickListener(this));
	}
	public void initViews(Context context){
		this.context = context;
		// Inflating with this as root attaches the layout's contents to this view and returns this
		// view, which is why the cast to LinearLayout holds.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "avl_describe_view"), this);
		payIconView = (ImageView) layout.findViewById(ResourceUtil.getViewId(context, "describe_b1"));
		privacyIconView = (ImageView) layout.findViewById(ResourceUtil.getViewId(context, "describe_b2"));
		othersIconView = (ImageView) layout.findViewById(ResourceUtil.getViewId(context, "describe_b3"));
		descriptionText = (TextView) layout.findViewById(ResourceUtil.getViewId(context, "describe_text"));
		payLayout = (RelativeLayout) layout.findViewById(ResourceUtil.getViewId(context, "describe_l1"));
		privacyLayout = (RelativeLayout) layout.findViewById(ResourceUtil.getViewId(context, "describe_l2"));
		behaviorLayout = (RelativeLayout) layout.findViewById(ResourceUtil.getViewId(context, "describe_l3"));
	}
	public void setInfo(AppInfo appInfo){
		setbackground(appInfo.getDangerLevel());
		applyDescription(appInfo);
	}
	/**
	 * A type of 1 selects the red drawables and any other value selects the yellow ones;
	 * indicatorBackground only stores a drawable id here.
	 */
	public void setbackground(int type){
		if(type == 1){
			indicatorBackground = ResourceUtil.getDrawableId(context, "avl_custom_tab_indicator_malware_unselected");
			payIconView.setBackgroundResource(ResourceUtil.getDrawableId(context, "avl_resolve_pay_icon_red"));
			privacyIconView.setBackgroundResource(ResourceUtil.getDrawableId(context, "avl_resolve_privacy_icon_red"));
			othersIconView.setBackgroundResource(ResourceUtil.getDrawableId(context, "avl_resolve_others_icon_red"));
		}else{
			indicatorBackground = ResourceUtil.getDrawableId(context, "avl_custom_tab_indicator_risky_unselected");
			payIconView.setBackgroundResource(ResourceUtil.getDrawableId(context, "avl_resolve_pay_icon_yellow"));
			privacyIconView.setBackgroundResource(ResourceUtil.getDrawableId(context, "avl_resolve_privacy_icon_yellow"));
			othersIconView.setBackgroundResource(ResourceUtil.getDrawableId(context, "avl_resolve_others_icon_yellow"));
		}
	}
}
