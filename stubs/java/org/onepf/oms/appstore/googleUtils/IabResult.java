package org.onepf.oms.appstore.googleUtils;

/**
 * Stand-in for OpenIAB's billing result (see org.onepf.oms.OpenIabHelper): a response code, 0 is
 * OK, and a message.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }
}
