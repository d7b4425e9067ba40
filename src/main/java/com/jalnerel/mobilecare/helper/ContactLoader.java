/*
 * Builds ContactEntry lists from three sources: address-book contacts, call logs and SMS messages.
 * Address-book contacts give one entry per non-empty phone number, sorted by display name.
 * Call-log and SMS lists keep one entry per number and are sorted newest first. Call-log entries
 * without a logged name get one from the inherited lookupContactName. getCallLogs and
 * getSmsMessages create a new provider on each call.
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
import com.jalnerel.mobilecare.util.SmsRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ContactLoader extends ContactNameResolver {

    private ContactQueryUtils contactProvider;

    public ContactLoader(Context context) {
        super(context);
        contactProvider = new ContactQueryUtils();
    }

    /**
     * Get all contacts.
     */
    public List<ContactEntry> getContacts() {
        List<ContactEntry> dataList = new ArrayList<ContactEntry>();

        List<ContactRaw> rawList = contactProvider.getAllRawContacts();
        // A null or empty source gives an empty list, never null.
        if (rawList == null || rawList.isEmpty()) {
            return dataList;
        }

        for (ContactRaw raw : rawList) {
            if (raw == null) {
                continue;
            }

            // Contacts without phone numbers are skipped, because each entry is built from a
            // number.
            Contact contact = contactProvider.getContactInfoByRawContactID(raw.contactid, true);
            if (contact == null || contact.phone == null || contact.phone.isEmpty()) {
                continue;
            }

            // Name parts are joined with no separator, so first name "Ann" and last name "Lee"
            // give "AnnLee".
            StringBuilder nameBuilder = new StringBuilder();
            if (contact.name != null) {
                if (!TextUtils.isEmpty(contact.name.firstname)) {
                    nameBuilder.append(contact.name.firstname);
                }
                if (!TextUtils.isEmpty(contact.name.middlename)) {
                    nameBuilder.append(contact.name.middlename);
                }
                if (!TextUtils.isEmpty(contact.name.lastname)) {
                    nameBuilder.append(contact.name.lastname);
                }
            }

            String name = nameBuilder.toString().trim();
            // A blank name becomes null, so each entry below shows its own number instead.
            if (TextUtils.isEmpty(name)) {
                name = null;
            }

            for (ContactPhone phone : contact.phone) {
                if (!TextUtils.isEmpty(phone.value)) {
                    // Spaces are removed on the Contact's own phone object. Dashes are then
                    // stripped only from entry.number. For example, "123-45 6" gives number
                    // "123456" and, when the contact has no name, display name "123-456".
                    phone.value = phone.value.replaceAll(" ", "");
                    ContactEntry entry = new ContactEntry();
                    entry.number = phone.value;
                    if (entry.number != null) {
                        if (entry.number.contains(" ")) {
                            entry.number = entry.number.replaceAll(" ", "");
                        }
                        if (entry.number.contains("-")) {
                            entry.number = entry.number.replaceAll("-","");
                        }
                    }
                    entry.displayName = (name == null ? phone.value : name);
                    // The photo is decoded again for each phone number, so every entry of a
                    // contact gets its own Drawable.
                    entry.photo = decodePhoto(contact.photo);
                    dataList.add(entry);
                }
            }
        }

        if (!dataList.isEmpty()) {
            // Sorted with NameComparator, which compares display names with a Chinese-locale
            // collator.
            Collections.sort(dataList, new NameComparator(this));
        }
        return dataList;
    }

    /**
     * Decodes the Base64 photo value (flags 0) into a BitmapDrawable. Returns null when the data
     * is missing, decodes to nothing, is not a readable image, or throws; a thrown error has its
     * stack trace printed.
     */
    private Drawable decodePhoto(ContactOtherData data) {
        Drawable result = null;
        BitmapDrawable drawable = null;

        if (data != null && data.value != null) {
            try {
                byte[] photoData = Base64.decode(data.value, 0);
                if (photoData != null && photoData.length > 0) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
                    if (bitmap != null) {
                        drawable = new BitmapDrawable(bitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = drawable;
        }

        return result;
    }

    /**
     * All contacts from call logs.
     */
    public List<ContactEntry> getCallLogContacts() {
        List<ContactEntry> result = new ArrayList<ContactEntry>();
        List<CallLogInfo> logList = getCallLogs();
        if (logList == null || logList.isEmpty()) {
            return result;
        }

        // Keyed by number, so only the first log for each number is kept. Which log counts as
        // first depends on the order getCallLogs returns; the map's own order is lost in the sort
        // below.
        HashMap<String, ContactEntry> map = new HashMap<String, ContactEntry>();

        for (CallLogInfo info : logList) {
            if (info == null || TextUtils.isEmpty(info.mCallNumber) || map.containsKey(info.mCallNumber)) {
                continue;
            }

            ContactEntry entry = new ContactEntry();
            entry.number = info.mCallNumber;
            if (TextUtils.isEmpty(info.mCallName)) {
                // With no name in the log, the number is looked up as a contact; if that also
                // gives nothing, the number itself is shown.
                entry.displayName = lookupContactName(entry.number);
                if (TextUtils.isEmpty(entry.displayName)) {
                    entry.displayName = entry.number;
                }
            }
            else {
                entry.displayName = info.mCallName;
            }
            entry.type = info.mCallType;
            entry.date = info.mCallDate;

            map.put(entry.number, entry);
        }

        if (!map.isEmpty()) {
            result.addAll(map.values());
            // Largest date first, per RecentFirstComparator.
            Collections.sort(result, new RecentFirstComparator(this));
        }

        return result;
    }

    /**
     * All contacts from SMS
     */
    public List<ContactEntry> getSmsContacts() {
        List<ContactEntry> result = new ArrayList<ContactEntry>();
        List<ShortMessageInfo> smsList = getSmsMessages();
        if (smsList == null || smsList.isEmpty()) {
            return result;
        }

        // Same rule as call logs: the first message for each address wins, including its type,
        // date and body.
        HashMap<String, ContactEntry> map = new HashMap<String, ContactEntry>();

        for (ShortMessageInfo info : smsList) {
            if (info == null || TextUtils.isEmpty(info.address) || map.containsKey(info.address)) {
                continue;
            }

            ContactEntry entry = new ContactEntry();
            entry.number = info.address;
            if (TextUtils.isEmpty(info.person)) {
                // Unlike call logs, no contact lookup is done here; an empty person shows the
                // address.
                entry.displayName = entry.number;
            }
            else {
                entry.displayName = info.person;
            }
            entry.type = info.type;
            entry.date = info.date;
            entry.body = info.body;

            map.put(entry.number, entry);
        }

        if (!map.isEmpty()) {
            result.addAll(map.values());
            Collections.sort(result, new RecentFirstComparator(this));
        }

        return result;
    }

    public List<CallLogInfo> getCallLogs() {
        // A new CallLogProvider is made on each call, so results reflect the log at call time.
        return new CallLogProvider().getAllCallLogs();
    }

    public List<ShortMessageInfo> getSmsMessages() {
        return new SmsRepository().getAllMessages();
    }
}
