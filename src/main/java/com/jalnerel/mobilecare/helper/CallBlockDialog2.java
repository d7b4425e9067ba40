/*
 * Shows a full-screen, title-less dialog for a blocked incoming call, with the caller's number and
 * the current date and time. It offers two actions. The ignore row only dismisses the dialog,
 * through DismissClickListener. The add row dismisses the dialog, adds the number to the
 * whitelist, shows a TipDialog confirming it and posts a dismiss action on the EventBus. The
 * constructor sets up the window, inflates the layout and stores the number before calling
 * initViews, which reads that number.
 */
package com.jalnerel.mobilecare.helper;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.util.DateUtils;

public class CallBlockDialog2 extends Dialog  {

    protected View contentView = null;
    protected Bundle savedState = null;
    protected Context context;
    String callerNumber;

    @SuppressLint("InflateParams")
    public CallBlockDialog2(Context c, String callerNumber) {
        super(c, R.style.PopUpDialogTheme);
        Window window = getWindow();
        // Window features must be requested before content is added, and initViews below calls
        // setContentView; Android throws if requestFeature comes after content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER_VERTICAL);
        this.context = c;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.call_block_dialog2, null);
        // Assigned before initViews because initViews writes it into the number view, and the
        // click handler reads it later.
        this.callerNumber = callerNumber;
        initViews();
    }

    protected void initViews() {
        // Must run before the findViewById calls, which search only the installed content view.
        setContentView(contentView);
        TextView tvCallBlockTipTitle = findViewById(R.id.call_block_tip_title);
        tvCallBlockTipTitle.setText(StringResources.getString("call_block_tip_title"));
        TextView tvTitle = findViewById(R.id.call_block_title);
        tvTitle.setText(StringResources.getString("received_call"));
        TextView tvNumber = findViewById(R.id.call_block_number);
        TextView tvTime = findViewById(R.id.call_block_time);
        tvNumber.setText(callerNumber);
        tvTime.setText(DateUtils.currentDateTime());

        // Each action row is a RelativeLayout whose first child is cast to TextView for its label,
        // so the layout must keep the label as child 0 or the cast fails.
        RelativeLayout llIgnore = findViewById(R.id.call_block_ignore);
        ((TextView)llIgnore.getChildAt(0)).setText(StringResources.getString("ignore"));
        llIgnore.setOnClickListener(new DismissClickListener(this));

        RelativeLayout llAddContracts = findViewById(R.id.call_block_add_to_white_list);
        ((TextView)llAddContracts.getChildAt(0)).setText(StringResources.getString("add_contacts_str"));
        llAddContracts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog is dismissed first; the tip below is built from the stored context,
                // not from this dialog, so it still shows after the dismissal.
                dismiss();

                // Add the blocked phone number to the white list
                BlacklistManager.getInstance().addToWhiteList(callerNumber,
                        true);
                // The tip text is the quoted number, a space, a newline and then
                // CallBlockManager.addedToWhitelistTip; for number 5551234 it starts with
                // "5551234" in quotes, followed by " \n".
                TipDialog addToWhitelistTip = new TipDialog(
                        context,
                        "\"" + callerNumber + "\" "
                                + "\n" + CallBlockManager.addedToWhitelistTip
                        , true, true, false);
                addToWhitelistTip.show();
                EventBus.getInstance().sendAction(
                        EventBus.bizCallblockCallTagDismiss);
            }
        });
    }
}
