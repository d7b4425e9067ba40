/*
 * Names the categories that battery drain is grouped into; ordinals follow declaration order.
 */
package com.jalnerel.mobilecare.util;

public enum BatteryDrainSource {
	IDLE            ,
	CELL            ,
	PHONE           ,
	WIFI            ,
	BLUETOOTH       ,
	SCREEN          ,
	APP             ,
	KERNEL          ,
	MEDIASERVER     ;
	
	
}
