package com.cyroza.engine;

public interface AVLUpdateCompleteCallback {

	/**
	 * 更新完成结果回调接口
	 * @param errCode 更新结果码
	 */
	public void UpdateComplete(int errCode);
}
