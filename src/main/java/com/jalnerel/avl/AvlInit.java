package com.jalnerel.avl;

import android.content.Context;

import com.cyroza.engine.AVLEngine;

/**
 * Starts the AVL engine for a host component and tells its callback how it went.
 */
public class AvlInit {
    /**
     * Told the engine's Init result: 0 or more when the engine is ready, negative when not.
     */
    public interface Callback {
        void onInit(int result);
    }

    public static int init(Context context, Callback callback) {
        int result = AVLEngine.Init(context);
        if (callback != null) {
            callback.onInit(result);
        }
        return result;
    }
}
