/*
 * Creates threads named ImageLoader#1, ImageLoader#2 and so on. The atomic counter keeps the names
 * distinct when threads are created concurrently.
 */
package com.jalnerel.mobilecare.helper;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class ImageLoaderThreadFactory implements ThreadFactory {

	private final AtomicInteger counter = new AtomicInteger(1);

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, "ImageLoader#"
				+ (counter.getAndIncrement()));
	}
	
}
