/*
 * Circular progress view that draws the main progress as an arc. The arc uses the oval, start
 * angle, paints and useCenter flag kept on the public ProgressRingDrawer, while side-progress
 * calls are forwarded to a SideProgressDrawer. initDrawers creates both drawers before the XML
 * attributes configure ringDrawer. onSizeChanged passes each new size to ringDrawer ahead of the
 * onDraw calls that read its oval. Main progress is clamped to 0..maxProgress and converted to a
 * sweep angle.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.jalnerel.mobilecare.R;

public class FreeRockCircleProgress extends View {
	private SideProgressDrawer sideDrawer;
	
	private int maxProgress;
	private int mainProgress;
	
	private boolean inverted;
	
	private Drawable backgroundDrawable;
	
	public FreeRockCircleProgress(Context context) {
		super(context);
		initDrawers();
	}

	public FreeRockCircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
        initDrawers();
		// Styleable values are read by index: 0 max progress, 1 smooth flag, 2 side speed, 3 and 4
		// ring colours, 5 offset, 6 start angle, 7 autostart of the side animation.
		TypedArray arr=context.obtainStyledAttributes(attrs, R.styleable.FreeRockCircleProgressBar);
		maxProgress=arr.getInteger(0, DEFAULT_MAX_PROGRESS);
		boolean isSmoothAnimated=arr.getBoolean(1, DEFAULT_FLAG_TRUE);
		boolean isSideProgressAnimationStart=arr.getBoolean(7, DEFAULT_FLAG_FALSE);
		int sdProgressAnimationSpeed=arr.getInt(2, DEFAULT_SIDE_INTERVAL);
		ringDrawer.setSmoothAnimation(isSmoothAnimated);
		// The speed attribute takes effect only when smooth animation is off.
		if(!isSmoothAnimated)
		{
			ringDrawer.setAnimationSpeed(sdProgressAnimationSpeed);
		}
		if(isSideProgressAnimationStart)
		{
			ringDrawer.startAnimation();
		}
		// Both ring colours fall back to theme_blue when their attributes are absent.
		int defaultColor=context.getResources().getColor(DEFAULT_COLOR);
		int rbc=arr.getColor(3, defaultColor);
		int rfc=arr.getColor(4, defaultColor);
		ringDrawer.setColors(rbc, rfc);
		ringDrawer.progressOffset=arr.getInt(5, DEFAULT_OFFSET);
		ringDrawer.startAngle=arr.getInt(6, DEFAULT_START_ANGLE);
		arr.recycle();
	}

	private void initDrawers() {
		ringDrawer=new ProgressRingDrawer(this);
		sideDrawer=new SideProgressDrawer(this);
		
		this.maxProgress = DEFAULT_MAX_PROGRESS;
		this.mainProgress = 0;
	}

	/**
	 * Neither reclamps mainProgress nor redraws. The new limit applies from the next
	 * setMainProgress call.
	 */
	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
        // The view is sized as a square from the width spec: a 200px width asks for 200x200. A
        // background drawable replaces both sides with its minimum width, and resolveSize then
        // fits each side to its spec.
        int height = width;
        backgroundDrawable=getBackground();
        if(backgroundDrawable!=null){
        	width = backgroundDrawable.getMinimumWidth();
        	height = width;
        }
        setMeasuredDimension(
                resolveSize(width,widthMeasureSpec),
                resolveSize(height,heightMeasureSpec));
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ringDrawer.updateSize(w, h);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For example, 25 of 100 gives a 90-degree sweep. The float cast avoids integer division,
		// which would give 0 for any progress below the maximum.
		float sweep = 360f*((float)mainProgress/maxProgress);
		Paint paint=inverted?ringDrawer.invertedPaint:ringDrawer.progressPaint;
		canvas.drawArc(ringDrawer.oval, ringDrawer.startAngle, sweep, ringDrawer.useCenter, paint);
	}
	
	/**
	 * Does not invalidate, so the switch between paints appears at the next redraw.
	 */
	public void setInverted(boolean isInverted){
		this.inverted = isInverted;
	}
	
	public void setMainProgress(int mainProgress){
		this.mainProgress = mainProgress;
		// Clamped to 0..maxProgress: -5 becomes 0, and 150 with a maximum of 100 becomes 100.
		if(this.mainProgress < 0)
			this.mainProgress = 0;
		if(this.mainProgress > maxProgress)
			this.mainProgress = maxProgress;
		invalidate();
	}
	
	public int getMainProgress(){
		return mainProgress;
	}
	
	public void setSideProgress(int progress){
		sideDrawer.setProgress(progress);
	}
	
	public void resetSideProgress(){
		sideDrawer.reset();
	}
	
	public void resetMainProgress(){
		setMainProgress(0);
	}
	
	public void setSideProgressSmooth(int target){
		sideDrawer.setProgressSmooth(target);
	}
	
	public void stopSideProgress(){
		sideDrawer.stop();
	}
	
	public void setRingBounds(float left,float top,float ringInset,float sideGap,float sideInset){
		ringDrawer.setRingBounds(left, top, ringInset, sideGap, sideInset);
	}
	
	public void setSidePaintInterval(int interval){
		ringDrawer.setSidePaintInterval(interval);
	}
	
	public ProgressRingDrawer ringDrawer;
	
	private static final int DEFAULT_MAX_PROGRESS = 100;
	private static final int DEFAULT_SIDE_INTERVAL = 10;
	private static final int DEFAULT_COLOR = R.color.theme_blue;
	private static final boolean DEFAULT_FLAG_TRUE = true;
	private static final boolean DEFAULT_FLAG_FALSE = false;
	private static final int DEFAULT_OFFSET = 0;
	/**
	 * Canvas.drawArc measures 0 degrees at 3 o'clock, so -90 starts the arc at 12 o'clock.
	 */
	private static final int DEFAULT_START_ANGLE = -90;
}
