package com.jalnerel.mobilecare.patch;

import android.content.Context;

import com.jalnerel.mobilecare.helper.DexLoader;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.ReflectionUtils;

import java.io.File;
import java.lang.reflect.Constructor;

public class PatchLoader {
    private static PatchLoader instance;
    private DexLoader loader;

    public static PatchLoader getInstance(File localPatch) {
        if (instance == null) {
            synchronized (PatchLoader.class) {
                if (instance == null) {
                    instance = new PatchLoader(localPatch);
                }
            }
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    private PatchLoader(File localPatch) {
        loader = DexLoader.load(AppEnv.getContext(), localPatch.getAbsolutePath(), false);
    }

    @SuppressWarnings("unchecked")
    public <T> T invokeMethod(String methodName, Class<?>[] paramsType, Object[] params) {
        Class<?> clazz = loader.loadClass("com.jalnerel.mobilecare.patch.PatchManager");
        Object result = null;
        try {
            Constructor<?> con = clazz.getConstructor(Context.class);
            con.setAccessible(true);
            Object obj = con.newInstance(AppEnv.getContext());
            PatchConfigParser.logPatch("PatchEntity--> execute(): execute success");
            result = ReflectionUtils.invoke(obj, methodName, paramsType, params);
        } catch (Exception e) {
            e.printStackTrace();
            PatchConfigParser.logPatch("PatchEntity--> execute(): execute failed: " + Logger.stackTraceToString(e));
        }
        return (T) result;
    }
}
