/*
 * Carries one posted notification: package, title, text, post time, id, icon, custom views and tap
 * intent. It moves between components as a Parcelable. The fields are written and read in a fixed
 * order, and every field but the RemoteViews crosses the parcel.
 */
package com.jalnerel.mobilecare.clean.notification.model;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

public class NotificationInfo implements Parcelable {
	private String pkgName;
	private String title;
	private String text;
	private long postTime;
	private int notifyId;
	private Bitmap icon;
	private RemoteViews remoteViews;
	private PendingIntent contentIntent;

	public NotificationInfo() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
	 * shifts every later value. remoteViews is never read, so an unparcelled copy always has it
	 * null.
	 */
	protected NotificationInfo(Parcel in) {
		pkgName = in.readString();
		title = in.readString();
		text = in.readString();
		postTime = in.readLong();
		notifyId = in.readInt();
		icon = in.readParcelable(Bitmap.class.getClassLoader());
		contentIntent = in.readParcelable(PendingIntent.class
				.getClassLoader());
	}

	public String getPkgName() {
		return pkgName;
	}
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getPostTime() {
		return postTime;
	}


	public void setPostTime(long postTime) {
		this.postTime = postTime;
	}

	public int getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(int notifyId) {
		this.notifyId = notifyId;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public PendingIntent getContentIntent() {
		return contentIntent;
	}

	public void setContentIntent(PendingIntent contentIntent) {
		this.contentIntent = contentIntent;
	}

	public RemoteViews getRemoteViews() {
		return remoteViews;
	}

	public void setRemoteViews(RemoteViews remoteViews) {
		this.remoteViews = remoteViews;
	}

	/**
	 * Lets Android rebuild instances, and arrays of them, from a Parcel through the protected
	 * constructor.
	 */
	public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {
		@Override
		public NotificationInfo createFromParcel(Parcel in) {
			return new NotificationInfo(in);
		}

		@Override
		public NotificationInfo[] newArray(int size) {
			return new NotificationInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pkgName);
		dest.writeString(title);
		dest.writeString(text);
		dest.writeLong(postTime);
		dest.writeInt(notifyId);
		dest.writeParcelable(icon, flags);
		dest.writeParcelable(contentIntent, flags);
	}

	@Override
	public String toString() {
		// Leaves out postTime, remoteViews and contentIntent, so log lines show only identity and
		// text.
		return "mPkgName-->" + pkgName + " mNotifyId-->" + notifyId
				+ " mTitle-->" + title
				+ " mText-->" + text + " mIcon-->" + icon;
	}
}
