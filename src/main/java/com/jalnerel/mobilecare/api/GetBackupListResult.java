/*
 * Parses the backup-list JSON into a GetBackupResultEntity with the inherited mParser, logging the
 * raw JSON first; getResultEntity returns null until parse has run.
 */
package com.jalnerel.mobilecare.api;

import com.jalnerel.mobilecare.model.GetBackupResultEntity;
import com.jalnerel.mobilecare.util.Logger;

public class GetBackupListResult extends BaseApiResult {

	private GetBackupResultEntity mBackupFileResult;
	
	@Override
	protected void parse(String json) {
		
		Logger.d("GetBackupListResult json:"+json);
		mBackupFileResult = mParser.fromJson(json, GetBackupResultEntity.class);
	}
	public GetBackupResultEntity getResultEntity(){
		return mBackupFileResult;
	}

}
