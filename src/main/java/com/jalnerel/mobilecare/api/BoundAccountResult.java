/*
 * Parses a bind response into an entity whose nested profile carries licence type, times in
 * seconds, subscription id and code type. The entity is set only when the result code is OK.
 */
package com.jalnerel.mobilecare.api;

public class BoundAccountResult extends BaseApiResult
{
	BoundAccountResultEntity mBoundAccountResultEntity;

	@SuppressWarnings("unused")
	class BoundAccountResultEntity extends BaseApiResultEntity
	{
		public Profile profile;

		class Profile
		{
			public int licencetype;
			public long servertime;
			public String subscriptionid;
			public long expiretime;
			public int codetype;
			public long lastbackuptime;
		}
	}

	@Override
	protected void parse(String json)
	{
		mBoundAccountResultEntity = mParser.fromJson(json, BoundAccountResultEntity.class);
	}
}
