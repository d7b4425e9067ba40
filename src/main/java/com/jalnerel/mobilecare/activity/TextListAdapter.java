/*
 * Single-choice adapter over the security question strings. Rows show the question and stay
 * selected and pressed while checked; clicking one copies it into the question field, updates the
 * confirm button and hides the list.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.ChoiceRecyclerAdapter;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.customview.recyclerview.OnItemClickListener;

class TextListAdapter extends ChoiceRecyclerAdapter<String, TextItemHolder>
		implements OnItemClickListener
{

	final PrivacyPasswordProtectionActivity activity;

	public TextListAdapter(PrivacyPasswordProtectionActivity activity,
			Context context, String[] questions) {
		super(context, questions);
		this.activity = activity;
	}

	@Override
	public TextItemHolder newViewHolder(ViewGroup parent, int viewType,
			LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.security_question_list_item,
				parent, false);
		return new TextItemHolder(root, this);
	}

	@Override
	public void bindItem(TextItemHolder holder, int position, String data,
			boolean isChecked) {
		holder.titleText.setText(data);
		// Both states follow isChecked, so a checked row shows them without being touched.
		holder.itemView.setSelected(isChecked);
		holder.itemView.setPressed(isChecked);
	}

	@Override
	public void onItemClick(FreeRockRecyclerView parent, View clickView,
			int position, long id) {
		activity.questionText
				.setText((String) this.getItem(position));
		// Confirm is only enabled here, never disabled; with an empty answer it stays as it was,
		// and PasswordTextWatcher enables it once an answer is typed.
		if (!TextUtils.isEmpty(activity.answerText.getText())) {
			activity.confirmButton.setEnabled(true);
		}
		activity.hideQuestionList(); // 用户点击某一项以后，隐藏下拉
	}

}
