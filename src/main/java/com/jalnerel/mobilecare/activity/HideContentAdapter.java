/*
 * Adapter for the hide-content picker that binds contacts, call logs or short messages to rows
 * according to the activity's selectType, filters rows by keyword, and reports what is checked as
 * ids or numbers. Call-log and SMS items are bound through a ContactEntry built lazily from their
 * source record and kept on the item. Later binds, filtering and getSelectedNames then see that
 * entry.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.customview.recyclerview.ChoiceRecyclerAdapter;
import com.jalnerel.mobilecare.helper.ContactEntry;
import com.jalnerel.mobilecare.helper.ContactNameResolver;
import com.jalnerel.mobilecare.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐藏内容选择适配器
 *
 */
class HideContentAdapter extends ChoiceRecyclerAdapter<HideContentItem, HideContentViewHolder> {

    final PrivacyHideContentSelectActivity activity;

    public HideContentAdapter(PrivacyHideContentSelectActivity activity, Context c) {
        super(c);
        this.activity = activity;
    }

    /**
     * Collects the ids of checked call logs when selectType is 4 and of checked messages when it
     * is 5; any other type yields no ids. Returns null, not an empty array, when nothing
     * qualifies.
     */
    public long[] getSelectedCallIds() {
        //获取选择过滤后单个记录
        List<HideContentItem> selectItems = getCheckedItems();
        List<Long> ids = new ArrayList<Long>();
        if (activity.selectType == 4) {
            for (HideContentItem item : selectItems) {
                if (item.callLog != null) {
                    ids.add(item.callLog.calllogId);
                }
            }
        } else if (activity.selectType == 5) {
            for (HideContentItem item : selectItems) {
                if (item.shortMessage != null) {
                    ids.add(item.shortMessage.smsId);
                }
            }
        }

        long[] selectedIds = null;
        if (!ids.isEmpty()) {
            selectedIds = new long[ids.size()];
            // Unboxed one by one in checked-item order; for example, checked ids 7 and 9 give {7,
            // 9}.
            for (int i = 0; i < selectedIds.length; i++) {
                selectedIds[i] = ids.get(i);
            }
        }

        return selectedIds;
    }

    /**
     * Gathers the contact number of each checked item; call-log and SMS items add a number only
     * after binding has attached a contact. Returns an empty list, never null, when nothing
     * qualifies.
     */
    public ArrayList<String> getSelectedNames() {
        ArrayList<String> selectedNames = new ArrayList<String>();
        List<HideContentItem> selectItems = getCheckedItems();
        for (HideContentItem item : selectItems) {
            if (item.contact != null) {
                selectedNames.add(item.contact.number);
            }
        }
        return selectedNames;
    }

    /**
     * Rebuilds the shown list from items, keeping entries whose tested text contains keyword as a
     * case-sensitive substring. An empty keyword keeps every entry whose tested field is
     * non-empty. Items holding a contact, including bound call-log and SMS items, are tested on
     * displayName and body.
     */
    public void filter(CharSequence keyword) {
        //按关键字过滤
        List<HideContentItem> filterItems = new ArrayList<HideContentItem>();
        for (HideContentItem item : items) {
            if (item.contact != null) {
                if ((!TextUtils.isEmpty(item.contact.displayName)
                        && item.contact.displayName.contains(keyword))
                        || (!TextUtils.isEmpty(item.contact.body)
                                && item.contact.body.contains(keyword))) {
                    filterItems.add(item);
                }
            } else if (item.callLog != null) {
                // A call log with no name gets its number as name, written back onto the record,
                // so searching by digits matches it.
                if (TextUtils.isEmpty(item.callLog.mCallName)) {
                    item.callLog.mCallName = item.callLog.mCallNumber;
                }
                if ((!TextUtils.isEmpty(item.callLog.mCallName)
                        && item.callLog.mCallName.contains(keyword))) {
                    filterItems.add(item);
                }
            } else if (item.shortMessage != null) {
                // Same fallback for messages: the address stands in for a missing person, and the
                // body is tried if the sender does not match.
                if (TextUtils.isEmpty(item.shortMessage.person)) {
                    item.shortMessage.person = item.shortMessage.address;
                }
                if ((!TextUtils.isEmpty(item.shortMessage.person)
                        && item.shortMessage.person.contains(keyword))) {
                    filterItems.add(item);
                } else if ((!TextUtils.isEmpty(item.shortMessage.body)
                        && item.shortMessage.body.contains(keyword))) {
                    filterItems.add(item);
                }
            }
        }

        replaceItems(filterItems);
    }

    @Override
    public HideContentViewHolder newViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        // Delegates to createViewHolder, which inflates one row and wraps it.
        return createViewHolder(parent, viewType, inflater);
    }

    public HideContentViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself; parent is
        // still passed so its layout params apply.
        View root = inflater.inflate(2130903231, parent, false);
        return new HideContentViewHolder(root, this);
    }

    @Override
    public void bindItem(HideContentViewHolder holder, int position, HideContentItem item, boolean isActive) {
        // The binding depends on the activity's mode, not the item, so all rows in one list are
        // bound alike; a type matching no case binds no text.
        switch (activity.selectType) {
            case PrivacyHideContentSelectActivity.TYPE_CONTACTS:
                bindContact(holder, item);
                break;
            case PrivacyHideContentSelectActivity.TYPE_SMS_LOGS:
                bindShortMessageItem(holder, item);
                break;
            case PrivacyHideContentSelectActivity.TYPE_CALL_LOGS:
                bindDateItem(holder, item);
                break;
            case PrivacyHideContentSelectActivity.TYPE_HIDE_CALL_LOG:
                bindCallLogItem(holder, item);
                break;
            case PrivacyHideContentSelectActivity.TYPE_HIDE_MESSAGES:
                bindSmsLogItem(holder, item);
                break;
        }

        // The select icon is set on every bind, since a recycled holder would otherwise keep the
        // previous row's check state.
        if (isActive) {
            holder.selectIcon.setImageResource(2130837766);
        } else {
            holder.selectIcon.setImageResource(2130837765);
        }
    }

    /**
     * 绑定联系人
     *
     * @param holder
     * @param item
     */
    private void bindContact(HideContentViewHolder holder, HideContentItem item) {
        // Contacts without a photo get a default image, so a recycled icon does not keep another
        // row's picture.
        if (null == item.contact.photo) {
            holder.icon.setImageResource(2130837940);
        } else {
            holder.icon.setImageDrawable(item.contact.photo);
        }
        holder.title.setText(item.contact.displayName);
        holder.subtitle.setText(item.contact.number);
        // Time and extra are GONE for contacts, which frees their space in the row.
        holder.time.setVisibility(View.GONE);
        holder.extra.setVisibility(View.GONE);
    }

    /**
     * 绑定带日期的记录，这里显示日期和时间
     *
     * @param holder
     * @param item
     */
    private void bindDateItem(HideContentViewHolder holder, HideContentItem item) {
        // Reads item.contact, so call-log items must be converted first, as bindCallLogItem does.
        holder.icon.setVisibility(View.GONE);
        holder.title.setText(item.contact.displayName);

        // INVISIBLE hides these views but keeps their space in the layout.
        holder.time.setVisibility(View.INVISIBLE);
        holder.extra.setVisibility(View.INVISIBLE);

        // The smart format is tried first; if it yields nothing the month-day pattern is used, and
        // the hour-minute time is always appended after two spaces.
        String date = ContactNameResolver.formatSmartTime(item.contact.date, true);
        if (TextUtils.isEmpty(date)) {
            date = DateUtils.formatMillis(item.contact.date, "MM-dd");
        }

        String time = DateUtils.formatMillis(item.contact.date, "HH:mm");
        holder.subtitle.setText(date + "  " + time);
    }

    private void bindShortMessageItem(HideContentViewHolder holder, HideContentItem item) {
        holder.icon.setVisibility(View.GONE);
        // Type 1 gets the received-from prefix and type 2 the sent-to prefix; other types set no
        // title.
        if (item.contact.type == 1) {
            holder.title.setText(activity.getLocalizedString("privacy_sms_be_from") + item.contact.displayName);
        } else if (item.contact.type == 2) {
            holder.title.setText(activity.getLocalizedString("privacy_sms_send_to") + item.contact.displayName);
        }
        holder.subtitle.setText(item.contact.body);
        // A date of zero or less counts as unknown and hides the time view.
        if (item.contact.date <= 0) {
            holder.time.setVisibility(View.GONE);
        } else {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(ContactNameResolver.formatTimestamp(item.contact.date));
        }
        holder.extra.setVisibility(View.GONE);
    }

    private void bindCallLogItem(HideContentViewHolder holder, HideContentItem item) {
        // The ContactEntry is built once and kept on the item, so later binds skip this block.
        if (null == item.contact) {
            item.contact = new ContactEntry();
            item.contact.number = item.callLog.mCallNumber;
            if (TextUtils.isEmpty(item.callLog.mCallName)) {
                item.contact.displayName = item.contact.number;
            } else {
                item.contact.displayName = item.callLog.mCallName;
            }
            // The date is copied so bindDateItem, which reads only contact, can show it.
            item.contact.type = item.callLog.mCallType;
            item.contact.date = item.callLog.mCallDate;
        }
        bindDateItem(holder, item);
        holder.icon.setVisibility(View.GONE);
    }

    private void bindSmsLogItem(HideContentViewHolder holder, HideContentItem item) {
        // Same one-time conversion for messages, also copying the body so the subtitle and the
        // filter can use it.
        if (null == item.contact) {
            item.contact = new ContactEntry();
            item.contact.number = item.shortMessage.address;
            if (TextUtils.isEmpty(item.shortMessage.person)) {
                item.contact.displayName = item.contact.number;
            } else {
                item.contact.displayName = item.shortMessage.person;
            }
            item.contact.type = item.shortMessage.type;
            item.contact.date = item.shortMessage.date;
            item.contact.body = item.shortMessage.body;
        }
        // Reuses the short-message binding, so the type 1 and type 2 prefixes apply to these rows
        // too.
        bindShortMessageItem(holder, item);
        holder.icon.setVisibility(View.GONE);
    }

}
