/*
 * Builds a full-width popup of four add-number rows (contacts, call log, SMS, manual) and dims the
 * host activity's window while it exists. Every row shares the caller's click listener, so the
 * caller tells rows apart by view id. The constructor lowers the window alpha and saves the old
 * value, and dismiss restores it. OutsideTouchListener closes the popup when a release lands above
 * the content area.
 */
package com.jalnerel.mobilecare.customview.lollipop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.StringResources;

public class AddNumberPopup extends PopupWindow {
    long touchTime = 0;
    View rootView;
    Window window;
    /**
     * Window alpha read before dimming; dismiss writes it back.
     */
    float previousAlpha;

    @SuppressLint("InflateParams")
    public AddNumberPopup(Activity activity, View.OnClickListener listener) {
        super(activity);

        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout's own root layout params are not applied until
        // setContentView.
        rootView = mInflater.inflate(R.layout.header_layout, null);

        // add from contacts
        View item = rootView.findViewById(R.id.add_contacts_layout);
        // The same listener goes on all four rows, so it must switch on the clicked view's id.
        item.setOnClickListener(listener);
        ((TextView) item.findViewById(R.id.filter_item_textview)).setText(translate("add_number_from_contacts_str"));
        // The subtitle is hidden, leaving each row with a single line of text.
        item.findViewById(R.id.filter_item_subtitle).setVisibility(View.GONE);
        ImageView itemIcon = item.findViewById(R.id.filter_item_icon);
        itemIcon.setVisibility(View.VISIBLE);
        itemIcon.setImageResource(R.drawable.ic_contacts);

        // add from call logs
        item = rootView.findViewById(R.id.add_call_logs_layout);
        item.setOnClickListener(listener);
        ((TextView) item.findViewById(R.id.filter_item_textview)).setText(translate("add_number_from_call_log_str"));
        item.findViewById(R.id.filter_item_subtitle).setVisibility(View.GONE);
        itemIcon = item.findViewById(R.id.filter_item_icon);
        itemIcon.setVisibility(View.VISIBLE);
        itemIcon.setImageResource(R.drawable.ic_contacts);

        // add from sms
        item = rootView.findViewById(R.id.add_sms_layout);
        item.setOnClickListener(listener);
        ((TextView) item.findViewById(R.id.filter_item_textview)).setText(translate("add_number_from_sms_log_str"));
        item.findViewById(R.id.filter_item_subtitle).setVisibility(View.GONE);
        itemIcon = item.findViewById(R.id.filter_item_icon);
        itemIcon.setVisibility(View.VISIBLE);
        itemIcon.setImageResource(R.drawable.ic_contacts);

        // add manually
        item = rootView.findViewById(R.id.add_manually_layout);
        item.setOnClickListener(listener);
        ((TextView) item.findViewById(R.id.filter_item_textview)).setText(translate("manually_add_str"));
        item.findViewById(R.id.filter_item_subtitle).setVisibility(View.GONE);
        itemIcon = item.findViewById(R.id.filter_item_icon);
        itemIcon.setVisibility(View.VISIBLE);
        itemIcon.setImageResource(R.drawable.ic_contacts);


        // dismiss when touched above the content
        rootView.setOnTouchListener(new OutsideTouchListener(this));

        // get attributes
        window = activity.getWindow();

        // Dimming happens here in the constructor, not in showAtLocation, so the window stays
        // dimmed from construction until dismiss runs.
        WindowManager.LayoutParams wlp = window.getAttributes();
        previousAlpha = wlp.alpha;
        wlp.alpha = 0.6f;
        window.setAttributes(wlp);

        // set view, width, height and make the popup focusable
        this.setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key input, including back presses that dismiss it.
        this.setFocusable(true);

        // set animation and a semi-transparent background
        this.setAnimationStyle(R.style.HeaderDivider);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Only delegates; no extra behaviour is added on show.
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // The popup closes first, then the saved alpha undoes the dimming done in the constructor.
        super.dismiss();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.alpha = previousAlpha;
        window.setAttributes(wlp);
    }

    private CharSequence translate(String key) {
        // Looks up display text by key through StringResources rather than Android string resource
        // ids.
        return StringResources.getString(key);
    }
}
