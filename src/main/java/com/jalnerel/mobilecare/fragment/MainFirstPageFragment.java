/*
 * Builds the main page. It inflates the layout, embeds MainFirstPageItemFragment in the content
 * area, and sizes the scan area once the first layout pass gives the real height. Between
 * onCreateView and onDestroyView it listens for the language-change message; when one arrives it
 * switches the app language and reloads the scan label.
 */
package com.jalnerel.mobilecare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.jalnerel.mobilecare.MobileCare;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockRotateSurfaceView;
import com.jalnerel.mobilecare.message.SystemMessage;

public class MainFirstPageFragment extends BaseFragment {

    private TextView mScanTextView;
    private View mContenView;
    private View scanLayout;
    private View scanView;
    private FreeRockRotateSurfaceView mBorderView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContenView = inflater.inflate(R.layout.fragment_main_layout, null);
        scanLayout = mContenView.findViewById(R.id.layout_scan);
        scanView = mContenView.findViewById(R.id.image_scan);
        mScanTextView = mContenView.findViewById(R.id.textview_scan);
        mBorderView = mContenView.findViewById(R.id.image_scan_border);
        addFragment(R.id.layout_main_content, new MainFirstPageItemFragment());
        // 注册语言改变监听器
        registerMessageReceiver(SystemMessage.LANGUAGE_CHANGE_EVENT);
        // View heights are zero until layout runs. Removing the listener on its first call makes
        // the sizing run only once.
        mContenView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mContenView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // For a 1200 px content view, the scan layout becomes 400 px tall. A scan image
                // taller than that shrinks to a 380 by 380 square.
                int h = mContenView.getHeight() / 3;
                ViewGroup.LayoutParams params = scanLayout.getLayoutParams();
                params.height = h;
                scanLayout.setLayoutParams(params);
                if (scanView.getHeight() > h) {
                    params = scanView.getLayoutParams();
                    params.height = h - 20;
                    params.width = params.height;
                    scanView.setLayoutParams(params);
                }

                // params holds the scan image's size if it was shrunk, otherwise the scan layout's
                // height. The border is sized to the smaller of that height and the scan_border
                // drawable's intrinsic height, and kept square.
                ViewGroup.LayoutParams borderparams = mBorderView.getLayoutParams();
                borderparams.height = Math.min(params.height, getResources().getDrawable(R.drawable.scan_border).getIntrinsicHeight());
                borderparams.width = borderparams.height;
                mBorderView.setLayoutParams(borderparams);
            }
        });
        return mContenView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView so no language message is delivered once the
        // view is gone.
        unregisterMessageReceiver(SystemMessage.LANGUAGE_CHANGE_EVENT);
        super.onDestroyView();
    }

    @Override
    protected void messageOnRecv(Intent intent) {
        String action = intent.getAction();
        // The label is null until onCreateView has run, so a message arriving earlier is ignored.
        if (mScanTextView != null) {
            if (SystemMessage.LANGUAGE_CHANGE_EVENT.equals(action)) {
                String code = intent.getStringExtra("change_language_code");
                MobileCare.getInstance().getLanguageUtils().switchLanguageByCode(code);
                // Setting the resource id again after the switch reloads the scan text in the new
                // language.
                mScanTextView.setText(R.string.scan);
            }
        }
    }
}
