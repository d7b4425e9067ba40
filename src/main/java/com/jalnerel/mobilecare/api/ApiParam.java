package com.jalnerel.mobilecare.api;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ApiParam {

	public final static String API_TYPE = "type";

	/**
	 * Marks fields to leave out of the JSON built by toJsonString.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Dontexpose {
	}

	private Object mParamEntity;
	private Gson mGson = new GsonBuilder().setExclusionStrategies(
			new ParamExclusion()).create();

	public class ParamExclusion implements ExclusionStrategy {

		public ParamExclusion() {
		}

		public boolean shouldSkipClass(Class<?> clazz) {
			return false;
		}

		public boolean shouldSkipField(FieldAttributes f) {
			return f.getAnnotation(Dontexpose.class) != null;
		}

	}

	public void setParam(Object entity) {
		mParamEntity = entity;
	}

	/**
	 * Serializes the entity given to setParam. If no entity was set, Gson returns the text "null".
	 */
	public String toJsonString() {
		return mGson.toJson(mParamEntity);
	}
}
