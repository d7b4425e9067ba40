/*
 * A compound button that inflates an icon and a text view into itself and forwards the text and
 * icon setters to them.
 */
package com.cyroza.engine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.engine.ui.ResourceUtil;

public class ResolveButton extends LinearLayout{
	private TextView textView;
	private ImageView iconView;
	public ResolveButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(getContext(), "avl_resolve_btn"), this, true);
		iconView = (ImageView) findViewById(ResourceUtil.getViewId(getContext(), "button_image"));
		textView = (TextView)findViewById(ResourceUtil.getViewId(getContext(), "button_text"));
		// The text stays hidden because setText does not show it, but getText still returns
		// whatever was set.
		textView.setVisibility(View.GONE);
		setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "avl_resolve_item_btn"));
	}
	public String getText(){
		return this.textView.getText().toString();
	}
	/**
	 * The id is a drawable resource applied as the icon's background, not as its image.
	 */
	public void setImageBg(int id){
		this.iconView.setBackgroundResource(id);
	}
	public void setText(String text){
		this.textView.setText(text);
	}
	public void setTextColor(int color){
		this.textView.setTextColor(color);
	}
}
