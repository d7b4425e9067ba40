package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.jalnerel.mobilecare.model.AppInfo;

/**
 * loadData runs on a worker thread. onAppLoaded, hideLoading, showContent and showEmpty are called
 * from loadHandler.
 */
public interface AppListCallback {

    /**
     * 初始化数据。 <br>
     * 在工作线程中调用，在这里要取得所有的数据，然后分类并存储到 sections 中。 <br>
     * <br>
     * 如果耗时比较长，可以分批取得小部分数据，通过 handler 发送 what 为 6、obj 为 AppInfo 的消息刷新列表；
     * 完成后发送 what 为 3（有数据）或 4（无数据）的消息。
     */
    void loadData(Handler handler);

    /**
     * 返回 section 名称数组。
     */
    String[] getSectionNames();

    /**
     * 返回特定位置的 section index
     */
    int getSectionIndex(int position);

    /**
     * 显示 section 的方法（比如设置 section 的标题等）
     *
     * @param convertView section 的 View
     * @param section     适配器传入的 section 参数
     */
    void bindSection(View convertView, int section);

    /**
     * 绑定屏幕上显示出的 item
     *
     * @param convertView item 的 View
     * @param app         该位置的软件信息，可能为 null
     */
    void bindItem(View convertView, AppInfo app);

    /**
     * list item 点击事件处理器
     */
    void onListItemClick(AdapterView<?> adapter, View view, int position, long id);

    /**
     * item 的选中状态改变时。
     *
     * @param position    item 的 position
     * @param selected    item 的选中/非选中状态
     */
    void onItemSelectionChanged(View convertView, int position, boolean selected);

    /**
     * Called for each what 6 message, before the list is redrawn.
     */
    void onAppLoaded(AppInfo app);

    /**
     * Called from startLoading just before the load task is submitted.
     */
    void showLoading();

    void hideLoading();

    /**
     * Called after hideLoading when loading ends with what 4.
     */
    void showEmpty();

    /**
     * Called after hideLoading and after the list is enabled, for what 3.
     */
    void showContent();
}
