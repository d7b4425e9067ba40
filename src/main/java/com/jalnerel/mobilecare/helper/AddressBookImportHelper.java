/*
 * Moves call logs and SMS from the device into the private address book, either for a list of
 * phone numbers or for chosen record ids. For each item it makes sure the number is in the private
 * store, copies the records there, then deletes the device originals. When a device delete fails
 * it rolls back the private copy, and it removes a number it just added when nothing was moved.
 * Results go into ImportResult, whose mStatus is 0, 1 or 2, and progress goes to an
 * ImportListener. The DAO is a shared singleton, while each helper has its own call-log and SMS
 * utilities.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.PrivacyAddressBookDao;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.ShortMessageInfo;
import com.jalnerel.mobilecare.util.PrivacySMSUtils;
import com.jalnerel.mobilecare.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AddressBookImportHelper extends BasePrivacyAddressBookHelper {

	private PrivacyAddressBookDao privacyDao = PrivacyAddressBookDao
			.getInstance();
	private CallLogUtils callLogUtils = new CallLogUtils();
	private PrivacySMSUtils smsUtils = new PrivacySMSUtils();

	public AddressBookImportHelper(Context context) {
		super(context);
	}

	/**
	 * Wraps the single number in a list so it takes the multi-number path, which also calls
	 * onCompleted.
	 */
	public ImportResult importCallLogAndSmsByPhoneNumber(String mPhoneNumber,
			PasswordInfo passwordInfo, ImportListener listener) {
		List<String> numberList = new ArrayList<String>();
		numberList.add(mPhoneNumber);
		return importCallLogAndSmsByPhoneNumber(numberList, passwordInfo,
				listener);
	}

	/**
	 * 导入设备中改号码的通话记录和短信到私密通讯录。如果原有的号码不在私密通讯录中，则在私密通讯录中新增号码。
	 * 
	 * @param numberList
	 *            号码列表
	 * @param passwordInfo
	 *            当前密码
	 * @return 导入数据结果
	 */
	public ImportResult importCallLogAndSmsByPhoneNumber(
			List<String> numberList, PasswordInfo passwordInfo,
			ImportListener listener) {
		// Counts are summed over all numbers. With an empty list the loop never runs, and
		// onCompleted receives zero counts and status 0.
		ImportResult resultTotal = new ImportResult();
		for (int i = 0, len = numberList.size(); i < len; i++) {
			ImportResult result = importContentByPhoneNumber(
					numberList.get(i), passwordInfo, i, len, listener);
			resultTotal.mCalllogTotalCount += result.mCalllogTotalCount;
			resultTotal.mCalllogSuccessCount += result.mCalllogSuccessCount;
			resultTotal.mSMSTotalCount += result.mSMSTotalCount;
			resultTotal.mSMSSuccessCount += result.mSMSSuccessCount;
			// Only a non-empty tip replaces the stored one, so the last number that produced a tip
			// wins.
			if(!TextUtils.isEmpty(result.mSMSErrorTips)){
				resultTotal.mSMSErrorTips = result.mSMSErrorTips;
			}
			// The total takes the status of the first number. It drops to 1 when a later number
			// has a different status, and 1 is kept.
			if (i == 0) {
				resultTotal.mStatus = result.mStatus;
			} else if (resultTotal.mStatus != result.mStatus) {
				resultTotal.mStatus = 1;
			}
		}
		// The listener must not be null here, since onCompleted is called without a check.
		listener.onCompleted(resultTotal);
		return resultTotal;
	}

	/**
	 * @param number
	 *            号码
	 * @param passwordInfo
	 *            当前密码
	 * @param contactIdx
	 *            当前号码序号
	 * @param contactCount
	 *            号码总数
	 * @param listener
	 *            进度监听，可为{@code null}。
	 */
	private ImportResult importContentByPhoneNumber(String number,
			PasswordInfo passwordInfo, int contactIdx, int contactCount,
			ImportListener listener) {
		// Each number owns an equal slice of 0 to 100: the first half is for call logs and the
		// second for SMS. With 4 numbers and contactIdx 2, singleGap is 25, the slice starts at
		// 50, each half is 12.5 and the next number starts at 75.
		float singleGap = 100.0f / contactCount;
		float contactTotalProgress = singleGap * contactIdx;
		float stepProgress = singleGap / 2;
		float nextContactProgress = contactTotalProgress + singleGap;
		ImportResult result = new ImportResult();
		if (listener != null) {
			listener.onProgress(contactTotalProgress);
		}
		// Falls back to the number itself when the device has no name for it, so the private entry
		// always gets a name.
		String name = queryNameByNumber(number);
		if (isEmpty(name)) {
			name = number;
		}
		// 需要判断之前是否存在。
		int status = privacyDao.checkAndAddNormalPhoneNumber(passwordInfo,
				number, name);
		// A failed number check returns at once with zero counts, before any record is touched. A
		// status of 2 means the number was newly added, which the cleanup near the end relies on.
		if (status == 0) { // 数据库操作失败
			result.mStatus = 0;
			return result;
		} else {
			int normalDeviceDeleteCount = 0;
			// 导入指定号码的通话记录
			ArrayList<CallLogInfo> callLogList = callLogUtils
					.queryCallLogByNumber(number);
			if (callLogList != null) {
				if (!callLogList.isEmpty()) {
					result.mCalllogTotalCount = callLogList.size();
					// The map pairs each device call-log id (key) with the id of its new private
					// record (value). Records missing from it were not stored.
					HashMap<Long, Long> succeeded = privacyDao
							.addCallLogRecords(callLogList, passwordInfo);
					if (!isEmpty(succeeded)) {
						int callLogIdx = 1;
						int successLogCount = succeeded.size();
						Set<Long> ids = succeeded.keySet();
						for (Long normalId : ids) {
							// The device record is deleted only after its private copy exists. If
							// that delete fails, the private copy is removed through the mapped
							// id, so the record is not kept in both places.
							if (callLogUtils.deleteCallLog(normalId.longValue()) > 0) {
								normalDeviceDeleteCount++;
							} else { // 正常通讯录通话记录删除失败，则删除通配数据
								privacyDao.deleteRecordById(passwordInfo,
										succeeded.get(normalId));
							}
							if (listener != null) {
								// Worked example for the first half: with a start of 50, a half of
								// 12.5 and 5 stored records, the third record reports 50 + 3 *
								// 12.5 / 5 = 57.5.
								listener.onProgress(contactTotalProgress
										+ callLogIdx * stepProgress
										/ successLogCount);
								callLogIdx++;
							}
						}
						succeeded.clear();
					}
					// Success counts only records that were both stored and removed from the
					// device. Status compares it with the full list size, so a record that failed
					// to store counts as a failure.
					result.mCalllogSuccessCount = normalDeviceDeleteCount;
					if (normalDeviceDeleteCount == 0) { // 通话记录导入失败
						result.mStatus = 0;
					} else if (normalDeviceDeleteCount < result.mCalllogTotalCount) {
						result.mStatus = 1;
					} else {
						result.mStatus = 2; // 通话记录导入成功
					}
				} else {
					// A number with no call logs counts as full success, which leaves the status
					// to the SMS step.
					result.mCalllogTotalCount = 0;
					result.mCalllogSuccessCount = 0;
					result.mStatus = 2;
				}
			} else { // 读取通话记录出错
				result.mStatus = 0;
			}
			if (listener != null) {
				listener.onProgress(contactTotalProgress + stepProgress);
			}
			// 导入指定号码的短信
			normalDeviceDeleteCount = 0;
			ArrayList<ShortMessageInfo> smsList = smsUtils.queryByNumber(number);
			if (smsList != null) {
				if (!smsList.isEmpty()) {
					result.mSMSTotalCount = smsList.size();
					HashMap<Long, Long> succeeded = privacyDao.addSMSRecords(
							smsList, passwordInfo);
					if (!isEmpty(succeeded)) {
						int smsIdx = 1;
						int successCount = succeeded.size();
						Set<Long> ids = succeeded.keySet();
						for (Long normalId : ids) {
							if (smsUtils.deleteSMS(normalId.longValue()) > 0) {
								normalDeviceDeleteCount++;
							} else { // 正常通讯录短信删除失败，则删除通配数据
								// On SDK level 19 (KitKat) and later, a failed device delete still
								// counts as imported and a tip is recorded. On older versions the
								// private copy is rolled back, as for call logs.
								if (osVersionCheck()) { // 删除失败，但已经存入私密
														// 通讯录了
									normalDeviceDeleteCount++;
									result.mSMSErrorTips = StrUtil.getResourceStr(R.string.privacy_sms_del_failed_tip) 
											+ "\n\n" + StrUtil.getResourceStr(R.string.privacy_sms_del_failed_tip2);
								} else {
									privacyDao.deleteRecordById(passwordInfo,
											succeeded.get(normalId));
								}
							}
							if (listener != null) {
								// SMS progress fills the second half of the slice, starting after
								// the call-log half.
								listener.onProgress(contactTotalProgress
										+ stepProgress + smsIdx * stepProgress
										/ successCount);
								smsIdx++;
							}
						}
						succeeded.clear();
					}
					result.mSMSSuccessCount = normalDeviceDeleteCount;
					// Merges the SMS outcome into the call-log status. No SMS moved lowers 2 to 1
					// and keeps 0; all moved lifts 0 to 1 and keeps 2; a partial move always gives
					// 1. For example, call logs 0 of 3 with SMS 4 of 4 gives 1.
					if (normalDeviceDeleteCount == 0) { // 短信导入失败
						if (result.mStatus == 2) {
							result.mStatus = 1;
						}
					} else if (normalDeviceDeleteCount == result.mSMSTotalCount) {
						if (result.mStatus == 0) {
							result.mStatus = 1;
						}
					} else {
						result.mStatus = 1;
					}
				} else {
					result.mSMSTotalCount = 0;
					result.mSMSSuccessCount = 0;
				}
			} else {
				// An SMS read error lowers full success to partial but leaves 0 unchanged.
				if (result.mStatus == 2) {
					result.mStatus = 1;
				}
			}
			if (result.mCalllogSuccessCount + result.mSMSSuccessCount == 0) { // 私密通讯录中号码添加成功，但是没有数据导入成功，则删除此号码。否则，可能会存在多余号码。
				if (status == 2) { // 私密通讯录中存在此号码，而且是新增的
					privacyDao.deleteNormalPhoneNumber(passwordInfo, number);
				}
			}
			if (listener != null) {
				// Ends at the start of the next number's slice; the early return on a failed
				// number check skips this report.
				listener.onProgress(nextContactProgress);
			}
		}
		return result;
	}

	/**
	 * 导入多条通话记录。
	 * 
	 * @param callLogId
	 *            通话记录
	 * @param passwordInfo
	 *            密码
	 * @return 结果
	 */
	public ImportResult importCallLog(long[] callLogId,
			PasswordInfo passwordInfo, ImportListener listener) {
		ImportResult resultTotal = new ImportResult();
		// The total is the number of ids requested, so an id whose call log cannot be read counts
		// as a failure.
		resultTotal.mCalllogTotalCount = callLogId.length;
		float idx = 0;
		int succeeded = 0;
		for (long callId : callLogId) {
			CallLogInfo callLogInfo = callLogUtils.queryCallLogById(callId);
			if (callLogInfo != null) {
				String name = callLogInfo.mCallName;
				if (TextUtils.isEmpty(name)) {
					name = queryNameByNumber(callLogInfo.mCallNumber);
					if (TextUtils.isEmpty(name)) {
						name = callLogInfo.mCallNumber;
					}
				}
				int status = privacyDao.checkAndAddNormalPhoneNumber(
						passwordInfo, callLogInfo.mCallNumber, name);
				if (status != 0) {
					long id = privacyDao
							.addCallLogRecord(callLogInfo, passwordInfo);
					// Each step is undone on failure. A failed device delete removes the private
					// record, and a number this call added (status 2) is removed when its record
					// did not get moved.
					if (id >= 0) { // 私密通讯录中添加记录成功
						int deletedCount = callLogUtils.deleteCallLog(callId);
						if (deletedCount > 0) { // 原设备中删除数据成功
							succeeded++;
						} else {
							privacyDao.deleteRecordById(passwordInfo, id);
							if (status == 2) { // 添加了号码，但未添加成功，所以此处删除此号码
								privacyDao.deleteNormalPhoneNumber(
										passwordInfo, callLogInfo.mCallNumber);
							}
						}
					} else {
						if (status == 2) { // 添加了号码，但未添加成功，所以此处删除此号码
							privacyDao.deleteNormalPhoneNumber(passwordInfo,
									callLogInfo.mCallNumber);
						}
					}
				}
			}
			if (listener != null) {
				// Progress here is a fraction from 0 to 1, one step per id, unlike the 0 to 100
				// scale of the number import.
				listener.onProgress(++idx / callLogId.length);
			}
		}
		resultTotal.mCalllogSuccessCount = succeeded;
		// An empty id array gives status 0, because the zero check comes before the comparison
		// with the total.
		if (succeeded == 0) {
			resultTotal.mStatus = 0;
		} else if (succeeded == resultTotal.mCalllogTotalCount) {
			resultTotal.mStatus = 2;
		} else {
			resultTotal.mStatus = 1;
		}
		if (listener != null) {
			listener.onCompleted(resultTotal);
		}
		return resultTotal;
	}

	/**
	 * 导入多条短信。
	 * 
	 * @param smsId
	 *            短信
	 * @param passwordInfo
	 *            密码
	 * @return 结果
	 */
	public ImportResult importSMS(long[] smsId, PasswordInfo passwordInfo,
			ImportListener listener) {
		ImportResult resultTotal = new ImportResult();
		resultTotal.mSMSTotalCount = smsId.length;
		int succeeded = 0;
		float idx = 0;
		for (long id : smsId) {
			ShortMessageInfo sms = smsUtils.queryById(id);
			// An unreadable message is skipped before the progress report and counts as a failure
			// in the total.
			if (sms == null) {
				continue;
			}
			if (isEmpty(sms.person)) {
				sms.person = sms.address;
			}
			int status = privacyDao.checkAndAddNormalPhoneNumber(passwordInfo,
					sms.address, sms.person);
			if (status != 0) {
				long privacyId = privacyDao.addSMSRecord(sms, passwordInfo);
				if (privacyId >= 0) { // 私密通讯录中添加记录成功
					// Same version rule as the number import: on KitKat and later a failed device
					// delete is counted as success and the private copy is kept with a tip.
					int deletedCount = smsUtils.deleteSMS(id);
					if (deletedCount > 0) { // 原设备中删除数据成功
						succeeded++;
					} else {
						if (osVersionCheck()) { // 删除失败，但已经存入私密通讯录中
							succeeded++;
							resultTotal.mSMSErrorTips = StrUtil.getResourceStr(R.string.privacy_sms_del_failed_tip) 
									+ "\n\n" + StrUtil.getResourceStr(R.string.privacy_sms_del_failed_tip2);
						} else{
							privacyDao.deleteRecordById(passwordInfo, privacyId);
							if(status == 2){
								privacyDao.deleteNormalPhoneNumber(passwordInfo, sms.address);
							}
						}
					}
				}else if (status == 2) { // 添加了号码，但未添加成功，所以此处删除此号码
					privacyDao.deleteNormalPhoneNumber(passwordInfo,
							sms.address);
				}
			}
			if (listener != null) {
				listener.onProgress(++idx / smsId.length);
			}
		}
		resultTotal.mSMSSuccessCount = succeeded;
		if (succeeded == 0) {
			resultTotal.mStatus = 0;
		} else if (succeeded == resultTotal.mSMSTotalCount) {
			resultTotal.mStatus = 2;
		} else {
			resultTotal.mStatus = 1;
		}
		if (listener != null) {
			listener.onCompleted(resultTotal);
		}
		return resultTotal;
	}
	
	/**
	 * 导入多条短信。
	 * 
	 * @param smsList
	 *            短信
	 * @param passwordInfo
	 *            密码
	 * @return 结果
	 */
	public boolean importSMS(List<ShortMessageInfo> smsList, PasswordInfo passwordInfo) {
		// Only stores messages in the private store and deletes nothing from the device. Returns
		// false as soon as a record fails to store for a number this call just added, after
		// removing that number. A failed number check, or a failed record for an existing number,
		// is passed over.
		for (ShortMessageInfo sms : smsList) {
			int status = privacyDao.checkAndAddNormalPhoneNumber(passwordInfo,
					sms.address, sms.person);
			if (status != 0) {
				long id = privacyDao.addSMSRecord(sms, passwordInfo);
				if (id >= 0) { // 私密通讯录中添加记录成功
					continue;
				}else if (status == 2) { // 添加了号码，但未添加成功，所以此处删除此号码
					privacyDao.deleteNormalPhoneNumber(passwordInfo,
							sms.address);
					return false;
				}
			}
		}
		return true;
	}
	
	private boolean osVersionCheck(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * The tip text stays null unless a device SMS delete failed on KitKat or later.
	 */
	public class ImportResult {
		public int mCalllogTotalCount = 0;
		public int mCalllogSuccessCount = 0;
		public int mSMSTotalCount = 0;
		public int mSMSSuccessCount = 0;
		/** {@code 0} 导入失败； {@code 1} 数据部分导入成功； {@code 2} 数据全部导入成功。 */
		public int mStatus = 0;
		public String mSMSErrorTips;
	}

	/**
	 * onProgress gets 0 to 100 from the number import and 0 to 1 from the id imports.
	 */
	public interface ImportListener {

		public void onProgress(float progress);

		public void onCompleted(ImportResult result);

	}
}
