/*
 * Abstract base for a two- or three-tab screen, built from a ViewPager, a
 * FreeRockTopLinePageIndicator and three TextView tabs found in the activity's current layout. The
 * constructor looks the views up, installs the subclass's PagerAdapter, binds the indicator to the
 * pager, sets the titles and colors the initial tab. A tab click moves the indicator, and the
 * indicator's selection callback recolors the tabs and then calls the overridable
 * setOnSelectedListener. Subclasses supply the titles and the adapter, and can override show3thTab
 * to show the third tab.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockTopLinePageIndicator;
import com.jalnerel.mobilecare.util.ViewUtils;

public abstract class TableHelper implements ViewPager.OnPageChangeListener{
    private TextView mText1;
    private TextView mText2;
    private TextView mText3;

    private FreeRockTopLinePageIndicator mIndicator;
    private ViewPager mPager;

    private Activity mActivity;

    /**
     * getPagerAdapter, show3thTab and the title getters run inside this constructor, before a
     * subclass constructor body has run, so they must not depend on fields that body assigns.
     */
    public TableHelper(Activity activity, int initIndex) {
        mActivity = activity;

        mText1 = findViewById(activity, R.id.view_textView1);
        mText2 = findViewById(activity, R.id.view_textView2);
        mText3 = findViewById(activity, R.id.view_textView3);
        mIndicator = findViewById(activity, R.id.indicator);
        mPager = findViewById(activity, R.id.pager);
        mPager.setAdapter(getPagerAdapter());

        // With a limit of 2 for two pages, or 3 for three, every page stays created instead of
        // being destroyed when it scrolls off screen.
        mPager.setOffscreenPageLimit(show3thTab() ? 3 : 2);
        mIndicator.setViewPager(mPager);
        mIndicator.setFades(false);// 禁止indicator消失
        mIndicator.setCurrentItem(initIndex);// 设置初始

        //设置选中
        mIndicator.setOnPageSelectedListener(new FreeRockTopLinePageIndicator.OnPageSelectedListener() {

            @Override
            public void setOnSelectedListener(int position) {
                // Recoloring comes first, so the tab colors are already updated when the subclass
                // hook runs.
                dyeingTab(position);
                TableHelper.this.setOnSelectedListener(position);
            }
        });
        // The three listener methods on this class are empty, so subclasses override them to react
        // to scrolling.
        mIndicator.setOnPageChangeListener(this);

        ViewUtils.setText(mText1, getTab1Title());
        ViewUtils.setText(mText2, getTab2Title());
        ViewUtils.setText(mText3, getTab3Title());
        // This colors the tabs to match initIndex; an index outside 0–2 leaves the colors
        // unchanged.
        dyeingTab(initIndex);//设置初始
        View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tab id maps to a page index, and moving the bound indicator moves the pager
				// too.
				switch (v.getId()) {
				case R.id.view_textView1:
					mIndicator.setCurrentItem(0);
					break;
				case R.id.view_textView2:
					mIndicator.setCurrentItem(1);
					break;
				case R.id.view_textView3:
					mIndicator.setCurrentItem(2);
					break;
				default:
					break;
				}
			}
		};
		mText1.setOnClickListener(onClickListener);
		mText2.setOnClickListener(onClickListener);
		mText3.setOnClickListener(onClickListener);
		// When hidden, the third tab still gets its title, click listener and layout listener.
		mText3.setVisibility(show3thTab() ? View.VISIBLE : View.GONE);
        // Each tab gets a one-shot listener that cuts titles longer than two lines.
        addOnGlobalLayoutListener(mText1);
        addOnGlobalLayoutListener(mText2);
        addOnGlobalLayoutListener(mText3);
    }

    public FreeRockTopLinePageIndicator getIndicator() {
        return mIndicator;
    }

    /**
     * 是否显示第三个tab
     */
    protected boolean show3thTab(){
        return false;
    }

    /**
     * 第三个TAB的Title
     */
    protected abstract Object getTab3Title();

    /**
     * 第二个TAB的Title
     */
    protected abstract Object getTab2Title();

    /**
     * 第一个TAB的Title
     */
    protected abstract Object getTab1Title();

    /**
     * 选择了那个TAB
     * 
     * @param position
     *            TAB的位置
     */
    public void setOnSelectedListener(int position) {

    }

    /**
     * 给TAB染色
     * 
     * @param position
     *            TAB的位置
     */
    private void dyeingTab(int position) {
        // The selected tab is cyan and the other tabs are bright; any other position changes
        // nothing.
        switch (position) {
            case 0:// 给标签一着色
                mText1.setTextColor(getColor(R.color.cyan));
                mText2.setTextColor(getColor(R.color.bright));
                mText3.setTextColor(getColor(R.color.bright));
                break;
            case 1:// 给标签二着色
                mText1.setTextColor(getColor(R.color.bright));
                mText2.setTextColor(getColor(R.color.cyan));
                mText3.setTextColor(getColor(R.color.bright));
                break;
            case 2:// 给标签三着色
                mText1.setTextColor(getColor(R.color.bright));
                mText2.setTextColor(getColor(R.color.bright));
                mText3.setTextColor(getColor(R.color.cyan));
                break;
            default:
                break;
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
    }

    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 获取PagerAdapter
     *
     * @return PagerAdapter对象
     */
    protected abstract PagerAdapter getPagerAdapter();

    /**
     * This is an unchecked cast, so a view of the wrong type fails with ClassCastException where
     * the result is assigned.
     */
    private <T> T findViewById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    private int getColor(int id) {
        return mActivity.getResources().getColor(id);
    }

    private void addOnGlobalLayoutListener(final TextView view) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new MyOnGlobalLayoutListener(view));
    }

    private class MyOnGlobalLayoutListener
            implements ViewTreeObserver.OnGlobalLayoutListener {
        private TextView mView;

        public MyOnGlobalLayoutListener(TextView view) {
            mView = view;
        }

        @Override
        public void onGlobalLayout() {
            ViewTreeObserver obs = mView.getViewTreeObserver();
            // The listener removes itself first, because setText below triggers another layout and
            // would otherwise call it again.
            obs.removeGlobalOnLayoutListener(this);
            if (mView.getLineCount() > 2) {
                // getLineEnd(1) is the offset just past the second line. If that offset is 40,
                // characters 0–36 are kept and "..." is appended, for 40 characters in all.
                int lineEndIndex = mView.getLayout().getLineEnd(1);
                String text = mView.getText().subSequence(0, lineEndIndex - 3)
                        + "...";// text of first two lines ellipsized
                mView.setText(text);
            }
        }
    }
}
