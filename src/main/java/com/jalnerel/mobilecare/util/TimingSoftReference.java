/*
 * A soft reference that can expire: with a positive lifetime in milliseconds, get returns null and
 * clears it once that time since creation has passed; a negative lifetime never expires.
 */
package com.jalnerel.mobilecare.util;

import java.lang.ref.SoftReference;

public class TimingSoftReference<T> extends SoftReference<T> {
	private long mExpiredTime;
	private long mTime;
	
	public TimingSoftReference(T referent) {
		this(referent, -1l);
	}

	public TimingSoftReference(T referent, long expiredTime) {
		super(referent);
		
		mExpiredTime = expiredTime;
		if( mExpiredTime > 0 ){
			mTime = System.currentTimeMillis();
		}
	}

	@Override
	public T get() {
		T obj = null;
		
		if( mExpiredTime < 0 || System.currentTimeMillis() - mTime < mExpiredTime ){
			obj = super.get();
		}else{
			clear();
		}
		
		return obj;
	}
	
}
