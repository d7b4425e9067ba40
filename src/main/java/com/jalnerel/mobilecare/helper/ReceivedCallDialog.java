/*
 * Shows a full-width popup at the top of the screen with the number passed under "param1" and the
 * current time. One tappable area closes it; the other opens the system insert-contact screen with
 * that number filled in, then closes. The constructor inflates the layout, stores the arguments
 * and builds the views, so the arguments must be supplied there.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.DateUtil;

public class ReceivedCallDialog extends Dialog {

    protected View mDialogView = null;
    protected Bundle mArgs = null;
    protected Context mContext;
    private String mCallerNumber;

    public ReceivedCallDialog(Context context, Bundle args) {
        super(context, R.style.block_popup_dialog);
        Window window = getWindow();
        // requestFeature has to come before initView calls setContentView, or the window rejects
        // it.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.TOP);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogView = mInflater.inflate(R.layout.received_call_tip_layout, null, false);
        // setArgs must precede initView, which reads mArgs; calling setArgs later changes no
        // displayed text.
        setArgs(args);
        initView();
    }

    protected void initView() {
        setContentView(mDialogView);
        TextView commentTextView = findViewById(R.id.comment);
        TextView callTimeTextView = findViewById(R.id.calltime);
        // A missing "param1" leaves the number null, shown as empty text and passed on as the
        // phone extra.
        mCallerNumber = mArgs.getString("param1");
        commentTextView.setText(mCallerNumber);
		callTimeTextView.setText(DateUtil.getCurrentTime());

        findViewById(R.id.view_layout1).setOnClickListener(
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        findViewById(R.id.view_layout2).setOnClickListener(
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
						// The number is prefilled through the Insert.PHONE extra, and the dialog
						// closes once the activity is started.
						Intent intent = new Intent(android.provider.ContactsContract.Intents.Insert.ACTION);
						intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
						intent.putExtra(ContactsContract.Intents.Insert.PHONE, mCallerNumber);
						getContext().startActivity(intent);
                        dismiss();
                    }
                });
    }

    public void setArgs(Bundle args) {
        this.mArgs = args;
    }

}
