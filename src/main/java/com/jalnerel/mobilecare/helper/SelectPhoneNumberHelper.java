/*
 * Gathers phone numbers the user can pick from three sources: the contacts store, the call log and
 * SMS messages, each turned into a list of PhoneNumberInfo. Contacts give one item per non-empty
 * number, with spaces and hyphens stripped and a joined name, sorted by name with a Chinese-locale
 * Collator. Call log and SMS entries are reduced to one item per distinct number string, with the
 * name falling back to the number, and sorted newest first by mLatelyDate. The meaning of mType
 * depends on which list the item came from, since call and SMS type codes overlap.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.model.ContactOtherData;
import com.jalnerel.mobilecare.model.ContactPhone;
import com.jalnerel.mobilecare.model.ContactRaw;
import com.jalnerel.mobilecare.model.ShortMessageInfo;
import com.jalnerel.mobilecare.util.ContactQueryUtils;
import com.jalnerel.mobilecare.util.PrivacySMSUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SelectPhoneNumberHelper extends BasePrivacyAddressBookHelper {
    /**
     * One instance serves every contact query made by this helper.
     */
    private ContactQueryUtils mContactUtils = new ContactQueryUtils();

    /**
     * 构造器
     * 
     * @param context 上下文环境
     */
    public SelectPhoneNumberHelper(Context context) {
        super(context);
    }

    /**
     * 从通讯录中获取电话
     */
    public List<PhoneNumberInfo> getPhoneNumberInfoFromContact() {
        // The returned list is empty, not null, when there are no raw contacts or none of them has
        // a phone number.
        List<PhoneNumberInfo> contents = new ArrayList<PhoneNumberInfo>();
        List<ContactRaw> raws = mContactUtils.getAllRawContacts();
        if (raws != null && !raws.isEmpty()) {
            for (ContactRaw raw : raws) {
                if (raw != null) {
                    // Contacts that come back null or without any phone entry are skipped.
                    Contact contact = mContactUtils.getContactInfoByRawContactID(raw.contactid,
                            true);
                    if (contact != null && contact.phone != null && !contact.phone.isEmpty()) {
                        // 组合name数据
                        String name = null;
                        StringBuilder sb = new StringBuilder();
                        if (contact.name != null) {
                            if (!TextUtils.isEmpty(contact.name.firstname)) {
                                sb.append(contact.name.firstname);
                            }
                            if (!TextUtils.isEmpty(contact.name.middlename)) {
                                sb.append(contact.name.middlename);
                            }
                            if (!TextUtils.isEmpty(contact.name.lastname)) {
                                sb.append(contact.name.lastname);
                            }
                        }
                        // Name parts are joined with no separator, so first name Ann and last name
                        // Lee give AnnLee. An all-empty result becomes null, so the number is
                        // shown as the name instead.
                        name = sb.toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            name = null;
                        }
                        PhoneNumberInfo info = null;
                        for (ContactPhone phone : contact.phone) {
                            if (!TextUtils.isEmpty(phone.value)) {
                                // The space-free value is written back into the contact's phone
                                // entry and used as the fallback name. Hyphens are removed only
                                // from mNumber, so a value of 138-0000 1111 gives mNumber
                                // 13800001111 and a fallback name of 138-00001111.
                                phone.value = phone.value.replaceAll(" ", "");
                                info = new PhoneNumberInfo();
                                info.mNumber = phone.value;
                                // 去除空格和-
                                if (info.mNumber != null) {
                                    if (info.mNumber.contains(" ")) {
                                        info.mNumber = info.mNumber.replaceAll(" ", "");
                                    }
                                    if (info.mNumber.contains("-")) {
                                        info.mNumber = info.mNumber.replaceAll("-", "");
                                    }
                                }
                                info.mName = name == null ? phone.value : name;
                                // The photo is decoded again for each number of the same contact,
                                // so a contact with two numbers produces two separate drawables.
                                info.mPhoto = getPhoto(contact.photo);
                                contents.add(info);
                            }
                        }
                    }
                }
            }
        }
        // mName is never null here, because it falls back to the non-empty phone value.
        if (!contents.isEmpty()) {
            // 排序
            Collections.sort(contents, new NameComparator());
        }
        return contents;
    }

    /**
     * 获取Base64的图片数据
     * 
     * @param photo Base64数据
     */
    private Drawable getPhoto(ContactOtherData photo) {
        // Returns null when the photo or its value is missing, the decoded bytes are empty,
        // BitmapFactory cannot decode them, or Base64 throws on malformed input.
        BitmapDrawable bd = null;
        if (photo != null && photo.value != null) {
            try {
                byte data[] = Base64.decode(photo.value, Base64.DEFAULT);
                if (data != null && data.length > 0) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        bd = new BitmapDrawable(bitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bd;
    }

    /**
     * 从呼叫记录中获取PhoneNumber信息
     */
    public List<PhoneNumberInfo> getPhoneNumberInfoFromCallLog() {
        // Keeps the first entry seen for each exact number string, so its name, type and date come
        // from whichever call comes first in the order loadCallLogInfos returns. Numbers that
        // differ only in formatting, such as with and without a hyphen, stay separate items.
        List<PhoneNumberInfo> contents = new ArrayList<PhoneNumberInfo>();
        List<CallLogInfo> list = loadCallLogInfos();
        if (list != null && !list.isEmpty()) {
            PhoneNumberInfo info = null;
            HashMap<String, PhoneNumberInfo> infos = new HashMap<String, PhoneNumberInfo>();
            for (CallLogInfo cinfo : list) {
                if (cinfo != null && !TextUtils.isEmpty(cinfo.mCallNumber)
                        && !infos.containsKey(cinfo.mCallNumber)) {
                    info = new PhoneNumberInfo();
                    info.mNumber = cinfo.mCallNumber;
                    if (TextUtils.isEmpty(cinfo.mCallName)) {
                        // The lookup by number is used only when the log entry has no name; if it
                        // also finds nothing, the number itself is shown.
                        info.mName = queryNameByNumber(info.mNumber);
                        if (TextUtils.isEmpty(info.mName)) {
                            info.mName = info.mNumber;
                        }
                    } else {
                        info.mName = cinfo.mCallName;
                    }
                    info.mType = cinfo.mCallType;
                    info.mLatelyDate = cinfo.mCallDate;
                    infos.put(info.mNumber, info);
                }
            }
            if (!infos.isEmpty()) {
                // HashMap order is arbitrary, so the date sort is what fixes the final order.
                contents.addAll(infos.values());
                // 排序
                Collections.sort(contents, new DateComparator());
            }
        }
        return contents;
    }

    /**
     * 获取短信中的PhoneNumber信息
     */
    public List<PhoneNumberInfo> getPhoneNumberInfoFromSMS() {
        // Uses the same dedup and date sort as the call log list. The SMS person field is used as
        // the name without any lookup, and the first message seen for each address also supplies
        // mContent.
        List<PhoneNumberInfo> contents = new ArrayList<PhoneNumberInfo>();
        List<ShortMessageInfo> list = loadSMSInfos();
        if (list != null && !list.isEmpty()) {
            PhoneNumberInfo info = null;
            HashMap<String, PhoneNumberInfo> infos = new HashMap<String, PhoneNumberInfo>();
            for (ShortMessageInfo minfo : list) {
                if (minfo != null && !TextUtils.isEmpty(minfo.address)
                        && !infos.containsKey(minfo.address)) {
                    info = new PhoneNumberInfo();
                    info.mNumber = minfo.address;
                    if (TextUtils.isEmpty(minfo.person)) {
                        info.mName = info.mNumber;
                    } else {
                        info.mName = minfo.person;
                    }
                    info.mType = minfo.type;
                    info.mLatelyDate = minfo.date;
                    info.mContent = minfo.body;
                    infos.put(info.mNumber, info);
                }
            }
            if (!infos.isEmpty()) {
                contents.addAll(infos.values());
                // 排序
                Collections.sort(contents, new DateComparator());
            }
        }
        return contents;
    }

    /**
     * 获取所有的CallLog
     */
    public List<CallLogInfo> loadCallLogInfos() {
        // A new CallLogUtils is created for each call; the callers treat its result as possibly
        // null or empty.
        CallLogUtils utils = new CallLogUtils();
        return utils.queryAllCallLog();
    }

    /**
     * 获取所有的短信
     */
    public List<ShortMessageInfo> loadSMSInfos() {
        PrivacySMSUtils utils = new PrivacySMSUtils();
        return utils.queryAllSMS();
    }

    private class DateComparator implements Comparator<PhoneNumberInfo> {
        @Override
        public int compare(PhoneNumberInfo obj1, PhoneNumberInfo obj2) {
            // Sorts descending: dates 200 and 100 give -1, so 200 comes first. Comparing directly
            // avoids narrowing a long difference to an int.
            return (obj1.mLatelyDate > obj2.mLatelyDate ? -1
                    : (obj1.mLatelyDate < obj2.mLatelyDate ? 1 : 0));
        }
    }

    private class NameComparator implements Comparator<PhoneNumberInfo> {
        @Override
        public int compare(PhoneNumberInfo obj1, PhoneNumberInfo obj2) {
            // A new Collator is created for every comparison. It orders names by Chinese-locale
            // collation instead of by UTF-16 code unit values, as String.compareTo would.
            Collator com = Collator.getInstance(Locale.CHINESE);
            return com.compare(obj1.mName, obj2.mName);
        }
    }

    /**
     * 电话号码数据
     * 
     */
    public static class PhoneNumberInfo {
        /**
         * 未接
         */
        public static final int CALLLOG_TYPE_MISSED = 3;

        /**
         * 已拨
         */
        public static final int CALLLOG_TYPE_OUTGOING = 2;

        /**
         * 已接
         */
        public static final int CALLLOG_TYPE_INCOMING = 1;

        /**
         * 已发
         */
        public static final int SMS_TYPE_SENT = 2;

        /**
         * 已收
         */
        public static final int SMS_TYPE_INBOX = 1;

        /**
         * 名字
         */
        public String mName;

        /**
         * 电话号码
         */
        public String mNumber;

        /**
         * 呼叫类型,短信类型:已接,已拨,未接
         */
        public int mType;

        /**
         * 照片
         */
        public Drawable mPhoto;

        /**
         * 最后通话时间,短信时间
         */
        public long mLatelyDate;

        /**
         * 短信内容
         */
        public String mContent;
    }
}
