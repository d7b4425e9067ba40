/*
 * Lists and deletes images in the external MediaStore image table through the application's
 * ContentResolver, optionally limited to the camera bucket, and turns rows into PicInfo records.
 * getPicCursor builds each image query. getNextPicByCursor moves a cursor forward one row, fills a
 * PicInfo and runs one extra thumbnail query per row through getThumbnailByPicId. getAllPic,
 * getPic and deleteAllPic drive that loop and close the cursor themselves. The deletion methods
 * remove thumbnail rows and image rows from the provider.
 */
package com.jalnerel.mobilecare.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import java.io.File;
import java.util.List;

public class PicLibraryUtils {

    /**
     * The camera filter in getPicCursor compares BUCKET_ID with the decimal String.hashCode() of
     * this path after lowercasing it.
     */
    private final String CAMERA_IMAGE_BUCKET_NAME = Environment.getExternalStorageDirectory().toString()
            + "/DCIM/Camera";
    private boolean isOnlyCamera = false;
    private ContentResolver cr;
    /**
     * getNextPicByCursor reads only _ID, DATA, MIME_TYPE and SIZE from these columns.
     */
    private String[] projection = new String[] {
            ImageColumns._ID, ImageColumns.DATA, ImageColumns.DISPLAY_NAME,
            ImageColumns.MIME_TYPE, ImageColumns.SIZE, ImageColumns.BUCKET_ID,
            ImageColumns.BUCKET_DISPLAY_NAME
    };

    public PicLibraryUtils(boolean isOnlyCamera) {

        this.isOnlyCamera = isOnlyCamera;
        cr = ApplicationUtil.getAppContext().getContentResolver();
    }

    public PicLibraryUtils() {
        this(false);
    }

    /**
     * where is a raw SQL selection with no selection args. With isOnlyCamera false it passes
     * through unchanged, and null selects every row. With isOnlyCamera true, "_data = 'x'" becomes
     * "_data = 'x' and bucket_id='<hash>'". The result is null whenever the provider query returns
     * null.
     */
    public Cursor getPicCursor(String where) {

        if (isOnlyCamera) {

            // A blank selection is replaced by "" so the camera clause doesn't begin with a
            // dangling " and ".
            if (where == null || where.trim().length() == 0) {
                where = "";
            } else {
                where += " and ";
            }

            where += ImageColumns.BUCKET_ID + "='"
                    + String.valueOf(CAMERA_IMAGE_BUCKET_NAME.toLowerCase().hashCode()) + "'";
        }

        return cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, null,
                null);
    }

    public void deleteAllPic() {

        // With isOnlyCamera set, only camera rows reach the file loop. The two table deletes below
        // pass no selection, so they clear every thumbnail and image row.
        Cursor cs = getPicCursor(null);

        if (cs != null) {

            while (true) {

                PicInfo pic = new PicInfo();
                boolean isHave = getNextPicByCursor(cs, pic, false);

                if (!isHave) {
                    break;
                }

                // Rows with a null DATA column are skipped, because new File(null) throws
                // NullPointerException.
                if (pic.path == null) {
                    continue;
                }

                // The result of delete is ignored, so a file that can't be removed stays on disk
                // while its rows are still cleared below.
                new File(pic.path).delete();
            }
            cs.close();
            cr.delete(Images.Thumbnails.EXTERNAL_CONTENT_URI, null, null);
            cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
        }
    }

    /**
     * Appends to the caller's list without clearing it, one new PicInfo per row in cursor order.
     */
    public void getAllPic(List<PicInfo> list) {

        String where = null;
        Cursor cs = getPicCursor(where);

        if (cs != null) {

            while (true) {

                PicInfo pic = new PicInfo();
                boolean isHave = getNextPicByCursor(cs, pic, true);

                if (!isHave) {
                    break;
                }

                list.add(pic);
            }
            cs.close();
        }
    }

    /**
     * Returns false and leaves pic untouched when the cursor is null or has no more rows. The
     * cursor is never closed here, so the caller owns it.
     */
    public boolean getNextPicByCursor(Cursor cs, PicInfo pic, boolean getThumnail) {

        boolean isHave = false;
        if (cs == null) {
            return isHave;
        }

        // A fresh cursor sits before the first row, so the first call lands on row one.
        if (cs.moveToNext()) {
            long id = cs.getLong(cs.getColumnIndex(ImageColumns._ID));
            String path = cs.getString(cs.getColumnIndex(ImageColumns.DATA));
            String mimeType = cs.getString(cs.getColumnIndex(ImageColumns.MIME_TYPE));
            long size = cs.getLong(cs.getColumnIndex(ImageColumns.SIZE));

            pic.path = path;
            pic.id = id;

            // The result is ignored; with no thumbnail row, thumbnailid stays -1 and thumbnailpath
            // stays null.
            getThumbnailByPicId(id, pic);
            pic.mimeType = mimeType;
            pic.size = size;
            isHave = true;
        }

        return isHave;
    }

    public boolean getPic(String path, PicInfo pic) {

        boolean isHave = false;

        // The path is escaped into a literal for an exact match. String.valueOf turns a null path
        // into the text "null". Only the first matching row is read, and the camera filter still
        // applies.
        String where = ImageColumns.DATA + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(path));
        Cursor cs = getPicCursor(where);

        if (cs == null) {
            return isHave;
        }

        isHave = getNextPicByCursor(cs, pic, true);
        cs.close();

        return isHave;
    }

    /**
     * Only the first thumbnail row for the image is used. info is changed only when such a row
     * exists.
     */
    public boolean getThumbnailByPicId(long id, PicInfo info) {
        boolean isHave = false;
        // 获取缩略图的地址
        String thumNail_where = Thumbnails.IMAGE_ID + " = '" + id + "'";
        Cursor thumbnailCursor = cr.query(Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[] {
                        Thumbnails._ID, Thumbnails.DATA
                }, thumNail_where, null, null);

        if (thumbnailCursor == null) {
            return isHave;
        }

        if (thumbnailCursor.moveToFirst()) {
            long thumbnailid = thumbnailCursor.getLong(thumbnailCursor
                    .getColumnIndex(Images.Thumbnails._ID));
            String thumbnailpath = thumbnailCursor.getString(thumbnailCursor
                    .getColumnIndex(Images.Thumbnails.DATA));
            info.thumbnailid = thumbnailid;
            info.thumbnailpath = thumbnailpath;
            isHave = true;
        }

        thumbnailCursor.close();
        return isHave;
    }

    /**
     * Removes only provider rows and never deletes the file on disk. The camera filter doesn't
     * apply here. Thumbnail rows are deleted per matching image id before the image rows. The
     * result is true only if at least one image row was deleted, and false without any delete if
     * the query returned null.
     */
    public boolean deleteImage(String path) {
        boolean isSuccess = false;

        String where = ImageColumns.DATA + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(path));
        ContentResolver cr = ApplicationUtil.getAppContext().getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                ImageColumns._ID
        }, where, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                long image_id = cursor.getLong(cursor.getColumnIndex(ImageColumns._ID));

                String thumbWhere = Thumbnails.IMAGE_ID + " = '" + image_id + "'";
                cr.delete(Thumbnails.EXTERNAL_CONTENT_URI, thumbWhere, null);
            }
            cursor.close();

            int count = cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, null);

            isSuccess = count > 0 ? true : false;
        }

        return isSuccess;
    }

    public boolean deleteImage(long id) {

        // The thumbnail delete count is overwritten, so the result reflects only image rows
        // removed for this id.
        int raw = cr.delete(Thumbnails.EXTERNAL_CONTENT_URI, Thumbnails.IMAGE_ID + "=?",
                new String[] {
                    String.valueOf(id)
                });
        raw = cr.delete(Media.EXTERNAL_CONTENT_URI, Media._ID + "=?", new String[] {
            String.valueOf(id)
        });
        return raw > 0;
    }

    /**
     * An inner class, so it needs an enclosing PicLibraryUtils instance. The -1 defaults mark an
     * id not yet filled from a row.
     */
    public class PicInfo {
        public long thumbnailid = -1;
        public long id = -1;
        public String path;
        public String mimeType;
        public long size;
        public String thumbnailpath;
    }
}
