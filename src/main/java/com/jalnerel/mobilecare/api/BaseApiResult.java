/*
 * Base for every API response. read takes the raw body and HTTP status, pulls the shared result
 * code out with Gson, and hands the body to the subclass's parse only on success. The error number
 * starts at -1, the network error, so a result that is never read reports failure. A token error
 * logs the account out and broadcasts MSG_TOKEN_INVALID. Negative codes are local, and
 * non-negative ones come from the server and index the readable-error array.
 */
package com.jalnerel.mobilecare.api;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public abstract class BaseApiResult
{

	public static int ERROR_NUM_OK = 0;

	public static int ERROR_NUM_SERVER = 1;

	public static int ERROR_NUM_USER_EXIST = 2;

	public static int ERROR_NUM_PASSWORD_ERROR = 3;

	public static int ERROR_NUM_ACCOUNT_NOT_EXIST = 4;

	public static int ERROR_NUM_TOKEN_ERROR = 5;

	public static int ERROR_NUM_UPLOAD_ERROR = 6;

	/** 因网络错误导致该错误 **/
	public static int ERROR_NUM_NETWORK_ERROR = -1;

	public static int ERROR_NUM_PROCESS = -2;

	public @interface Dontexpose
	{
	}

	public class ResultExclusion implements ExclusionStrategy
	{

		public ResultExclusion()
		{
		}

		public boolean shouldSkipClass(Class<?> clazz)
		{
			return false;
		}

		public boolean shouldSkipField(FieldAttributes f)
		{
			return f.getAnnotation(Dontexpose.class) != null;
		}

	}

	private int mErrorNum = -1;
	public String mResult;
	protected int mStatusCode = -1;
	protected boolean mRootMatch = false;
	protected Gson mParser;
	protected OutputStream mOutputStream;

	public final void read(String result, int statusCode)
	{
		mResult = result;
		mStatusCode = statusCode;
		Logger.debug("status statusCode: " + statusCode + " result:"
				+ result);

		// A status of 0 is treated as no response at all and becomes a network error without any
		// parsing.
		if (mStatusCode == 0)
		{
			setErrorNum(ERROR_NUM_NETWORK_ERROR);
		} else
		{
			try
			{
				// mParser is created here, so subclasses can use it in parse only after read has
				// reached this point.
				mParser = new GsonBuilder().setExclusionStrategies(
						new ExclusionStrategy[] { new ResultExclusion() })
						.create();
				BaseApiResultEntity resultEntity = mParser.fromJson(result,
						BaseApiResultEntity.class);
				// The server's code is stored first, so an exception from parse below overwrites
				// it with ERROR_NUM_PROCESS.
				setErrorNum(resultEntity.result);
				if (resultEntity.result == ERROR_NUM_OK)
				{
					parse(result);
				} else if (ERROR_NUM_TOKEN_ERROR == resultEntity.result)
				{
					AccountPreferences.getInstance().logout();
					MessageCenter.getInstance().sendMessage(MessageCenter.MSG_TOKEN_INVALID);
				}
			} catch (Exception e)
			{
				// Malformed JSON, or a null entity from an empty body, ends up here as a
				// processing error.
				setErrorNum(ERROR_NUM_PROCESS);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the body of a response that the client already found successful.
	 */
	public final void read(InputStream in, String encoding)
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The loop stops at end of stream, when read returns -1; a zero-byte read also ends
			// it.
			while ((n = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, n);
			}
			// Passes 200 so the String overload parses the body instead of taking its status-0
			// path.
			read(out.toString(encoding), HttpURLConnection.HTTP_OK);
		} catch (IOException e)
		{
			setErrorNum(ERROR_NUM_NETWORK_ERROR);
		}
	}

	protected abstract void parse(String json);

	/**
	 * The server's error codes read from R.array.api_error_code; the local ones (network,
	 * process) read as the network being unavailable.
	 */
	public String toReadableError()
	{
		// Example: ERROR_NUM_PROCESS (-2) gives the network-unavailable text, while 5 gives the
		// sixth entry of the array.
		if (mErrorNum < 0)
		{
			return AppContext.getContext().getString(R.string.network_unavailable_desc);
		}
		return ApiErrorCode.getReadableError(mErrorNum);
	}

	public int getStatusCode()
	{
		return mStatusCode;
	}

	public boolean isSuccess()
	{
		return mErrorNum == ERROR_NUM_OK;
	}

	public void setErrorNum(int errorNum)
	{
		mErrorNum = errorNum;
	}

	public boolean isNetworkError()
	{
		return mErrorNum == ERROR_NUM_NETWORK_ERROR;
	}

	public int getErrorNum()
	{
		return mErrorNum;
	}

}
