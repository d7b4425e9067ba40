/*
 * Outcome codes for billing steps, passed as the status argument of each listener's failure
 * callback.
 */
package billing;

public enum BillingStatus {
    SUCCESS,
    NET_ERROR,
    INIT_ERROR,
    QUERY_ERROR,
    QUERY_ORDER_ERROR,
    QUERY_HIS_ORDER_ERROR,
    PURCHASE_ERROR,
    ACKNOWLEDGE_ERROR,
}
