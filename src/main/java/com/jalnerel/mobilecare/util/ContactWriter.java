/*
 * Writes contacts into the system contacts provider. addContact has buildOperations turn one
 * Contact into a batch of inserts: first a raw contact row, then data rows for name, groups,
 * photo, phones, emails, notes, birthdays, addresses, organizations, websites, IM accounts and
 * nickname, each tied back to the raw contact by its position in the batch. applyOperations sends
 * the batch under the ContactsContract authority, and addContact reads the new raw contact id from
 * the first result. Groups are found or created through the resolver while the batch is built,
 * before it is applied. deleteAllContacts uses the same batch path to remove every data row and
 * raw contact.
 */
package com.jalnerel.mobilecare.util;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Base64;

import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.model.ContactAddress;
import com.jalnerel.mobilecare.model.ContactEmail;
import com.jalnerel.mobilecare.model.ContactIM;
import com.jalnerel.mobilecare.model.ContactName;
import com.jalnerel.mobilecare.model.ContactOrganization;
import com.jalnerel.mobilecare.model.ContactOtherData;
import com.jalnerel.mobilecare.model.ContactPhone;
import com.jalnerel.mobilecare.model.ContactRaw;
import com.jalnerel.mobilecare.model.ContactWebsite;

import java.util.ArrayList;

/**
 * Holds one context for all resolver calls and no other state, since each batch lives in a local
 * list, so one writer can serve many contacts.
 */
public class ContactWriter {

    /**
     * Taken from AppEnv when the writer is created; its content resolver serves every query,
     * insert, delete and batch here.
     */
    private Context context;

    public ContactWriter() {
        context = AppEnv.getContext();
    }

    /**
     * Returns the row id of the new raw contact, or -1 when the batch gives back no results. The
     * id comes from results[0] because buildOperations puts the raw contact insert first in the
     * fresh list; for a result uri ending in /raw_contacts/57 it returns 57. The id is that of the
     * raw contact, not the aggregated contact. Provider and batch errors reach the caller as the
     * declared exceptions, and the contact object is changed too, since missing raw and name parts
     * are filled in.
     */
    public long addContact(Contact contact) throws OperationApplicationException,
            RemoteException {
        final ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        buildOperations(contact, operationList);

        final ContentProviderResult[] results = applyOperations(operationList);
        if (results != null && results.length > 0) {
            // parseId reads the last path segment of the uri as the number.
            return ContentUris.parseId(results[0].uri);
        }
        return -1;
    }

    /**
     * Runs the operations in list order through the content resolver and returns one result per
     * operation in the same order, which is why a back reference index points at an earlier
     * operation in this same list.
     */
    public ContentProviderResult[] applyOperations(
            ArrayList<ContentProviderOperation> operationList)
                    throws OperationApplicationException, RemoteException {
        return context.getContentResolver().applyBatch(
                ContactsContract.AUTHORITY, operationList);
    }

    /**
     * Appends the inserts for one contact to operationList and fills in contact.raw and
     * contact.name when they are null. The lists phone, email, notes, birthdays, address,
     * organization, websites and im are looped over without a null check, so each must be
     * non-null, though empty is fine; groupnames, photo and nickName may be null.
     */
    private void buildOperations(Contact contact,
            ArrayList<ContentProviderOperation> operationList) {

        // The raw contact insert is about to land at this index, and every data row below uses it
        // as a back reference so the provider fills in the id that insert produced. With an empty
        // list the index is 0; with three operations already present it is 3.
        int rawContactID = operationList.size();
        // An empty ContactRaw is put in when absent; the insert below reads none of its fields.
        if (contact.raw == null) {
            contact.raw = new ContactRaw();
        }
        // Aggregation is disabled so the provider does not merge this raw contact into another
        // contact on its own, and the null account type and name make it a local contact tied to
        // no sync account.
        operationList.add(ContentProviderOperation
                .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.AGGREGATION_MODE,
                        ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                        .build());

        // A name row is always added; with no name given, every one of its name columns is null.
        if (contact.name == null) {
            contact.name = new ContactName();
        }
        operationList.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
                        rawContactID)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                                .withValue(
                                        ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                                        contact.name.lastname)
                                        .withValue(
                                                ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
                                                contact.name.middlename)
                                                .withValue(
                                                        ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                                                        contact.name.firstname)
                                                        .withValue(
                                                                ContactsContract.CommonDataKinds.StructuredName.PREFIX,
                                                                contact.name.prefix)
                                                                .withValue(
                                                                        ContactsContract.CommonDataKinds.StructuredName.SUFFIX,
                                                                        contact.name.suffix)
                                                                        .withValue(
                                                                                ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME,
                                                                                contact.name.firstnamephonetic)
                                                                                .withValue(
                                                                                        ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME,
                                                                                        contact.name.lastnamephonetic)
                                                                                        .build());

        // Each group name is resolved to a group row id right away: ContactReader.getGroupId is
        // tried first, and -1 from it leads to createGroup. These lookups and inserts run now
        // through the resolver, not inside the batch, so a group created here stays even if the
        // batch later fails.
        if (contact.groupnames != null && contact.groupnames.size() > 0) {
            for (ContactOtherData gname : contact.groupnames) {
                long groupID = ContactReader.getGroupId(context, gname.value);
                if (groupID == -1) {
                    groupID = createGroup(gname.value);
                }

                // A membership row is added only when an id was found or created; a group that
                // still yields -1 is skipped without error.
                if (groupID != -1) {
                    operationList
                    .add(ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(
                                    ContactsContract.Data.RAW_CONTACT_ID,
                                    rawContactID)
                                    .withValue(ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
                                            .withValue(
                                                    ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
                                                    groupID).build());
                }
            }
        }

        // The photo arrives as Base64 text and is decoded with default flags into the bytes stored
        // in the PHOTO column; a null, empty or whitespace-only value adds no row. Text that isn't
        // valid Base64 makes Base64.decode throw IllegalArgumentException, which leaves
        // buildOperations before the batch is applied.
        if (contact.photo != null && contact.photo.value != null
                && contact.photo.value.trim().length() > 0) {
            operationList
            .add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactID)
                            .withValue(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                                    .withValue(
                                            ContactsContract.CommonDataKinds.Photo.PHOTO,
                                            Base64.decode(contact.photo.value,
                                                    Base64.DEFAULT)).build());
        }

        // One Phone row per entry. A type of 0 or below becomes TYPE_HOME, while a positive type
        // such as TYPE_MOBILE (2) is kept; the label is written whatever the type.
        for (ContactPhone contactPhone : contact.phone) {
            operationList
            .add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactID)
                            .withValue(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                    .withValue(
                                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                                            contactPhone.value)
                                            .withValue(
                                                    ContactsContract.CommonDataKinds.Phone.TYPE,
                                                    contactPhone.type > 0 ? contactPhone.type : ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
                                                    .withValue(
                                                            ContactsContract.CommonDataKinds.Phone.LABEL,
                                                            contactPhone.label)
                                                            .build());
        }

        // Emails follow the phone rule: a type of 0 or below is stored as TYPE_HOME, and the
        // address goes into the DATA column.
        for (ContactEmail contactMail : contact.email) {

            operationList
            .add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactID)
                            .withValue(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                                    .withValue(
                                            ContactsContract.CommonDataKinds.Email.DATA,
                                            contactMail.value)
                                            .withValue(
                                                    ContactsContract.CommonDataKinds.Email.TYPE,
                                                    contactMail.type > 0 ? contactMail.type : ContactsContract.CommonDataKinds.Email.TYPE_HOME)
                                                    .withValue(
                                                            ContactsContract.CommonDataKinds.Email.LABEL,
                                                            contactMail.label)
                                                            .build());
        }

        // Each note entry becomes its own Note row, so two entries give two notes on the contact.
        for (ContactOtherData contactNote : contact.notes) {
            operationList
            .add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactID)
                            .withValue(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                                    .withValue(
                                            ContactsContract.CommonDataKinds.Note.NOTE,
                                            contactNote.value).build());
        }

        // Every entry becomes an Event row of type birthday, with the value stored as START_DATE
        // text exactly as given; no date parsing or format check happens here.
        for (ContactOtherData contactBD : contact.birthdays) {
            operationList
            .add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactID)
                            .withValue(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                                    .withValue(
                                            ContactsContract.CommonDataKinds.Event.TYPE,
                                            ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
                                            .withValue(
                                                    ContactsContract.CommonDataKinds.Event.START_DATE,
                                                    contactBD.value).build());
        }

        // Unlike phones and emails, the address type is written as given with no default, so a
        // type of 0 is stored as is; in the contacts contract 0 is TYPE_CUSTOM, which takes its
        // text from LABEL.
        for (ContactAddress address : contact.address) {
            operationList
            .add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactID)
                            .withValue(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                                    .withValue(
                                            ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                                            address.street)
                                            .withValue(
                                                    ContactsContract.CommonDataKinds.StructuredPostal.POBOX,
                                                    address.po)
                                                    .withValue(
                                                            ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD,
                                                            address.neighborhood)
                                                            .withValue(
                                                                    ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                                                                    address.city)
                                                                    .withValue(
                                                                            ContactsContract.CommonDataKinds.StructuredPostal.REGION,
                                                                            address.state)
                                                                            .withValue(
                                                                                    ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
                                                                                    address.zip)
                                                                                    .withValue(
                                                                                            ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
                                                                                            address.country)
                                                                                            .withValue(
                                                                                                    ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                                                                                                    address.type)
                                                                                                    .withValue(
                                                                                                            ContactsContract.CommonDataKinds.StructuredPostal.LABEL,
                                                                                                            address.label)
                                                                                                            .build());
        }

        // Each organization gives one row, and its type is also written unchanged, with no
        // default.
        for (ContactOrganization org : contact.organization) {
            operationList
            .add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactID)
                            .withValue(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                                    .withValue(
                                            ContactsContract.CommonDataKinds.Organization.COMPANY,
                                            org.company)
                                            .withValue(
                                                    ContactsContract.CommonDataKinds.Organization.TITLE,
                                                    org.jobtitle)
                                                    .withValue(
                                                            ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION,
                                                            org.title)
                                                            .withValue(
                                                                    ContactsContract.CommonDataKinds.Organization.TYPE,
                                                                    org.type)
                                                                    .withValue(
                                                                            ContactsContract.CommonDataKinds.Organization.LABEL,
                                                                            org.label)
                                                                            .build());
        }

        // Websites store the URL with type and label as given, one row per entry.
        for (ContactWebsite website : contact.websites) {

            operationList
            .add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactID)
                            .withValue(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                                    .withValue(
                                            ContactsContract.CommonDataKinds.Website.URL,
                                            website.value)
                                            .withValue(
                                                    ContactsContract.CommonDataKinds.Website.TYPE,
                                                    website.type)
                                                    .withValue(
                                                            ContactsContract.CommonDataKinds.Website.LABEL,
                                                            website.label)
                                                            .build());
        }

        // CUSTOM_PROTOCOL holds the protocol name when PROTOCOL is PROTOCOL_CUSTOM; both values
        // are passed through unchanged.
        for (ContactIM im : contact.im) {
            operationList
            .add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactID)
                            .withValue(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
                                    .withValue(
                                            ContactsContract.CommonDataKinds.Im.DATA,
                                            im.value)
                                            .withValue(
                                                    ContactsContract.CommonDataKinds.Im.TYPE,
                                                    im.type)
                                                    .withValue(
                                                            ContactsContract.CommonDataKinds.Im.LABEL,
                                                            im.label)
                                                            .withValue(
                                                                    ContactsContract.CommonDataKinds.Im.PROTOCOL,
                                                                    im.protocol)
                                                                    .withValue(
                                                                            ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL,
                                                                            im.customProtocol)
                                                                            .build());
        }

        // At most one nickname is written, trimmed first, and only when it holds text other than
        // whitespace; "  Bo " is stored as "Bo".
        if (contact.nickName != null && contact.nickName.value != null
                && contact.nickName.value.trim().length() > 0) {
            operationList
            .add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactID)
                            .withValue(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                                    .withValue(
                                            ContactsContract.CommonDataKinds.Nickname.DATA,
                                            contact.nickName.value.trim()).build());
        }

    }

    /**
     * Inserts a group row carrying only a title and returns its id parsed from the uri the insert
     * gives back, for example 12 from a uri ending in /groups/12. It runs at once, outside any
     * batch.
     */
    public long createGroup(String groupTitle) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ContactsContract.Groups.TITLE, groupTitle);
        Uri uri = context.getContentResolver().insert(
                ContactsContract.Groups.CONTENT_URI, contentValues);
        return ContentUris.parseId(uri);
    }

    /**
     * Deletes, in one batch, every data row and then every raw contact the resolver lets this app
     * reach, since neither delete has a selection. Returns true when the summed affected-row
     * counts exceed zero and false otherwise, including when any exception is thrown, which is
     * only printed.
     */
    public boolean deleteAllContacts() {
        boolean ret = false;
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        operationList.add(ContentProviderOperation
                .newDelete(ContactsContract.Data.CONTENT_URI).build());
        operationList.add(ContentProviderOperation
                .newDelete(ContactsContract.RawContacts.CONTENT_URI).build());
        try {
            ContentProviderResult[] results = applyOperations(operationList);
            int count = 0;
            // Sums the affected-row counts of both deletes: 10 data rows plus 3 raw contacts give
            // 13 and a true result, while an already empty provider gives 0 and false.
            for (ContentProviderResult r : results) {
                count += r.count;
            }
            ret = count > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
