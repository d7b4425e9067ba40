package com.jalnerel.mobilecare.avl;

import com.jalnerel.avl.AvlInit;
import com.jalnerel.mobilecare.framework.util.AppLog;

/**
 * Logs how the engine's start went for OpenAVLService.
 */
class AvlInitCallback implements AvlInit.Callback {
    @Override
    public void onInit(int result) {
        AppLog.info("you1", "AMC -> AVL init result: " + result);
    }
}
