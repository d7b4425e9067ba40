/*
 * Looks up a readable message by index in the http_error_list string array; an index outside the
 * array throws ArrayIndexOutOfBoundsException.
 */
package com.jalnerel.mobilecare.framework.api;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.AppContext;

public class ApiErrorCode {

    public static String getReadableError(int code){
        String[] codeReadable = AppContext.getContext().getResources().getStringArray(R.array.http_error_list);

        return codeReadable[code];
    }

}
