/*
 * Fetches or accepts an XML update document and parses it, with this handler acting as its own SAX
 * content handler. startElement records the current tag and clears the text buffer, characters
 * gathers text except directly under the root, and endElement hands the trimmed text to both field
 * mappers. parseInfo must run before getUpdateInfo and the version getters, since it creates the
 * UpdateInfo they read. After a successful parse each db entry checks whether it needs updating,
 * and the number that do drives isDbNeedUpdate.
 */
package com.jalnerel.mobilecare.update;

import android.text.TextUtils;

import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.net.HttpManager;
import com.jalnerel.mobilecare.security.AmuDefine;
import com.jalnerel.mobilecare.security.GbDefine;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.HttpClient;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class UpdateInfoHandler extends DefaultHandler {
	private static final String UPDATE_INFO_ROOT = "amcupdate";

	private String mStartTag;
	private String mValue;
	private boolean mMatchRoot;

	/**
	 * Raw XML text, filled by downloadUpdateInfo or setUpdateRawData and read by parseInfo.
	 */
	private String mUpdateRawData;

	private UpdateInfo mUpdateInfo;
	// 当前正在解析的 db 节点
	private DbUpdateInfo mDbUpdateInfo;

	/**
	 * Count of db entries whose check reported an update as needed; parseInfo resets it to zero
	 * and sets it only when the root matched.
	 */
	private int mDbUpdateCount;

	// 检查是否已经到达检查点
	public static boolean isOverCheckpoint() {
		MobileCareConfig config = MobileCareConfig.getInstance();
		return config.isUptoCheckPoint();
	}

	public boolean downloadUpdateInfo() {
		HttpClient client = HttpManager.getInstance().getClient(30000);
		mUpdateRawData = HttpManager.getInstance().getUrlResponse(client,
				UrlConfig.getUpgradeUrl());

		// A null or empty response counts as a failed download.
		return !TextUtils.isEmpty(mUpdateRawData);
	}

	public void setUpdateRawData(String rawData) {
		mUpdateRawData = rawData;
	}

	public String getUpdateRawData() {
		return mUpdateRawData;
	}

	/**
	 * Resets all parse state so one handler can parse again; a null raw string makes the
	 * StringReader throw, which is caught and gives false.
	 */
	public boolean parseInfo() {
		mMatchRoot = false;
		mStartTag = "";
		mDbUpdateCount = 0;
		mUpdateInfo = new UpdateInfo();
		try {
			StringReader sr = new StringReader(mUpdateRawData);
			InputSource isx = new InputSource(sr);
			SAXParserFactory spf = SAXParserFactory.newInstance();

			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Features must be set before parse is called to take effect.
			disableExternalEntities(xr);

			xr.setContentHandler(this);
			xr.parse(isx);

			// A well-formed document whose first element is not amcupdate parses without error but
			// still returns false, leaving the count at zero.
			if (!mMatchRoot) {
				return false;
			}

			mDbUpdateCount = checkDbUpdate();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 禁止解析外部实体，解析器不支持该特性时保持默认
	private static void disableExternalEntities(XMLReader reader) {
		String[] features = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities" };
		for (String feature : features) {
			try {
				reader.setFeature(feature, false);
			} catch (SAXException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析更新apk时候所需数据
	 */
	private void parseApkUpgradeInfo(String localName) {
		// Fields are assigned on end tags whatever the nesting depth, so a repeated tag name
		// overwrites the earlier value.
		if (localName.equals("mintip")) {
			mUpdateInfo.mAppUpdateInfo.mServerMinUpgradeTip = mValue;
		} else if (localName.equals("minversion")) {
			mUpdateInfo.mAppUpdateInfo.mServerMinVerion = mValue;
		} else if (localName.equals("maxtip")) {
			mUpdateInfo.mAppUpdateInfo.mServerMaxUpgradeTip = mValue;
		} else if (localName.equals("maxversion")) {
			mUpdateInfo.mAppUpdateInfo.mServerMaxVersion = mValue;
		} else if (localName.equals("upgradeapk")) {
			mUpdateInfo.mAppUpdateInfo.mUpgradeApk = mValue;
		} else if (localName.equals("upgradeurl")) {
			mUpdateInfo.mAppUpdateInfo.mUpgradeUrl = mValue;
		} else if (localName.equals("upgradeurl2")) {
			mUpdateInfo.mAppUpdateInfo.mUpgradeUrl2 = mValue;
		} else if (localName.equals("apkmd5")) {
			mUpdateInfo.mAppUpdateInfo.mMD5 = mValue;
		}
	}

	/**
	 * 解析升级库时需要的数据
	 */
	private void parseDbInfo(String localName) {
		// The db end tag appends the entry that startElement created, after its child end tags
		// have filled it in.
		if (localName.equals("db")) {
			mUpdateInfo.mDbInfoList.add(mDbUpdateInfo);
		} else if (localName.equals("id")) {
			mDbUpdateInfo.mId = mValue;

			String path;
			// Only the id "mallink" maps to the AmuDefine path; every other id gets the GbDefine
			// path.
			if (mValue.equals("mallink")) {
				path = AmuDefine.getDbAbsolutePath();
			} else {
				path = GbDefine.getDbAbsolutePath();
			}

			mDbUpdateInfo.setLocalAbsolutePath(path);
		} else if (localName.equals("name")) {
			mDbUpdateInfo.mName = mValue;
		} else if (localName.equals("url")) {
			mDbUpdateInfo.mUrl = mValue;
		} else if (localName.equals("md5")) {
			mDbUpdateInfo.mMd5 = mValue;
		} else if (localName.equals("version")) {
			mDbUpdateInfo.mVersion = mValue;
		} else if (localName.equals("product_version")) {
			mDbUpdateInfo.mProductVersion = mValue;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// mStartTag is "" only before the first start tag of a parse, so the root matches only as
		// the outermost element.
		if ("".equals(mStartTag) && localName.equals(UPDATE_INFO_ROOT)) {
			mMatchRoot = true;
		} else if (localName.equals("db")) {
			mDbUpdateInfo = new DbUpdateInfo();
		}

		mStartTag = localName;
		mValue = "";
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Both mappers see every end tag; their tag names do not overlap, so each tag sets at most
		// one field.
		mValue = mValue.trim();
		parseApkUpgradeInfo(localName);
		parseDbInfo(localName);
		// Cleared so the parent's end tag sees only text that follows its last child.
		mValue = "";
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		String val = new String(ch, start, length);
		// Text read while the latest start tag is the root itself is dropped.
		if (!mStartTag.equals(UPDATE_INFO_ROOT)) {
			mValue += val;
		}
	}

	public int checkDbUpdate() {
		// 统计有多少个升级
		int count = 0;
		for (DbUpdateInfo dbInfo : mUpdateInfo.mDbInfoList) {
			// checkNeedUpdate must run before mNeedUpdate is read.
			dbInfo.checkNeedUpdate();
			if (dbInfo.mNeedUpdate) {
				++count;
			}
		}
		return count;
	}

	public String getGameDbVersion() {
		for (DbUpdateInfo dbInfo : mUpdateInfo.mDbInfoList) {
			if ("gb".equals(dbInfo.mId)) {
				return dbInfo.mVersion;
			}
		}
		// Returned when no entry has the id "gb".
		return "";
	}

	// for core db and core ex db.
	public String getVirusDbVersion() {
		// Example: core_def with product_version "" and version "5", plus core_extra with
		// product_version "7", gives "5.7"; with neither entry the result is ".".
		String coreDb = "";
		String coreEx = "";
		for (DbUpdateInfo dbInfo : mUpdateInfo.mDbInfoList) {
			if (dbInfo.mId.equals("core_def")) {
				coreDb = dbInfo.mProductVersion;
				if ("".equals(coreDb)) {
					coreDb = dbInfo.mVersion;
				}
			} else if (dbInfo.mId.equals("core_extra")) {
				coreEx = dbInfo.mProductVersion;
				if ("".equals(coreEx)) {
					coreEx = dbInfo.mVersion;
				}
			}
		}

		return coreDb + "." + coreEx;
	}

	public UpdateInfo getUpdateInfo() {
		return mUpdateInfo;
	}

	public boolean isDbNeedUpdate() {
		return (mDbUpdateCount > 0);
	}
}
