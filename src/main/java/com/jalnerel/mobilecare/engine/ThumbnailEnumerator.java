/*
 * Presents all image thumbnails as one aggregate item. isDone resets state and queues thumbItem,
 * and nextItem returns it once. acceptItem then queries MediaStore, attaches one child per
 * thumbnail file with a positive length, and sets the aggregate size to their total.
 */
package com.jalnerel.mobilecare.engine;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThumbnailEnumerator extends BaseEnum {
    
    /**
     * Copied onto the aggregate item and onto every child item.
     */
    private boolean needRepair = false;
    
    /**
     * Set by isDone, so nextItem yields thumbItem once and then null.
     */
    private boolean pending;
    
    private ContentResolver resolver;
    
    /**
     * Reset at the start of each query and summed from the file lengths.
     */
    private long totalSize = 0;
    
    /**
     * Only the DATA column (the file path) is read.
     */
    private String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID
        , MediaStore.Images.Thumbnails.DATA};
    
    private List<ScanItem> thumbItems;
    
    private ScanItem thumbItem;
    
    public ThumbnailEnumerator(boolean need) {
        this.needRepair = need;
        enumType = "thumbnail_file_enum";
        resolver = AppEnv.getContext().getContentResolver();
    }

    @SuppressLint("SdCardPath")
    @Override
    public boolean isDone() {
        super.isDone();
        
        pending = true;
        thumbItems = new ArrayList<ScanItem>();
        thumbItem = new ScanItem();
        thumbItem.setEnumType(enumType);
        thumbItem.setChildEnumType(enumType);
        thumbItem.setNeedRepair(needRepair);
        
        items.clear();
        items.add(thumbItem);
        
        return true;
    }

    private List<ScanItem> queryThumbnails() {
        totalSize = 0;
        thumbItems = new ArrayList<ScanItem>();
        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, 
                projection, null, null, null);
        // A null cursor leaves the list empty and totalSize at 0.
        if (cursor != null) {
            int cnt = cursor.getCount();
            for (int i = 0; i < cnt; ++i) {
                cursor.moveToPosition(i);
                ScanItem item = new ScanItem();
                String pathname = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                
                if (StringUtils.isEmpty(pathname)) {
                    continue;
                }
                File f = new File(pathname);
                
                item.setEnumType(enumType);
                item.setItemName(f.getName());
                item.setPackageName(pathname);
                
                    long len = f.length();
                    // File.length is 0 for a missing file, so deleted or empty thumbnails are
                    // skipped. For example, three rows (one empty path, one missing file, one
                    // 4096-byte file) give one child and a total of 4096.
                    if (len <= 0) {
                        continue;
                    }
                    
                    item.setSize(len);
                    item.setNeedRepair(needRepair);
                    thumbItems.add(item);
                    totalSize += len;
            }
            
            cursor.close();
        }
        Logger.logInfo("mThumbnailsItem: " + thumbItems.size());
        return thumbItems;
    }

    @Override
    public ScanItem nextItem() {
        if (pending) {
            pending = false;
            return thumbItem;
        }
        
        return null;
    }
    
    @Override
    public boolean acceptItem(ScanItem item) {
        Logger.logInfo("thum match");
        // The item argument is only null-checked; the work is done on thumbItem.
        if (item == null || thumbItem == null) {
            return false;
        }
        
        // The MediaStore query runs here, not in isDone. Children are set only if some thumbnail
        // was found, while the size is always set to the total of this query.
        List<ScanItem> list = queryThumbnails();
        if (list != null && list.size() > 0) {
            thumbItem.setChild(list);
        }
        
        thumbItem.setSize(totalSize);
        
        return true;
    }
    
    @Override
    public long getTotalSize() {
        // Returns 1 whatever is found. The measured total is stored on thumbItem through setSize.
        return 1;
    }
}
