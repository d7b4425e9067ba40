/*
 * Wraps one Apache HttpClient request, either a multipart POST whose text and file parts are
 * collected before sending, or a GET that downloads into a local file. Callers first call
 * createPost (or open) or createGet, then add parts, then call execute. execute chooses the path
 * by bSend, which only createGet clears. The POST path keeps the response body as text and counts
 * any non-empty body as success, while the GET path takes success from HttpManager's download
 * result.
 */
package com.jalnerel.mobilecare.net;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class HttpClient {
	
	/**
	 * Used by the one-argument constructor and handed to HttpManager; 1000*10 gives 10000.
	 */
	public final static int HTTP_TIME_OUT=1000*10;
	
	//下载文件到本地
	private File mDownloadFile;
	//返回结果
	private HttpResponse mHttpResponse;
	
	
	private HttpGet mHttpGet=null;
	private HttpPost mHttpPost=null;
	
	private org.apache.http.client.HttpClient mHttpClient=null;
	
	private String mUrl="";
	
	private String mResponseBody="";
	//发送post数据 区别于 get
	private boolean bSend=true;
	private boolean bSuccess=false;
	/**
	 * Set by execute so that isOk sends at most once.
	 */
	private boolean bExecuted=false;
	private boolean bIgnoreSsl=false;
	private boolean bDisableNoProxy=false;
	
	private MultipartEntity mMultiEntiy;
	
	private int mHttpTimeout;
	
	public HttpClient(String url,int timeout){
		
		mUrl=url;
		// Made here so parts can be added before or after createPost, which attaches this same
		// object to the request.
		mMultiEntiy=new MultipartEntity();
		mHttpTimeout=timeout;
	}
	
	public HttpClient(String url){
		
		this(url, HTTP_TIME_OUT);
	}
	
	public void createPost(){
		
		mHttpClient=HttpManager.getInstance().getClient(mHttpTimeout);
		mHttpPost=new HttpPost(mUrl);		
			
		mHttpPost.setEntity(mMultiEntiy);

	}
	
	public void addPost(String key,File file){
		
		mMultiEntiy.addPart(key, new FileBody(file));
			
	}
	
	public void addPost(String key,String value){
		
		try {
			
			// A charset or body failure is printed and that part is left out, not thrown.
			StringBody sb=new StringBody(value,Charset.forName("UTF-8"));		
		
			mMultiEntiy.addPart(key,sb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void createGet(File file){
		
		mHttpClient=HttpManager.getInstance().getClient(mHttpTimeout);
		mHttpGet=new HttpGet(mUrl);
				
		// Sends execute to the download branch instead of sendApi.
		bSend=false;
		
		mDownloadFile=file;
	}

	public void sendApi(){
		
		bSuccess=false;
		
		StringBuilder responseBody=new StringBuilder();
		// executePost writes the body text into responseBody and returns the response used by
		// getStatusCode.
		mHttpResponse=HttpClientFactory.getInstance().executePost(mHttpClient, mHttpPost,responseBody,bDisableNoProxy);
		mResponseBody=responseBody.toString();
		
		// Success is a non-empty body, whatever the status code.
		if (mResponseBody!=null && !"".equals(mResponseBody)){
			
			bSuccess=true;
		}
	}
	
	public boolean isSend(){
		
		return bSend;
	}
	
	public boolean isSuccess(){
		
		return bSuccess;
	}
	
	
	public void execute(){
		
		bExecuted=true;
		// The ignore-SSL option still gets a new client, but one that verifies certificates.
		if (bIgnoreSsl)
			mHttpClient=HttpClientFactory.getInstance().createClient(mHttpTimeout);
		if (isSend())
			sendApi();
		else
			bSuccess=HttpManager.getInstance().download(mHttpClient, mHttpGet, mDownloadFile, mHttpResponse);
			
	}
	
	public int getStatusCode(){
		
		int statusCode=0;
		
		try {
			// Before any response is stored the field is null, so the caught exception makes this
			// return 0.
			statusCode = mHttpResponse.getStatusLine().getStatusCode();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return statusCode;
	}
	
	public String getResponse(){
		
		return mResponseBody;
	}

	public void setEntity(HttpEntity entity){
		
		// Needs createPost or open first, because mHttpPost is null until then.
		mHttpPost.setEntity(entity);
		
	}
	
	public void setMultipartEntity(MultipartEntity mMultipartEntity){
		
		mMultiEntiy=mMultipartEntity;
		
		// Also needs createPost first, for the same reason as setEntity.
		mHttpPost.setEntity(mMultiEntiy);
	}
	
	
	/**
	 * Starts the POST that addParam fills.
	 */
	public void open(){
		createPost();
	}

	public void addParam(String key,String value){
		addPost(key, value);
	}

	public void setIgnoreSsl(boolean ignoreSsl){
		bIgnoreSsl=ignoreSsl;
	}

	/**
	 * disableNoProxy true sends without the second try through a client that trusts any
	 * certificate.
	 */
	public void execute(boolean disableNoProxy){
		bDisableNoProxy=disableNoProxy;
		execute();
	}

	public boolean isSuccessful(){
		return isSuccess();
	}

	/**
	 * Sends the request first if it has not been sent yet.
	 */
	public boolean isOk(){
		if (!bExecuted)
			execute();
		return isSuccess();
	}

	public boolean hasBody(){
		return mResponseBody!=null && mResponseBody.length()>0;
	}

	public InputStream getResponseStream(){
		// mResponseBody starts as "" and is only set from toString, so this stream is empty, not
		// failing, before a send.
		return new ByteArrayInputStream(mResponseBody.getBytes(Charset.forName(getResponseEncoding())));
	}

	public String getResponseEncoding(){
		return "UTF-8";
	}
}
