/*
 * Parses the "givepro" reply JSON into mProResultEntity, which GiveProRequest reads after a
 * successful call.
 */
package com.jalnerel.mobilecare.api;

public class GiveProResult extends BaseApiResult
{
    public ProResultEntity mProResultEntity;

    @Override
    protected void parse(String json)
    {
        // mProResultEntity stays null until parse runs, and each call replaces it.
        mProResultEntity = mParser.fromJson(json, ProResultEntity.class);
    }

    /**
     * Times are in seconds; GiveProRequest multiplies them by 1000.
     */
    public class ProResultEntity extends BaseApiResultEntity
    {
        public long servertime;
        public long expiretime;
        public int codetype;
    }
}
