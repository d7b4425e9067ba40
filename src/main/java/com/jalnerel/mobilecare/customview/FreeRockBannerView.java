/*
 * Image banner built as a FrameLayout holding a BannerPager of drawables, with a horizontal row of
 * indicator dots anchored bottom-centre. The pager, its item-selected listener and a pre-draw
 * listener each receive a reference to this view. setDotView rebuilds the dots for an image count,
 * and setIndexViewState moves the selected state from one dot to another. Most public setters
 * forward to the pager. The dot background and layout settings are held here instead.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class FreeRockBannerView  extends FrameLayout
{
    BannerPager pager;
    private LinearLayout dotContainer;
    private int dotBackgroundRes;
    private View selectedDot;
    /**
     * Starts at -1 and in this class changes only through setFixXY.
     */
    float fixXY=-1;

    @SuppressWarnings("deprecation")
    public FreeRockBannerView(Context context) {
        super(context);
        initView();
    }

    @SuppressWarnings("deprecation")
    public FreeRockBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressWarnings("deprecation")
    public FreeRockBannerView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @SuppressWarnings("deprecation")
    private void initView()
    {
        // Every constructor runs this. The pager is added first, so the dot row added afterwards
        // is drawn on top of the images.
        pager=new BannerPager(this, getContext());
        addView(pager);
        //监听图片的滑动，以更改状态
        pager.setOnItemSelectedListener(new BannerItemSelectedListener(this));

        dotBackgroundRes=0;
        dotContainer=new LinearLayout(getContext());
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity=Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Margins in LayoutParams are pixels, so the dots sit 10px above the bottom edge.
        lp.bottomMargin = 10;
        dotContainer.setLayoutParams(lp);
        dotContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(dotContainer);

        //注册绘制事件监听器
        this.getViewTreeObserver().addOnPreDrawListener(new BannerPreDrawListener(this));
    }

    //创建指示点
    @SuppressWarnings("deprecation")
    final void setDotView(int count)
    {
        dotContainer.removeAllViews();
        for (int x = 0; x < count; x++) {
            ImageView view=new ImageView(getContext());
            // 0 is the initial value and means no resource, so dots get a background only if
            // setDotViewBackgroundResource ran before this rebuild.
            if(dotBackgroundRes>0)
            {
                view.setBackgroundResource(dotBackgroundRes);
            }
            if (x == 0) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
            dotContainer.addView(view, x);
        }
        // Dot 0 is marked selected directly rather than through selectedDot. selectedDot is reset
        // because the views it could point to were just removed.
        selectedDot = null;
        dotContainer.invalidate();
    }

    //更改选择状态
    @SuppressWarnings("deprecation")
    final void setIndexViewState(int index)
    {
        if (selectedDot != null){
            selectedDot.setSelected(false);
        }
        // getChildAt returns null for an index outside the dot count (e.g. 5 with 3 dots), which
        // leaves no dot selected.
        selectedDot = dotContainer.getChildAt(index);
        if (selectedDot != null){
            selectedDot.setSelected(true);
        }
    }

    public void setFixXY(float xy)
    {
        fixXY=xy;
    }
	/*
	 * 以下为控制java的接口
	 */
    //设置指示点的背景图片资源id
    @SuppressWarnings("deprecation")
    public void setDotViewBackgroundResource(int resid)
    {
        // Read only when setDotView builds dots, so dots that already exist keep their old
        // background.
        dotBackgroundRes=resid;
    }
    //设置指示点的LayoutParams
    public void setDotLayoutParams(FrameLayout.LayoutParams lp)
    {
        // Replaces the bottom-centre params with a 10px margin that initView set.
        dotContainer.setLayoutParams(lp);
    }
    //设置图片间滑动的动画时间间隔
    public void setAnimationDuration(int duration)
    {
        pager.setAnimationDuration(duration);
    }
    //设置图片的轮播时间间隔
    public void setIntervalTime(long millis)
    {
        pager.setIntervalTime(millis);
    }
    //设置轮播图片的 item Click 事件监听
    public void setOnBannerItemClickListener(AdapterView.OnItemClickListener listener)
    {
        pager.setOnItemClickListener(listener);
    }
    //设置轮播的图片资源
    @SuppressWarnings("deprecation")
    public void setBannerImages(List<Drawable> list)
    {
        pager.setImages(list);
    }
    //更改轮播的图片资源
    @SuppressWarnings("deprecation")
    public void updateBannerImages(List<Drawable> list)
    {
        // Dots are rebuilt only when the image count changes (e.g. 3 images to 4). In both cases
        // selection returns to the first dot before the pager receives the new list.
        if(pager.getImageCount()!=list.size())
        {
            setDotView(list.size());
        }
        setIndexViewState(0);
        pager.updateImages(list);
    }
    //设置是否自动轮播
    public void setAutoPlay(boolean isAutoPlay)
    {
        // Shortcut that always passes isClear as true.
        setAutoPlayMode(isAutoPlay, true);
    }
    //设置是否自动轮播
    public void setAutoPlayMode(boolean isAutoPlay, boolean isClear)
    {
        pager.setAutoPlay(isAutoPlay, isClear);
    }
    //开启自动轮播
    public void startAutoPlay()
    {
        pager.startAutoPlay();
    }
    //停止自动轮播
    public void stopAutoPlay()
    {
        pager.stopAutoPlay();
    }

}
