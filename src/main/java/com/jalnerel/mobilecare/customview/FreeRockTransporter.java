package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 动态载入图标容器，自适应显示当前图标
 */
public class FreeRockTransporter extends FrameLayout {
	/**
	 * Every public method delegates to this single child, which is created in each constructor.
	 */
	private IconContainer iconContainer;	// 主要图标容器

	public FreeRockTransporter(Context context) {
		super(context);
		initView(context);
	}
	public FreeRockTransporter(Context context, AttributeSet attrs) {
		// This chains to the three-argument constructor so initView runs only once per instance.
		this(context, attrs, 0);
	}

	public FreeRockTransporter(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context){


		// The container fills the frame, centered, and is the only child added here.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		params.gravity=Gravity.CENTER;
		iconContainer = new IconContainer(this,context);
		iconContainer.setLayoutParams(params);
		addView(iconContainer);
	}

	/**
	 * Set the specified image as this container's contents.
	 * @param drawable
	 */
	public void setIcon(Drawable drawable){
		iconContainer.setIcon(drawable);
	}

	/**
	 * Set the specified images as this container's contents.
	 * @param drawables
	 */
	public void setIcons(List<Drawable> drawables){
		iconContainer.setIcons(drawables);
	}

	/**
	 *  Control this container starting repeating it's contents.
	 */
	public void startIconAnimation(){
		iconContainer.startLoop();
	}

	/**
	 *  Control this container terminating repeating it'scontents.
	 */
	public void stopIconAnimation(){
		iconContainer.stopLoop();
	}

	/**
	 *
	 * @return the image's intrinsic width.
	 */
	public int getIconWidth(){
		return iconContainer.getIconWidth();
	}

	/**
	 *
	 * @return the distance between two neighboring image thatrepresented gap in iconContainer.
	 */
	public int getIconGap(){
		return iconContainer.getIconGap();
	}
}
