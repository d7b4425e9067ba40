/*
 * Acts as an in-process event bus built on Android broadcasts: one shared instance registers a
 * single receiver for a fixed set of action strings, and any component can send one of those
 * actions with optional extras. The receiver hands each matching intent to dispatch, which looks
 * up the callbacks registered under that action name and calls each one. Callers must use
 * getInstance, call start with a Context before events can arrive, and call stop to clear the
 * callbacks and unregister the receiver. An action reaches callbacks only if start added it to the
 * filter.
 */
package com.jalnerel.mobilecare.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Parcelable;

import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SystemMessage
{
	/**
	 * Lock used only by getInstance while creating the instance; register and unRegister lock on
	 * the instance itself instead.
	 */
	private static final Object syncObj = new Object();
	private static SystemMessage mInstance = null;
	/**
	 * Maps an action string to its callbacks, filled by register. Hashtable makes each get and put
	 * thread-safe but rejects a null key, so a null event name throws NullPointerException. The
	 * copy-on-write lists let dispatch read while register or unRegister changes them.
	 */
	private Map<String, CopyOnWriteArrayList<ISystemMessageCallback>> mObjectMap =
	     new Hashtable<String, CopyOnWriteArrayList<ISystemMessageCallback>>();
	/**
	 * Created by start and needed by stop to unregister; it stays null until start runs.
	 */
	private EventBroadcastRecv mReceiver;
	
	/**
	 * Plain int codes, not action strings, so they never pass through the broadcast filter.
	 */
	public static final int ACCOUNT_LOGIN = 0;
	public static final int ACCOUNT_LOGOUT = 1;
	
	/**
	 * Not final, but each action constant below is built from it once, when the class initializes,
	 * so changing it later does not change those actions.
	 */
	public static String EVENT_PREFIX = "com.jalnerel.mobilecare.event.";
	public static final String APP_SELECTOR_ACTION = EVENT_PREFIX
			+ "app_selector";
	public static final String CHARGING_RUNNING = EVENT_PREFIX +  "charging";
	public static final String CHARGING_NOT_RUNNING = EVENT_PREFIX +  "charging_over";
	public static final String CHARGING_FULL = EVENT_PREFIX +  "charging_full";
	public static final String POWER_LOW = EVENT_PREFIX +  "power_low";
	public static final String POWER_CONNECTED = EVENT_PREFIX +  "power_connected";
	public static final String POWER_DISCONNECTED = EVENT_PREFIX +  "power_disconnected";
	public static final String GAME_APP_REMOVE = EVENT_PREFIX +  "game_remove";
	public static final String WIDGET_UPDATE = EVENT_PREFIX +  "widget_update";
	public static final String VIRUS_APP_REMOVE = EVENT_PREFIX + "virus_remove";
	public static final String BATTERY_MODE_CHANGED = EVENT_PREFIX + "mode_changed";
	public static final String BATTERY_LOW_SWITCH_MODE = EVENT_PREFIX + "switch_mode";
	public static final String EXIT = EVENT_PREFIX + "exit";
	public static final String TASK_CLEANED = EVENT_PREFIX + "task_cleaned";
	public static final String SCAN_EVENT = EVENT_PREFIX + "one_scan";
	public static final String PC_SCAN_EVENT = EVENT_PREFIX + "pc_one_scan";
	public static final String AUTO_SCAN_EVENT = EVENT_PREFIX + "auto_scan";
	
	public static final String LANGUAGE_CHANGE_EVENT = EVENT_PREFIX + "language_change";
	public static final String CHECK_UPDATE_FINISH = EVENT_PREFIX + "check_update_finish";
	public static final String CONTACT_CHANGE_EVENT = EVENT_PREFIX + "contact_change";
	
	public static final String AUTO_BACKUP_START = EVENT_PREFIX + "auto_backup_start";
	public static final String AUTO_BACKUP_STOP = EVENT_PREFIX + "auto_backup_stop";
	public static final String AUTO_BACKUP_COMPLETED = EVENT_PREFIX + "auto_backup_completed";
	public static final String BACKUP_COMPLETED = EVENT_PREFIX + "backup_completed";
	public static final String RESTORE_COMPLETED = EVENT_PREFIX + "restore_completed";
	
	public static final String CALLLOG_CHANGE_EVENT = EVENT_PREFIX + "calllog_change";
	public static final String SCAN_DOWNLOAD_FILE_STATE_EVENT = EVENT_PREFIX + "scan_download_state_change";
	public static final String MAIN_NOTIFICATION_START = EVENT_PREFIX + "notification_start";
	
	public static final String CHECK_BACKUP_START = EVENT_PREFIX + "check_backup_start";
	public static final String CHECK_BACKUP_STOP = EVENT_PREFIX + "check_backup_stop";
	
	public static final String REFRESH_UNREAD_CALLLOG_COUNT = EVENT_PREFIX + "refresh_unread_call_log_count";
	public static final String REFRESH_UNREAD_SMS_COUNT = EVENT_PREFIX + "refresh_unread_sms_count";
	
	public static final String BLOCK_NOTIFICATION = EVENT_PREFIX + "block_notification";
	public static final String ONEKEY_TASK_KILLER = EVENT_PREFIX + "onekey_task_killer";
	public static final String GAME_BOX_ADD_EVENT = EVENT_PREFIX + "game_box_add";
	public static final String GAME_BOOSTER_ADD_EVENT = EVENT_PREFIX + "game_booster_add";
	public static final String GAME_BOOSTER_DELETE_EVENT = EVENT_PREFIX + "game_booster_delete";
	public static final String APP_INSTALL = EVENT_PREFIX + "app_install";
	public static final String APP_REMOVE = EVENT_PREFIX + "app_remove";
	public static final String PC_SCAN_START = EVENT_PREFIX + "pc_scan_start";
	public static final String ANTI_THEFT_CHANGE = EVENT_PREFIX + "anti_theft_change";
	public static final String ANTI_THEFT_DEVICEALARM = EVENT_PREFIX + "anti_theft_devicealarm";
	public static final String ANTI_THEFT_TRY_DEVICEALARM = EVENT_PREFIX + "anti_theft_try_devicealarm";
	public static final String ACCOUNT_CHANGE = EVENT_PREFIX + "account_change";
	public static final String CONTACT_LISTNER_STOP = EVENT_PREFIX + "contact_listner_stop";
	
	//------App Manager related Message----------
	public static final String APP_MANAGER_SORT_CLICK_MSG = EVENT_PREFIX + "app_manager_sort_click";
	public static final String APP_MANAGER_SEARCH_MSG = EVENT_PREFIX + "app_manager_search";
	public static final String APP_MANAGER_SEARCH_CLEAR_MSG = EVENT_PREFIX + "app_manager_search_clear";
	public static final String APP_MANAGER_REFRESH_MSG = EVENT_PREFIX + "app_manager_refresh";
	
	
	public static final String STOP_SCAN_EVENT = EVENT_PREFIX + "stop_scan_event";
	public static final String REALTIME_PROTECT_APPS_CHANGED_EVENT = EVENT_PREFIX + "realtime_Protect_apps_changed";
	public static final String BROWSER_PROTECT_ENABLED_EVENT = EVENT_PREFIX + "Browser_Protect_enabled";
	public static final String BROWSER_PROTECT_DISABLED_EVENT = EVENT_PREFIX + "Browser_Protect_disabled";
	public static final String REALTIME_PROTECT_INSTALL_ENABLED_EVENT = EVENT_PREFIX + "realtime_protect_install_enabled";
	public static final String REALTIME_PROTECT_INSTALL_DISABLED_EVENT = EVENT_PREFIX + "realtime_protect_install_disabled";
	public static final String REALTIME_PROTECT_DOWNLOAD_ENABLED_EVENT = EVENT_PREFIX + "realtime_protect_download_enabled";
	public static final String REALTIME_PROTECT_DOWNLOAD_DISABLED_EVENT = EVENT_PREFIX + "realtime_protect_download_disabled";
	public static final String START_CHECK_MEM_USE = EVENT_PREFIX + "start_check_mem_use";
	public static final String STOP_CHECK_HOME = EVENT_PREFIX + "stop_check_home";
	public static final String SHOW_ADD_BLOCK_DIALOG = EVENT_PREFIX + "show_add_block_dialog";

	public static final String ACTION_SCREEN_OFF = EVENT_PREFIX + "action_screen_off";
	public static final String ACTION_SCREEN_ON = EVENT_PREFIX + "action_screen_on";
	public static final String ACCOUNT_TYPE_CHANGE = EVENT_PREFIX + "account_type_change";
	
	public static final String ACTION_APP_CHANGE_TO_TOP = EVENT_PREFIX + "action_app_change_to_top";
	public static final String ACTION_APP_START = EVENT_PREFIX + "action_app_start";
	public static final String ACTION_APP_EXIT = EVENT_PREFIX + "action_app_exit";
	public static final String PAYMENT_SUCCESS = EVENT_PREFIX + "payment_success";
	
	public static final String CHECK_ACCOUNT = EVENT_PREFIX + "check_account";
	public static final String ACTION_DOWNLOAD_APP = EVENT_PREFIX + "download_app";
	
	public static final String PAYMENT_EXIT = EVENT_PREFIX + "payment_exit";
	public static final String PRIVACY_PRIVATE_CALLLOG_CHANGED = EVENT_PREFIX + "privacy_private_calllog_changed";
	public static final String PRIVACY_PRIVATE_SMS_CHANGED = EVENT_PREFIX + "privacy_private_sms_changed";
	
	public static final String PL_PRIVATE_PHONE_NUMBER_CHANGED = EVENT_PREFIX + "pl_private_phone_number_changed";
	
	public static final String NETWORK_STATE_CHANGED = EVENT_PREFIX + "network_state_changed";
	
	
	private SystemMessage()
	{
		
	}

	/**
	 * Lazily creates the single instance. The second null check runs under the lock, so two
	 * threads that both pass the first check still build only one instance.
	 */
	public static SystemMessage getInstance()
	{
		if (mInstance == null)
		{
			synchronized (syncObj)
			{
				if (mInstance == null)
				{
					mInstance = new SystemMessage();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Registers one receiver for every action listed below; a broadcast whose action is not in
	 * this filter never reaches dispatch, even if callbacks are registered under that name. Each
	 * call creates a new receiver and replaces mReceiver, so stop can unregister only the last
	 * one.
	 */
	public void start(Context context)
	{
		IntentFilter intFilter = new IntentFilter();
		mReceiver = new EventBroadcastRecv();
		intFilter.addAction(APP_SELECTOR_ACTION);
		intFilter.addAction(CHARGING_RUNNING);
		intFilter.addAction(CHARGING_NOT_RUNNING);
		intFilter.addAction(CHARGING_FULL);
		intFilter.addAction(GAME_APP_REMOVE);
		intFilter.addAction(VIRUS_APP_REMOVE);
		intFilter.addAction(POWER_LOW);
		intFilter.addAction(POWER_CONNECTED);
		intFilter.addAction(POWER_DISCONNECTED);
		intFilter.addAction(WIDGET_UPDATE);
		intFilter.addAction(BATTERY_MODE_CHANGED);
		intFilter.addAction(BATTERY_LOW_SWITCH_MODE);
		intFilter.addAction(EXIT);
		intFilter.addAction(TASK_CLEANED);
		intFilter.addAction(SCAN_EVENT);
		intFilter.addAction(LANGUAGE_CHANGE_EVENT);
		intFilter.addAction(CHECK_UPDATE_FINISH);
		intFilter.addAction(CONTACT_CHANGE_EVENT);
		intFilter.addAction(AUTO_BACKUP_START);
		intFilter.addAction(AUTO_BACKUP_STOP);
		intFilter.addAction(AUTO_BACKUP_COMPLETED);
		intFilter.addAction(BACKUP_COMPLETED);
		intFilter.addAction(RESTORE_COMPLETED);
		intFilter.addAction(CALLLOG_CHANGE_EVENT);
		intFilter.addAction(SCAN_DOWNLOAD_FILE_STATE_EVENT);
		intFilter.addAction(MAIN_NOTIFICATION_START);
		intFilter.addAction(CHECK_BACKUP_START);
		intFilter.addAction(CHECK_BACKUP_STOP);
		intFilter.addAction(AUTO_SCAN_EVENT);
		intFilter.addAction(ONEKEY_TASK_KILLER);
		intFilter.addAction(GAME_BOX_ADD_EVENT);
		intFilter.addAction(GAME_BOOSTER_ADD_EVENT);
		intFilter.addAction(GAME_BOOSTER_DELETE_EVENT);
		intFilter.addAction(PC_SCAN_START);
		intFilter.addAction(ANTI_THEFT_CHANGE);
		intFilter.addAction(ANTI_THEFT_DEVICEALARM);
		intFilter.addAction(ANTI_THEFT_TRY_DEVICEALARM);
		intFilter.addAction(ACCOUNT_CHANGE);
		intFilter.addAction(CONTACT_LISTNER_STOP);
		
		intFilter.addAction(APP_MANAGER_SORT_CLICK_MSG);
		intFilter.addAction(APP_MANAGER_SEARCH_MSG);
		intFilter.addAction(APP_MANAGER_SEARCH_CLEAR_MSG);
		intFilter.addAction(APP_MANAGER_REFRESH_MSG);
		
		intFilter.addAction(STOP_SCAN_EVENT);
		intFilter.addAction(REFRESH_UNREAD_CALLLOG_COUNT);
		intFilter.addAction(REFRESH_UNREAD_SMS_COUNT);
		
		intFilter.addAction(BLOCK_NOTIFICATION);
		intFilter.addAction(APP_INSTALL);
		intFilter.addAction(APP_REMOVE);
		intFilter.addAction(REALTIME_PROTECT_APPS_CHANGED_EVENT);
		intFilter.addAction(BROWSER_PROTECT_ENABLED_EVENT);
		intFilter.addAction(BROWSER_PROTECT_DISABLED_EVENT);
		intFilter.addAction(REALTIME_PROTECT_INSTALL_ENABLED_EVENT);
		intFilter.addAction(REALTIME_PROTECT_INSTALL_DISABLED_EVENT);
		intFilter.addAction(REALTIME_PROTECT_DOWNLOAD_ENABLED_EVENT);
		intFilter.addAction(REALTIME_PROTECT_DOWNLOAD_DISABLED_EVENT);
		intFilter.addAction(START_CHECK_MEM_USE);
		intFilter.addAction(STOP_CHECK_HOME);
		intFilter.addAction(SHOW_ADD_BLOCK_DIALOG);
		intFilter.addAction(ACTION_SCREEN_OFF);
		intFilter.addAction(ACTION_SCREEN_ON);
		intFilter.addAction(ACTION_APP_CHANGE_TO_TOP);
		intFilter.addAction(ACTION_APP_START);
		intFilter.addAction(ACTION_APP_EXIT);
		intFilter.addAction(ACCOUNT_TYPE_CHANGE);
		intFilter.addAction(PAYMENT_SUCCESS);
		intFilter.addAction(CHECK_ACCOUNT);
		intFilter.addAction(PL_PRIVATE_PHONE_NUMBER_CHANGED);
		intFilter.addAction(ACTION_DOWNLOAD_APP);
		intFilter.addAction(PRIVACY_PRIVATE_CALLLOG_CHANGED);
		intFilter.addAction(PRIVACY_PRIVATE_SMS_CHANGED);
		intFilter.addAction(NETWORK_STATE_CHANGED);
		
		intFilter.addAction(PAYMENT_EXIT);

		// From Android 13 (TIRAMISU) an explicit export flag can be given; RECEIVER_NOT_EXPORTED
		// stops broadcasts from other apps from reaching this receiver. Older versions use the
		// two-argument form, which has no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			context.registerReceiver(mReceiver, intFilter, Context.RECEIVER_NOT_EXPORTED);
		} else
		{
			context.registerReceiver(mReceiver, intFilter);
		}
	}

	/**
	 * Clears the callbacks before unregistering, so they are dropped even when unregistering
	 * throws. An exception there, such as for a receiver that is not registered, is printed and
	 * swallowed rather than passed to the caller.
	 */
	public void stop(Context context)
	{
		try
		{
			mObjectMap.clear();
			context.unregisterReceiver(mReceiver);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Broadcasts through the application context, so any send overload works without a Context
	 * from the caller. Delivery is asynchronous: callbacks run when the receiver's onReceive runs,
	 * which is on the main thread, not inside this call.
	 */
	public void send(String msg)
	{
		Intent intent = new Intent(msg);
		ApplicationUtil.getAppContext().sendBroadcast(intent);
	}
	/**
	 * Copies each map entry into a String extra; an empty map sends the bare action, and a null
	 * map throws NullPointerException before anything is sent.
	 */
	public void send(String msg, Map<String, String> param)
	{
		Intent intent = new Intent(msg);
		for (String key : param.keySet())
		{
			intent.putExtra(key, param.get(key));
		}
		
		ApplicationUtil.getAppContext().sendBroadcast(intent);
	}
	public void send(String msg, String key ,String value)
	{
		Intent intent = new Intent(msg);
		intent.putExtra(key, value);
		ApplicationUtil.getAppContext().sendBroadcast(intent);
	}
	public void send(String msg, String key, boolean value)
	{
		Intent intent = new Intent(msg);
		intent.putExtra(key, value);
		ApplicationUtil.getAppContext().sendBroadcast(intent);
	}
	
	/**
	 * Same as the other send methods, but the value is carried as a Serializable extra that the
	 * callback reads back under the same key.
	 */
	public void send(String msg, String key, Serializable mSerializable)
	{
		Intent intent = new Intent(msg);
		intent.putExtra(key, mSerializable);
		ApplicationUtil.getAppContext().sendBroadcast(intent);
	}
	
	/**
	 * Same as the Serializable form, but the extra is stored as a Parcelable.
	 */
	public void send(String msg, String key, Parcelable mParcelable)
	{
		Intent intent = new Intent(msg);
		intent.putExtra(key, mParcelable);
		ApplicationUtil.getAppContext().sendBroadcast(intent);
	}
	
	
	/**
	 * Adds the callback under the event name, creating its list on first use. Nothing filters
	 * duplicates: registering the same callback twice makes it run twice per event. A null
	 * callback is accepted and later dropped by dispatch.
	 */
	public synchronized void register(String eventName,
			ISystemMessageCallback callback)
	{
		CopyOnWriteArrayList<ISystemMessageCallback> list = mObjectMap
				.get(eventName);
		if (null == list)
		{
			list = new CopyOnWriteArrayList<ISystemMessageCallback>();
			mObjectMap.put(eventName, list);
		}

		list.add(callback);
	}

	/**
	 * Removes only the first matching entry, so a callback registered twice needs two calls. An
	 * emptied list stays in the map, and an unknown event name is ignored.
	 */
	public synchronized void unRegister(String eventName,
			ISystemMessageCallback callback)
	{
		CopyOnWriteArrayList<ISystemMessageCallback> list = mObjectMap
				.get(eventName);
		if (null != list)
		{
			list.remove(callback);
		}
	}

	/**
	 * Runs on the receiver's thread and takes no lock; the Hashtable lookup and the copy-on-write
	 * list keep reads consistent while other threads register or unregister.
	 */
	private void dispatch(Intent intent)
	{
		String event = intent.getAction();
		List<ISystemMessageCallback> list = mObjectMap.get(event);
		if (list != null)
		{
			// The size is read once, so callbacks that register during this dispatch, which are
			// appended past this index, wait for the next event.
			int count = list.size();
			// Walks from the last entry down, so the newest registration runs first; for callbacks
			// registered A, B, C the order is C, B, A. Going backwards also means removing entry i
			// leaves the indexes still to visit, all below i, unchanged.
			for (int i = count - 1; i >= 0; i--)
			{
				ISystemMessageCallback callback = list.get(i);
				// A null entry can only come from register being passed null; it is removed here
				// instead of being called.
				if (callback == null)
				{
					list.remove(i);
				} else
				{
					callback.onRecv(intent);
				}
			}
		}
	}

	/**
	 * Non-static inner class, so it reaches the singleton's dispatch directly; it holds no state
	 * of its own and only forwards each intent the filter let through.
	 */
	private class EventBroadcastRecv extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			dispatch(intent);
		}

	}
}
