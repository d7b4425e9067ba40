/*
 * Shows, spins and hides a loading ImageView (id custom_loading) taken from a View or Activity,
 * with an optional caption TextView. Both constructors look the view up and build one rotation
 * that is reused by each startLoading and stopLoading pair. The caption methods do nothing until
 * setLoadingTextView supplies a TextView.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;

public class LoadingHelper {

    /**
     * Loading waiting view
     */
    private ImageView loadingView;

    /**
     * Animation for loading view
     */
    private Animation roteAnimation;

    private TextView loadingText;

    public LoadingHelper(View view) {
        loadingView = view.findViewById(R.id.custom_loading);
        initAnimation();
    }

    public LoadingHelper(Activity mActivity){
        loadingView = mActivity.findViewById(R.id.custom_loading);
        initAnimation();
    }

    private void initAnimation() {
        // Pivots of 0.5 relative to self turn the image about its own centre, one full turn per
        // second, repeating without end at constant speed.
        roteAnimation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        roteAnimation.setDuration(1000);
        roteAnimation.setRepeatCount(Animation.INFINITE);
        roteAnimation.setInterpolator(new LinearInterpolator());
    }

    public void setLoadingViewVisibility(int visibility) {
        // findViewById returns null when the layout has no custom_loading view, so this method
        // only acts when the lookup succeeded.
        if (loadingView != null) {
            loadingView.setVisibility(visibility);
        }
    }

    public void startLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimation(roteAnimation);
    }

    public void stopLoading() {
        // Cancels the rotation and detaches it from the view before hiding it.
        roteAnimation.cancel();
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    public void setLoadingText(String text){
        if(loadingText != null){
            // Setting text also makes the caption visible, even if it was hidden before.
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText(text);
        }
    }

    public void setLoadingTextViewVisibility(int visibility) {
        if (loadingText != null) {
            loadingText.setVisibility(visibility);
        }
    }

    public void setLoadingTextView(TextView loadingText) {
        this.loadingText = loadingText;
    }
}
