/*
 * Helpers for Android views: building SpannableStrings that colour or link part of a text,
 * swapping an ImageView's image while recycling the bitmap it showed, setting text from a resource
 * id or any object, and applying an alpha value down a view tree. The link spans open their URL
 * through IntentUtils.openWebView. The remaining methods forward to these helpers, or to single
 * View calls, under other names.
 */
package com.jalnerel.mobilecare.util;

import android.content.res.Resources;
import android.view.ViewTreeObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtils {

	public static SpannableString getWebSpan(final String text,
			final String clickText, final int clickTextColor) {
		SpannableString sp = new SpannableString(text);
		// clickText must occur in text, since a -1 from indexOf would give setSpan a negative
		// start. The same string is both the visible link and the URL opened.
		final int start = text.indexOf(clickText);
		final int end = start + clickText.length();
		final ClickableSpan webSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				IntentUtils.openWebView(clickText);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// The base call applies the link colour and underline; the colour is then replaced
				// and the underline kept.
				ds.setColor(clickTextColor);
			}
		};
		int what = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
		sp.setSpan(webSpan, start, end, what);
		return sp;
	}
	public static SpannableString getWebSpan2(final String text,
			final String clickText, final int clickTextColor) {
		SpannableString sp = new SpannableString(text);
		final ClickableSpan webSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				IntentUtils.openWebView(clickText);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(clickTextColor);
			}
		};
		int what = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
		// Spans the whole text, while the URL opened is clickText, which need not appear in it.
		sp.setSpan(webSpan, 0, text.length(), what);
		return sp;
	}

	public static SpannableString getTextSpan(final String text,
			String changeText, final int textColor) {
		SpannableString sp = new SpannableString(text);
		// changeText must occur in text, as in getWebSpan.
		int start = text.indexOf(changeText);
		int end = start + changeText.length();
		// A ClickableSpan used only for styling: onClick does nothing, and updateDrawState sets
		// the colour with no underline.
		ClickableSpan textSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {

			}

			@Override
			public void updateDrawState(TextPaint p) {
				p.setColor(textColor);
				p.setUnderlineText(false);
			}
		};
		int what = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

		sp.setSpan(textSpan, start, end, what);
		return sp;
	}

	public static void setImage(ImageView v, Object src) {
		Bitmap bd = null;
		try {
			// The bitmap now shown, from the drawing cache or else the background, is kept so it
			// can be recycled after the swap.
			bd = v.getDrawingCache();
			if (bd == null && v.getBackground() != null) {
				bd=((BitmapDrawable) v.getBackground()).getBitmap();
			}
		} catch (Exception e) {
			// A background that is not a BitmapDrawable makes the cast throw; its callback is then
			// cleared and nothing is recycled.
			if(v.getBackground()!=null){
				v.getBackground().setCallback(null);
			}
		}
		// An Integer is read as a drawable resource id. Any other type, including null, shows a
		// transparent drawable.
		if (src instanceof Integer) {
			v.setImageResource((Integer) src);
		} else if (src instanceof Drawable) {
			v.setImageDrawable((Drawable) src);
		} else if (src instanceof Bitmap) {
			v.setImageBitmap((Bitmap) src);
		}else{
			v.setImageDrawable(new ColorDrawable(ApplicationUtil.getAppContext().getResources().getColor(android.R.color.transparent)));
		}
		// The old bitmap is recycled unless it is still the background's bitmap, which the view
		// goes on drawing.
		if(bd!=null&&!bd.isRecycled()&&!(v.getBackground() instanceof BitmapDrawable
				&&((BitmapDrawable) v.getBackground()).getBitmap()==bd)){
			bd.recycle();
		}
	}
	public static void setText(TextView tv,Object src){
		if(src!=null&&tv!=null){
			// An Integer is taken as a string resource id, so a number meant to be shown as digits
			// must be passed as a String.
			if(src instanceof Integer){
				tv.setText((Integer)src);
			}else{
				tv.setText(src.toString());
			}
		}
	}
	
	/**
	 * 修改某个 View 及它的所有子 View 的透明度
	 * @param view
	 * @param alpha
	 */
	public static void setAllViewsAlpha(View view, int alpha){
		// Views that are not VISIBLE are skipped along with their whole subtree. alpha runs from 0
		// to 255, the range ImageView.setAlpha(int) and Drawable.setAlpha take.
		if(view.getVisibility() == View.VISIBLE){
			if (view instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) view;
				int childCount = viewGroup.getChildCount();
				for (int i = 0; i < childCount; i++) {
					setAllViewsAlpha(viewGroup.getChildAt(i), alpha);
				}
			} else if (view instanceof ImageView) {
				ImageView imageView = (ImageView)view;
				imageView.setAlpha(alpha);
			}else if(view instanceof TextView){
				TextView t = (TextView)view;
				setTextViewAlpha(t,alpha);
			}
			// Every visible view, whether group or leaf, also gets its background's alpha set.
			Drawable background = view.getBackground();
			if (background != null) {
				background.setAlpha(alpha);
			}
		}
	}
	
	/**
	 * 改变 TextView 的透明度
	 * @param view
	 * @param alpha
	 */
	public static void setTextViewAlpha(TextView view, int alpha){
		int currentTextColor = view.getCurrentTextColor();
		// Keeps the RGB and replaces the alpha, so alpha 128 on 0xFF336699 gives 0x80336699. The
		// single colour replaces any colour state list the view had.
		view.setTextColor(Color.argb(alpha,Color.red(currentTextColor), Color.green(currentTextColor), Color.blue(currentTextColor)));
		Drawable background = view.getBackground();
		if (background != null) {
			background.setAlpha(alpha);
		}
	}

	// Members the other callers use.

	public static View findView(View parent, int id) {
		return parent.findViewById(id);
	}

	public static View findChild(View parent, int id) {
		return parent.findViewById(id);
	}

	public static ViewGroup.LayoutParams getLayoutParams(View view) {
		return view.getLayoutParams();
	}

	public static void setAlpha(View view, int alpha) {
		setAllViewsAlpha(view, alpha);
	}

	public static void setImageBitmap(ImageView view, Bitmap bitmap) {
		setImage(view, bitmap);
	}

	public static void applyText(TextView view, Object text) {
		setText(view, text);
	}

	/** The whole text as a link to url, in the given colour. */
	public static SpannableString buildLinkText(String text, String url, int color) {
		return getWebSpan2(text, url, color);
	}

	public static SpannableString createLinkText(String text, String url, int color) {
		return getWebSpan2(text, url, color);
	}

	/** The text with its part linkText as a link to url, in the given colour. */
	public static SpannableString buildLinkText(String text, String linkText, final String url, final int color) {
		SpannableString sp = new SpannableString(text);
		int start = text.indexOf(linkText);
		// Unlike getWebSpan, a missing linkText returns the text with no span.
		if (start < 0) {
			return sp;
		}
		sp.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				IntentUtils.openWebView(url);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(color);
			}
		}, start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}

	public static void attachListener(View view, View.OnClickListener listener) {
		view.setOnClickListener(listener);
	}

	public static void attachCallback(View view, View.OnClickListener listener) {
		view.setOnClickListener(listener);
	}

	public static void setTouchListener(View view, View.OnTouchListener listener) {
		view.setOnTouchListener(listener);
	}

	public static void setBackground(View view, Drawable background) {
		view.setBackground(background);
	}

	public static void applyStyle(View view, Drawable background) {
		setBackground(view, background);
	}

	public static void applyTransition(View view, Drawable background) {
		setBackground(view, background);
	}

	public static void fadeOut(View view, Drawable background) {
		setBackground(view, background);
	}

	public static void fadeInDrawable(View view, Drawable background) {
		setBackground(view, background);
	}

	public static void addLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}

	/** Runs the action once, after the view's next layout. */
	public static void runAfterLayout(View view, Runnable action) {
		UiCompat.addOneShotLayoutListener(view, action);
	}

	public static void runOnLayout(View view, Runnable action) {
		runAfterLayout(view, action);
	}

	public static void runWhenLaidOut(View view, Runnable action) {
		runAfterLayout(view, action);
	}

	public static int getColor(int id, Resources.Theme theme) {
		// Resolves the colour against the theme passed in, using resources from AppContext.get().
		return AppContext.get().getResources().getColor(id, theme);
	}

	public static void setClickListener(View view, View.OnClickListener listener) {
		view.setOnClickListener(listener);
	}

	public static void setTextAlpha(TextView view, int alpha) {
		setTextViewAlpha(view, alpha);
	}
}
