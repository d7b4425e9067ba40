/*
 * Base for every API result. read records the raw body and HTTP status, parses the common envelope
 * to get the server's error code, and calls the subclass parse only on ERROR_NUM_OK. The error
 * number is the single outcome that others check through isSuccess and isNetworkError. Callers
 * such as ApiLoader set it directly when no response is read.
 */
package com.jalnerel.mobilecare.framework.api;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalnerel.mobilecare.account.manager.AccountManager;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.message.MessageCenter;

import java.io.OutputStream;

/**
 * 获取网络请求返回的结果
 */
public abstract class BaseApiResult {

	public static int ERROR_NUM_OK = 0; // 请求成功

	/**
	 * Server codes count up from ERROR_NUM_OK, giving SERVER 1, USER_EXIST 2, PASSWORD_ERROR 3,
	 * ACCOUNT_NOT_EXIST 4, TOKEN_ERROR 5 and UPLOAD_ERROR 6.
	 */
	public static int ERROR_NUM_SERVER = ERROR_NUM_OK + 1;

	public static int ERROR_NUM_USER_EXIST = ERROR_NUM_SERVER + 1;

	public static int ERROR_NUM_PASSWORD_ERROR = ERROR_NUM_USER_EXIST + 1;

	public static int ERROR_NUM_ACCOUNT_NOT_EXIST = ERROR_NUM_PASSWORD_ERROR + 1;

	public static int ERROR_NUM_TOKEN_ERROR = ERROR_NUM_ACCOUNT_NOT_EXIST + 1;

	public static int ERROR_NUM_UPLOAD_ERROR = ERROR_NUM_TOKEN_ERROR + 1;

	/**
	 * 网络连接失败
	 */
	public static int ERROR_NUM_NETWORK_ERROR = -1;

	/*
	 * 设置参数等错误
	 */
	public static int ERROR_NUM_PROCESS = -2;

	/**
	 * Starts as a network error, so a result that is never read or set reports failure.
	 */
	private int mErrorNum = ERROR_NUM_NETWORK_ERROR;

	/*
	 * http 状态码
	 */
	protected int mStatusCode = -1;

	/*
	 * 请求成功后，保存请求结果
	 */
	public String mResult;

	/**
	 * Built in read and reused by subclass parse methods; it is null until read reaches parsing.
	 */
	protected Gson mParser = null;

	protected OutputStream mOutputStream = null;

	protected boolean mRootMatch = false;

	public BaseApiResult() {
	}

	public final void read(String result, int statusCode) {

		mResult = result;
		mStatusCode = statusCode;

        DebugLog.debug("status statusCode: " + statusCode + " result:" + result);
		// A status code of 0 is treated as no response and skips parsing.
		if (mStatusCode == 0) {
			this.setErrorNum(ERROR_NUM_NETWORK_ERROR);
		} else {
			try {
				// 解析类型
				mParser = new GsonBuilder()
						.setExclusionStrategies(new ResultExclusion(this))
						.create();
				// The error number is taken from the envelope before parse runs, so if parse
				// throws, the catch replaces ERROR_NUM_OK with ERROR_NUM_PROCESS.
				BaseApiResultEntity entity = (BaseApiResultEntity) mParser.fromJson(result,
						BaseApiResultEntity.class);

				// 设置错误码
				this.setErrorNum(entity.getResult());

				// 请求成功，解析数据
				if (entity.result == ERROR_NUM_OK) {
					parse(result);
				} else if (ERROR_NUM_TOKEN_ERROR == entity.result) {
					// A token error (code 5) clears the stored account and broadcasts
					// MSG_TOKEN_ERROR.
					AccountManager.getInstance().clearAccount();
					MessageCenter.getInstance().sendMessage(MessageCenter.MSG_TOKEN_ERROR);
				}

			} catch (Exception e) {
				this.setErrorNum(ERROR_NUM_PROCESS);
				e.printStackTrace();
			}

		}
	}

	protected abstract void parse(String result);

	public int getStatusCode() {
		return mStatusCode;
	}

	public boolean isSuccess() {
		return mErrorNum == ERROR_NUM_OK;
	}

	public void setErrorNum(int num) {
		this.mErrorNum = num;
	}

	public boolean isNetworkError() {
		return this.mErrorNum == ERROR_NUM_NETWORK_ERROR;
	}

	public int getErrorNum() {
		return mErrorNum;
	}

	/**
	 * This annotation is used to prevent field from being exposed to web server
	 **/
	public @interface Dontexpose
	{
	}

	public static class ResultExclusion implements ExclusionStrategy {

		final BaseApiResult owner;

		public ResultExclusion(BaseApiResult result) {
			this.owner = result;
		}

		@Override
		public boolean shouldSkipClass(Class<?> arg0) {

			return false;
		}

		@Override
		public boolean shouldSkipField(FieldAttributes f) {

			// Same rule for Dontexpose. It also applies inside parse(), since subclasses
			// reuse mParser.
			return (f.getAnnotation(Dontexpose.class) != null);
		}
	}
}
