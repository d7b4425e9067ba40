/*
 * Maps an error number to a message by using it as an index into the api_error_code string array.
 */
package com.jalnerel.mobilecare.api;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.AppContext;

public class ApiErrorCode {
	public static String getReadableError(int position) {
		String[] errors = AppContext.getContext()
				.getResources()
				.getStringArray(R.array.api_error_code);
		return errors[position];
	}
}
