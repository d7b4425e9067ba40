package com.jalnerel.mobilecare.customview;

/**
 * Gets the security question picked in a QuestionPicker.
 */
public interface QuestionPickerListener {
    void setQuestion(String question);
}
