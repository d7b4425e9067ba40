/*
 * Restores backed-up contacts while skipping ones already on the device. parserData loads each
 * local raw contact's details, attaches the raw row and stores an FNV-1 hash of the contact's
 * fields. It then parses each backup chunk and hands it to matchContact. matchContact adds only
 * contacts whose hash is new. Each added contact joins the local list, so a repeat in later chunks
 * is skipped. Matched local raw rows are kept for sameContacts until init clears them.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;

import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.model.ContactAddress;
import com.jalnerel.mobilecare.model.ContactEmail;
import com.jalnerel.mobilecare.model.ContactIM;
import com.jalnerel.mobilecare.model.ContactOrganization;
import com.jalnerel.mobilecare.model.ContactPhone;
import com.jalnerel.mobilecare.model.ContactRaw;
import com.jalnerel.mobilecare.util.ContactOperations;
import com.jalnerel.mobilecare.util.ContactQueryUtils;

import java.util.ArrayList;
import java.util.List;

public class RestoreContact extends BaseRestoreHelper {
	/**
	 * Raw rows of local contacts that matched a backup contact; filled by matchContact and read
	 * through sameContacts.
	 */
	ArrayList<ContactRaw> sameContactList = new ArrayList<ContactRaw>();
	ContactQueryUtils getContact = new ContactQueryUtils();

	public RestoreContact(Handler handler) {
		super(handler);
	}

	public void init() {
		sameContactList.clear();
	}

	@Override
	protected boolean isRestore() {
		MobileCareConfig config = new MobileCareConfig();
		return config.isBackupContacts();
	}

	@Override
	protected int parserData(List<byte[]> datas) throws Exception {
		int i = 0;
		int pmax = datas.size();
		int hasRestore = 0;

		CryptoApi.loadLib();
		List<ContactRaw> localRawContactS = getContact.getAllRawContacts();
		ArrayList<Contact> loaclContacts = new ArrayList<Contact>();

		// Progress total is chunks plus raw contacts; e.g. 2 chunks and 50 raw contacts give pmax
		// 52.
		pmax += localRawContactS.size();
		for (ContactRaw raw : localRawContactS) {
			if (!mCancel) {
				Contact lcontact = getContact.getContactInfoByRawContactID(
						raw.contactid, false);
				// Raw contacts whose details load as null are skipped: they are not hashed, not
				// compared and do not advance progress.
				if (lcontact != null) {
					// Keeping the raw row lets matchContact record it as a duplicate.
					lcontact.raw = raw;

					// 生成本地联系人Fnv1编码
					int fnv1 = getObjectFnv1(lcontact);
					lcontact.fnv1_value = fnv1;

					loaclContacts.add(lcontact);
					i += 1;
					publishProgress(i, pmax);
				}

			} else {
				return 0;
			}
		}
		localRawContactS.clear();
		ContactJSONUtils jsonUtils = new ContactJSONUtils();
		for (byte[] data : datas) {
			if (!mCancel) {
				String backupStr = handleData(data);
				ArrayList<Contact> cloudContacts = jsonUtils
						.parserJson(backupStr);
				// A chunk that parses to null or to no contacts ends the whole restore with 0,
				// even if earlier chunks already restored contacts.
				if (cloudContacts == null || cloudContacts.size() == 0) {
					return 0;
				}
				hasRestore += matchContact(cloudContacts, loaclContacts);
				cloudContacts.clear();
				i += 1;
				publishProgress(i, pmax);
			} else {
				return 0;
			}
		}

		if (loaclContacts != null) {
			loaclContacts.clear();
		}
		return hasRestore;
	}

	protected int matchContact(ArrayList<Contact> cloudContacts,
			ArrayList<Contact> localContacts) throws Exception {
		ContactOperations mAddContact = new ContactOperations();
		int count = 0;
		for (Contact contact : cloudContacts) {
			// Cancel is checked per contact, so a restore can stop partway through a chunk and
			// report 0.
			if (!mCancel) {
				int fnv1 = getObjectFnv1(contact);
				contact.fnv1_value = fnv1;
				boolean isNew = true;

				if (localContacts != null)
					for (Contact lcontact : localContacts) {
						if (lcontact.fnv1_value == fnv1) {
							isNew = false;
							// Only matches with a positive contact id are recorded, each raw row
							// once. A row with a negative version is replaced by a fresh lookup by
							// contact id before it is stored.
							if (lcontact.raw.contactid > 0) {
								if (!sameContactList.contains(lcontact.raw)) {
									if (lcontact.raw.version < 0)
										lcontact.raw = getContact
												.getRawContactByContactID(lcontact.raw.contactid);
									sameContactList.add(lcontact.raw);
								}
							}
							// The first hash match decides the contact; later local matches are
							// not examined.
							break;
						}

					}
				if (isNew) {
					// 新插入的放到本地数据中，其他的无重复的联系人再插入时 就不用再比较了
					count += 1;
					localContacts.add(contact);
					// 恢复联系人
					mAddContact.addNewContact(contact);
				}
			} else {
				return 0;
			}
		}
		return count;
	}

	public List<ContactRaw> sameContacts() {
		return sameContactList;
	}

	/**
	 * Builds the hash input from name parts, nickname, photo data, groups, birthdays and notes.
	 * Then come typed emails, phones and IMs, then addresses and organizations, in that order. A
	 * null name, nickname, photo or list adds nothing, and raw ids never enter the string, so a
	 * device contact and its backup copy can match.
	 */
	protected String contactToString(Contact c) {

		StringBuffer sb = new StringBuffer();
		if (c.name != null) {
			sb.append(convertNullString(c.name.firstname));
			sb.append(convertNullString(c.name.lastname));
			sb.append(convertNullString(c.name.middlename));
		}

		if (c.nickName != null) {
			sb.append(convertNullString(c.nickName.data));
		}

		if (c.contactphoto != null) {
			sb.append(convertNullString(c.contactphoto.data));
		}

		convertStringList(c.groupnames, sb);
		convertStringList(c.birthdays, sb);
		convertStringList(c.notes, sb);

		if (c.email != null && c.email.size() > 0) {
			for (ContactEmail e : c.email) {
				sb.append(String.valueOf(e.type));
				sb.append(convertNullString(e.value));
			}
		}

		if (c.phone != null && c.phone.size() > 0) {
			for (ContactPhone p : c.phone) {
				sb.append(String.valueOf(p.type));
				sb.append(convertNullString(p.value));
			}
		}

		if (c.ims != null && c.ims.size() > 0) {
			for (ContactIM im : c.ims) {
				sb.append(String.valueOf(im.type));
				sb.append(convertNullString(im.value));
			}
		}

		if (c.address != null && c.address.size() > 0) {
			for (ContactAddress add : c.address) {
				sb.append(String.valueOf(add.type));
				sb.append(convertNullString(add.street));
				sb.append(convertNullString(add.city));
				sb.append(convertNullString(add.state));
				sb.append(convertNullString(add.zip));
				sb.append(convertNullString(add.country));
				sb.append(convertNullString(add.countrycode));
			}
		}

		if (c.organization != null && c.organization.size() > 0) {
			for (ContactOrganization org : c.organization) {
				sb.append(convertNullString(org.company));
				sb.append(convertNullString(org.jobtitle));
				sb.append(convertNullString(org.department));
			}
		}
		return sb.toString();
	}

	protected int getObjectFnv1(Contact c) {
		String s = contactToString(c);
		byte[] bytes = s.getBytes();
		// parserData calls CryptoApi.loadLib before any hashing reaches here.
		int fnv1 = CryptoApi.fnv1_32(bytes, bytes.length);
		return fnv1;
	}

}
