package com.jalnerel.mobilecare.event;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jalnerel.mobilecare.message.IntentListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The in-process event bus of the screens and services of the notification cleaner, the charging
 * screen and the battery pages. An event is an Intent whose action is the event name; it reaches,
 * on the main thread, the listeners registered under that name when it is delivered.
 */
public class EventBus {
    private static EventBus instance;

    private final Map<String, List<IntentListener>> listeners = new HashMap<String, List<IntentListener>>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public synchronized void register(String action, IntentListener listener) {
        List<IntentListener> list = listeners.get(action);
        if (list == null) {
            list = new CopyOnWriteArrayList<IntentListener>();
            listeners.put(action, list);
        }
        list.add(listener);
    }

    public synchronized void unregister(String action, IntentListener listener) {
        List<IntentListener> list = listeners.get(action);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void post(String action) {
        post(new Intent(action));
    }

    public void sendEvent(String action) {
        post(new Intent(action));
    }

    public void send(String action) {
        post(new Intent(action));
    }

    public void post(String action, String key, Serializable value) {
        post(new Intent(action).putExtra(key, value));
    }

    /** Delivers the intent, with whatever extras it carries, to the listeners of its action. */
    public void post(final Intent intent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<IntentListener> list;
                synchronized (EventBus.this) {
                    list = listeners.get(intent.getAction());
                }
                if (list != null) {
                    for (IntentListener listener : list) {
                        listener.onEvent(intent);
                    }
                }
            }
        });
    }
}
