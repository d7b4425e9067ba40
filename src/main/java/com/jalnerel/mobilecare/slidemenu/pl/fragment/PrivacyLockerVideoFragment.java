/*
 * Shows the locker's video items as a two-column grid of square thumbnails with a file name under
 * each. The generic bind and create hooks of the base fragment are routed to the album-style
 * holder here. onViewCreated must run before anything asks for the first or last visible position,
 * because only it creates the grid layout manager those queries read. The column count also drives
 * the thumbnail size and the per-column padding.
 */
package com.jalnerel.mobilecare.slidemenu.pl.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.MarqueeTextView;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

public class PrivacyLockerVideoFragment extends PrivacyLockerOldDataFragment {
    private final int spanCount = 2;
    private GridLayoutManager layoutManager;


    @Override
    protected void bindItem(BaseViewHolder holder, int position, PrivacyProtectionInfo item, boolean isChecked) {
        bindAlbumItem((AlbumViewHolder) holder, position, item, isChecked);
    }

    @Override
    protected BaseViewHolder createItemHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return createAlbumHolder(parent, viewType, inflater);
    }


    /**
     * Builds the fragment with the account info and the fixed type value 2 packed into its
     * arguments by the base class helper.
     */
    public static PrivacyLockerVideoFragment newInstance(PasswordInfo accountInfo) {
        PrivacyLockerVideoFragment f = new PrivacyLockerVideoFragment();
        f.setArguments(buildArguments(accountInfo, 2));
        return f;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base class runs first, so recyclerView is read only after it has run; the grid
        // manager then replaces whatever layout it had.
        super.onViewCreated(view, savedInstanceState);
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
    }


    /**
     * Thumbnails are square at one column's width, so a 1080 px wide screen gives 540 by 540.
     */
    @Override
    protected int[] getThumbnailSize() {
        Point p = DeviceUtils.getScreenSize();
        return new int[]{p.x / spanCount, p.x / spanCount};
    }

    @Override
    protected int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    protected int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }


    /**
     * Sizes each cell to half the screen width and 0.8 of that in height, so 1080 px gives a 540
     * by 432 cell. The constructor uses a literal 2 rather than spanCount.
     */
    static class AlbumViewHolder extends BaseViewHolder {
        ImageView albumView;
        MarqueeTextView nameView;
        ImageView statusView;

        public AlbumViewHolder(View itemView, PrivacyLockerOldDataFragment<AlbumViewHolder>.PrivacyAdapter adapter) {
            super(itemView, adapter);
            // Starting padding is cleared here; bindAlbumItem later sets the per-column padding
            // each time the holder is bound.
            itemView.setPadding(0, 0, 0, 0);
            Point p = DeviceUtils.getScreenSize();
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = p.x / 2;
            lp.height = (int) (lp.width * 0.8d);
            itemView.setLayoutParams(lp);

            albumView = findView(itemView, R.id.album);
            statusView = findView(itemView, R.id.status);
            // The layout's name row is made visible for video items.
            findView(itemView, R.id.nameLayout).setVisibility(View.VISIBLE);
            nameView = findView(itemView, R.id.name);
        }
    }


    protected AlbumViewHolder createAlbumHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.privacy_locker_item_album, parent, false);
        return new AlbumViewHolder(view, adapter);
    }


    protected void bindAlbumItem(AlbumViewHolder holder, int position, PrivacyProtectionInfo item, boolean isChecked) {
        // A thumbnail that is missing or already recycled cannot be drawn, so the default movie
        // image is shown instead.
        if (item.mThumbnailBitmap != null && !item.mThumbnailBitmap.isRecycled()) {
            holder.albumView.setImageBitmap(item.mThumbnailBitmap);
        } else {
            holder.albumView.setImageResource(R.mipmap.movie_default);
            // The base class is asked to drop the thumbnail for this position.
            removeThumbnail(position);
        }

        if (isChecked) {
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }
        holder.nameView.setText(item.getFileName());

        // gap between the two columns
        int padding = DeviceUtils.dpToPx(2f);
        int padLeft = 0;
        int padRight = 0;
        // Even positions sit in the left column and get right padding; odd positions get left
        // padding. The two 2 dp paddings together give a 4 dp gap between the columns.
        if (position % spanCount == 0) {
            padRight = padding;
        } else if (position % spanCount == 1) {
            padLeft = padding;
        }
        holder.itemView.setPadding(padLeft, 0, padRight, 0);
    }

    /**
     * Reset is done through the base class reload with fixed flags.
     */
    @Override
    public void reset() {
        reload(false, true);
    }
}
