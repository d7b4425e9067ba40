package com.jalnerel.mobilecare.api;

public class PaymentResult$PaymentResultEntity extends BaseApiResultEntity {

    public String token;
    public PaymentResult$Profile profile;

    /**
     * The result argument is not kept; token and profile come from parsing.
     */
    public PaymentResult$PaymentResultEntity(PaymentResult result) {
        super();
    }
}
