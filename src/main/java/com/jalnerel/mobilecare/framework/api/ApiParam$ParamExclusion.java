package com.jalnerel.mobilecare.framework.api;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class ApiParam$ParamExclusion implements ExclusionStrategy {

	final ApiParam owner;

	public ApiParam$ParamExclusion(ApiParam param) {
		this.owner = param;
	}

	@Override
	public boolean shouldSkipClass(Class<?> arg0) {

		return false;
	}

	@Override
	public boolean shouldSkipField(FieldAttributes f) {

		// Only fields carrying ApiParam$Dontexpose are dropped; no whole class is ever skipped.
		return (f.getAnnotation(ApiParam$Dontexpose.class) != null);
	}

}
