package com.cmcm.android.csk.interfaces;

/**
 * 系统Hint新闻事件监听
 */

public interface SearchBuzzViewListener {

    /**
     * 请求数据成功的回调
     */
    void onSearchBuzzViewReady();

    /**
     * 请求数据错误的回调
     */
    void onSearchBuzzViewError(int errCode, String err);

    /**
     * 系统Hint新闻项点击的回调，
     *
     * @param url 新闻的URL
     */
    void onSearchBuzzViewClicked(String url);
}
