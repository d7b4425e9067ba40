/*
 * Fetches pending remote commands for this device and carries them out. query runs a
 * QueryEventRequest synchronously, and when it succeeds, action walks the returned events in order
 * and dispatches each one by name. A handler returns true once it has acted on or accepted the
 * command, and only then is the event confirmed to the server by id. Alarm, wipe and location act
 * only when anti-theft is turned on. Wipe and location run on their own threads, so confirmation
 * is sent once the work starts, not when it ends.
 */
package com.jalnerel.mobilecare.api;

import android.location.Location;

import com.jalnerel.mobilecare.dao.AntiTheftConfig;
import com.jalnerel.mobilecare.engine.CallLogCleaner;
import com.jalnerel.mobilecare.util.ContactWriter;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.model.Event;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.AppDataWiper;
import com.jalnerel.mobilecare.util.LocationProvider;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.SdCardWiper;

import java.util.List;

public class BaseEventRecv {
	
    private final String EVENT_TYPE_DEVICE_ALARM = "devicealarm";
    private final String EVENT_TYPE_DEVICE_WIPE = "devicewipe";
    private final String EVENT_TYPE_DEVICE_GETLOCATION = "devicegetlocation";
    private final String EVENT_TYPE_DEVICE_LOCK = "devicelock";
    private final String EVENT_TYPE_DEVICE_BACKUP = "devicebackup";
    private final String EVENT_TYPE_DEVICE_RESTORE = "devicerestore";
    private final String EVENT_TYPE_DEVICE_LICENSECHANGE = "licensechange";
    
    private List<Event> eventList;
    
    /**
     * Blocks the calling thread for the request. On any error, eventList keeps its previous value
     * and no action is taken.
     */
    public void query() {
        QueryEventRequest request = new QueryEventRequest(AppContext.getContext());
        request.perform();
        if (request.getApiResult().getErrorNum() == BaseApiResult.ERROR_NUM_OK ) {
            // mResult resolves to a field declared in QueryEventResult, since the base String
            // field has no eventlist.
            eventList = ((QueryEventResult)request.mApiResult).mResult.eventlist;
            action();       
        }
    }
    
    private boolean deviceAlarm() {
        boolean result = false;
        Logger.debug("event:alarm");
        AntiTheftConfig antiTheft = new AntiTheftConfig();
        if (antiTheft.isOpenAntiTheft()) {
            MessageCenter.getInstance().sendMessage(MessageCenter.MSG_DEVICE_ALARM);
            result = true;
        }
        return result;
    }
    
    private boolean deviceWipe() {
        Logger.debug("event:deviceWipe");
        boolean result = false;
        AntiTheftConfig antiTheft = new AntiTheftConfig();
        if (antiTheft.isOpenAntiTheft()) {
            // Wiping runs on a new thread with its four steps in order. An exception in one step
            // skips the rest and is only logged.
            new Thread() {
                public void run() {
                    try {
                        new SdCardWiper().wipe();
                        new CallLogCleaner().clearCallLog();
                        new ContactWriter().deleteAllContacts();
                        new AppDataWiper().wipe();
                        Logger.info("device Wipe success");
                    } catch (Exception e) {
                        Logger.error("device Wipe error");
                        e.printStackTrace();
                    }
                }
            }.start();
            result = true;
        }
        return result;
    }
    
    /**
     * isTimer marks a scheduled report. Such reports skip the last-known-location fallback and
     * send only a freshly obtained fix.
     */
    public void sendLocation(final boolean isTimer) {
        new Thread(){
            public void run() {
                LocationProvider lp = new LocationProvider();
                Location location = null;
                int maxAttempts = 5;
                // try with a growing timeout each round
                for (int i = 0; i < maxAttempts; i++) {
                    // Timeouts grow 10 s, 20 s, 30 s, 40 s, 50 s, so up to 150 s can pass before
                    // falling back.
                    location = lp.getLocation((i + 1) * 10 * 1000);
                    if (location != null) {
                        break;
                    }
                }
                if (location == null && !isTimer) {
                    location = lp.getLastKnownLocation();
                } 
                
                if (location == null) {
                    Logger.error("get location faild");
                } else {
                    for (int i = 0; i < maxAttempts; i++) {
                        // Coordinates are sent as integer millionths of a degree, truncated; for
                        // example, longitude 12.5 is sent as 12500000.
                        SetLocationRequest request = new SetLocationRequest(AppContext.getContext(), 
                                                                            (int)(location.getLongitude() * 1000000),
                                                                            (int)(location.getLatitude() * 1000000),
                                                                            location.getAccuracy());
                        request.perform();
                        if (request.getApiResult() == null || !request.getApiResult().isSuccess()) {
                            Logger.error("send location faild:" + i);
                            try {
                                // Backs off 5 s, 10 s, 15 s, 20 s, 25 s after each failed send; an
                                // interrupt ends the retries.
                                sleep((i + 1) * 5 * 1000);
                            } catch (Exception e) {
                                break;
                            }
                        } else {
                            Logger.debug("send location success");
                            break;
                        }
                    }    
                }
            }
        }.start();
    }
    
    private boolean deviceGetLocation() {
        Logger.debug("event:deviceGetLocation");
        boolean result = false;
        AntiTheftConfig antiTheft = new AntiTheftConfig();
        // Also needs a stored account token; without one, the event stays unconfirmed.
        if (antiTheft.isOpenAntiTheft() && AccountPreferences.getInstance().getToken() != null) {
            sendLocation(false);
            result = true;
        }
        return result;
    }
    
    /**
     * Lock, restore and licence change only log and report the event as handled, so they are
     * confirmed with no further action here.
     */
    private boolean deviceLock() {
        Logger.debug("event:deviceLock");
        return true;
    }
    
    private boolean deviceRestore() {
        return true;
    }
    
    private boolean changeLicense() {
        Logger.debug("event:changeLicense");
        return true;
    }
    
	public void action() {
		boolean result = false;
        for (Event e : eventList) {
            // Reset for each event so one with an unrecognised name is left unconfirmed.
            result = false;
            String name = e.getName();
            Logger.debug("event rev:" + name);
            if (EVENT_TYPE_DEVICE_ALARM.equals(name)) {
                result = deviceAlarm();
            } else if (EVENT_TYPE_DEVICE_WIPE.equals(name)) {
                result = deviceWipe();
            } else if (EVENT_TYPE_DEVICE_GETLOCATION.equals(name)) {
                result = deviceGetLocation();
            } else if (EVENT_TYPE_DEVICE_LOCK.equals(name)) {
                result = deviceLock();
            } else if (EVENT_TYPE_DEVICE_BACKUP.equals(name)) {
            } else if (EVENT_TYPE_DEVICE_RESTORE.equals(name)) {
                result = deviceRestore();
            } else if (EVENT_TYPE_DEVICE_LICENSECHANGE.equals(name)) {
                result = changeLicense();
            }

            if (result) {
                confirm(e.getEventid());
            }
        }
    }
	
	public void confirm(String eventid) {
	    // Sends one synchronous confirmation per handled event on the calling thread.
	    new ComfirmEventRequest(null, eventid).perform();
	}
	
}
