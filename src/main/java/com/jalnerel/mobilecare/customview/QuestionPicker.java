package com.jalnerel.mobilecare.customview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;

/**
 * Drops the security questions (password_problems) down from the question's view; the one tapped
 * goes to the listener.
 */
public class QuestionPicker {
    private final FreeRockDropDownWindow window;

    public QuestionPicker(final View anchor, final QuestionPickerListener listener) {
        final String[] questions = anchor.getResources().getStringArray(R.array.password_problems);
        window = new FreeRockDropDownWindow(anchor, new FreeRockDropDownWindow.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                listener.setQuestion(questions[position]);
            }
        }, new BaseAdapter() {
            @Override
            public int getCount() {
                return questions.length;
            }

            @Override
            public Object getItem(int position) {
                return questions[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) LayoutInflater.from(anchor.getContext())
                        .inflate(R.layout.drop_down_item_layout, null);
                view.setText(questions[position]);
                return view;
            }
        });
    }

    public void show() {
        window.show();
    }
}
