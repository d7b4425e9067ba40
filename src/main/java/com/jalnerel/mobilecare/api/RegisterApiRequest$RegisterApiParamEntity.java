package com.jalnerel.mobilecare.api;

public class RegisterApiRequest$RegisterApiParamEntity extends BaseApiParamEntity {
    protected static final String TYPE = "register";
    public String deviceid;
    public String deviceinfo;
    public String hash;
    public String username;
    public String version;

    /**
     * The request argument is not stored; hash receives the password already encoded by
     * RegisterApiRequest.
     */
    public RegisterApiRequest$RegisterApiParamEntity(RegisterApiRequest request, String username, String hash,
            String deviceid, String version, String deviceinfo) {
        super();
        setType(TYPE);
        this.username = username;
        this.hash = hash;
        this.deviceid = deviceid;
        this.version = version;
        this.deviceinfo = deviceinfo;
    }
}
