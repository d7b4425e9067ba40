package com.cyroza.engine;

public interface AVLUpdateCallback {

	/**
	 * 更新开始回调接口
	 */
	public void UpdateStart();

	/**
	 * 更新结束回调接口
	 * 
	 * @param updateResult
	 *            更新结果
	 */
	public void UpdateEnd(int updateResult);

	/**
	 * 更新进度回调接口
	 * 
	 * @param progress
	 *            目前更新的进度
	 */
	public void UpdateProgress(int progress);
}
