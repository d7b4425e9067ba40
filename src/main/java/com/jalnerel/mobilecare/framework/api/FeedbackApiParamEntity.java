/*
 * Holds the feedback fields that FeedbackRequest sends as its JSON parameter.
 */
package com.jalnerel.mobilecare.framework.api;

public class FeedbackApiParamEntity extends BaseApiParamEntity {

	public String feedbacktype;
	public String content;
	public String email;
	public String deviceinfo;
}
