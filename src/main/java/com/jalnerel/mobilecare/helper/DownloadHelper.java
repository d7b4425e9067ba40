/*
 * Queues app downloads through the system DownloadManager and records each queued task in
 * DownloadDao, so a URL already in progress is not queued twice. download checks for a duplicate,
 * enqueues a request aimed at a folder under the public Download directory, and stores the
 * returned task id. downloadComplete later looks up that id and drops its record. If the download
 * succeeded, it resolves the local file path and passes it to the APK installer. Records whose
 * tasks are no longer pending, running or paused are pruned during the duplicate check.
 */
package com.jalnerel.mobilecare.helper;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.jalnerel.mobilecare.dao.DownloadDao;
import com.jalnerel.mobilecare.model.DownloadInfo;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.IntentUtils;

import java.io.File;
import java.util.List;

@SuppressLint("InlinedApi")
public class DownloadHelper {
	
	private Context mContext;
	private DownloadManager mDownloadManager;
	private DownloadDao mDownloadDao;
	/**
	 * Subfolder under mobilecare that holds the downloaded files.
	 */
	private final String APPRECOMMEND = "appRecommend";
	
	public DownloadHelper(Context context){
		this.mContext = context;
		mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		mDownloadDao = new DownloadDao(context);
	}
	
	/**
	 * 下载文件
	 * 
	 * @param url url
	 * @param appName 应用名称
	 * @param description 描述信息
	 * @return 如果已经添加下载任务则返回false，否则返回true
	 * @throws IllegalArgumentException 如果url为空
	 */
	public boolean download(String url,String appName,String description){
		
		if(TextUtils.isEmpty(url)){
			throw new IllegalArgumentException("the url is null or 0-length");
		}
		
		// On FROYO and below the URL is opened in a web view instead; no task is recorded and true
		// is still returned.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
			IntentUtils.openWebView(url);
		}else{
			// Locking on this helper makes the duplicate check and the insert atomic for callers
			// that share one instance; separate instances are not serialized against each other.
			synchronized (this) {
				//判断是否重复下载
				if(isDownloading(url)){
					return false;
				}
				
				long taskId = addDownload(url,appName,description);
				DownloadInfo info = new DownloadInfo();
				info.appName = appName;
				info.url = url;
				info.taskId = taskId;
				mDownloadDao.insert(info);
			}
		}
		return true;
	}
	
	/**
	 * 添加下载任务
	 * @param url
	 * @param title
	 * @param description
	 * @return 该下载任务的taskId
	 */
	private long addDownload(String url,String title,String description){
		
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		
		if(!TextUtils.isEmpty(title)){
			request.setTitle(title);
		}
		
		if(!TextUtils.isEmpty(description)){
			request.setDescription(description);
		}
		
		String downloadPath = getDownloadPath();
		// If no folder or filename is found, no destination is set and DownloadManager chooses the
		// location itself.
		if(!TextUtils.isEmpty(downloadPath)){
			String filename = parseFileNameFromUrl(url);
			if(!TextUtils.isEmpty(filename)){
				// Since Android 10 the folder must be a standard one: the path goes below Download.
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadPath + filename);
			}
			
		}
		
		
		// 设置可用的网络类型
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		
		return mDownloadManager.enqueue(request);
	}
	
	/**
	 * 从url中解析出文件名
	 * @param url
	 * @return
	 */
	private String parseFileNameFromUrl(String url){
		// A URL ending in a slash yields null; any query string stays in the returned name.
		if(!TextUtils.isEmpty(url) && !url.endsWith("/")){
			int lastIndex = url.lastIndexOf("/");
			if(lastIndex>=0){
				return url.substring(lastIndex+1);
			}
		}
		return null;
	}
	
	/**
	 * 获取下载文件的存放路径
	 * @return
	 */
	private String getDownloadPath(){
		
		String sdcardDir = DeviceUtil.getSDCardDir();
		if(sdcardDir==null || sdcardDir.trim().length() ==0){
			return null;
		}
		
		// The relative path ends with a separator so that a filename can be appended directly.
		String destDir = "mobilecare" + File.separator +   APPRECOMMEND + File.separator;
		File destFile = new File(sdcardDir,destDir);
		// A plain file in the way is deleted so the directory can be created; if the delete fails,
		// no path is returned.
		if(destFile.exists()){//目录已存在
			if(destFile.isDirectory()){//确认是目录
				return destDir;
			}else if(!destFile.delete()){//删除失败，文件无法创建目录
				return null;
			}
		}
		
		if(!destFile.mkdirs()){
			return null;
		}
		
		return destDir;
	}
	
	/**
	 * 是否正在下载url
	 * @param url
	 * @return
	 */
	private boolean isDownloading(String url){
		List<DownloadInfo> datas = mDownloadDao.queryByUrl(url);
		if(datas==null || datas.isEmpty()){
			return false;
		}
		
		boolean hasTask = false;
		
		//先从列表中移除仍在下载队列中的任务
		for(int i=datas.size() -1;i>=0;i--){
			DownloadInfo info = datas.get(i);
			int status = getUrlDownloadStatus(info.taskId);
			if(status == DownloadManager.STATUS_PENDING
					|| status == DownloadManager.STATUS_RUNNING
					|| status == DownloadManager.STATUS_PAUSED){
				datas.remove(i);
				hasTask = true;
			}
		}
		
		//删除无效的历史任务
		for(DownloadInfo info:datas){
			mDownloadDao.delete(info.taskId);
		}
		
		return hasTask;
	}
	
	/**
	 * 获取taskId的下载状态
	 * @param taskId
	 * @return 如果找不到对应的taskId，则返回-1
	 */
	private int getUrlDownloadStatus(long taskId){
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(taskId);
		Cursor cur = null;
		try{
			cur = mDownloadManager.query(query);
			if(cur.moveToFirst()){
				int status = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
				// -1 matches none of the three in-progress statuses, so an unknown task counts as
				// not downloading.
				if(status < 0){
					return -1;
				}else{
					return cur.getInt(status);
				}
			}else{
				return -1;
			}
		}finally{
			if(cur!=null){
				cur.close();
			}
		}
	}
	
	/**
	 * 下载完成，若下载文件是apk,则执行安装。
	 */
	public void downloadComplete(long taskId){
		
		// Ids not recorded by download are ignored, so completions of other apps' downloads do
		// nothing.
		List<DownloadInfo> datas = mDownloadDao.queryById(taskId);
		if(datas==null || datas.isEmpty()){
			return ;
		}
		
		// The record is deleted before the status is checked, so failed downloads are forgotten
		// too.
		mDownloadDao.delete(taskId);
		
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(taskId);
		Cursor cur = null;
		try{
			cur = mDownloadManager.query(query);
			if(cur.moveToFirst()){
				int status = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
				if(DownloadManager.STATUS_SUCCESSFUL != cur.getInt(status)){
					return;
				}
			}else{
				return;
			}
			
			int uriIndex = cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
			if(uriIndex < 0){
				return;
			}
			String uriStr = cur.getString(uriIndex);
			// Closed early because cur is reassigned below for content URIs.
			cur.close();
			
			if(TextUtils.isEmpty(uriStr)){
				return;
			}
			
			String filePath = uriStr;
			// A content URI is resolved to a filesystem path through its _data column; a file URI
			// just loses its scheme.
			if(uriStr.startsWith("content:")){
				cur = mContext.getContentResolver().query(Uri.parse(uriStr), null, null, null, null);
				if(cur.moveToFirst()){
					int datapathIndex = cur.getColumnIndex("_data");
					if(datapathIndex < 0){
						return;
					}
					filePath = cur.getString(datapathIndex);
				}else{
					return;
				}
				cur.close();
			}else if(uriStr.startsWith("file://")){
				filePath = uriStr.replace("file://", "");
			}
			
			if(TextUtils.isEmpty(filePath)){
				return;
			}
			
			//安装应用 
			IntentUtils.installApk(filePath);
		}finally{
			// Covers the early returns, which leave the current cursor open.
			if(cur!=null){
				cur.close();
			}
		}
	}
	
	/**
	 * 跳转到系统下载列表
	 */
	public void gotoDownloadActivity(){
		Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
		// Required because mContext may be a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
}
