/*
 * Callback pair that brackets an update check and delivers its AVLCheckUpdate result.
 */
package com.cyroza.engine;

public interface AVLUpdateCheckCallBack {

	public void UpdateCheckStart();

	public void UpdateCheckEnd(AVLCheckUpdate checkupdate);

}
