package com.jalnerel.mobilecare.framework.api;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class BaseApiResult$ResultExclusion implements ExclusionStrategy {

	final BaseApiResult owner;

	public BaseApiResult$ResultExclusion(BaseApiResult result) {
		this.owner = result;
	}

	@Override
	public boolean shouldSkipClass(Class<?> arg0) {

		return false;
	}

	@Override
	public boolean shouldSkipField(FieldAttributes f) {

		// Same rule for BaseApiResult$Dontexpose. It also applies inside parse(), since subclasses
		// reuse mParser.
		return (f.getAnnotation(BaseApiResult$Dontexpose.class) != null);
	}
}
