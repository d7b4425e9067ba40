package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.ChoiceMode;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.StringResources;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Sends the user's feedback: a type picked from a list, the text and, for the first type, a
 * contact address. Type 2 (opened from a forgotten anti-theft password) also sends the
 * recovery numbers, see FeedbackSubmitTask.
 */
public class FeedbackActivity extends BaseActivity {
    public static final String EXTRA_FEEDBACK_TYPE = "feedback_type";
    private static final int MAX_CONTENT_LENGTH = 500;

    int feedbackType;
    TextView typeView;
    FeedbackTypeAdapter typeAdapter;
    PopupWindow typePopup;
    EditText contentEdit;
    EditText contactEdit;
    Button submitButton;
    Button cancelButton;
    LoadingIndicator loadingView;

    public static Intent createIntent(Context context, int type) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra(EXTRA_FEEDBACK_TYPE, type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedbackType = getIntent().getIntExtra(EXTRA_FEEDBACK_TYPE, 1);
        initLayout(R.layout.activity_feedback);

        typeView = findClickable(R.id.feedback_type_view);
        typeView.setText(getLocalizedString("feedback_type_hint"));
        contentEdit = findViewById(R.id.feedback_content_edit);
        contentEdit.setHint(getLocalizedString("feedback_content_hint"));
        contentEdit.addTextChangedListener(new FeedbackLengthWatcher(this, MAX_CONTENT_LENGTH, contentEdit));
        contactEdit = findViewById(R.id.feedback_contact_edit);
        contactEdit.setHint(getLocalizedString("feedback_contact_hint"));
        submitButton = findClickable(R.id.feedback_submit_button);
        submitButton.setText(getLocalizedString("feedback_submit"));
        cancelButton = findClickable(R.id.feedback_cancel_button);
        cancelButton.setText(getLocalizedString("cancel"));
        loadingView = new LoadingIndicator(this);

        typeAdapter = new FeedbackTypeAdapter(this, this);
        typeAdapter.setChoiceMode(ChoiceMode.CHOICE_MODE_SINGLE);
        typeAdapter.setItems(Arrays.asList(StringResources.getStringArray("feedback_types")));
        ListView typeList = new ListView(this);
        typeList.setAdapter(typeAdapter);
        typeList.setOnItemClickListener(new FeedbackTypeItemClickListener(this));
        typePopup = new PopupWindow(typeList, getResources().getDisplayMetrics().widthPixels,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        typePopup.setBackgroundDrawable(new ColorDrawable(resolveColor(R.color.bg_new_white)));
        typePopup.setOnDismissListener(new FeedbackPopupDismissListener(this));
        updateSubmitState();
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("feedback");
    }

    @Override
    protected void viewOnClick(View view) {
        int id = view.getId();
        if (id == R.id.feedback_type_view) {
            typePopup.showAsDropDown(typeView);
        } else if (id == R.id.feedback_submit_button) {
            String type = typeView.getText().toString();
            String content = contentEdit.getText().toString().trim();
            String contact = contactEdit.getText().toString().trim();
            String device = Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
            new FeedbackSubmitTask(this, new ArrayList<String>()).execute(type, content, contact, device);
        } else if (id == R.id.feedback_cancel_button) {
            finish();
        }
    }

    /**
     * Submit is possible once a type is picked and some text is written.
     */
    void updateSubmitState() {
        submitButton.setEnabled(typeView.getTag() != null
                && !TextUtils.isEmpty(contentEdit.getText().toString().trim()));
    }

    void showContactInput() {
        findViewById(R.id.feedback_contact_layout).setVisibility(View.VISIBLE);
    }

    int resolveColor(int colorId) {
        return getColor2(colorId);
    }

    void onSubmitCompleted(Boolean success) {
        if (Boolean.TRUE.equals(success)) {
            showToast(getLocalizedString("feedback_submit_success"));
            finish();
        } else {
            showToast(getLocalizedString("feedback_submit_failed"));
        }
    }
}
