/*
 * Moves call logs and text messages into the private record store for a password, then deletes the
 * originals from the device, reporting progress and a CleanResult. Each move first registers the
 * number with recordDao.addItem, saves copies, maps each original id to its private copy, and
 * deletes the originals one by one. When an original cannot be deleted, its private copy is
 * normally removed again. If addItem returned 2 and nothing was moved, the number is taken off the
 * private list as well. Contact names come from the ContactNameResolver base class.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.ShortMessageInfo;
import com.jalnerel.mobilecare.storage.PrivateDataDatabase;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.SmsRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 1\判断是否私密联系人；2\清除通话记录；3\清除短信记录
 */
public class PrivacyCleaner extends ContactNameResolver {
    private PrivateDataDatabase recordDao = PrivateDataDatabase.getInstance();
    private CallLogProvider callLogCollector = new CallLogProvider();
    private SmsRepository smsCollector = new SmsRepository();

    public PrivacyCleaner(Context context) {
        super(context);
    }

    /**
     * Wraps one number in a list, so the result, progress range and final onResult call match
     * those of cleanNumbers.
     */
    public CleanResult cleanNumber(String number, PasswordInfo passwordInfo, CleanProgressListener callback) {
        ArrayList<String> numberList = new ArrayList<String>(1);
        numberList.add(number);
        return cleanNumbers(numberList, passwordInfo, callback);
    }

    /**
     * Combined result: counts are summed, the last non-empty errorTip wins, and resultCode is the
     * first number's code if every number agrees, else 1. Example: codes 2, 2, 0 give 2 after two
     * numbers, then 1 after the third, and it stays 1 after that. An empty list gives code 0, and
     * onResult is still called.
     */
    public CleanResult cleanNumbers(List<String> numberList, PasswordInfo passwordInfo, CleanProgressListener callback) {
        CleanResult numberResult = new CleanResult(this);
        int numberSize = numberList.size();
        for (int i = 0; i < numberSize; ++i) {
            String number = numberList.get(i);
            CleanResult result = cleanNumberBatch(number, passwordInfo, i, numberSize, callback);

            numberResult.callLogTotal += result.callLogTotal;
            numberResult.callLogRemoved += result.callLogRemoved;
            numberResult.smsTotal += result.smsTotal;
            numberResult.smsRemoved += result.smsRemoved;
            if (!TextUtils.isEmpty(result.errorTip)) {
                numberResult.errorTip = result.errorTip;
            }
            if (i == 0) {
                numberResult.resultCode = result.resultCode;
            } else if (numberResult.resultCode != result.resultCode) {
                numberResult.resultCode = 1;
            }
        }
        if (callback != null) {
            callback.onResult(numberResult);
        }
        return numberResult;
    }

    private CleanResult cleanNumberBatch(String number, PasswordInfo passwordInfo, int index, final int batchSize, CleanProgressListener callback) {
        // Progress is a percentage split evenly across numbers, and each number's share is halved
        // between call logs and messages. Example: 4 numbers give a share of 25; the number at
        // index 1 starts at 25, its call logs cover 25 to 37.5 and its messages 37.5 to 50.
        final float PROGRESS_SIZE = 100f / batchSize;
        final float BATCH_PROGRESS = PROGRESS_SIZE * index;
        final float CALL_LOG_PROGRESS = PROGRESS_SIZE / 2f;
        final float SMS_PROGRESS = PROGRESS_SIZE / 2f;

        CleanResult result = new CleanResult(this);

        if (callback != null) {
            callback.onProgress(BATCH_PROGRESS);
        }
        // The stored display name falls back to the number when the lookup finds no name.
        String name = lookupContactName(number);
        if (isBlank(name)) {
            name = number;
        }

        int itemResult = recordDao.addItem(passwordInfo, number, name);
        // A zero from addItem ends this number with code 0 and no further progress reports, so
        // reports resume at the next number's start.
        if (itemResult == 0) {
            result.resultCode = 0;
        } else {
            { // 通话记录
                int numberTotal = 0;
                int numberRemoved = 0;
                ArrayList<CallLogInfo> dataList = callLogCollector.getCallLogsByNumber(number);
                // A null list counts as a read failure (code 0), while an empty list means there
                // is nothing to move and counts as full success (code 2).
                if (dataList == null) {
                    result.resultCode = 0;
                } else if (dataList.isEmpty()) {
                    result.callLogTotal = 0;
                    result.callLogRemoved = 0;
                    result.resultCode = 2;
                } else {
                    numberTotal = dataList.size();
                    result.callLogTotal = numberTotal;
                    // Keys are original call log ids and values the ids of their private copies;
                    // only ids in this map are deleted, so a null or empty map leaves
                    // numberRemoved, and the code, at 0.
                    LongSparseArray<Long> call2record = recordDao.saveCallLogs(dataList, passwordInfo);
                    //删除通话记录的原始条目
                    if (call2record != null && call2record.size() > 0) {
                        int callSize = call2record.size();
                        int count = 0;
                        for (int k = 0; k < callSize; ++k) {
                            long callLogId = call2record.keyAt(k);
                            int delCount = callLogCollector.deleteCallLog(callLogId);
                            if (delCount > 0) {
                                ++numberRemoved;
                            } else {
                                // The original is still on the device, so its private copy is
                                // dropped rather than keeping the entry in both places.
                                long privateId = call2record.get(callLogId);
                                recordDao.deleteCallRecord(passwordInfo, privateId);
                            }
                            if (callback != null) {
                                ++count;
                                // Example: with a call log share of 12.5 starting at 25, the 3rd
                                // of 6 deletions reports 3 * 12.5 / 6 + 25 = 31.25.
                                callback.onProgress(count * CALL_LOG_PROGRESS / callSize + BATCH_PROGRESS);
                            }
                        }
                        call2record.clear();
                    }
                    result.callLogRemoved = numberRemoved;
                    // The call log code alone: none removed gives 0, some gives 1, all gives 2,
                    // measured against the number found, not the number saved.
                    if (numberRemoved == 0) {
                        result.resultCode = 0;
                    } else if (numberRemoved < numberTotal) {
                        result.resultCode = 1;
                    } else {
                        result.resultCode = 2;
                    }
                }
            }
            if (callback != null) {
                callback.onProgress(BATCH_PROGRESS + CALL_LOG_PROGRESS);
            }
            { // 短信
                int smsTotal = 0;
                int smsRemoved = 0;
                ArrayList<ShortMessageInfo> dataList = smsCollector.getMessagesByAddress(number);
                // The message step only adjusts the call log code; a failed read here turns full
                // success into partial.
                if (dataList == null) {
                    if (result.resultCode == 2) {
                        result.resultCode = 1;
                    }
                } else if (dataList.isEmpty()) {
                    // An empty message list leaves the call log code unchanged.
                    result.smsTotal = 0;
                    result.smsRemoved = 0;
                } else {
                    smsTotal = dataList.size();
                    result.smsTotal = smsTotal;

                    LongSparseArray<Long> sms2record = recordDao.saveSmsList(dataList, passwordInfo);

                    if (sms2record != null && sms2record.size() > 0) {
                        int smsSize = sms2record.size();
                        int count = 0;

                        for (int k = 0; k < smsSize; ++k) {
                            long smsId = sms2record.keyAt(k);
                            int delCount = smsCollector.deleteById(smsId);
                            if (delCount > 0) {
                                ++smsRemoved;
                            } else {
                                // When isSmsWriteRestricted is true, a failed delete still counts
                                // as removed, the private copy is kept, and errorTip carries the
                                // two-part tip text.
                                if (DeviceUtils.isSmsWriteRestricted()) {
                                    ++smsRemoved;
                                    result.errorTip = StringResources.getString("privacy_sms_del_failed_tip")
                                            + "\n\n" + StringResources.getString("privacy_sms_del_failed_tip2");
                                } else {
                                    long privateId = sms2record.get(smsId);
                                    recordDao.deleteCallRecord(passwordInfo, privateId);
                                }
                            }
                            if (callback != null) {
                                ++count;
                                callback.onProgress(count * SMS_PROGRESS / smsSize + (BATCH_PROGRESS + CALL_LOG_PROGRESS));
                            }
                        }
                        sms2record.clear();
                    }
                    result.smsRemoved = smsRemoved;
                    // Combined with the call log code: no messages removed turns 2 into 1, all
                    // removed turns 0 into 1, and partial removal always gives 1. Example: all 6
                    // call logs moved (2) but 0 of 3 messages moved gives 1.
                    if (smsRemoved == 0) {//删除失败
                        if (result.resultCode == 2) {
                            result.resultCode = 1;
                        }
                    } else if (smsRemoved == smsTotal) {//全部删除
                        if (result.resultCode == 0) {
                            result.resultCode = 1;
                        }
                    } else {//部分删除
                        result.resultCode = 1;
                    }
                }
            }

            /**全部删除失败则删除私密列表**/
            if (result.callLogRemoved + result.smsRemoved == 0) {
                // The entry is removed only when addItem returned 2; other results from addItem
                // leave it listed.
                if (itemResult == 2) {
                    recordDao.deleteNormalItem(passwordInfo, number);
                }
            }
            if (callback != null) {
                // Closes this number's share, for example at 50 for index 1 of 4, even when some
                // steps failed.
                callback.onProgress(BATCH_PROGRESS + PROGRESS_SIZE);
            }
        }
        return result;
    }

    /**
     * Moves the call logs with the given ids one at a time. Ids that are not found still count
     * toward callLogTotal and toward progress, so they lower the code. Unlike cleanNumbers,
     * progress here is a fraction from 0 to 1: with 4 ids it reports 0.25, 0.5, 0.75 and 1.0. An
     * empty array gives code 0.
     */
    public CleanResult deleteCallLogs(long[] idList, PasswordInfo passwordInfo,
                                      CleanProgressListener callback) {
        CleanResult result = new CleanResult(this);
        result.callLogTotal = idList.length;

        float progress = 1f;
        int count = 0;
        for (long callLogId : idList) {
            CallLogInfo calllog = callLogCollector.getCallLogById(callLogId);
            if (calllog != null) {
                // Name precedence: the call log's own name, then the contact lookup, then the
                // number itself.
                String name = calllog.mCallName;
                if (TextUtils.isEmpty(name)) {
                    name = lookupContactName(calllog.mCallNumber);
                    if (TextUtils.isEmpty(name)) {
                        name = calllog.mCallNumber;
                    }
                }

                int itemResult = recordDao.addItem(passwordInfo, calllog.mCallNumber, name);
                if (itemResult != 0) {
                    long privateId = recordDao.saveCallLog(calllog, passwordInfo);
                    // A negative id means the save failed; the original is kept, and when addItem
                    // returned 2 the list entry is dropped.
                    if (privateId >= 0) {
                        int delCount = callLogCollector.deleteCallLog(callLogId);
                        if (delCount > 0) {
                            ++count;
                        } else {
                            recordDao.deleteCallRecord(passwordInfo, privateId);
                            if (itemResult == 2) {
                                recordDao.deleteNormalItem(passwordInfo, calllog.mCallNumber);
                            }
                        }
                    } else if (itemResult == 2) {
                        recordDao.deleteNormalItem(passwordInfo, calllog.mCallNumber);
                    }
                }
            }
            if (callback != null) {
                callback.onProgress(progress / idList.length);
                ++progress;
            }
        }

        result.callLogRemoved = count;
        if (count == 0) {
            result.resultCode = 0;
        } else if (count == result.callLogTotal) {
            result.resultCode = 2;
        } else {
            result.resultCode = 1;
        }
        if (callback != null) {
            callback.onResult(result);
        }
        return result;
    }

    /**
     * Same flow as deleteCallLogs, for messages, with two differences. Progress is reported only
     * for ids that resolve to a message, so missing ids leave the last report below 1. When
     * isSmsWriteRestricted is true, a failed delete still counts as removed and sets errorTip.
     */
    public CleanResult deleteSmsRecords(long[] idValues, PasswordInfo passwordInfo,
                                         CleanProgressListener callback) {
        CleanResult result = new CleanResult(this);
        result.smsTotal = idValues.length;

        float progress = 1f;
        int count = 0;
        for (long smsId : idValues) {
            ShortMessageInfo sms = smsCollector.getMessageById(smsId);
            if (sms != null) {
                if (isBlank(sms.person)) {
                    // The sender address serves as the display name when the message has no
                    // person.
                    sms.person = sms.address;
                }

                int itemResult = recordDao.addItem(passwordInfo, sms.address, sms.person);
                if (itemResult != 0) {
                    long privateId = recordDao.saveSms(sms, passwordInfo);
                    if (privateId >= 0) {
                        int delCount = smsCollector.deleteById(smsId);
                        if (delCount > 0) {
                            ++count;
                        } else if (DeviceUtils.isSmsWriteRestricted()) {
                            ++count;
                            result.errorTip = StringResources.getString("privacy_sms_del_failed_tip")
                                    + "\n\n" + StringResources.getString("privacy_sms_del_failed_tip2");
                        }else {
                            recordDao.deleteCallRecord(passwordInfo, privateId);
                            if (itemResult == 2) {
                                recordDao.deleteNormalItem(passwordInfo, sms.address);
                            }
                        }
                    } else if (itemResult == 2) {
                        recordDao.deleteNormalItem(passwordInfo, sms.address);
                    }
                }
                if (callback != null) {
                    callback.onProgress(progress / idValues.length);
                    ++progress;
                }
            }
        }

        result.smsRemoved = count;
        if (count == 0) {
            result.resultCode = 0;
        } else if (count == result.smsTotal) {
            result.resultCode = 2;
        } else {
            result.resultCode = 1;
        }
        if (callback != null) {
            callback.onResult(result);
        }
        return result;
    }

    /**
     * Saves private copies of the messages without deleting any original, stopping at the first
     * failed save and returning false. A zero from addItem skips that message without failing, and
     * an empty list returns true. Unlike deleteSmsRecords, sms.person is used as given.
     */
    public boolean canRemoveAllSms(List<ShortMessageInfo> smsList, PasswordInfo passwordInfo) {
        for (ShortMessageInfo sms : smsList) {
            int itemResult = recordDao.addItem(passwordInfo, sms.address, sms.person);
            if (itemResult != 0 && recordDao.saveSms(sms, passwordInfo) < 0L) {
                if (itemResult == 2) {
                    recordDao.deleteNormalItem(passwordInfo, sms.address);
                }
                return false;
            }
        }
        return true;
    }
}
