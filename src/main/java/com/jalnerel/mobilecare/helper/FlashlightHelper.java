/*
 * Drives the device flash as a torch through the legacy Camera API. initCamera opens the default
 * camera, puts a CameraPreview into the camera_preview frame inside the given view, and caches the
 * camera parameters and supported flash modes. turnOn and turnOff do nothing until that has
 * succeeded. Each switch records the on/off state in FlashlightConfig, and release marks it off,
 * removes the preview and frees the camera.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CameraPreview;
import com.jalnerel.mobilecare.dao.FlashlightConfig;
import com.jalnerel.mobilecare.util.Logger;

import java.util.List;

public class FlashlightHelper {
    private Camera mCamera;
    private CameraPreview mPreview;
    private FlashlightConfig mConfig = new FlashlightConfig();
    private ViewGroup mParentView;
    private Activity mActivity;
    private FrameLayout mFramePreview;
    private Camera.Parameters mParameters;
    private List<String> mFlashModes;

    public FlashlightHelper(Activity activity, ViewGroup viewGroup) {
        mActivity = activity;
        mParentView = viewGroup;
    }

    /**
     * Does nothing if a camera is already held; if opening fails, the helper stays uninitialised
     * and the flash calls remain no-ops.
     */
    public void initCamera() {
        if (mCamera == null && mActivity != null) {
            mCamera = getCameraInstance();
            if (mCamera == null) {
                return;
            }
            mPreview = new CameraPreview(mActivity, mCamera);
            mFramePreview = (FrameLayout) mParentView.findViewById(R.id.camera_preview);
            mFramePreview.addView(mPreview);
            mParameters = mCamera.getParameters();
            mFlashModes = mParameters.getSupportedFlashModes();
            Logger.d("initCamera");
        }
    }

    /**
     * Camera.open throws when the camera is in use or unavailable; this method returns null in
     * that case.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
        }
        return c;
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Switches to torch only when it is not already in torch mode and the device lists torch as
     * supported, so repeated calls do not reapply parameters.
     */
    public void turnOn() {
        if (mFlashModes == null) {
            return;
        }
        String flashMode = mParameters.getFlashMode();
        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)
                && mFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(mParameters);
            mConfig.setFlashlightOpen(true);
            Logger.d("Turn On Flashlight");
        }
    }


    public void turnOff() {
        if (mFlashModes == null) {
            return;
        }
        String flashMode = mParameters.getFlashMode();
        if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)
                && mFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(mParameters);
            mConfig.setFlashlightOpen(false);
            Logger.d("Turn Off Flashlight");
        }
    }

    /**
     * Can be called before initCamera, because each step checks for null first.
     */
    public void release() {
        Logger.d("realse");
        mConfig.setFlashlightOpen(false);
        if (mFramePreview != null) {
            mFramePreview.removeView(mPreview);
        }
        releaseCamera();
    }
}
