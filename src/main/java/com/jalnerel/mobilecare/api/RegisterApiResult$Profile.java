package com.jalnerel.mobilecare.api;

class RegisterApiResult$Profile {

    public int licencetype;
    public int codetype;

    /**
     * Times arrive in seconds; RegisterApiRequest multiplies them by 1000.
     */
    public long lastbackuptime;
    public long expiretime;// 管家服务结束时间
    public long servertime;// 服务器的时间
    public String subscriptionid;// 订阅的id

    RegisterApiResult$Profile(RegisterApiResult result) {
    }
}
