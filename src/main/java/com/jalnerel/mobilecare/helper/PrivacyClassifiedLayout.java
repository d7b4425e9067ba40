/*
 * Shows three tappable round balls for the file, image and video categories inside a given layout,
 * sizes them by the stored item counts, flies them in, then keeps them drifting and bouncing until
 * one is tapped. The layout's first positive measure calls restartLoading, which builds the balls
 * through initInfoView and loadingChildView and then calls start. The last ball's fly-in launches
 * MoveThread, which changes each ball's AbsoluteLayout params off the UI thread and posts them to
 * handler to apply. A touch stops the motion and plays a grow animation. Once the finger has
 * lifted and that animation has ended, a zoom-out plays and the ball's view id goes to
 * CallBackListener.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockAbsoluteLayout;
import com.jalnerel.mobilecare.dao.PrivacyProtectionDao;
import com.jalnerel.mobilecare.model.MoveInfo;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class PrivacyClassifiedLayout implements FreeRockAbsoluteLayout.OnMeasureListener,
		View.OnClickListener, View.OnTouchListener {
	/**
	 * Shared monitor for restartLoading and click, so two rebuilds can't interleave and a tap's
	 * zoom-out is started only once.
	 */
	private static final Object lock = new Object();
	/**
	 * One MoveInfo per category view, in creation order; MoveThread and handler work on these same
	 * objects and their params, and restartLoading rebuilds only while this list is empty.
	 */
	private ArrayList<MoveInfo> balls = new ArrayList<MoveInfo>();
	private Thread mMoveThread;
	/**
	 * Polled by MoveThread before every step, so after stop the loop returns within one ball
	 * update or one 100 ms sleep.
	 */
	private boolean isstop = false;
	private Context mContext;
	/**
	 * Set once a usable size has been measured, which blocks further measures from reloading; only
	 * onConfigurationChanged clears it.
	 */
	public boolean isloadingend = false;
	/**
	 * Play area in pixels (with dh); it drives ball sizes, start positions, wall bounces and the
	 * fly-in offset.
	 */
	private int dw;
	private int dh;
	private ViewGroup mPrivacyProtectionLayout;
	private CallBackListener mCallback;
	
	public PrivacyClassifiedLayout(ViewGroup mPrivacyProtectionLayout,CallBackListener mCallback) {
		this.mPrivacyProtectionLayout = mPrivacyProtectionLayout;
		this.mContext = ApplicationUtil.getAppContext();
		this.mCallback = mCallback;
	}
	
	@Override
	public void onMeasureListener(int width, int height) {
		// Measures with a zero side are ignored, so sizes are never derived from an unlaid-out
		// view.
		if (width > 0 && height > 0 && !isloadingend) {
			boolean measureEnd = false; // 界面显示完成

			// Either width or height must differ from the stored size; onConfigurationChanged
			// clears the stored size so a same-size measure also reloads.
			if (this.dw != width || this.dh != height) {

				this.dw = width;
				// On Kindle Fire the area is shortened by 105 dip, which moves the bottom wall
				// that checkWall bounces against.
				if (DeviceUtil.isKindleFire()) {
					this.dh = height - DeviceUtil.dip2px(105);
				} else {
					this.dh = height;
				}

				measureEnd = true;

			} 
			if (measureEnd) {
				isloadingend = true;
				restartLoading();
			}
		}
	}
	
	/**
	 * A call while balls are on screen does nothing; stop runs first to signal any old MoveThread
	 * before new views are added and start clears the flag again.
	 */
	public void restartLoading() {
		synchronized (lock) {
			if (isloadingend && balls.size() == 0) {
				stop();
				initInfoView();
				start();
			}
		}
	}
	
	/**
	 * Resets everything restartLoading checks, so the next measure rebuilds the balls for the new
	 * orientation.
	 */
	public void onConfigurationChanged() {
		stop();
		mPrivacyProtectionLayout.removeAllViews();
		isloadingend = false;
		dw = 0;
		dh = 0;
		balls.clear();
	}
	
	/**
	 * Unlike onConfigurationChanged this keeps isloadingend and the size, so a later
	 * restartLoading would rebuild at the old size.
	 */
	public void onDestroy() {
		stop();
		balls.clear();
		mPrivacyProtectionLayout.removeAllViews();
	}
	
	private void initInfoView() {
		int imageCount = 0;
		int flashCount = 0;
		int fileCount = 0;
		// Keys 1, 2 and 3 hold the image, flash and file counts of the stored password's items; a
		// missing key (or no password yet) reads as 0.
		PrivacyProtectionDao dao = PrivacyProtectionDao.getInstance();
		PasswordInfo password = dao.getPassword();
		SparseIntArray array = password == null ? null : dao.getPrivacyInfoCount(password);
		if (array != null) {
			imageCount = array.get(1);
			flashCount = array.get(2);
			fileCount = array.get(3);
		}
		// Note the argument order: file, image, flash.
		initInfoView(fileCount, imageCount, flashCount);
	}
	
	/**
	 * After sorting, the smallest count gets size and position 0 and the largest gets 2. Sizes
	 * come from the longer side w: portrait 720x1280 gives w/3 = 426.67, so sizes 384, 469 and 554
	 * px; landscape 1280x720 gives 298, 384 and 426 px.
	 */
	private void initInfoView(int fileCount, int imageCount, int flashCount) {
		Point[] spoint = new Point[3];
		int w = Math.max(dw, dh);
		float pw, ph;
		float sw;
		if (dh > dw) {
			pw = w / 3.0f;
			ph = pw * 1.1f;
			sw = pw * 1.3f;
			pw = pw * 0.9f;
		} else {
			pw = w / 3.0f;
            ph = pw * 0.9f;
            sw = pw * 1f;
            pw = pw * 0.7f;
		}

		Point s0 = new Point();
		s0.x = (int) pw;
		s0.y = (int) pw;
		spoint[0] = s0;

		Point s1 = new Point();
		s1.x = (int) ph;
		s1.y = (int) ph;
		spoint[1] = s1;

		Point s2 = new Point();
		s2.x = (int) sw;
		s2.y = (int) sw;
		spoint[2] = s2;

		Point[] points = initPoint(spoint);

		// with no data yet, use placeholder counts so every category still gets a ball
		int total = fileCount + imageCount + flashCount;
		if (total == 0) {
			fileCount = 1;
			imageCount = 2;
			flashCount = 3;
		}

		boolean fileadd = false;
		boolean imageadd = false;
		// Ties go to files first, then images, and anything left falls to the video branch; e.g.
		// file 5, image 5, flash 2 sorts to [2, 5, 5] and gives video, files, images.
		int[] c = { fileCount, imageCount, flashCount };
		Arrays.sort(c);
		for (int i = 0; i < c.length; i++) {
			// The title starts as the video string and is kept only by the else branch.
			String title = mContext.getResources().getString(R.string.classified_video);
			if (c[i] == fileCount && !fileadd) {
				fileadd = true;
				title = mContext.getResources().getString(R.string.classified_files);
				Point p = points[i];
				View view = loadingChildView(spoint[i], title, p.x, p.y,
						R.drawable.icon_files);
				// Ids 4, 2 and 3 are what a tap later reports through enterInfo.
				view.setId(4);
				view.setOnTouchListener(this);
				view.setOnClickListener(this);
			} else if (c[i] == imageCount && !imageadd) {
				imageadd = true;
				title = mContext.getResources().getString(R.string.classified_image);
				Point p = points[i];
				View view = loadingChildView(spoint[i], title, p.x, p.y,
						R.drawable.icon_album);
				view.setId(2);
				view.setOnTouchListener(this);
				view.setOnClickListener(this);
			} else {
				Point p = points[i];
				View view = loadingChildView(spoint[i], title, p.x, p.y,
						R.drawable.icon_video);
				view.setId(3);
				view.setOnTouchListener(this);
				view.setOnClickListener(this);
			}
		}

	}

	/**
	 * Chooses the layout by the configuration orientation, not by dw and dh, and returns top-left
	 * corners. Portrait 720x1280 with sizes 384/469/554: ball 1 at (251, 2) top right, ball 2 at
	 * (5, 473) on the left below it, ball 0 at (336, 896) bottom right. Landscape 1280x720 with
	 * 298/384/426: (2, 168), (388, 2) and (982, 422).
	 */
	private Point[] initPoint(Point[] spoint) {
		Point[] p = new Point[3];
		int orientation = mContext.getResources().getConfiguration().orientation;
		int w = Math.max(dw, dh);
		int h = Math.min(dw, dh);
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			int y = 2;
			Point p1 = new Point();
			p1.x = h - spoint[1].y;
			p1.y = y;
			y += spoint[1].y + 2;
			p[1] = p1;

			Point p2 = new Point();
			p2.x = 5;
			p2.y = y;
			y += spoint[2].y + 2;
			p[2] = p2;

			Point p0 = new Point();
			p0.x = h - spoint[0].y;
			p0.y = w - spoint[0].y;
			p[0] = p0;

		} else {
			int x = 2;
			Point p1 = new Point();
			p1.x = x;
			p1.y = (h - spoint[1].x) / 2;
			x += spoint[1].x + 2;
			p[1] = p1;

			Point p2 = new Point();
			p2.x = x;
			p2.y = 2;
			x += spoint[2].x + 2;
			p[2] = p2;

			Point p0 = new Point();
			p0.x = w - spoint[0].x;
			p0.y = h - spoint[0].x;
			p[0] = p0;
		}
		return p;
	}

	
	/**
	 * Sizes the round background to spoint and the type icon to half its width and a third of its
	 * height. Stores the background and the parent as a View[] tag, which onTouch casts back, then
	 * records the MoveInfo in balls and adds the view at (x, y).
	 */
	private View loadingChildView(Point spoint, String title, int x, int y,
			int aimIcon) {
		MoveInfo ball = new MoveInfo();
		View child = LayoutInflater.from(mContext).inflate(
        		R.layout.privacy_classified_item, null);

		ImageView cView = child.findViewById(R.id.view_in);
		ViewGroup.LayoutParams lp = cView.getLayoutParams();
		lp.width = spoint.x;
		lp.height = spoint.y;
		cView.setImageResource(R.drawable.roundshape_light);
		cView.setLayoutParams(lp);

        TextView classified_title = child.findViewById(R.id.view_title);
        ImageView typeImage = child.findViewById(R.id.view_type);
        
        View parent = child.findViewById(R.id.view_classifiedparent);
        child.setTag(new View[]{cView,parent});
        
        ViewGroup.LayoutParams lp1 = typeImage.getLayoutParams();
        lp1.width = spoint.x / 2;
        lp1.height = spoint.y / 3;
        typeImage.setImageResource(aimIcon);
        typeImage.setLayoutParams(lp1);

		classified_title.setText(title);

		ball.setView(child);
		ball.setW(spoint.x);
		ball.setH(spoint.y);
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(ball.getW(), ball.getH(), x, y);
		ball.setParams(params);
		child.setLayoutParams(params);
		balls.add(ball);

		mPrivacyProtectionLayout.addView(child);
		return child;
	}

	/**
	 * interrupt only wakes the thread's sleep; it actually exits by seeing isstop.
	 */
	public void stop() {
		isstop = true;
		if (mMoveThread != null && mMoveThread.isAlive()) {
			mMoveThread.interrupt();
		}
	}
	
	/**
	 * Only the last ball gets isEnd, so a single MoveThread is created, when that ball's fly-in
	 * begins; an empty list starts none.
	 */
	public void start() {
		isstop = false;
		int len = balls.size();
		MoveInfo ball;
		boolean isEnd = false;
		for (int i = 0; i < len; i++) {
			ball = balls.get(i);
			if (i == len - 1) {
				isEnd = true;
			}
			AbsoluteLayout.LayoutParams params = ball.getParams();
			moveInAnimation(ball.getView(), params.x, params.y, isEnd);
		}
	}
	
	/**
	 * Each ball grows from 0.2 and slides in from dw to the left and dh plus its height below its
	 * place, over 600 ms with acceleration.
	 */
	private void moveInAnimation(View v, int x, int y, final boolean isend) {

		AnimationSet animationSet = new AnimationSet(false);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f);

		TranslateAnimation translateAnimation = new TranslateAnimation(-dw, 0,
				dh + v.getHeight(), 0);
		AccelerateInterpolator ii = new AccelerateInterpolator(2);
		animationSet.setInterpolator(ii);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(translateAnimation);
		animationSet.setDuration(600);
		v.startAnimation(animationSet);
		
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (isend) {
					mMoveThread = new MoveThread();
					mMoveThread.start();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

	}
	
	/**
	 * Each tick bounces balls off walls, resolves collisions with later balls, moves every ball by
	 * its speed and posts it (what 1), then posts an invalidate (what 2) and sleeps 100 ms. Any
	 * exception ends the thread.
	 */
	class MoveThread extends Thread {
		public MoveThread() {

		}

		@Override
		public void run() {
			MoveInfo ball;
			while (!isstop) {
				try {
					int len = balls.size();
					for (int i = 0; i < len; i++) {
						if (isstop) {
							return;
						}
						ball = balls.get(i);
						checkWall(ball);

					}
					if (isstop) {
						return;
					}

					for (int i = 0; i < len; i++) {
						if (isstop) {
							return;
						}
						ball = balls.get(i);
						AbsoluteLayout.LayoutParams params = ball.getParams();

						for (int j = i + 1; j < len; j++) {
							MoveInfo ball2 = balls.get(j);
							if (collisionTest(ball, ball2)) {
								break;
							}

						}
						// A ball with no speed at all is given x speed 1, so every ball keeps
						// moving.
						if (ball.getXspeed() == 0 && ball.getYspeed() == 0) {
							ball.setXspeed(1);
						}
						params.x += ball.getXspeed();
						params.y += ball.getYspeed();
						ball.setParams(params);
						if (isstop) {
							return;
						}
						// Views may only be changed on the thread that owns them, so the new
						// params are handed to handler instead of applied here.
						handler.sendMessage(handler.obtainMessage(1, ball));
					}
					if (isstop) {
						return;
					}
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				try {
					Thread.sleep(100);
				} catch (Exception err) {
				}

			}
		}
	}
	
	/**
	 * Created without a Looper, it delivers on the looper of the thread that constructs this
	 * object.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && msg.obj instanceof MoveInfo) {
				MoveInfo childView = (MoveInfo) msg.obj;
				childView.getView().setLayoutParams(childView.getParams());
			} else {
				mPrivacyProtectionLayout.invalidate();
			}
		}
	};
	
	/**
	 * Handles at most one wall per call, checking left, right, top, bottom in that order, and
	 * flips a speed only while it still points outward, so a ball already past an edge isn't
	 * flipped back the next tick. E.g. x = -3 with xspeed -2 becomes xspeed 2; x = -1 with xspeed
	 * 2 is left alone.
	 */
	private boolean checkWall(MoveInfo ball) {
		boolean isCrossingWall = false;
		AbsoluteLayout.LayoutParams params = ball.getParams();
		int x = params.x;
		int y = params.y;
		int xspeed = ball.getXspeed();
		int yspeed = ball.getYspeed();

		ball.isLeftCrossingWall = false;
		ball.isRightCrossingWall = false;
		ball.isTopCrossingWall = false;
		ball.isBottomCrossingWall = false;

		if (x < 0 && xspeed < 0) {
			ball.setXspeed(xspeed * -1);
			isCrossingWall = true;
			ball.isLeftCrossingWall = true;
		} else {
			if (ball.getW() + x > dw && xspeed > 0) {
				ball.setXspeed(xspeed * -1);

				isCrossingWall = true;
				ball.isRightCrossingWall = true;
			} else {
				if (y < 0 && yspeed < 0) {
					ball.setYspeed(yspeed * -1);

					isCrossingWall = true;
					ball.isTopCrossingWall = true;
				} else {
					if (ball.getH() + y > dh && yspeed > 0) {
						ball.setYspeed(yspeed * -1);
						isCrossingWall = true;
						ball.isBottomCrossingWall = true;
					}
				}
			}
		}
		return isCrossingWall;
	}

	/**
	 * Compares the squared centre distance with the squared sum of radii, so no square root is
	 * needed. Exactly touching balls that share a zero x or y speed are left as they are.
	 * Otherwise equal x speeds flip both y speeds, equal y speeds flip both x speeds, and
	 * identical speeds or speeds differing on both axes reverse both balls on both axes.
	 */
	private boolean collisionTest(MoveInfo ball1, MoveInfo ball2) {
		int dx;
		int dy;
		int distance;
		boolean intersection = false;
		int rSum;
		dx = ball2.getX() - ball1.getX();
		dy = ball2.getY() - ball1.getY();
		distance = dx * dx + dy * dy;
		rSum = (ball1.getRadius() + ball2.getRadius());

		if (distance > rSum * rSum) {
			intersection = false;
		} else {
			int x1 = ball1.getXspeed();
			int y1 = ball1.getYspeed();
			int x2 = ball2.getXspeed();
			int y2 = ball2.getYspeed();
			if (distance == rSum * rSum
					&& ((x1 == 0 && x2 == 0) || (y1 == 0 && y2 == 0))) {
				return false;

			} else {
				if (distance - rSum * rSum > 2) {
					if (x1 == x2 || y1 == y2) {
						ball2.setXspeed(x2 * -1);
						ball2.setYspeed(y2 * -1);
						intersection = true;
					} else {
						intersection = true;
					}
					return true;
				}
				if (x1 == x2 && y1 == y2) {
					ball1.setXspeed(x1 * -1);
					ball1.setYspeed(y1 * -1);
				}

				if (x1 == x2 && y1 != y2) {
					ball1.setYspeed(y1 * -1);
					ball2.setYspeed(y2 * -1);
				} else if (y1 == y2 && x1 != x2) {
					ball1.setXspeed(x1 * -1);
					ball2.setXspeed(x2 * -1);
				} else {
					ball1.setXspeed(x1 * -1);
					ball1.setYspeed(y1 * -1);
					ball2.setXspeed(x2 * -1);
					ball2.setYspeed(y2 * -1);
				}
				return false;
			}
		}
		return intersection;

	}
	
	/**
	 * Tap state: indown blocks new presses until the zoom-out ends, up records the finger lift,
	 * outend the end of the grow animation, and onclick that the zoom-out has started.
	 */
	private boolean up = false;
	private boolean outend = false;
	private boolean onclick =false;
	private boolean indown = false;
	/**
	 * fillAfter keeps the inner view shrunk once the 500 ms run ends.
	 */
	private void onClickAnimactionIn(View v) {

		AccelerateInterpolator a = new AccelerateInterpolator(2.5f);
		// A pivot of 0.5 relative to self is the view's own centre; the inner views shrink to half
		// while the outer view grows to 1.3.
		ScaleAnimation scale = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setInterpolator(a);
		scale.setDuration(500);
		scale.setFillAfter(true);
		scale.setFillEnabled(true);
		v.startAnimation(scale);
	}
	
	/**
	 * Used twice per tap: the press (1.0 to 1.3, isdown) holds its end scale and then tries click;
	 * the release (1.3 to 10, isup) frees indown and reports the view id.
	 */
	private void onClickAnimactionOut(final View v,float from,float to,final boolean isdown,final boolean isup) {
		AccelerateInterpolator a = new AccelerateInterpolator(2.5f);
		ScaleAnimation scale = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setInterpolator(a);
		scale.setDuration(500);
		if(isdown){
			scale.setFillAfter(true);
			scale.setFillEnabled(true);
		}
		scale.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            	if(isdown){
            		outend=true;
            		click(v);
            	}
            	if(isup){
            		indown = false;
            	}
            	if(isup&&mCallback!=null){
            		mCallback.enterInfo(v.getId());
            	}
            }
        });
		v.startAnimation(scale);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// getAction is compared whole, so only single-pointer down, move and up values match.
		int eventaction = event.getAction();

		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			if(!indown){
				v.bringToFront();
				indown = true;
				up = false;
				outend = false;
				onclick=false;
				// Halts the drift so the pressed ball stays where it is during the animations.
				stop();
				
				v.setBackgroundResource(R.drawable.roundshape_dark);
				View[] childs = (View[])v.getTag();
				for(View c:childs){
					onClickAnimactionIn(c);
				}
				onClickAnimactionOut(v, 1.0f, 1.3f,true,false);
			}else{
				// A press during a running tap sequence is consumed and otherwise ignored.
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			up = true;
			click(v);
			break;
		}
		return false;
	}
	
	/**
	 * Called from both ACTION_UP and the grow animation's end, and whichever comes second passes.
	 * E.g. a 200 ms tap: at ACTION_UP outend is still false, so the zoom-out starts when the 500
	 * ms grow ends.
	 */
	private void click(View v){
		synchronized (lock){
			if(up&&outend&&!onclick){
				onclick = true;
				onClickAnimactionOut(v, 1.3f, 10.0f,false,true);
			}
		}
	}
	
	 /**
	  * Receives 4, 2 or 3 for the files, image or video ball.
	  */
	 public interface CallBackListener{
		 public void enterInfo(int type);
	 }
}
