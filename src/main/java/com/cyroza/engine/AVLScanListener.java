/*
 * Receives scan progress: a count, the start, each file's in-progress and end call with its level,
 * then either normal finish or stop, plus onCrash.
 */
package com.cyroza.engine;

/**
 * AVLEngine回调接口
 */
public interface AVLScanListener {

    /**
     * 获取扫描数目
     */
    void ScanCount(int virus);


    void ScanStart();

    /**
     * 单个文件扫描执行过程中回调
     */
    void ScanSingleIng(String appName, String packageName, String path);

    /**
     * 单个文件扫描执行结束后回调
     */
    void ScanSingleEnd(int level, String appName, String packageName, String path);

    /**
     * 扫描任务正常结束后回调
     */
    void ScanFinished();

    /**
     * 扫描任务终止后回调
     */
    void ScanStop();

    void onCrash();

}
