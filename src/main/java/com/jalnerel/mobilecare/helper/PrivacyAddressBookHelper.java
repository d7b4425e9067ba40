/*
 * Controls a list screen of private phone numbers kept in PrivateDataDatabase under one
 * PasswordInfo. LoadCallLogTask loads the rows into a HistoryAdapter, and a tapped row opens a
 * details screen. showActionPanel slides in a panel whose call, SMS and delete buttons act on the
 * stored openedPosition. Deletes, restores and adds run as background tasks and imports run as
 * threads; all of them use one progress dialog, and postProgress sends progress to it through a
 * Handler. Results from opened screens arrive in onActivityResult under request codes 1 to 4,
 * EventBus events trigger reload, and unregisterListeners drops those registrations.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.activity.PrivacyAddressBookAddActivity;
import com.jalnerel.mobilecare.activity.PrivacyAddressBookAddFromNumberActivity;
import com.jalnerel.mobilecare.activity.PrivacyAddressBookDetailsActivity;
import com.jalnerel.mobilecare.activity.PrivacyAddressBookNoContentActivity;
import com.jalnerel.mobilecare.activity.PrivacyAddressPrivacyNumberActivity;
import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.customview.FreeRockSpringProgressView;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;
import com.jalnerel.mobilecare.customview.lollipop.RippleRelativeLayout;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.customview.recyclerview.OnItemClickListener;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.IntentListener;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.model.ContactPhone;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.ShortMessageInfo;
import com.jalnerel.mobilecare.service.CallLogScanner;
import com.jalnerel.mobilecare.service.PrivateSmsService;
import com.jalnerel.mobilecare.storage.CallLogSmsEntry;
import com.jalnerel.mobilecare.storage.PrivateDataDatabase;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.ContactWriter;
import com.jalnerel.mobilecare.util.LayoutParamsUtil;
import com.jalnerel.mobilecare.util.MediaUtils;
import com.jalnerel.mobilecare.util.SmsRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Also acts as the click listener for the action panel and its buttons, as the row-click listener
 * of the list, and as an EventBus listener.
 */
public class PrivacyAddressBookHelper implements View.OnClickListener, OnItemClickListener, IntentListener {
    TextView progressText;

    View actionPanel;
    RippleRelativeLayout callUpLayout;
    RippleRelativeLayout sendMessageLayout;
    RippleRelativeLayout deleteLayout;
    /**
     * Request types read by handleImportResult: 1 sums call log and SMS counts, 2 uses the call
     * log counts only, and 3 uses the SMS counts only.
     */
    final private int modeCallLogAndSms = 1;
    final private int modeCallLog = 2;
    final private int modeSms = 3;
    final private int modeFour = 4;

    FreeRockSpringProgressView progressView;
    private Handler handler;
    private MessageDialog progressDialog;
    /**
     * Time of the last progress message sent; it starts at 0, so the first postProgress call
     * always goes through.
     */
    private long lastProgressTime;

    LoadingIndicator contentViewHelper;
    private View actionContent;
    protected BaseActivity activity;
    protected FreeRockRecyclerView recyclerView;
    protected HistoryAdapter adapter;
    protected View emptyView;
    PrivacyCleaner dataLoader;
    protected PasswordInfo passwordInfo;
    HelperCallback callback;
    /**
     * Set to true whenever a load or an import starts; apart from the constructor, no code in this
     * class sets it back to false.
     */
    boolean loading;
    /**
     * Set when data was added, deleted, restored or imported, or when a child screen reported a
     * change; hasChanged exposes it.
     */
    boolean changed;

    /**
     * Adapter position that the action panel's buttons act on; it is -1 until showActionPanel
     * records a row.
     */
    private int openedPosition;

    /**
     * Holds the latest load task so that unregisterListeners can cancel it; each loadContacts call
     * replaces it.
     */
    private BackgroundTask<Void, Void, ArrayList<HistoryItem>> importTask;
    private TextView tipsText1;
    private TextView tipsText2;
    /**
     * Book type from the constructor: reload loads with it, and the value 0 selects the no-contact
     * tips in showContent.
     */
    private int bookType;

    public PrivacyAddressBookHelper(BaseActivity activity, View view, PasswordInfo passwordInfo, int bookType) {
        // Receives the progress messages built by postProgress.
        handler = new ProgressHandler(this);
        
        this.activity = activity;
        this.bookType = bookType;
        this.loading = false;
        this.changed = false;
        
        adapter = new HistoryAdapter(this, activity);
        dataLoader = new PrivacyCleaner(activity);
        this.passwordInfo = passwordInfo;
        
        this.emptyView = view.findViewById(R.id.no_content_tips_container);
        tipsText1 = view.findViewById(R.id.tips_text_1);
        tipsText1.setText(localize("privacy_number_tips_1"));
        tipsText2 = view.findViewById(R.id.tips_text_2);
        tipsText2.setText(localize("privacy_number_tips_2"));
        
        this.recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setOnItemClickListener(this);
        // The list is bound to a second HistoryAdapter, which replaces the one created above in
        // the adapter field; every later adapter call uses this second one.
        this.recyclerView.setAdapter(adapter = new HistoryAdapter(this, activity));
        this.contentViewHelper = new LoadingIndicator(view);
        bindActionPanel(view);
        // These are paired with the removals in unregisterListeners; an event on either action
        // reloads the list through onEvent.
        EventBus.getInstance().addListener(EventBus.privacyPrivateCalllogChangedAction, this);
        EventBus.getInstance().addListener(EventBus.privacyPrivateSmsChangedAction, this);
    }

    private void bindActionPanel(View view) {
        this.actionPanel = view.findViewById(R.id.action_panel);
        // A tap on the panel outside its buttons reaches onClick with the panel's id and hides the
        // panel.
        this.actionPanel.setOnClickListener(this);
        
        this.actionContent = this.actionPanel.findViewById(R.id.action_content);
        this.callUpLayout = actionPanel.findViewById(R.id.ll_call_up);
        this.callUpLayout.setOnClickListener(this);
        ((TextView)this.callUpLayout.findViewById(R.id.tv_call_up)).setText(localize("privacy_call_up"));
        this.sendMessageLayout = actionPanel.findViewById(R.id.ll_send_message);
        this.sendMessageLayout.setOnClickListener(this);
        ((TextView)this.sendMessageLayout.findViewById(R.id.tv_sending_message)).setText(localize("privacy_send_messages"));
        this.deleteLayout = actionPanel.findViewById(R.id.ll_delete);
        this.deleteLayout.setOnClickListener(this);
        ((TextView)this.deleteLayout.findViewById(R.id.tv_delete)).setText(localize("delete"));
        
        this.openedPosition = -1;
        // The panel is made visible so it takes part in the first layout pass;
        // HideOnLayoutListener then sets it GONE once that layout is done.
        this.actionPanel.setVisibility(View.VISIBLE);
        
        this.actionPanel.getViewTreeObserver().addOnGlobalLayoutListener(new HideOnLayoutListener(this));
    }

    /**
     * Opens the action panel for a row. It fades the panel in, slides the content up from one full
     * own height below over 300 ms, and tells the callback that it started. The three buttons are
     * disabled here, and this method does not re-enable them.
     */
    final void showActionPanel(int position){
        this.openedPosition = position;
        this.actionPanel.setVisibility(View.VISIBLE);
        ViewParent parent = this.actionPanel.getParent();
        // bringChildToFront keeps the panel drawn above its siblings in the parent layout.
        if (parent instanceof ViewGroup) {
            ((ViewGroup)parent).bringChildToFront(actionPanel);
        }
        // Fades from 0 up to the panel's current alpha, so a panel with reduced alpha ends where
        // it started.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, actionPanel.getAlpha());
        alphaAnimation.setDuration(300L);
        actionPanel.startAnimation(alphaAnimation);
        
        // RELATIVE_TO_SELF values are fractions of the content's own size: Y runs from 1 (one full
        // height below) to 0 (its laid-out place).
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300L);
        animation.setAnimationListener(new AnimationEndEnabler(this));
        this.actionContent.startAnimation(animation);
        this.callUpLayout.setEnabled(false);
        this.sendMessageLayout.setEnabled(false);
        this.deleteLayout.setEnabled(false);
        
        
        if (this.callback != null) {
            this.callback.onStarted();
        }
    }
    /**
     * Reverses showActionPanel: it fades the panel out and slides the content down by its own
     * height over 300 ms. Nothing here sets the panel GONE; the slide carries an AnimationEndHider
     * listener instead. Disabling the buttons stops a second tap from acting while the hide runs.
     */
    private void hideActionPanel() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(actionPanel.getAlpha(), 0);
        alphaAnimation.setDuration(300L);
        actionPanel.startAnimation(alphaAnimation);
        
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1);
        animation.setDuration(300L);
        animation.setAnimationListener(new AnimationEndHider(this));
        this.actionContent.startAnimation(animation);
        this.callUpLayout.setEnabled(false);
        this.sendMessageLayout.setEnabled(false);
        this.deleteLayout.setEnabled(false);
    }
    public void setCallback(HelperCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Each action button acts on openedPosition and then hides the panel. Delete only opens
        // the confirm dialog with deleteType 0, so the real delete waits for that dialog's
        // positive button.
        switch (v.getId()) {
        case R.id.action_panel:
            this.hideActionPanel();
            break;
        case R.id.ll_call_up:
            this.callNumber(openedPosition);
            hideActionPanel();
            break;
        case R.id.ll_send_message:
            this.sendSms(openedPosition);
            hideActionPanel();
            break;
        case R.id.ll_delete:
            this.showDeleteConfirm(openedPosition, 0);
            hideActionPanel();
            break;
        default:
            break;
        }
    }
    public void reload(){
        loadContacts(bookType);
    }
    
    /**
     * Marks the helper as loading and starts a new LoadCallLogTask for the given type; any task
     * started earlier is only dropped from the field, not cancelled here.
     */
    public void loadContacts(int loadBookType) {
        this.loading = true;
        importTask = new LoadCallLogTask(this, loadBookType);
        importTask.execute();
    }
    
    /**
     * false shows the empty view. bookType 0 shows only the no-contact tip and hides the second
     * line; any other type restores both number tips.
     */
    protected void showContent(boolean visible) {
        if (visible) {
            emptyView.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
            if (bookType == 0) {
                tipsText1.setText(localize("privacy_no_contact_tips"));
                tipsText2.setVisibility(View.GONE);
            } else {
                tipsText1.setText(localize("privacy_number_tips_1"));
                tipsText2.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean hasChanged() {
        return this.changed;
    }
    
    public boolean isLoading(){
    	return this.loading;
    }

    /**
     * Shows the progress dialog first, then runs the import on a ListScanThread off the UI thread.
     */
    protected void importCallLogAndSms(List<String> numbers) {
        showProgress(localize("privacy_import_calllog_sms"));
        this.loading = true;
        new ListScanThread(this, numbers).start();

    }

    /**
     * The call log ids go to a LongIdsScanThread; importSms below follows the same pattern with a
     * LongIdsDeleteThread.
     */
    protected void importCallLog(long[] ids) {
        showProgress(localize("privacy_import_calllog"));
        this.loading = true;
        new LongIdsScanThread(this, ids).start();
    }

    protected void importSms(long[] ids) {
        showProgress(localize("privacy_import_sms"));
        this.loading = true;
        new LongIdsDeleteThread(this, ids).start();
    }

    // Posts at most one progress update per 200 ms, but always the final one.
    void postProgress(int idx, int progress) {
        long now = System.currentTimeMillis();
        // Example: with calls at 1000, 1150 and 1210 ms, the call at 1150 is dropped unless its
        // progress is 100, and the other two are sent. idx and progress travel as arg1 and arg2 of
        // message 1.
        if (now - this.lastProgressTime >= 200L || progress == 100) {
            lastProgressTime = now;
            this.handler.obtainMessage(1, idx, progress).sendToTarget();
        }
    }

    /**
     * Callable from a background thread: runOnUiThread posts the result to the UI thread, where a
     * FinishRunnable handles it.
     */
    void postResult(int requestType, CleanResult result) {
        activity.runOnUiThread(new FinishRunnable(this, requestType, result));
    }

    /**
     * Picks the total and removed counts by request type. A total of 0 shows the no-record toast,
     * sets changed and reloads. A removed count of 0 shows the failure dialog without reloading.
     * Otherwise any errorTip is shown and the list reloads. Example: type 1 with 3 call logs and 2
     * SMS found and 0 and 1 removed gives total 5 and removed 1, so the list reloads. An unknown
     * type leaves both counts at 0 and takes the no-record path.
     */
    protected void handleImportResult(int requestType, CleanResult result) {
        
        int total = 0;
        int removed = 0;
        if (requestType == modeCallLogAndSms) {
            total = result.callLogTotal + result.smsTotal;
            removed = result.callLogRemoved + result.smsRemoved;
        }else if (requestType == modeCallLog) {
            total = result.callLogTotal;
            removed = result.callLogRemoved;
        }else if (requestType == modeSms) {
            total = result.smsTotal;
            removed = result.smsRemoved;
        }
        if (total == 0) {
            this.changed = true;
            showToast(localize("privacy_phone_number_no_record_tips"));
            
            this.loadContacts(bookType);
		}else {
	        if (removed == 0) {
	            showMessage(localize("privacy_record_import_failed_tips"));
	        } else {
	            this.changed = true;
	            if (!TextUtils.isEmpty(result.errorTip)) {
	                this.showMessage(result.errorTip);
	            }
	            this.loadContacts(bookType);
	        }
            
        }
    }

    /**
     * deleteType 0 shows the single-number text, any other value the private-number text. The type
     * reaches filterContacts unchanged as its deleteType. A position below 0 deletes every adapter
     * item.
     */
    public void showDeleteConfirm(final int position, int deleteType) {
        final LollipopDialog dialog = new LollipopDialog(activity);
        dialog.reset();
        dialog.setGravity(Gravity.CENTER);
        if (deleteType == 0) {
			dialog.setMessage("\n" + localize("privacy_elete_phone_number_tips") + "\n");
		}else {
	        dialog.setMessage("\n" + localize("privacy_delete_private_number_tips") + "\n");
        }
        dialog.setTitle(localize("delete"));
        dialog.setNegativeButton(localize("cancel"), null);
        // The negative button gets no callback; the positive one passes position and deleteType to
        // DeleteConfirmListener, which starts the delete.
        dialog.setPositiveButton(localize("continue_str"), new DeleteConfirmListener(this, position, deleteType));
        dialog.show();
    }

    /**
     * deleteType is passed on to filterContacts.
     */
    void deleteInBackground(int requestType, List<HistoryItem> items, int deleteType) {
        new DeleteRestoreTask(this, requestType, items, deleteType).execute();
    }

    /**
     * On success with no rows left, the empty view is shown directly rather than through
     * showContent, so the tips text is not updated here. requestType is not read.
     */
    protected void onDeleteFinished(int requestType, boolean success) {
        if (success) {
            this.changed = true;
            if (this.adapter.getItemCount() <= 0) {
                this.emptyView.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
            } else {
                this.adapter.notifyDataSetChanged();
            }
        } else {
            showToast(localize("delete_failed_str"));
        }
    }

    /**
     * Deletes the items from the private store and returns the same list, trimmed to the items
     * actually deleted; null items and failed deletes are removed. The walk runs from the end, so
     * a removal at i never shifts an item not yet visited. Progress goes out with idx -1: with 4
     * items it posts 25, 50, 75 and 100, each before its item is handled, and the final 100 always
     * passes the throttle.
     */
    List<HistoryItem> filterContacts(List<HistoryItem> list, int deleteType) {
        if (isEmptyCollection(list))
            return list;

        final PrivateDataDatabase db = PrivateDataDatabase.getInstance();
        int size = list.size();
        int abort = -1;
        for (int i = size - 1; i >= 0; i--) {
            this.postProgress(abort, (size - i) * 100 / size);
            HistoryItem item = list.get(i);
            if (item == null) {
                list.remove(i);
            } else if (deleteType == 1) {
                if (db.countSmsRecords(passwordInfo, item.record.name) > 0) {
                    if (!db.deleteNormalItem(this.passwordInfo, item.record.name)) {
                        list.remove(i);
                    }
                } else {
                    if (!db.deleteBlockedItem(this.passwordInfo, item.record)) {
                        list.remove(i);
                    }
                }
            } else {
                if (!db.deleteItemEverywhere(this.passwordInfo, item.record)) {
                    list.remove(i);
                }
            }
        }
        return list;
    }

    /**
     * Restores items from the private store and returns the same list. First, every item's
     * attached call log and SMS are passed on in two batches. Then, walking from the end, each
     * stored record for the number is written back to the system call log or SMS store and removed
     * from the private store. An item stays in the result when it or its record is null, its
     * record list is null, its count-2 contact could not be added, or all of its records were
     * restored and its blocked item was deleted.
     */
    List<HistoryItem> filterAndPurge(List<HistoryItem> list) {
        if (isEmptyCollection(list))
            return list;
        final ContactWriter contactWriter = new ContactWriter();
        final CallLogProvider callLogProvider = new CallLogProvider();
        final SmsRepository smsRepository = new SmsRepository();
        final PrivateDataDatabase db = PrivateDataDatabase.getInstance();
        ArrayList<CallLogInfo> logs = new ArrayList<>();
        ArrayList<ShortMessageInfo> sms = new ArrayList<>();
        for (HistoryItem item : list) {
            if (item == null || item.record == null)
                continue;
            if (item.record.callLog != null) {
                logs.add(item.record.callLog);
            }
            if (item.record.sms != null) {
                sms.add(item.record.sms);
            }
        }
        if (!logs.isEmpty()) {
            CallLogScanner.syncCallLogs(logs);
            logs.clear();
        }
        if (!sms.isEmpty()) {
            PrivateSmsService.moveSmsToPrivate(sms);
            sms.clear();
        }
        int size = list.size();
        for (int i = size - 1; i >= 0; i--) {
            HistoryItem item = list.get(i);
            if (item == null || item.record == null)
                continue;
            final ArrayList<CallLogSmsEntry> records = db.getCallRecordsByNumber(this.passwordInfo, item.record.name);
            if (records == null) {
                continue;
            }
            if (!isEmptyCollection(records)) {
                int rsize = records.size();
                /* recover call logs and sms. */
                for (int rid = rsize - 1; rid >= 0; rid--) {
                    CallLogSmsEntry entry = records.get(rid);
                    if (entry != null) {
                        // a record that could not be written back stays in the list
                        if (entry.callLog != null ? callLogProvider.insertCallLog(entry.callLog) < 0L
                                : entry.sms != null && smsRepository.insert(entry.sms) < 0L) {
                            continue;
                        }
                        db.deleteCallRecord(this.passwordInfo, entry.type);
                    }
                    records.remove(rid);
                    // Example with 2 items of 4 records each: the first item visited (i = 1)
                    // reports 12, 25, 37 and 50, and the second (i = 0) reports 25, 50, 75 and
                    // 100, so the bar can step back between items. A record whose write-back fails
                    // posts nothing.
                    this.postProgress(-2, (int) ((size - i) * 1f / size * (rsize - rid) / rsize * 100));
                }
            }
            // For a record with count 2, a Contact holding just the number (phone type 1) is built
            // when none is attached, and it is written through ContactWriter. An exception counts
            // as a failure, and a failed add keeps the item and skips the blocked-item delete.
            if (item.record.count == 2) {
                if (item.record.contact == null) {
                    item.record.contact = new Contact();
                    ContactPhone cp = new ContactPhone();
                    cp.value = item.record.name;
                    cp.type = 1;
                    item.record.contact.phone.add(cp);
                }
                boolean ret = false;
                try {
                    ret = contactWriter.addContact(item.record.contact) >= 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!ret)
                    continue;
            }
            // The blocked item is deleted only when every record was written back. If that delete
            // succeeds, the item is kept in the result; leftover records or a failed delete remove
            // it.
            if (isEmptyCollection(records) && db.deleteBlockedItem(this.passwordInfo, item.record)) {
                continue;
            }
            list.remove(i);
        }
        return list;
    }

    /**
     * Runs AddPrivateNumbersTask, which shows its own progress dialog and calls
     * showAddSuccessDialog when at least one number was stored.
     */
    protected void addPrivateNumbers(List<String> numbers) {
        new AddPrivateNumbersTask(this, numbers).execute();
    }

    /**
     * Cancel just reloads the list; the import button starts a call log and SMS import for the
     * same numbers.
     */
    void showAddSuccessDialog(final List<String> numbers) {
        final LollipopDialog dialog = new LollipopDialog(activity);
        dialog.setMessage(localize("privacy_add_private_success_tips"));
        dialog.setNegativeButton(localize("cancel"), new ReloadClickListener(this));
        dialog.setPositiveButton(localize("import_str"), new ImportClickListener(this, numbers));
        dialog.show();
    }

    /**
     * Empty hook that receives the outcome of an add; subclasses can override it.
     */
    protected void onAddFinished(boolean success) {  }

    /**
     * record.name is what gets dialed; a null item or record does nothing.
     */
    protected void callNumber(int position) {
        HistoryItem item = (HistoryItem) this.adapter.getItem(position);
        if (item != null && item.record != null) {
            MediaUtils.dial(this.activity, item.record.name);
        }
    }

    /**
     * Uses the same lookup as callNumber and opens an SMS to record.name.
     */
    protected void sendSms(int position) {
        HistoryItem item = (HistoryItem) this.adapter.getItem(position);
        if (item != null && item.record != null) {
            MediaUtils.sendSms(this.activity, item.record.name);
        }
    }

    /**
     * The field keeps pointing at the dismissed dialog until showProgress replaces it.
     */
    final void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Only one progress dialog is open at a time, because any previous one is dismissed first. The
     * new dialog cannot be cancelled by the user, and its bar starts at 0 of 100. progressView and
     * progressText are rebound to the new dialog's views.
     */
    protected void showProgress(String title) {
        dismissProgress();
        this.progressDialog = new MessageDialog(this.activity);
        this.progressDialog.setTitle(title);
        this.progressDialog.setCancelable(false);
        ViewGroup container = this.progressDialog.setCustomView(R.layout.loading_spring_progress);

        this.progressView = container.findViewById(R.id.spring_progress_view);
        this.progressView.setBackgroundColor(this.getColor(R.color.common_color_b7));
        this.progressView.setProgressColor(this.getColor(R.color.common_color_c2));
        progressView.setMax(100);
        progressView.setProgress(0);
        TextView tvCompleted = container.findViewById(R.id.tv_completed);
        tvCompleted.setText(localize("completed"));
        this.progressText = container.findViewById(R.id.tv_progress);

        this.progressDialog.show();
    }

    /**
     * Does nothing while the activity is finishing. The message is set on the dialog and also
     * shown in a custom TextView at 14 sp.
     */
    private void showMessage(String message) {
        if (activity.isFinishing())
            return;
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setCancelable(true);
        dialog.setMessage(message);
        TextView text = new TextView(activity);
        text.setTextColor(getColor(R.color.common_color_c5));
        text.setTextSize(14);
        text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LayoutParamsUtil.applyText(text, message);
        dialog.setCustomView(text);
        dialog.setSecondButton(localize("ok"), (ButtonCallback) null);
        dialog.show();
    }

    /**
     * Request code 1; onActivityResult reloads when the result carries param1 set to true.
     */
    public void openPrivacyNumberActivity(){
        startActivityForResultSafe(PrivacyAddressPrivacyNumberActivity.createIntent(activity, passwordInfo), 1);
    }
    
    /**
     * Request code 2; the chosen import type comes back in param1 and its data in param2.
     */
    public void openAddContact() {
        Intent intent = new Intent(this.activity, PrivacyAddressBookAddActivity.class);
        intent.putExtra("param1", this.passwordInfo);
        startActivityForResultSafe(intent, 2);
    }
    
    /**
     * Request codes: 1 is the privacy-number screen, 2 the add screen, 3 the details or no-content
     * screen, and 4 the add-from-number screen. Any result other than RESULT_OK with data is
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 1:
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean hasChanged = data.getBooleanExtra("param1", false);
                if (hasChanged) {
                    changed = true;
                    reload();
                }

            }
            break;
        case 2:
            if (resultCode == Activity.RESULT_OK && data != null) {
                int type = data.getIntExtra("param1", -2);
                switch (type) {
                case -1:
                    
                    this.openPrivacyNumberActivity();
                    
                    break;

                case PrivacyAddressBookAddActivity.TYPE_PHONE_NUMBER:
                    // Each import branch skips a missing or empty list, so no progress dialog
                    // opens without work.
                    List<String> numbers = data.getStringArrayListExtra("param2");
                    if (!isEmptyCollection(numbers)) {
                        importCallLogAndSms(numbers);
                    }
                    break;
                case PrivacyAddressBookAddActivity.TYPE_CALL_LOG:
                    long[] callLogInfos = data.getLongArrayExtra("param2");
                    if (!isEmptyArray(callLogInfos)) {
                        importCallLog(callLogInfos);
                    }
                    break;
                case PrivacyAddressBookAddActivity.TYPE_MESSAGE:
                    long[] smsInfos = data.getLongArrayExtra("param2");
                    if (!isEmptyArray(smsInfos)) {
                        importSms(smsInfos);
                    }
                    break;
                default:
                    break;
                }
            }
            break;
        case 3:
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Type 1 reloads only when param2 is true. Type 2 always reloads and then reopens
                // the details screen under request code 3, with the returned address, name, data
                // type (default 2) and button ops (default 0).
                int type = data.getIntExtra("param1", -1);
                if (type == 1) {
                    boolean hasChanged = data.getBooleanExtra("param2", false);
                    if (hasChanged) {
                        this.changed = true;
                        this.reload();
                    }
                } else if (type == 2) {
                    this.changed = true;
                    this.reload();
                    String address = data.getStringExtra("param2");
                    String name = data.getStringExtra("param3");
                    int dataType = data.getIntExtra("param4", 2);
                    int btnOps = data.getIntExtra("param5", 0);
                    this.startActivityForResultSafe(PrivacyAddressBookDetailsActivity.createIntent(this.activity, address, name, dataType, btnOps, this.passwordInfo), requestCode);
                }
            }
            break;
        case 4:
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Numbers picked on the add-from-number screen are stored as private numbers
                // through AddPrivateNumbersTask.
                List<String> numbers = data.getStringArrayListExtra("param2");
                if (!isEmptyCollection(numbers)) {
                    addPrivateNumbers(numbers);
                }
            }
            break;
        }
    }
    public void openAddFromNumber() {
        Intent intent = new Intent(this.activity, PrivacyAddressBookAddFromNumberActivity.class);
        intent.putExtra("param1", this.passwordInfo);
        startActivityForResultSafe(intent, 4);
    }
    
    public void setPasswordInfo(PasswordInfo passwordInfo) {
        this.passwordInfo = passwordInfo;
    }
    
    /**
     * Skipped while the activity is finishing; otherwise shows a long custom toast with a y offset
     * of 50.
     */
    public void showToast(String text) {
        if (activity.isFinishing())
            return;
        CustomToast toast = new CustomToast(this.activity);
        toast.setText(text);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setYOffset(50);
        toast.show();
    }
    
    /**
     * All child screens are started through here, and subclasses can override it.
     */
    protected void startActivityForResultSafe(Intent intent, int requestCode) {
        this.activity.startActivityForResult(intent, requestCode);
    }
    
    protected String localize(String key) {
        return StringResources.getString(key);
    }
    
    protected int getColor(int id) {
        return activity.getResources().getColor(id);
    }
    
    /**
     * null and empty are treated alike.
     */
    protected boolean isEmptyCollection(Collection<?> collection) {
        return (collection == null || collection.isEmpty());
    }

    protected boolean isEmptyArray(long[] items) {
        return items == null || items.length <= 0;
    }

    @Override
    public void onItemClick(FreeRockRecyclerView recyclerView, View childView, int position, long rawPosition) {
        HistoryItem item = (HistoryItem) this.adapter.getItem(position);
        if (item == null || item.record == null)
            return;
        if (item.record.callLog == null && item.record.sms == null) {
            startActivityForResultSafe(PrivacyAddressBookNoContentActivity.createIntent(activity, item.record.number, item.record.name, item.record.count, passwordInfo), 3);
        }else {
            Intent intent = PrivacyAddressBookDetailsActivity.createIntent(activity, item.record.number, item.record.name, item.record.count, item.record.callLog != null ? 1 : 0, passwordInfo);
			startActivityForResultSafe(intent, 3);
            
            
        }
    }
    
    /**
     * Call once the helper is no longer used; it removes both EventBus registrations made in the
     * constructor. The load task has onCancelled(true) called on it directly, so whether its work
     * stops depends on BackgroundTask.
     */
    public void unregisterListeners() {
        EventBus.getInstance().removeListener(EventBus.privacyPrivateCalllogChangedAction, this);  
        EventBus.getInstance().removeListener(EventBus.privacyPrivateSmsChangedAction, this);
        //stop callLog load
        if (null != importTask) {
            importTask.onCancelled(true);
        }
    }

    @Override
    public void onEvent(Intent data) {
        reload();
        
    }

	/**
	 * Starts hiding the panel and returns true if the panel is visible; otherwise it returns false
	 * and does nothing.
	 */
	public boolean dismissActionPanelIfShown() {
        if (this.actionPanel.getVisibility() == View.VISIBLE) {
            hideActionPanel();
            return true;
        }
        return false;
    }
}
