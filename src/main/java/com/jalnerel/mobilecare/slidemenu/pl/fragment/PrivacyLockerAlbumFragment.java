/*
 * Shows hidden images either as an album list, with one two-column cell per parent folder, or as a
 * three-column grid of one folder's items. The mode, the column count, the full item list and the
 * chosen folder are static fields, so the view holder and every instance read the same values.
 * showData reduces each loaded list to albums or to one folder's items. Tapping an album fills
 * albumItems from allItems and switches mode, and tapping an item opens SeeImageActivity with
 * request code 3. The returned list replaces albumItems and makes the next onResume skip its
 * reload; isVerified leaves selection mode or switches the folder grid back to the album list.
 */
package com.jalnerel.mobilecare.slidemenu.pl.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.activity.SeeImageActivity;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 私密保险箱相册的显示界面
 */
public class PrivacyLockerAlbumFragment extends PrivacyLockerOldDataFragment {

    /**
     * Each cell's size is fixed when its holder is built, using the static showAlbums and
     * spanCount.
     */
    static class AlbumViewHolder extends BaseViewHolder {
        ImageView thumbView;
        ImageView gridThumbView;
        ImageView statusIcon;
        FrameLayout nameLayout;
        public TextView nameView;

        public AlbumViewHolder(View root,
                               PrivacyLockerOldDataFragment<PrivacyLockerAlbumFragment.AlbumViewHolder>.PrivacyAdapter adapter) {
            super(root, adapter);

            findView(root, R.id.nameLayout).setVisibility(View.GONE);
            thumbView = findView(root, R.id.dir_item_image);
            gridThumbView = findView(root, R.id.album);
            statusIcon = findView(root, R.id.status);
            nameLayout = findView(root, R.id.nameLayout);
            nameView = findView(root, R.id.name);

            Point screenSize = DeviceUtils.getScreenSize();
            int size;
            if (showAlbums) {
                // Album cells split the screen width evenly, so a 1080 px screen gives 540 px, and
                // each cell is made taller by the name strip's height.
                size = screenSize.x / spanCount;
                thumbView.setVisibility(View.VISIBLE);
                gridThumbView.setVisibility(View.GONE);
                nameLayout.setVisibility(View.VISIBLE);
            } else {
                // Grid cells first subtract four 2dp gaps. At 3 px per dp, a 1080 px screen gives
                // (1080 − 24) / 3 = 352 px square cells.
                int widthWithoutPadding = screenSize.x - DeviceUtils.dipToPx(2.0F) * 4;
                size = widthWithoutPadding / spanCount;
                thumbView.setVisibility(View.GONE);
                gridThumbView.setVisibility(View.VISIBLE);
                nameLayout.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams params = root.getLayoutParams();
            params.width = size;
            if (!showAlbums) {
                params.height = size; }else { params.height = size + nameLayout.getLayoutParams().height;
            }
            root.setLayoutParams(params);
        }
    }

    /**
     * Static and read by AlbumViewHolder: true for the album list, false for a single folder's
     * grid.
     */
    public static boolean showAlbums = true;
    public static boolean isEditing = false;

    public static PrivacyLockerAlbumFragment newInstance(PasswordInfo passwordInfo) {
        // Resets the shared column count, because the static value keeps whatever the last folder
        // grid set.
        spanCount = 2;
        PrivacyLockerAlbumFragment fragment = new PrivacyLockerAlbumFragment();
        Bundle args = buildArguments(passwordInfo, 1);
        fragment.setArguments(args);
        return fragment;
    }

    private static int spanCount = 2;
    private GridLayoutManager gridLayoutManager;
    private ImageView topRightIcon;
    private Bitmap defaultThumbnail;
    /**
     * The last full list passed to showData, held statically; onItemClick filters it by folder.
     */
    static List<PrivacyProtectionInfo> allItems;
    /**
     * Items of the open folder; this list is handed to SeeImageActivity and replaced by its
     * result.
     */
    private List<PrivacyProtectionInfo> albumItems;
    /**
     * Parent path of the open folder, set when an album is tapped; showData skips filtering when
     * it is empty.
     */
    public static String currentAlbumPath;
    /**
     * Set by onActivityResult so the next onResume keeps the returned list instead of reloading.
     */
    private boolean hasPendingResult = false;

    public PrivacyLockerAlbumFragment() {
        albumItems = new ArrayList<>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        defaultThumbnail = decodeBitmap(R.mipmap.pic_default);
        topRightIcon = getActivity().findViewById(R.id.iv_mask);
    }

    @Override
    public void onResume() {
        super.onResume();
        topRightIcon.setImageResource(R.mipmap.scanfile);
        // Opening on an empty folder grid returns to the album list through isVerified.
        if (!showAlbums && adapter.getItemCount() <= 0) {
            isVerified();
        }
        // 刚从看图界面带回结果时跳过一次重新加载
        if (!hasPendingResult) {
            reload(false, false);
        }
        hasPendingResult = false;
    }

    @Override
    protected int[] getThumbnailSize() {
        Point point = DeviceUtils.getScreenSize();
        // Thumbnails are requested at a third of the screen width in both directions, so a 1080 px
        // screen gives 360×360.
        return new int[]{point.x / 3, point.x / 3};
    }

    @Override
    protected int getFirstVisiblePosition() {
        return gridLayoutManager.findFirstVisibleItemPosition();
    }

    @Override
    protected int getLastVisiblePosition() {
        return gridLayoutManager.findLastVisibleItemPosition();
    }

    @Override
    protected void scrollToBottom() {
        // Scrolls only when the newest item starts a new row; with 3 columns and 7 items, 7 % 3 =
        // 1, so it scrolls.
        if (adapter.getItemCount() % spanCount == 1) {
            super.scrollToBottom();
        }
    }

    @Override
    protected BaseViewHolder createItemHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return createAlbumHolder(parent, viewType, inflater);
    }

    protected AlbumViewHolder createAlbumHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.privacy_locker_item_album, parent, false);
        return new AlbumViewHolder(root, adapter);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, PrivacyProtectionInfo data, boolean selected) {
        bindAlbumItem((AlbumViewHolder) holder, position, data, selected);
    }

    protected void bindAlbumItem(AlbumViewHolder holder, int position, PrivacyProtectionInfo data, boolean selected) {
        // A missing or recycled bitmap shows the default image, and removeThumbnail is called for
        // that position.
        if (data.mThumbnailBitmap == null || data.mThumbnailBitmap.isRecycled()) {
            if (showAlbums) {
                holder.thumbView.setImageBitmap(defaultThumbnail);
            } else {
                holder.gridThumbView.setImageBitmap(defaultThumbnail);
            }
            removeThumbnail(position);
        } else {
            if (showAlbums) {
                holder.thumbView.setImageBitmap(data.mThumbnailBitmap);
                holder.nameView.setText(data.getBucketName());
            } else {
                holder.gridThumbView.setImageBitmap(data.mThumbnailBitmap);
            }
        }

        if (selected) {
            holder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            holder.statusIcon.setVisibility(View.GONE);
        }

        int pad = DeviceUtils.dipToPx(2.0F);
        // Gaps go only between cells: no left pad in the first column, no top pad in the first
        // row, no right pad in the last column, and bottom pad always. With 3 columns, position 5
        // gets left and top padding but no right padding.
        int left = position % spanCount != 0 ? pad : 0;
        int top = position >= spanCount ? pad : 0;
        int right = position % spanCount != spanCount - 1 ? pad : 0;
        int bottom = pad;
        holder.itemView.setPadding(left, top, right, bottom);
    }

    @Override
    protected void showData(List data) {
        // The unfiltered list is stored first so a later album tap can filter it.
        allItems = data;
        if (showAlbums) {
            // Keeps the first item seen for each parent path as that album's cover; paths A, A, B
            // give two cells, and A shows its first item.
            if (data != null) {
                List<PrivacyProtectionInfo> albumList = new ArrayList<>();
                List<String> pathList = new ArrayList<>();
                for (PrivacyProtectionInfo info : (List<PrivacyProtectionInfo>) data) {
                    String path = info.getParentPath();
                    if (!pathList.contains(path)) {
                        pathList.add(path);
                        albumList.add(info);
                    }
                }
                data = albumList;
            }
            // The adapter is emptied before super.showData receives the reduced list.
            adapter.replaceItems(null);
        } else if (!currentAlbumPath.equals("")) {
            if (albumItems == null) {
                albumItems = new ArrayList<>();
            } else {
                albumItems.clear();
            }

            if (data != null) {
                for (PrivacyProtectionInfo info : (List<PrivacyProtectionInfo>) data) {
                    if (currentAlbumPath.equals(info.getParentPath())) {
                        albumItems.add(info);
                        Log.i("PrivacyAlbum", "loadEnd---->" + info.getFileName());
                    }
                }
                data = albumItems;
            }
            adapter.replaceItems(null);
        }
        super.showData(data);
    }

    @Override
    public void onItemClick(FreeRockRecyclerView parent, View view, int position, long id) {
        // In selection mode a tap only toggles the item.
        if (!selectionMode) {
            if (showAlbums) {
                // Switches to the folder grid: collects the tapped album's items from allItems,
                // changes to 3 columns and loads them into the adapter.
                showAlbums = false;
                albumItems.clear();
                if (adapter.getItem(position) != null) {
                    currentAlbumPath = ((PrivacyProtectionInfo) adapter.getItem(position)).getParentPath();
                    if (allItems != null) {
                        for (PrivacyProtectionInfo info : allItems) {
                            if (info.getParentPath().equals(currentAlbumPath)) {
                                albumItems.add(info);
                            }
                        }
                    }
                }
                spanCount = 3;
                gridLayoutManager.setSpanCount(spanCount);
                adapter.replaceItems(albumItems);
                adapter.notifyDataSetChanged();
                // Setting the adapter again makes RecyclerView lay out all rows afresh after the
                // column change.
                recyclerView.setAdapter(adapter);
            } else {
                PrivacyProtectionInfo clickinfo = (PrivacyProtectionInfo) adapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), SeeImageActivity.class);
                if (clickinfo == null) {
                    return;
                }
                // The viewer receives the whole folder list and the tapped index; its result
                // returns to onActivityResult under request code 3.
                intent.putParcelableArrayListExtra("itemList", (ArrayList) albumItems);
                intent.putExtra("clickinfo_index", position);
                intent.putExtra("info_type", clickinfo.mFiletype);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 3);
                getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            }
        } else {
            adapter.toggleItem(position);
        }
    }

    @Override
    public void onDeleteSuccess(PrivacyProtectionInfo info) {
        // Keeps the local folder list in step before the base class handles the removal.
        albumItems.remove(info);
        super.onDeleteSuccess(info);
    }

    @Override
    public void onDecodeSuccess(PrivacyProtectionInfo info) {
        albumItems.remove(info);
        super.onDecodeSuccess(info);
    }

    @Override
    public void onRestoreDirReady(String result) {
        // When nothing is left, album mode shows the empty and scan tips, while folder mode leaves
        // through isVerified and forces the album list. Both first toggle selection mode, and a
        // reload follows either way.
        if (adapter.getItemCount() <= 0) {
            if (showAlbums) {
                noContentTip.setVisibility(View.VISIBLE);
                scanTip.setVisibility(View.VISIBLE);
                toggleSelectionMode();
            } else {
                toggleSelectionMode();
                isVerified();
                showAlbums = true;
            }
        }
        reload(false, false);
    }

    @Override
    public void onSuccess(PrivacyProtectionInfo info) {
        // Every new item is cached. In folder mode it is also added to albumItems and the adapter,
        // while album mode waits for onFinished to reload.
        dataManager.addCachedInfo(lockType, info);
        if (!showAlbums) {
            albumItems.add(info);
        }
        // The on-screen updates run only when isUnavailable returns false.
        if (!isUnavailable()) {
            if (!showAlbums) {
                adapter.addItem(info);
            }
            scrollToBottom();
            noContentTip.setVisibility(View.GONE);
            scanTip.setVisibility(View.GONE);
            editButton.setEnabled(true);
        }
    }

    @Override
    public void onFinished() {
        // Album cells depend on the whole list, so album mode reloads once loading finishes.
        if (showAlbums) {
            reload(false, false);
        }
    }

    @Override
    public void reset() {
        reload(false, true);
    }

    @Override
    public boolean isVerified() {
        // In the folder grid, an active selection mode is left first; otherwise the view returns
        // to the 2-column album list. Either way it returns true without calling super.
        if (!showAlbums) {
            if (selectionMode) {
                toggleSelectionMode();
                reload(false, false);
            } else {
                showAlbums = true;
                spanCount = 2;
                gridLayoutManager.setSpanCount(spanCount);
                adapter.replaceItems(null);
                adapter.notifyDataSetChanged();
                recyclerView.setAdapter(adapter);
                reload(false, false);
            }
            return true;
        }
        return super.isVerified();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            if (data == null) {
                return;
            }
            Log.i("PrivacyAlbum", "result");
            // Makes the next onResume skip its reload so the list just returned is not
            // overwritten.
            hasPendingResult = true;
            // The returned list replaces albumItems and is copied into the adapter one item at a
            // time.
            albumItems = data.getParcelableArrayListExtra("itemList");
            adapter.replaceItems(null);
            for (PrivacyProtectionInfo info : albumItems) {
                adapter.addItem(info);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
