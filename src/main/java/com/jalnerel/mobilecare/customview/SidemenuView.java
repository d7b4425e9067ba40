/*
 * A sliding side menu: child 0 stays in place and child 1 slides, placed by the x of its
 * LayoutParams, from -slideRange when hidden to 0 when fully shown. onInterceptTouchEvent decides
 * when a horizontal drag starts. onTouchEvent moves the panel and snaps it open or shut on
 * release, and dispatchTouchEvent closes an open panel when a tap lands outside it. Animations run
 * on a background thread that posts step messages to animHandler, which moves the panel on the
 * view's thread and then snaps it to its end state. While animating is set, touches and new
 * animations are refused.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsoluteLayout;

public class SidemenuView extends AbsoluteLayout {
	private View slidingPanel;
	private View menuPanel;
	/**
	 * Layout params of the sliding panel, shared by all movement code; x is its left edge, clamped
	 * by movePanel to [-slideRange, 0].
	 */
	AbsoluteLayout.LayoutParams panelParams;
	/**
	 * Used as Message.what: openState moves the panel one step and closedState ends an animation.
	 */
	private final int openState = 0;
	private final int closedState = 1;
	private final Paint shadowPaint = new Paint();
	private int lastX;
	/**
	 * The default of -1 disables the edge zone, so a closed menu cannot be dragged open by touch.
	 */
	private int edgeWidth = -1;
	private int slideRange = 0;
	/**
	 * Makes panel setup run once, on the first layout.
	 */
	private boolean layoutPending = true;
	private int touchSlop;
	/**
	 * Set in animateTo and cleared only by the final animHandler message.
	 */
	boolean animating = false;
	private boolean swipeEnabled = true;
	private boolean opened = false;
	private boolean dragging;
	private OnMenuStateChangeListener stateListener;
	public SidemenuView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	public SidemenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	public SidemenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	/**
	 * Adds 0.5 to round; 60 dp at density 2.0 gives 120 px.
	 */
	private int dpToPx(float dp) {
        return (int)(dp*(getContext().getResources().getDisplayMetrics().density) + 0.5f);

	}
	
	public void setSwipeEnabled(boolean enabled) {
		swipeEnabled = enabled;
	}
	
	public boolean isSwipeEnabled() {
		return swipeEnabled;
	}
	
	public void setEdgeWidth(int width) {
		edgeWidth = width;
	}
	
	public void setStateListener(OnMenuStateChangeListener stateListener) {
		this.stateListener = stateListener;
	}
	
	/**
	 * Needs the measured width, hence the call from onLayout; at 1080 px and density 3, slideRange
	 * is 900 and the panel is 900 wide, starting fully hidden at -900.
	 */
	private void initPanels() {
		if(layoutPending) {
			layoutPending = false;
			
			menuPanel = getChildAt(0);
			slidingPanel = getChildAt(1);
			slideRange = getMeasuredWidth() - dpToPx(60); 
			
			panelParams = (AbsoluteLayout.LayoutParams)slidingPanel.getLayoutParams();
			panelParams.x = - slideRange;
			panelParams.width = slideRange;
			
			slidingPanel.setLayoutParams(panelParams);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		initPanels();
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = true;
		if(isEnabled()) {
			final int action = ev.getAction();
			
			switch(action) {
			case MotionEvent.ACTION_DOWN:
				// DOWN is forwarded but still reported handled, so the rest of the gesture is
				// delivered here.
				super.dispatchTouchEvent(ev);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				final int action_x = (int)ev.getX();
				// With the panel at x 0 and width 900, a release at x 1000 without a drag closes
				// it.
				if(!dragging && opened
						&& (action_x < panelParams.x || action_x > panelParams.x + panelParams.width)) {
					animateTo(false);
					break;
				}
				handled = false;
				break;
			default:
				handled = false;
				break;
			}
			
			if(!handled) {
				// We let the top view group to judge
				// if it's necessary to intercept the touch event 
				super.dispatchTouchEvent(ev);
			} else {
				// a tap outside the open panel closes it, so the gesture is cancelled for the first child
				if(action != MotionEvent.ACTION_DOWN) {
					// A copy keeps the original event unchanged and is recycled once sent.
					final MotionEvent cancelEvent = MotionEvent.obtain(ev);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
					menuPanel.dispatchTouchEvent(cancelEvent);
					cancelEvent.recycle();
				}
			}
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting by default while animating or disabled keeps children from getting events
		// then.
		boolean intercept = true;
		if(!animating && isEnabled()) {
			if(!swipeEnabled) {
				intercept = super.onInterceptTouchEvent(ev);
			} else {
				final int action = ev.getAction();
				final int action_x = (int)ev.getX();
				switch(action) {
				case MotionEvent.ACTION_DOWN:
					lastX = action_x;
					dragging = false;
					break;
				case MotionEvent.ACTION_MOVE:
					final int x = action_x - lastX;
					// A drag starts only past touchSlop; lastX moves to that point so the panel
					// follows from there.
					if(Math.abs(x) > touchSlop) {
						if(opened) {
							if(x < 0) {
								dragging = true;
								lastX = action_x;
							}
						} else {
							if(x > 0 && edgeWidth > 0 && action_x <= edgeWidth) {
								dragging = true;
								lastX = action_x;
							}
						}
					}
					break;
				default:
					break;
				}
				intercept = dragging;
			}
		}
		return intercept;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = true;
		if(!animating && isEnabled()) {
			if(!swipeEnabled) {
				handled = super.onTouchEvent(ev);
			} else {
				final int action = ev.getAction();
				final int action_x = (int)ev.getX();
				switch(action) {
				case MotionEvent.ACTION_DOWN:
					lastX = action_x;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if(dragging) {
						if(opened) {
							// With width 900 the limit is -180: an open panel released at -200
							// closes and one at -100 reopens.
							if(panelParams.x <= -panelParams.width/5) { // less than 80% shown
								animateTo(false);
							} else {
								animateTo(true);
							}
						} else {
							// With width 900 the limit is -720: a closed panel dragged to -700
							// opens and one at -800 falls back.
							if(panelParams.x >= -panelParams.width*4/5) { // at least 20% shown
								animateTo(true);
							} else {
								animateTo(false);
							}
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if(dragging) {
						final int delta = action_x- lastX;
						lastX = action_x;
						movePanel(delta);
					}
					break;
				default:
					break;
				}
			}
		}
		return handled;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shadow starts at the panel's right edge; alpha is 0 when hidden and 127 when fully
		// open, as 900/1800*255 gives 127.
		int shadowLeft = panelParams.x + panelParams.width;
		int shadow = (int)(shadowLeft / Float.valueOf(panelParams.width * 2) * 255.0F);
		shadowPaint.setAlpha(shadow);
		canvas.drawRect(shadowLeft, 0, getWidth(), getHeight(), shadowPaint);
	}
	
	
	private void movePanel(int distance) {
		panelParams.x += distance;
		if(panelParams.x > 0) {
			panelParams.x = 0;
		} else if(panelParams.x < -slideRange) {
			panelParams.x = -slideRange;
		}
		
		slidingPanel.setLayoutParams(panelParams);
		invalidate();
	}
	
	/**
	 * Snaps to fully shown, then notifies the listener.
	 */
	final void openPanel() {
		panelParams.x = 0;
		slidingPanel.setLayoutParams(panelParams);
		opened = true;
		
		if(stateListener != null) {
			stateListener.onMenuStateChanged(opened);
		}
	}
	
	final void closePanel() {
		panelParams.x = -slideRange;
		slidingPanel.setLayoutParams(panelParams);
		opened = false;
		
		if(stateListener != null) {
			stateListener.onMenuStateChanged(opened);
		}
	}
	
	public boolean isOpened() {
		return opened;
	}
	
	/**
	 * Opening needs swipe enabled and the view enabled, while closeMenu does not.
	 */
	public synchronized void openMenu(boolean animate) {
		if(!animating && !opened && swipeEnabled && isEnabled()) {
			if(animate) {
				animateTo(true);
			} else {
				openPanel();
				invalidate();
			}
		}
	}
	
	public synchronized void closeMenu(boolean animate) {
		if(!animating && opened) {
			if(animate) {
				animateTo(false);
			} else {
				closePanel();
				invalidate();
			}
		}
	}
	
    /**
     * Handler(Callback) binds to the looper of the thread that builds the view, so the animation
     * thread's messages run there.
     */
    Handler animHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
			case openState:
				movePanel(msg.arg1);
				break;
			case closedState:
				// arg1 0 means open.
				if(msg.arg1 == 0) {
					openPanel();
				} else {
					closePanel();
				}
				animating = false;
				break;
			default:
				break;
			}
			return true;
		}
	});
    
    /**
     * Duration scales with the remaining distance: width 900, x -450, opening gives 450 px, 100 ms
     * and 1 ms per frame (integer division), so 90 steps of +5 px are sent.
     */
    private void animateTo(final boolean open) {
    	if(!animating) {
	    	animating = true;
	    	new Thread() {
				@Override
				public void run() {
					int distance = Math.abs(panelParams.x);
					int totalTime=200, perFrameTime=2;
					final int step = 5;
					int frameCount = 0;
					if(open) {
						totalTime = distance * totalTime / panelParams.width;
					} else {
						distance = panelParams.width - distance;
						totalTime = distance * totalTime / panelParams.width;
					}
					
					// a full slide takes about 200 ms
					perFrameTime = distance!= 0? totalTime*step/distance: 2;
					// With nothing left to move no steps are sent; only the final snap follows.
					if(totalTime > 0) {
						int align = open ? step : - step;
						while(frameCount < distance) {
							animHandler.sendMessage(animHandler.obtainMessage(openState, align,0));
							try {
								Thread.sleep(perFrameTime);
								// frameCount counts pixels moved, so the loop ends once distance
								// is covered.
								frameCount += step;
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						}
					}
					
					// Sent even after an interruption, so the panel always snaps to its end state
					// and animating is cleared.
					animHandler.sendMessage(animHandler.obtainMessage(closedState, open ?0:1,!open ? 1: 0));
				}
	    	}.start();
		}
	}
}
