/*
 * Callback pair reporting whether a billing connection came up or failed, with a status, code and
 * message.
 */
package billing;

public interface ConnectionListener {

    void onConnected();

    void onConnectionFailed(BillingStatus status, final int code, final String debugMsg);

}
