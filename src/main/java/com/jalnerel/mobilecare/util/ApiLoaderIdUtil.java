/*
 * Hands out ids from one shared static counter.
 */
package com.jalnerel.mobilecare.util;

public class ApiLoaderIdUtil {
    public static int REGISTER_DEVICE = 268435201;
    public static int LIST_LOCATION = 268435202;
	public static int ID = 0;

	public static int getRandomId(){
		// From 268435200 the call returns that value; the next finds 268435202 > 268435201, resets
		// and returns 0, so ids never reach the two fixed ids.
		if(ID + 1 > 268435201){
			ID = 0;
		}
		return ID++;
	}
}
