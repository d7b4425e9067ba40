package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The sliding images of a FreeRockBannerView: one image a page, moved on to the next every
 * intervalTime while auto play is on.
 */
@SuppressWarnings("deprecation")
class BannerPager extends Gallery {
    final FreeRockBannerView banner;
    private final List<Drawable> images = new ArrayList<Drawable>();
    private final ImageAdapter adapter = new ImageAdapter();
    private long intervalTime = 5000;
    private boolean autoPlay = false;

    private final Runnable nextImage = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            if (count > 1) {
                setSelection((getSelectedItemPosition() + 1) % count, true);
            }
            if (autoPlay) {
                postDelayed(this, intervalTime);
            }
        }
    };

    BannerPager(FreeRockBannerView banner, Context context) {
        super(context);
        this.banner = banner;
        setSpacing(0);
        setUnselectedAlpha(1f);
        setAdapter(adapter);
    }

    public void setIntervalTime(long millis) {
        this.intervalTime = millis;
    }

    public void setImages(List<Drawable> list) {
        images.clear();
        images.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Like setImages, and the first image is shown again.
     */
    public void updateImages(List<Drawable> list) {
        setImages(list);
        setSelection(0);
    }

    public int getImageCount() {
        return images.size();
    }

    /**
     * isClear drops the pending move first; auto play then starts when it is turned on.
     */
    public void setAutoPlay(boolean isAutoPlay, boolean isClear) {
        this.autoPlay = isAutoPlay;
        if (isClear) {
            stopAutoPlay();
        }
        if (isAutoPlay) {
            startAutoPlay();
        }
    }

    public void startAutoPlay() {
        removeCallbacks(nextImage);
        if (autoPlay) {
            postDelayed(nextImage, intervalTime);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(nextImage);
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView
                    : new ImageView(getContext());
            view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageDrawable(images.get(position));
            return view;
        }
    }
}
