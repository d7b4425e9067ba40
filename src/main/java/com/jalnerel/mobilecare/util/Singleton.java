/*
 * Keeps one instance per class name in a static registry, created on first request via the public
 * no-arg constructor; the base class registers itself when loaded. Failed creation is only logged,
 * and getInstance returns null and retries on the next call.
 */
package com.jalnerel.mobilecare.util;

import java.util.HashMap;

/**
 * 单例
 * 
 */
public class Singleton {

    private static HashMap mRegistry = new HashMap();
    static {
        Singleton x = new Singleton();
        mRegistry.put(x.getClass().getName(), x);
    }

    /**
     * 根据类名获取单例的实例
     * 
     * @param name 类名(带包名）
     * @return 实例，name为null或无法创建时返回null
     */
    public static Singleton getInstance(String name) {

        if (name == null)
            return null;

        if (mRegistry.get(name) == null) {
            try {
                Logger.i("get instances " + name);
                mRegistry.put(name, Class.forName(name).newInstance());
            } catch (Exception e) {
                Logger.i("couldn't find the class!" + e.getMessage());
            }
        }
        return (Singleton) mRegistry.get(name);
    }

    protected Singleton() {

    }
}
