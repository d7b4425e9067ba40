/*
 * Caches one shared object per class name, created by reflection on the first request and reused
 * afterwards; this class's own instance is put in the cache when the class loads.
 */
package com.jalnerel.mobilecare.util;

import android.support.v4.util.ArrayMap;

public class ClassInstanceRegistry {
	protected ClassInstanceRegistry(){}
	
	private static ArrayMap<String, Object> instances = new ArrayMap<String, Object>();
	
	static {
		final ClassInstanceRegistry registry = new ClassInstanceRegistry();
		instances.put(registry.getClass().getName(), registry); 
	}
	
	public static ClassInstanceRegistry getInstance(final String className) {
		if(className == null) {
			return null;
		}
		
		// If creation fails, no entry is stored, so null is returned and the next call tries
		// again; the cast needs the named class to be this type or a subclass.
		if(instances.get(className) == null) {
			try {
				Logger.logInfo("get instances " + className);
				instances.put(className, Class.forName(className).newInstance());
			} catch(Exception e) {
				Logger.logInfo("couldn't find the class!" + e.getMessage());
			}
		}

		return (ClassInstanceRegistry)instances.get(className);
	}
}
