/*
 * Shows hidden images in a grid with two levels. The top level lists one tile per folder in two
 * columns, and tapping a tile switches to that folder's images in three columns. Tapping an image
 * opens SeeImageActivity with the folder's list; the list it returns replaces the grid in
 * onActivityResult. isVerified steps back from the image level to the folders. The level, the open
 * folder path, the full data list and the column count are static fields, shared by all instances.
 * PrivacyImageHolder's constructor reads them to size rows, so they must be set before rows are
 * created.
 */
package com.jalnerel.mobilecare.slidemenu.pl.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.widget.GridLayoutManager;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.activity.SeeImageActivity;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

import java.util.ArrayList;
import java.util.List;

public class PrivacyImageFragment
        extends PrivacyLockerOldDataFragment<PrivacyImageFragment.PrivacyImageHolder> {

    /**
     * Parent path of the open folder. It is set when a folder tile is tapped, and showData uses it
     * to filter reloaded data.
     */
    public static String currentFolderPath;

    public static boolean selectionMode;

    private GridLayoutManager gridManager;

    /**
     * True at the folder level and false at the image level. Being static, it carries over into
     * later instances, and newInstance does not reset it.
     */
    public static boolean isTopLevel = true;

    /**
     * The unfiltered list from the last showData call. It is kept so that a folder tap can pick
     * out that folder's items without reloading.
     */
    static List<PrivacyProtectionInfo> allItems;

    /**
     * The images of the open folder. It is passed to and returned from SeeImageActivity, and
     * deletes, decodes and onSuccess keep it in step.
     */
    private List<PrivacyProtectionInfo> selectedItems = new ArrayList<>();

    private boolean returnedFromViewer = false;

    /**
     * 2 at the folder level and 3 at the image level. It drives the span count, the cell padding,
     * the scrolling rule and the holder widths.
     */
    private static int columnCount = 2;

    private ImageView headerImage;
    private Bitmap placeholderBitmap;

    public static PrivacyImageFragment newInstance(PasswordInfo passwordInfo) {
        // Resets the column count, because the static value may still be 3 from an earlier
        // instance left at the image level.
        columnCount = 2;
        PrivacyImageFragment imageFragment = new PrivacyImageFragment();
        imageFragment.setArguments(buildArguments(passwordInfo, 1));
        return imageFragment;
    }

    @Override
    protected void scrollToBottom() {
        if ((adapter.getItemCount() % columnCount) == 1) {
            super.scrollToBottom();
        }
    }

    @Override
    public void onItemClick(FreeRockRecyclerView parent, View view, int position, long id) {
        // In selection mode a tap only toggles the item. Otherwise it opens a folder or an image,
        // depending on the level.
        if (!super.selectionMode) {
            if (isTopLevel) {
                // Open the folder: show only the items sharing its parent path.
                isTopLevel = false;

                selectedItems.clear();
                if (adapter.getItem(position) != null) {
                    currentFolderPath = ((PrivacyProtectionInfo) adapter.getItem(position)).getParentPath();

                    if (allItems != null) {
                        for (PrivacyProtectionInfo ppi : allItems) {
                            if (ppi.getParentPath().equals(currentFolderPath)) {
                                selectedItems.add(ppi);
                            }
                        }
                    }
                }
                // Switches to three spans and sets the adapter on the list again. Holders read
                // isTopLevel and the column count only in their constructor.
                columnCount = 3;
                gridManager.setSpanCount(3);
                adapter.replaceItems(selectedItems);
                adapter.notifyDataSetChanged();
                recyclerView.setAdapter(adapter);
            } else {
                PrivacyProtectionInfo info = adapter.getItem(position);
                Intent detailIntent = new Intent();
                detailIntent.setClass(getActivity(), SeeImageActivity.class);
                // A null item stops here, after the intent is built but before anything is
                // started.
                if (info == null) {
                    return;
                }
                // The folder's list and the tapped index go to the viewer. Request code 3 is the
                // one that onActivityResult checks.
                detailIntent.putParcelableArrayListExtra("itemList",
                        (ArrayList<? extends Parcelable>) selectedItems);
                detailIntent.putExtra("clickinfo_index", position);
                detailIntent.putExtra("info_type", info.mFiletype);
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(detailIntent, 3);
                getActivity().overridePendingTransition(R.anim.i0, R.anim.j0);
            }
        } else {
            adapter.toggleItem(position);
        }
    }

    @Override
    protected void bindItem(PrivacyImageHolder holder,
                                  int position,
                                  PrivacyProtectionInfo model,
                                  boolean isActionMode) {

        // A missing or recycled bitmap falls back to the shared placeholder, and the position is
        // passed to removeThumbnail. Which image view is filled depends on the level, since each
        // holder hides the other one.
        if (model.mThumbnailBitmap != null && !model.mThumbnailBitmap.isRecycled()) {
            if (isTopLevel) {
                holder.folderThumb.setImageBitmap(model.mThumbnailBitmap);
                holder.bucketNameText.setText(model.getBucketName());
            } else {
                holder.itemThumb.setImageBitmap(model.mThumbnailBitmap);
            }
        } else {
            if (isTopLevel) {
                holder.folderThumb.setImageBitmap(placeholderBitmap);
            } else {
                holder.itemThumb.setImageBitmap(placeholderBitmap);
            }

            removeThumbnail(position);
        }

        if (isActionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // Adds 2 dp gaps only between cells: none on the left of the first column, above the first
        // row or to the right of the last column. A gap is always added at the bottom. With 3
        // columns, position 0 gets a right gap only, position 4 gets left, top and right gaps, and
        // position 5 gets left and top gaps.
        int space = DeviceUtil.dpToPx(2);
        int left = 0;
        int top = 0;
        int right = 0;
        if ((position % columnCount) != 0) {
            left = space;
        }
        if ((position >= columnCount)) {
            top = space;
        }

        if ((position % columnCount) != (columnCount - 1)) {
            right = space;
        }

        holder.itemView.setPadding(left, top, right, space);
    }

    @Override
    protected PrivacyImageHolder createItemHolder(ViewGroup parent, int viewType,
                                                  LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.s4, parent, false);
        return new PrivacyImageHolder(v, adapter);
    }


    @Override
    public void onRestoreDirReady(String password) {
        // When nothing is left, the folder level shows the empty tips. At the image level,
        // isVerified runs while isTopLevel is still false, so it takes its image-level branch;
        // isTopLevel is then forced to true.
        if (adapter.getItemCount() <= 0) {
            if (isTopLevel) {
                noContentTip.setVisibility(View.VISIBLE);
                scanTip.setVisibility(View.VISIBLE);
                toggleSelectionMode();
            } else {
                toggleSelectionMode();
                isVerified();
                isTopLevel = true;
            }
        }

        reload(false, false);
    }

    @Override
    public void onFinished() {
        // Reloads only at the folder level, where onSuccess leaves the adapter unchanged.
        if (isTopLevel) {
            reload(false, false);
        }
    }

    @Override
    protected void showData(List<PrivacyProtectionInfo> data) {

        // The full list is kept before any filtering, so later folder taps can select from it.
        allItems = data;

        if (isTopLevel) {
            // One entry per folder.
            if (data != null) {
                List<PrivacyProtectionInfo> folders = new ArrayList<>();
                List<String> folderAdded = new ArrayList<>();
                // The first item seen for each parent path becomes that folder's tile. Items in
                // /a, /a and /b give the first /a item and the /b item. The contains check scans
                // the list of folders already added for every item.
                for (PrivacyProtectionInfo folderInfo : data) {
                    String folderPath = folderInfo.getParentPath();
                    if (!folderAdded.contains(folderPath)) {
                        folderAdded.add(folderPath);
                        folders.add(folderInfo);
                    }
                }
                data = folders;
            }
            adapter.replaceItems(null);
        } else {
            // At the image level the data is narrowed to the open folder and stored in
            // selectedItems. With an empty folder path, the data passes through unfiltered.
            if (!currentFolderPath.equals("")) {
                if (selectedItems == null) {
                    selectedItems = new ArrayList<>();
                } else {
                    selectedItems.clear();
                }
                if (data != null) {
                    for (PrivacyProtectionInfo info : data) {
                        if (currentFolderPath.equals(info.getParentPath())) {
                            selectedItems.add(info);
                            new StringBuilder().append("loadEnd---->").append(info.getFileName());
                        }
                    }
                    data = selectedItems;
                }
                adapter.replaceItems(null);
            }
        }
        super.showData(data);
    }

    @Override
    public void onDeleteSuccess(PrivacyProtectionInfo info) {
        // The item also leaves the open folder's list, which is the list handed to the viewer,
        // before the base handling runs.
        selectedItems.remove(info);
        super.onDeleteSuccess(info);
    }

    @Override
    public void onDecodeSuccess(PrivacyProtectionInfo info) {
        selectedItems.remove(info);
        super.onDecodeSuccess(info);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the one used to start SeeImageActivity. A null intent leaves the grid
        // unchanged. Android delivers this result before onResume, which reads returnedFromViewer.
        if (requestCode == 3) {
            if (data != null) {
                returnedFromViewer = true;
                selectedItems = data.getParcelableArrayListExtra("itemList");
                adapter.replaceItems(selectedItems);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean isVerified() {
        if (!isTopLevel) {
            if (super.selectionMode) {
                toggleSelectionMode();
                reload(false, false);
            } else {
                isTopLevel = true;
                columnCount = 2;
                gridManager.setSpanCount(2);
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
    public void onResume() {
        super.onResume();
        headerImage.setImageResource(R.mipmap.d6);
        // An image level with no items left goes back to the folder level.
        if (!isTopLevel) {
            if (adapter.getItemCount() <= 0) {
                isVerified();
            }
        }
        // The list was already refreshed from the viewer's result, so skip one reload.
        if (!returnedFromViewer) {
            reload(false, false);
        }
        returnedFromViewer = false;
    }

    static int getColumnCount() {
        return columnCount;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built with the current static column count, so a view re-created at the image level
        // starts with 3 spans.
        gridManager = new GridLayoutManager(getActivity(), columnCount);
        recyclerView.setLayoutManager(gridManager);
        // The placeholder is decoded once and shared by every row that has no usable thumbnail.
        placeholderBitmap = decodeBitmap(R.mipmap.e5);
        headerImage = getActivity().findViewById(R.id.Dm);
    }

    @Override
    protected int getFirstVisiblePosition() {
        return gridManager.findFirstVisibleItemPosition();
    }

    @Override
    protected int getLastVisiblePosition() {
        return gridManager.findLastVisibleItemPosition();
    }

    @Override
    protected int[] getThumbnailSize() {
        // Thumbnails are square, one third of the screen width on each side, matching the
        // three-column image level. A 1080 px wide screen gives 360×360.
        Point screenSize = DeviceUtil.getScreenSize();
        return new int[]{screenSize.x / 3, screenSize.x / 3};
    }

    @Override
    public void reset() {
        reload(false, true);
    }

    @Override
    public void onSuccess(PrivacyProtectionInfo myInfo) {
        // The new item is cached first. At the image level it also joins the open folder's list
        // and the grid; at the folder level the adapter is left unchanged.
        dataManager.addCachedInfo(lockType, myInfo);
        if (!isTopLevel) {
            selectedItems.add(myInfo);
        }
        if (!isUnavailable()) {
            if (!isTopLevel) {
                adapter.addItem(myInfo);
            }
            scrollToBottom();
            noContentTip.setVisibility(View.GONE);
            scanTip.setVisibility(View.GONE);
            editButton.setEnabled(true);
        }
    }

    static class PrivacyImageHolder extends BaseViewHolder {

        ImageView folderThumb;
        ImageView itemThumb;
        ImageView checkBox;
        FrameLayout overlayLayout;
        public TextView bucketNameText;

        public PrivacyImageHolder(View itemView,
                                  PrivacyLockerOldDataFragment<PrivacyImageHolder>.PrivacyAdapter adapter) {
            super(itemView, adapter);

            // The same view is stored below as overlayLayout, and its visibility is set again
            // there according to the level.
            FrameLayout playV = findView(itemView, R.id.se);
            playV.setVisibility(View.GONE);

            folderThumb = findView(itemView, R.id.a8);
            itemThumb = findView(itemView, R.id.t1);
            checkBox = findView(itemView, R.id.Aj);
            overlayLayout = findView(itemView, R.id.se);
            bucketNameText = findView(itemView, R.id.re);

            // Sizes are fixed here from the level at construction time. Folder tiles are the
            // screen width divided by the column count, with the overlay strip's height added
            // below. Image cells first subtract four 2 dp gaps and are square: on a 1080 px screen
            // where 2 dp is 6 px, 3 columns give (1080 − 24) / 3 = 352 px.
            Point size = DeviceUtil.getScreenSize();
            int height = 0;
            int width = 0;
            if (isTopLevel) {
                width = size.x / getColumnCount();
                folderThumb.setVisibility(View.VISIBLE);
                itemThumb.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.VISIBLE);
            } else {
                width = (size.x - DeviceUtil.dpToPx(2) * 4) / getColumnCount();
                folderThumb.setVisibility(View.GONE);
                itemThumb.setVisibility(View.VISIBLE);
                overlayLayout.setVisibility(View.GONE);
            }
            height = width;
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = width;
            if (!isTopLevel) {
                lp.height = height;
                overlayLayout.setVisibility(View.GONE);
            } else {
                lp.height = height + overlayLayout.getLayoutParams().height;
            }
            itemView.setLayoutParams(lp);
        }
    }
}
