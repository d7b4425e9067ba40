/*
 * Choice modes for CheckableListAdapter: single keeps at most one item checked, and multiple
 * allows any number.
 */
package com.jalnerel.mobilecare.helper;

	public enum ChoiceMode {
		CHOICE_MODE_SINGLE, CHOICE_MODE_MULTIPLE;
	}
