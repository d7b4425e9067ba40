/*
 * Builds twenty tiles, ten in each of two rows, tinted with colors sampled from a bitmap, and
 * shows loading by flickering one randomly chosen tile every 100 ms. A Timer posts a message from
 * its own thread to a Handler, which starts the alpha animation on the thread that built the
 * engine.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class FreeRockFlickerLoading
{
	private List<ImageView> allLoadView = new ArrayList<ImageView>();
	private FlickerLoadingEngine mFlickerLoadingEngine;
	private Integer[] mColor;
	public FreeRockFlickerLoading(Context mContext,
			LinearLayout mLoadingTopLayout, LinearLayout mLoadingBottomLayout,
			Bitmap bitmap)
	{
		// Twenty colors are sampled, one for each tile created below.
		mColor = ImageUtils.bitmapGetPiexs(bitmap, 20);
		defaultParam(mContext,mLoadingTopLayout,mLoadingBottomLayout);
		mFlickerLoadingEngine = new FlickerLoadingEngine();
	}
	private void defaultParam(Context mContext,
			LinearLayout mLoadingTopLayout, LinearLayout mLoadingBottomLayout){
		// Each tile is a thirteenth of the screen width and 35 pixels high.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtil.getScreen(mContext).x/13,35);
		params.leftMargin = 5;
		params.topMargin = 5;
		for(int i = 0;i<20;i++){
			ImageView im = new ImageView(mContext);
			im.setLayoutParams(params);
			im.setBackgroundColor(mColor[i]);
			// Alpha 150 of 255 keeps the tiles partly transparent.
			im.getBackground().setAlpha(150);
			if(i<10){
				mLoadingTopLayout.addView(im);
			}else{
				mLoadingBottomLayout.addView(im);
			}
			allLoadView.add(im);
		}
	}

	public void startFlickerLoading()
	{
		mFlickerLoadingEngine.startFlickerLoading();
	}
	
	public void stopFlickerLoading()
	{
		mFlickerLoadingEngine.stopFlickerLoading();
	}
	
	private Animation flickerAnim()
	{
		// Six 50 ms passes alternating between alpha 0.1 and 1, which is 300 ms in all.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(50);
		alphaAnimation.setRepeatCount(5);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		alphaAnimation.start();
		return alphaAnimation;
	}

	class FlickerLoadingEngine
	{

		private static final int TIMER_ID = 16;
		public final Timer mTimer = new Timer();
		public TimerTask mTask;
		public FlickerLoadingEngine()
		{
		}

		public void startFlickerLoading()
		{
			mTask= new TimerTask()
			{
				@Override
				public void run()
				{
					Message message = new Message();
					message.what = TIMER_ID;
					mHandler.sendMessage(message);
				}
			};
			// First tick after 100 ms, then every 100 ms.
			mTimer.schedule(mTask, 100, 100);
		}

		public void stopFlickerLoading()
		{		
			if(mTimer!=null){
				mTimer.cancel();
			}

			if(mTask!=null){
				mTask.cancel();
				mTask = null;
			}
		}

		/**
		 * Created with the engine, so it runs on the thread that built FreeRockFlickerLoading,
		 * where touching the tiles is allowed.
		 */
		public Handler mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Random r = new Random();
				// Picks an index from 1 to 19.
				allLoadView.get(r.nextInt(19)+1).startAnimation(flickerAnim());
			}
		};

	}
}
