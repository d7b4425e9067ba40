package com.jalnerel.mobilecare.api;

public class SetLocationRequest$SetLocationEntity extends BaseApiParamEntity {
    public int latitude;
    public int longitude;
    public float radius;

    /**
     * The request argument is not stored; all fields are set by SetLocationRequest.
     */
    public SetLocationRequest$SetLocationEntity(SetLocationRequest request) {
        super();
    }
}
