/*
 * Animates dot images inside the activity's view_layout FrameLayout around the centre of a width
 * by height area. onStart has the handler start a Timer that adds a new dot every two seconds, up
 * to ten dots. Each dot starts at a random point beyond the edges and arcs for 5 s to a point
 * radius + 50 from the centre. It then moves into the centre over 1 s while fading out, hides, and
 * after 5 s starts again from a new edge point. The Timer thread only sends messages, and all view
 * work runs in the handler. onStop cancels the timer, sets isStop so every pending step returns
 * early, and removes the dots.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockArcTranslateAnimation;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 粒子效果封装：在onStart()中开启粒子效果，在onStop()中停止粒子效果。
 */
public class ParticleHelper {

	private int[] location = new int[2];
	/**
	 * Set to half the width of the most recently added dot and shared by all dots, so later
	 * animation steps of every dot use the newest value.
	 */
	private int circleRadius; // 图片半径
	private int radius; // 中心点半径值
	private int width; // 区域宽度
	private int height; // 区域高度
	private Activity mActivity;
	private Drawable[] mDrawable;
	private FrameLayout mFrameLayout;
	private Timer mTimer;
	private FrameLayout.LayoutParams params;
	private ParticleTimerTask mParticleTimerTask;
	/**
	 * Starts true so the first onStart runs; the animation steps read it to end their loop once
	 * onStop has run.
	 */
	private boolean isStop = true; // 判断流程是否暂停

	public ParticleHelper(Activity mActivity, int[] params) {
		this.mActivity = mActivity;
		// params must hold radius, width and height in that order. For example, width 600 and
		// height 800 put location at the centre, (300, 400).
		radius = params[0];
		width = params[1];
		height = params[2];
		location=new int[]{width/2,height/2};
		defaultParams();

	}

	/**
	 * 初始化一些数据
	 */
	public void defaultParams() {
		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		mFrameLayout = (FrameLayout) mActivity.findViewById(R.id.view_layout);

		mDrawable = new Drawable[] {
				mActivity.getResources().getDrawable(R.drawable.dot_1),
				mActivity.getResources().getDrawable(R.drawable.dot_2),
				mActivity.getResources().getDrawable(R.drawable.dot_3),
				mActivity.getResources().getDrawable(R.drawable.dot_4),
				mActivity.getResources().getDrawable(R.drawable.dot_5),
				mActivity.getResources().getDrawable(R.drawable.dot_6) };

	}

	/**
	 * 开启 星星动画
	 */
	public void onStart() {
		if (isStop) {  //启动
			isStop = false;
			// Leftover dots from an earlier run are removed before new ones are added.
			mFrameLayout.removeAllViews();
			
			handler.sendEmptyMessage(1);
		}

	}

	/**
	 * 停止星星的动画
	 */
	public void onStop() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mParticleTimerTask != null) {
			mParticleTimerTask.cancel();
			mParticleTimerTask = null;
		}
		// isStop is set before the views are removed, so runnables already posted by inAnimation
		// return in createPointAnimation instead of restarting a removed dot.
		isStop = true;

		int size = mFrameLayout.getChildCount();
		if (size == 0) {
			return;
		}

		for (int i = 0; i < size; i++) {
			mFrameLayout.getChildAt(i).clearAnimation();
		}
		mFrameLayout.removeAllViews();

	}

	/**
	 * 按照点位置，启动中心对称作点，作移动位置
	 * 
	 * @param img
	 */
	private void createPointAnimation(final ImageView img) {

		if (isStop) {
			return;
		}
		img.setVisibility(View.VISIBLE);
		
		final int[] point = this.createPoint(width, height, location[0],
				location[1], radius, circleRadius);

		// Subtracting circleRadius from the centre targets the image's top-left corner, so the
		// dot's middle lines up with the centre. The end point lies on a circle of radius + 50 in
		// the direction of the start point.
		final int[] newPoint = getPoint(location[0] - circleRadius, location[1]
				- circleRadius, radius + 50, point[0], point[1]);

		AnimationSet set = new AnimationSet(false);

		// 创建透明变化效果
		AlphaAnimation aa = new AlphaAnimation(0.8f, 1.0f);

		aa.setDuration(5000);
		// 创建路径动画效果
		FreeRockArcTranslateAnimation m = new FreeRockArcTranslateAnimation(point[0],
				newPoint[0], point[1], newPoint[1]);
		
		m.setDuration(5000);
		set.addAnimation(m);
		set.addAnimation(aa);

		m.setAnimationListener(new Animation.AnimationListener() {
			// Guards against the end callback firing more than once, so each dot starts only one
			// inward phase per cycle.
			boolean flag = false;
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!flag) {
					flag = true;
					img.clearAnimation();

					inAnimation(newPoint, img);
				}				
				
			}
		});

		img.startAnimation(set);

	}

	/**
	 * 进入动画
	 * 
	 * @param img
	 */
	private void inAnimation(final int[] newPoint, final ImageView img) {
		if (isStop) {
			return;
		}
		AnimationSet set = new AnimationSet(false);

		TranslateAnimation t = new TranslateAnimation(newPoint[0],
				location[0] - circleRadius, newPoint[1], location[1]
						- circleRadius);
		
		t.setDuration(1000);
		t.setInterpolator(new AccelerateDecelerateInterpolator());
		AlphaAnimation aa = new AlphaAnimation(1f, 0f);
		aa.setDuration(1000);
		set.setFillBefore(true);
		set.addAnimation(t);
		set.addAnimation(aa);

		t.setAnimationListener(new Animation.AnimationListener() {
			boolean flag = false;
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!flag) {
					flag = true;
					img.clearAnimation();
					img.setVisibility(View.GONE);

					// The hidden dot waits 5000 ms and then reuses the same ImageView for a new
					// cycle; the loop ends only when isStop is set.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							createPointAnimation(img);
						}
					}, 5000);		
				}				
			}
		});
		
		img.startAnimation(set);


	}

	/**
	 * 中心点 对称点计算
	 * 
	 * @param x0
	 *            中心点x
	 * @param y0
	 *            中心点y
	 * @param r
	 *            半径
	 * @param a_x
	 *            直指点x
	 * @param a_y
	 *            直指点y
	 * @return
	 */
	public int[] getPoint(int x0, int y0, int r, int a_x, int a_y) {
		// For example, centre (0,0), r = 10 and a = (3,4) give an angle of atan2(4,3), which
		// yields (6,8): the point at distance r toward a.
		double ao = Math.atan2((a_y - y0), (a_x - x0));
		double x1 = x0 + r * Math.cos(ao);
		double y1 = y0 + r * Math.sin(ao);
		return new int[] { (int) x1, (int) y1 };
	}

	/**
	 * 边界生成
	 * 
	 * @return
	 */
	public int[] createPoint(int max_x, int max_y, int x0, int y0, int r,
			int pointr) {
		int x = 0;
		int y = 0;
		// The side is chosen once, before the loop, so every retry stays on the same side. Case 0
		// lies above and left of the origin, case 1 above and right of width, case 2 on the top
		// edge, and case 3 below height.
		int square = (int) (Math.random() * 4);
		while (true) {
			switch (square) {
			case 0:
				x = -(int) (Math.random() * 100);
				y = -(int) (Math.random() * 100);
				break;
			case 1:
				x = width + (int) (Math.random() * 100);
				y = -(int) (Math.random() * 100);
				break;
			case 2:
				x = (int) (Math.random() * width);
				y = 0;
				break;
			case 3:
				x = (int) (Math.random() * width);
				y = height + (int) (Math.random() * 100);
				break;

			}
			// Candidates whose squared distance from the centre is at most r² + pointr² are
			// redrawn. For example, r = 100 and pointr = 20 give a limit of 10400, so points
			// within about 102 px are rejected.
			if (((x - x0) * (x - x0) + (y - y0) * (y - y0)) <= (r * r + (pointr * pointr))) {
				continue;
			} else {
				break;
			}
		}
		return new int[] { x, y };

	}

	/**
	 * 每隔两秒添加一个粒子，共10个
	 *
	 */
	class ParticleTimerTask extends TimerTask {
		int count = 0;
		private Timer mTimer;

		public ParticleTimerTask(Timer mTimer) {
			this.mTimer = mTimer;
		}

		@Override
		public void run() {
			// Runs 1 to 10 each add a dot; on the eleventh run count is 10, so the timer and this
			// task are cancelled and exactly ten dots exist.
			if (count == 10) {
				mTimer.cancel();
				mParticleTimerTask.cancel();				
				return;
			}
			
			count++;
			handler.sendEmptyMessage(0);

			
		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				ImageView img = new ImageView(mActivity);
				// A random index from 0 to 5 selects one of the six dot drawables.
				int imgTag = (int) (Math.random() * 6);
				img.setImageDrawable(mDrawable[imgTag]);

				circleRadius = (img.getDrawable().getIntrinsicWidth()) / 2;
				mFrameLayout.addView(img, params); // 将创建的ImageView添加到帧布局管理器

				createPointAnimation(img);// 启动新建

				break;
			case 1:
				// A timer starts only when mTimer is null. After ten dots the task cancels the
				// timer but mTimer stays set, so a new run needs onStop to clear it first.
				if(mTimer==null){ //开启定时器
					mTimer = new Timer();
					mParticleTimerTask = new ParticleTimerTask(mTimer);
					// The first dot appears after 100 ms, and the rest follow every 2000 ms.
					mTimer.schedule(mParticleTimerTask, 100, 2000);
				}					
				break;

			default:
				break;
			}
		};
	};
}
