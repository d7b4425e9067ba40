/*
 * Describes one file kept in the privacy vault: its original path (mOldFile), the path of its
 * stored copy (mDecodeFile), the database it belongs to, its type and a thumbnail. It is passed
 * between Android components as a Parcelable. Its file helpers derive names, suffixes and folders
 * from mOldFile. A cache copy is placed under a fixed temp folder named after the original file.
 */
package com.jalnerel.mobilecare.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalnerel.mobilecare.util.DisplayUtil;

import java.io.File;

public class PrivacyProtectionInfo implements Parcelable{

    /**
     * Stays -1 until an id is assigned.
     */
    public long    mId       = -1;
    public String mOldFile;
    public String mDecodeFile;
    public String dbFile;
    public int    mFiletype;
    public byte[] mThumbnail;
    public int    mVersion;
    public String mDef3;
    public boolean isSystemVideo = true;
    public boolean fromTempTable;
    /**
     * Values for mFiletype.
     */
    public static final int FILE_TYPE_ISIMAGE = 1;

    public static final int FILE_TYPE_ISVIDEO = 2;

    public static final int FILE_TYPE_ISFILE  = 3;
    
    public static final int FILE_TYPE_ADDRESS_BOOK  = 4;

    public String           mDef1;
    public String           mDef4;
    public String           mDef5;
    
    public boolean mOldFileIsChanged = false;
    public Bitmap mThumbnailBitmap;
    public String mUser;
    
    public String msg;
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Only these eight fields cross the parcel, and their order must match the reads in CREATOR.
     * mDef1, mDef4, mDef5, mUser, msg, mThumbnailBitmap, isSystemVideo, fromTempTable and
     * mOldFileIsChanged come out at their defaults in the rebuilt object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mOldFile);
        dest.writeString(mDecodeFile);
        dest.writeString(dbFile);
        dest.writeInt(mFiletype);
        dest.writeByteArray(mThumbnail);
        dest.writeInt(mVersion);
        dest.writeString(mDef3);
    }
    public PrivacyProtectionInfo() {
        super();
    }
    
    public static final Creator<PrivacyProtectionInfo> CREATOR = new Creator<PrivacyProtectionInfo>()
    {
        @Override
        public PrivacyProtectionInfo createFromParcel(Parcel in) {
            // Reads the fields back in the same order they were written; createByteArray pairs
            // with writeByteArray and gives null where a null array was written.
            PrivacyProtectionInfo dataInfo = new PrivacyProtectionInfo();
            dataInfo.setmId(in.readLong());
            dataInfo.setmOldFile(in.readString());
            dataInfo.setmDecodeFile(in.readString());
            dataInfo.setDbFile(in.readString());
            dataInfo.setmFiletype(in.readInt());
            dataInfo.setmThumbnail(in.createByteArray());
            dataInfo.setmVersion(in.readInt());
            dataInfo.setmDef3(in.readString());
            return dataInfo;
        }

        @Override
        public PrivacyProtectionInfo[] newArray(int size) {
            return new PrivacyProtectionInfo[size];
        }
        
    };
    public long getmId() {
        return mId;
    }
    public int getmFiletype() {
        return mFiletype;
    }
    public void setmFiletype(int mFiletype) {
        this.mFiletype = mFiletype;
    }
    public byte[] getmThumbnail() {
        return mThumbnail;
    }
    public void setmThumbnail(byte[] mThumbnail) {
        this.mThumbnail = mThumbnail;
    }
    public int getmVersion() {
        return mVersion;
    }
    public void setmVersion(int mVersion) {
        this.mVersion = mVersion;
    }
    public String getmDef3() {
        return mDef3;
    }
    public void setmDef3(String mDef3) {
        this.mDef3 = mDef3;
    }
    
    public void setmId(long mId) {
		this.mId = mId;
	}
	public String getDbFile() {
		return dbFile;
	}
	public void setDbFile(String dbFile) {
		this.dbFile = dbFile;
	}
	public String getmOldFile() {
		return mOldFile;
	}
	public void setmOldFile(String mOldFile) {
		this.mOldFile = mOldFile;
	}
	public String getmDecodeFile() {
		return mDecodeFile;
	}
	public void setmDecodeFile(String mDecodeFile) {
		this.mDecodeFile = mDecodeFile;
	}

	/**
	 * Removes the cache copy for this file; the boolean result of File.delete is ignored.
	 */
	public void deleteCache(){
		getCacheFile().delete();
	}
	
	/**
	 * The cache file keeps the original's name, so two entries whose mOldFile ends in the same
	 * name share one cache file.
	 */
	public File getCacheFile(){
		return new File(getCacheDir(),getFileName());
	}

	/**
	 * Resolves to <storage path>/mobilecare/important/.privacy/temp; it is not created here.
	 */
	public static File getCacheDir(){
        File dir = new File(DisplayUtil.getStoragePath(),
                "mobilecare/important/.privacy");
		return new File(dir,"temp");
	}
	
	/**
	 * File.length returns 0 when the stored copy does not exist. mDecodeFile must be non-null, or
	 * the File constructor throws.
	 */
	public long getFileSize(){
		return new File(mDecodeFile).length();
	}
	
	/**
	 * For "/a/photo.jpg" this gives "jpg". A name with no dot gives lastIndexOf -1, so
	 * substring(0) returns the whole name.
	 */
	public String getFileSuffix(){
		String name = getFileName();
		return name.substring(name.lastIndexOf(".")+1);
	}
	
	public String getFileName(){
		return new File(mOldFile).getName();
	}
	
	public String getParentPath(){
		return new File(mOldFile).getParent();
	}
	
	/**
	 * For "/sdcard/DCIM/Camera/x.jpg" the parent is "/sdcard/DCIM/Camera" and the result is
	 * "Camera". mOldFile must have a parent directory, since getParent returns null otherwise.
	 */
	public String getBucketName(){
		String path = getParentPath();
		return path.substring(path.lastIndexOf(File.separator)+1);
	}
	
	public String getDecoderFileName(){
		return new File(mDecodeFile).getName();
	}

	/**
	 * Plain concatenation: dbFile "a.db", mDecodeFile "/v/1" and mId 5 give "a.db/v/15". A null
	 * string becomes "null".
	 */
	public String getKey() {
		return dbFile + mDecodeFile + mId;
	}
	
	@Override
	public PrivacyProtectionInfo clone(){
		PrivacyProtectionInfo info = new PrivacyProtectionInfo();
		info.dbFile = this.dbFile;
		info.isSystemVideo = this.isSystemVideo;
		info.mDecodeFile = this.mDecodeFile;
		info.mDef1 = this.mDef1;
		info.mDef3 = this.mDef3;
		info.mDef4 = this.mDef4;
		info.mDef5 = this.mDef5;
		info.mFiletype = this.mFiletype;
		info.mId = this.mId;
		info.mOldFile = this.mOldFile;
		info.mOldFileIsChanged = this.mOldFileIsChanged;
		info.msg = this.msg;
		info.mThumbnail = this.mThumbnail;
		info.mThumbnailBitmap = this.mThumbnailBitmap;
		info.mUser = this.mUser;
		info.mVersion = this.mVersion;
		return info;
		
	}
	
	
}
