package com.jalnerel.mobilecare.api;

public class RegisterApiResult$RegisterResultEntity extends BaseApiResultEntity {

    public String token;
    public RegisterApiResult$Profile profile;

    /**
     * The result argument is not kept; token and profile come from parsing.
     */
    public RegisterApiResult$RegisterResultEntity(RegisterApiResult result) {
    }
}
