/*
 * Keeps one running total per action type in a named preference store, keyed by the type's decimal
 * string, and hands back all totals at once for upload.
 */
package com.jalnerel.mobilecare.statistic;

import com.jalnerel.mobilecare.storage.BasePrefs;

import java.util.Map;

public class ActionCounterConfig extends BasePrefs {

	ActionCounterConfig(String name) {
		super(name);
	}
	
    protected void incrementCounter(int type, int counter) {
        String key = String.valueOf(type);
        int c = getInt(key);
        c += counter;
        putInt2(key, c);
    }

    public Map<String, Integer> getCounters() {
        Map<String, ?> map = prefs.getAll();
        @SuppressWarnings("unchecked")
		Map<String, Integer> map1 = (Map<String, Integer>) map;
        return map1;
    }
    
}
