/*
 * Base for scan enumerators. init() clears the stop flag and creates a new result list. Subclasses
 * fill mResults and check mStop in their loops. clean() clears the children of each result, then
 * the list, then the ignore set. A run calls init(), optionally setScanIgnore(), then get() or the
 * subclass's own walk, then getResult() and clean(). The string constants are the type keys that
 * subclasses put into mEnumType and onto ScanItems, and the filters and repairs in this package
 * use the same literal values.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 扫描搜索enum基类。 扫描过程中攫取的项目保存在结果列表中，clean() 时清除 。
 */
public abstract class BaseScanEnum implements IScanEnum {

	public static final String ENUM_TYPE_THUMBNAIL_FILE = "thumbnail_file_enum";
	
	public static final String ENUM_TYPE_MALICIOUS_URL = "malicious_url_enum";

	public static final String ENUM_TYPE_RESIDUAL_FILE = "residual_files_enum";

	public static final String ENUM_TYPE_VIRUS = "virus_enum";

	public static final String ENUM_TYPE_PRIVACY = "privacy_enum";

	public static final String ENUM_TYPE_APP = "app_enum";

	public static final String ENUM_TYPE_APP_ACCESS_CONTACT = "app_access_contact";
	public static final String ENUM_TYPE_APP_ACCESS_SMS = "app_access_sms";
	public static final String ENUM_TYPE_APP_COLLECT_LOCATION = "app_collect_loc_enum";
	public static final String ENUM_TYPE_APP_AD = "app_ad_enum";
	public static final String ENUM_TYPE_APP_ACCESS_ID = "app_access_id";
	public static final String ENUM_TYPE_APP_ALL_PRIVACY = "app_all_privacy_enum";
	public static final String ENUM_TYPE_APP_PHONE_CALL = "app_call_launcher";

	public static final String ENUM_TYPE_PRIVACY_RECORD = "privacy_record_enum";

	public static final String ENUM_TYPE_TEMP_FILE = "temp_file_enum";

	public static final String ENUM_TYPE_LOST_FILE = "lost_file_enum";

	public static final String ENUM_TYPE_LOG_FILE = "log_file_enum";

	public static final String ENUM_TYPE_BIG_FILE = "big_file_enum";

	public static final String ENUM_TYPE_CLIPBOARD_HISTORY = "clipboard_history_enum";

	public static final String ENUM_TYPE_TASK = "task_enum";

	public static final String ENUM_TYPE_SMS = "sms_enum";

	public static final String ENUM_TYPE_CALL_LOG = "call_log_enum";

	public static final String ENUM_TYPE_BROWSER_HISTORY = "browser_history_enum";

	public static final String ENUM_TYPE_JUNKFILE = "junkfile_enum";

	public static final String ENUM_TYPE_EXTERNAL_CACHE = "External_cache_enum";

	public static final String ENUM_TYPE_CACHE = "cache_enum";

	public static final String ENUM_TYPE_EMPTY_FOLDER = "empty_folder_enum";

	public static final String ENUM_TYPE_SD_APK = "sd_apk_enum";

	public static final String ENUM_TYPE_FILE_ENUM = "file_enum";

	/**
	 * Only init() clears this flag, so after stop() an enumerator stays stopped until it is
	 * initialised again.
	 */
	protected boolean mStop  =  false;
	
	/** 扫描忽略 */
	protected IScanIgnore mIgnore;
	
	/** 遍历存储结果的Iterator */
	protected Iterator<ScanItem> mIterator;
	
	/** 
	 * 初始化结果列表； 
	 * 子类实时构建查询后的结果，
	 */
	protected List<ScanItem> mResults;
	
	/** 当前enum的类型 */
	protected String mEnumType;
	
	/** 该模块初始化函数*/
	@Override
	public boolean init() {
		mStop = false;
		// The old list is replaced, not appended to, so results from an earlier run that were
		// never cleaned are dropped.
		mResults = new ArrayList<ScanItem>();
		return true;
	}

	@Override
	public void setScanIgnore(IScanIgnore ignore) {
		this.mIgnore = ignore;
	}

	/** 获取当前enum的类型 */
	@Override
	public String getEnumType(){
		return this.mEnumType;
	}
	
	/** 
	 * 通过该函数，中止遍历操作，但是能保持当前遍历到的结果对象; 
	 * 子类实现过程中需要在循环代码中对mStop进行检查
	 */
	@Override
	public void stop() {
		this.mStop = true;
	}

	@Override
	public ScanItem get() {
		// The default returns no item; ContactsEnum.get() also returns null when it has no
		// iterator.
		return null;
	}
	
	@Override
	public List<ScanItem> getResult() {
		return mResults;
	}
	
	/** 
	 * 检查当前查询结果item是否被ignore
	 * @param path 可能是路径，
	 */
	protected boolean isIgnoreItem(String path){
		boolean res = false;
		// With no ignore set attached, every path counts as not ignored, so calling
		// setScanIgnore() is optional.
		if(this.mIgnore != null){
			res = this.mIgnore.isInIgnore(path);
		}
		return res;
	}

	@Override
	public boolean match(ScanItem item) {
		// The default matches nothing.
		return false;
	}
	
	/** 清理缓存  */
	@Override
	public void clean() {
		// mResults stays null until init() has run, so calling clean() before init() skips the
		// list.
		if(mResults != null){
			for (ScanItem item : mResults) {
				if(item != null){
					// Each item's children are cleared before the list itself is emptied, so
					// nested results go with their parent.
					item.clearChild();
				}
			}
			mResults.clear();
		}
		if(mIgnore != null){
			// The ignore object is cleaned as well, and any filter given the same IScanIgnore
			// instance sees that change.
			mIgnore.clean();
		}
	}
}
