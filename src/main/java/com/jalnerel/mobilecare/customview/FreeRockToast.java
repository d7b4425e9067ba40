/*
 * Toast whose view is a custom inflated layout with a message text, an icon image and a content
 * container. The constructor looks these views up once, and the setters change them before
 * showing. The show helpers set gravity and a y offset and then call show, which drops the request
 * when the context is null or is an Activity that is finishing.
 */
package com.jalnerel.mobilecare.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerel.mobilecare.R;

/**
 * Wrap around Toast class to make it inflated from any layout other than
 * default layout.
 */
public class FreeRockToast extends android.widget.Toast
{

	/**
	 * Kept so that show can check whether an Activity context is finishing.
	 */
	protected Context mContext;
	protected View mDialogView;
	protected ViewGroup mContentLayout;
	protected TextView mMessageView;
	protected ImageView mIconImvageView;
	protected LayoutInflater mInflater;

	public FreeRockToast(Context context)
	{
		super(context);
		this.mContext = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	private void initView()
	{
		// The layout is inflated with no parent, and the toast starts with bottom gravity and a 50
		// pixel y offset until one of the show helpers changes it.
		mDialogView = mInflater.inflate(R.layout.free_rock_toast_layout, null);
		mContentLayout = (ViewGroup) mDialogView
				.findViewById(R.id.layout_toast_content);
		mMessageView = mDialogView.findViewById(R.id.view_toast_msg);
		mIconImvageView = (ImageView) mDialogView
				.findViewById(R.id.view_toast_icon);
		setGravity(Gravity.BOTTOM, 0, 50);
		setView(mDialogView);
	}

	public void bottomShow(int h)
	{
		// h is the y offset in pixels from the bottom edge; for example, 120 lifts the toast 120
		// pixels above it.
		setGravity(Gravity.BOTTOM, 0, h);
		show();
	}

	public void topShow(int h)
	{
		setGravity(Gravity.TOP, 0, h);
		show();
	}

	public void centerShow()
	{
		setGravity(Gravity.CENTER, 0, 0);
		show();
	}

	public void setTextCenter()
	{
		if (mMessageView != null)
		{
			mMessageView.setGravity(Gravity.CENTER);
		}

	}

	/**
	 * Removes whatever the content container held, adds the layout viewId sized to wrap its
	 * content, and returns the container so the caller can find views inside it.
	 */
	public ViewGroup addContentView(int viewId)
	{
		mContentLayout.removeAllViews();
		View view = mInflater.inflate(viewId, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mContentLayout.addView(view, params);
		return mContentLayout;
	}

	public void setMessage(String msg)
	{
		if (mMessageView != null)
		{
			mMessageView.setText(msg);
		}
	}

	public void setMessage(CharSequence msg)
	{
		if (mMessageView != null)
		{
			mMessageView.setText(msg);
		}
	}

	public void setMessage(int msg)
	{
		if (mMessageView != null)
		{
			mMessageView.setText(msg);
		}
	}

	public void setMessageColor(int color)
	{
		if (mMessageView != null)
		{
			mMessageView.setTextColor(color);
		}
	}

	public void setIcon(int icon)
	{
		// Each setIcon overload turns visibility on, so setting any image makes the icon show.
		mIconImvageView.setVisibility(View.VISIBLE);
		mIconImvageView.setImageResource(icon);
	}

	public void setIcon(Drawable icon)
	{
		mIconImvageView.setVisibility(View.VISIBLE);
		mIconImvageView.setImageDrawable(icon);
	}

	public void setIcon(Bitmap bm)
	{
		mIconImvageView.setVisibility(View.VISIBLE);
		mIconImvageView.setImageBitmap(bm);
	}

	public View getDialogView()
	{
		return mDialogView;
	}

	@Override
	public void show()
	{
		// A null context shows nothing, and for an Activity the toast is skipped once isFinishing
		// is true.
		if (mContext != null)
		{
			if (mContext instanceof Activity)
			{
				if (!((Activity) mContext).isFinishing())
				{
					super.show();
				}
			} else
			{
				super.show();
			}
		}
	}
}
