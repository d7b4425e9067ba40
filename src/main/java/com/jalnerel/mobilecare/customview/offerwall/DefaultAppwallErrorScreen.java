package com.jalnerel.mobilecare.customview.offerwall;

import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.helper.StringResources;

/** The app wall's own error screen: a line of text over the wall; a tap on it loads the wall again. */
class DefaultAppwallErrorScreen implements AppwallErrorScreen
{
	private final AppwallView view;
	private TextView text;

	DefaultAppwallErrorScreen(AppwallView view)
	{
		this.view = view;
	}

	@Override
	public void show()
	{
		if (text == null)
		{
			text = new TextView(view.getContext());
			text.setGravity(Gravity.CENTER);
			text.setText(StringResources.getString("appwall_load_failed"));
			text.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					view.reload();
				}
			});
			view.addView(text, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		text.setVisibility(View.VISIBLE);
	}

	@Override
	public void hide()
	{
		if (text != null)
		{
			text.setVisibility(View.GONE);
		}
	}
}
