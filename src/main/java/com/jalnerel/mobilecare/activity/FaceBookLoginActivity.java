package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The Facebook sign-in screen the account screen opens for a result (request 1000; on success
 * the access token comes back in the "token" extra). The Facebook SDK is not part of this build,
 * so the screen ends at once with RESULT_CANCELED, which the account screen reports as a failed
 * third-party sign-in.
 */
public class FaceBookLoginActivity extends Activity {

    /** Where the sign-in page sends the browser with the token (FaceBookLoginWebViewClient). */
    static final String redirectUrl = "https://www.facebook.com/connect/login_success.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }

    /** A failed sign-in page (FaceBookLoginWebViewClient): ends as cancelled. */
    void onError(int code, String message) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
