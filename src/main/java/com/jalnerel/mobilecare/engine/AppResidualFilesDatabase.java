/*
 * Finds files left on external storage by apps that are no longer installed, using a bundled
 * SQLite table of package names, display names and relative paths. The name and path columns are
 * stored encoded. init extracts the table from a raw resource and records the storage roots; scan
 * groups rows by path, drops any path claimed by an installed or ignored package, and adds each
 * existing file as a child of one result item. checkResidualFileByPackage answers the same
 * question for a single package, and both open the database only after a successful init and close
 * it before returning.
 */
package com.jalnerel.mobilecare.engine;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.Encryption;
import com.jalnerel.mobilecare.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AppResidualFilesDatabase extends BaseScanDatabase{
	public static final String APP_RESIDUAL_FILE = "app_residual.db";
	
	/**
	 * Raw resource id of the bundled database, which init copies to the files directory.
	 */
	private int dbFile;
	private String dbPath;//残留文件数据库路径
	private ScanItem result;
	private List<String> sdcradPaths;
	/**
	 * Reused by every checkResidualFileExists call and returned directly, so a caller must finish
	 * with one result before the next call clears it.
	 */
	private ArrayList<String> tempList=new ArrayList<String>();
	
	/**
	 * Guards openDatabase: it stays false unless extraction succeeded and at least one external
	 * storage path exists.
	 */
	private boolean init=false;//初始化成功标志
	
	private String[] columns={
				Column.COLUMN_ENAME,
				Column.COLUMN_PKG,
				Column.COLUMN_FILEPATH,
				Column.LANG,
				Column.COLUMN_DEF1,
				Column.COLUMN_DEF2,
				Column.COLUMN_DEF3,
				Column.COLUMN_DEF4,
				Column.COLUMN_DEF5
			};
	
	public AppResidualFilesDatabase(int dbFile){
		this.dbFile=dbFile;
	}
	
	@Override
	public boolean init() {
		init=false;
		boolean bResult = super.init();
		if(bResult){
			result=new ScanItem();
			result.setEnumType("junkfile_enum");
			result.setChildEnumType(getType());
			result.setPackageName(getType());//this value is file enum type.
			result.setNeedRepair(false);
			dbPath = ApplicationUtil.getAppContext().getFilesDir() + "/" + APP_RESIDUAL_FILE;
			File file=new File(dbPath);
			// When extraction reports failure the file is deleted, so no partial copy is left
			// behind.
			if(!FileUtils.extractFromRawCheckLength(dbFile, file)){
				file.delete();
				bResult=false;
			}else{
				sdcradPaths=DeviceUtil.getAllExternalStoragePath();
				if(dbPath != null && sdcradPaths != null &&sdcradPaths.size()!=0){
					init=true;
				}else{
					bResult=false;
				}
			}
		}
		return bResult;
	}

	@Override
	public List<ScanItem> getResult() {
		mResults.clear();
		if(result != null){
			mResults.add(result);
		}
		return mResults;
	}

	@Override
	public long getCount() {
		// A fixed count of 1, because the whole table is reported through the single result item.
		return 1;
	}

	/**
	 * Fills the list with installed package names. When the package manager throws, it retries up
	 * to three times, 500 ms apart, and gives up early once stopped or if the sleep is
	 * interrupted. Returns false when no list was obtained or when a stop arrives while copying.
	 */
	private boolean getInstallApp(ArrayList<String> mInstallPkgs) {
		List<ApplicationInfo> InstalledAppInfoList = null;
		// 获取失败时最多重试3次
		for (int i = 0; i < 3; i++) {
			try {
				// GET_UNINSTALLED_PACKAGES also lists apps removed with their data kept, so their
				// leftovers count as belonging to an installed package.
				InstalledAppInfoList = ApplicationUtil.getAppContext().getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
			} catch (Exception e) {
				try {
					if (!isStop) {
						Thread.sleep(500);
						continue;
					}
				} catch (Exception ie) {
					break;
				}
			} catch (Error e) {
				if (!isStop) {
					try {
						Thread.sleep(500);
						continue;
					} catch (Exception ie) {
						break;
					}
				}
			}
			break;
		}
		
		if(InstalledAppInfoList == null)
			return false;
		
		for(ApplicationInfo appInfo : InstalledAppInfoList) {
			if(!isStop) {
				String pkg = appInfo.packageName;
				mInstallPkgs.add(pkg);
			} else {
				return false;
			}
		}
		
		InstalledAppInfoList.clear();
		return true;
	}
	
	private SQLiteDatabase openDatabase() {
		SQLiteDatabase mDatabase = null;
		if(!init)
			return mDatabase;
		try {
			mDatabase = SQLiteDatabase.openDatabase(dbPath,null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDatabase;
	}
	
	@Override
	public void scan() {
		SQLiteDatabase mDatabase = openDatabase();
		if (mDatabase == null)
			return;
		if (isStop) {
			mDatabase.close();
			return;
		}
		Cursor cursor = null;
		try {
			cursor=mDatabase.query(Column.TABLE_NAME, columns, null, null, null, null, null);
			// An empty table or a stop request ends the scan with no children added; the finally
			// block still closes the cursor and the database.
			if(cursor==null || cursor.getCount()<=0 || isStop)
				return;
			ArrayList<String> mInstallPkgs = new ArrayList<String>();
			if (!getInstallApp(mInstallPkgs)) {
				return;
			}
			// Keys are relative paths and values are every row naming that path, so several
			// packages sharing one folder are judged together.
			HashMap<String, ArrayList<ResidualFileInfo>> mcaches = new HashMap<String, ArrayList<ResidualFileInfo>>();
			while (cursor.moveToNext()) {
					if(isStop)
						return;
					String pkg=cursor.getString(cursor.getColumnIndex(AppResidualFilesDatabase.Column.COLUMN_PKG));
					String ename = getData(cursor, AppResidualFilesDatabase.Column.COLUMN_ENAME);
					String cacheFile=getData(cursor, AppResidualFilesDatabase.Column.COLUMN_FILEPATH);
					ResidualFileInfo info = new ResidualFileInfo();
					info.pkg=pkg;
					info.ename=ename;
					info.cacheFile=cacheFile;
					ArrayList<ResidualFileInfo> infos = mcaches.get(cacheFile);
					if(infos == null) {
						infos = new ArrayList<ResidualFileInfo>();
						mcaches.put(cacheFile, infos);
					}
					infos.add(info);
			}
			
			Iterator<String> iterkey = mcaches.keySet().iterator();
			while(iterkey.hasNext()) {
				String cacheFile = iterkey.next();
				if(isStop)
					return;
				ArrayList<String> cacheFiles = checkResidualFileExists(cacheFile);
				if(cacheFiles == null || cacheFiles.size() == 0)
					continue;
				
				// 判断是否有已安装或已忽略的应用
				ResidualFileInfo finfo = null;
				ArrayList<ResidualFileInfo> infos = mcaches.get(cacheFile);
				Iterator<ResidualFileInfo> iter = infos.iterator();
				while(iter.hasNext()) {
					ResidualFileInfo info = iter.next();
					if(isStop)
						return;
					// If rows X and Y share a path, the path is reported only when neither package
					// is installed or ignored. If Y is installed, the path is skipped; otherwise
					// the last row's display name is used.
					if(!isIgnoreItem(info.pkg) && !mInstallPkgs.contains(info.pkg)) {
						finfo = info;
					} else {
						// 如果有一个已安装或已忽略的应用则不报警
						finfo = null;
						break;
					}
				}
				if(finfo == null)
					continue;
				
				Iterator<String> fileIter = cacheFiles.iterator();
				while(fileIter.hasNext()) {
					String rf = fileIter.next();
					
					ScanItem item = new ScanItem();
					item.setItemName(finfo.ename);
					item.setPackageName(rf);
					item.setEnumType(result.getChildEnumType());
					item.setNeedRepair(result.needRepair());
					
					long size = new File(rf).length();
					// A zero length is replaced by 1024 so the item still reports a nonzero size.
					if(size == 0)
						size = 1024;
					item.setSize(size);
					result.addChild(item);
				}
			}
			
			mcaches.clear();
			mInstallPkgs.clear();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
			mDatabase.close();
		}
	}

	/**
	 * Reads the encoded blob column, decodes it with Encryption.deCode and reads the bytes as
	 * UTF-8.
	 */
	private String getData(Cursor csr,String columnName) throws Exception{
		byte[] data = csr.getBlob(csr.getColumnIndex(columnName));
		data = Encryption.deCode(data);
		return new String(data,"utf-8");
	} 

	/**
	 * Returns an item for pkg whose children are the existing leftover files of all its rows,
	 * named after the last row. It returns null when the database cannot be opened, nothing exists
	 * on disk, a stop is pending or an error occurs.
	 */
	public ScanItem checkResidualFileByPackage(String pkg){
		ScanItem item=null;
		SQLiteDatabase mDatabase = openDatabase();
		if (mDatabase == null)
			return item;
		Cursor cursor = null;
		try {
			cursor=mDatabase.query(Column.TABLE_NAME, columns, Column.COLUMN_PKG+"=?", new String[]{pkg}, null, null, null);
			if(cursor==null || isStop)
				return item;
			item=new ScanItem();
			item.setPackageName(pkg);
			while(cursor.moveToNext()){
				String ename=getData(cursor,Column.COLUMN_ENAME);
				String cacheFile=getData(cursor,Column.COLUMN_FILEPATH);
				item.setItemName(ename);
				ArrayList<String> cacheFiles=checkResidualFileExists(cacheFile);
				if(cacheFiles!=null && cacheFiles.size()!=0){
					for(String rf:cacheFiles){
						ScanItem citem=new ScanItem();
						citem.setPackageName(rf);
						item.addChild(citem);
					}
				}
			}
			if(item.getChildCount()>0)
				return item;
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
			mDatabase.close();
		}
		return null;
	}
	
	/**
	 * Joins the relative path to each storage root, for example "/storage/sdcard0" plus "foo/bar",
	 * and keeps each existing path once.
	 */
	private ArrayList<String> checkResidualFileExists(String cacheFilePath){
		tempList.clear();
		for(String sdp:sdcradPaths){
			File file=new File(sdp+"/"+cacheFilePath);
			if(file.exists() && !tempList.contains(file.getPath())){
				tempList.add(file.getPath());
			}
		}
		return tempList;
	}
	
	@Override
	public String getType() {
		return "residual_files_enum";
	}
	
	/**
	 * Table and column names of the bundled database; only the name, package and path columns are
	 * read.
	 */
	class Column{
		public static final String TABLE_NAME = "app_residual_files";
		public static final String COLUMN_ENAME = "ename";
		public static final String COLUMN_PKG = "pkg";
		public static final String COLUMN_FILEPATH = "filepath";
		public static final String LANG = "lang";
		public static final String COLUMN_DEF1 = "def1";
		public static final String COLUMN_DEF2 = "def2";
		public static final String COLUMN_DEF3 = "def3";
		public static final String COLUMN_DEF4 = "def4";
		public static final String COLUMN_DEF5 = "def5";
	}
	/**
	 * One table row: display name, owning package and relative leftover path.
	 */
	public class ResidualFileInfo{
		public String ename;
		public String pkg;
		public String cacheFile;
	}
}
