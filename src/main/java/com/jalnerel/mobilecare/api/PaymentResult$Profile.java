package com.jalnerel.mobilecare.api;

/**
 * Profile block of a payment response, filled when PaymentResult parses its JSON.
 */
public class PaymentResult$Profile {

    public int licencetype;
    public int codetype;
    public long lastbackuptime;
    public long expiretime;
    public long servertime;
    public String subscriptionid;

    public PaymentResult$Profile(PaymentResult result) {
    }
}
