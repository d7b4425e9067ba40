/*
 * Shows a payment page in a JavaScript-enabled WebView, exposes PaymentJS to it and closes when a
 * PAYMENT_EXIT system message arrives. The page is payment.html in the app files directory if
 * present, else payment_local.html there, else the bundled asset. Links with a file scheme load in
 * the view, others go to an outside activity, and activity results reach PaymentJS before the base
 * class.
 */
package com.jalnerel.mobilecare.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.PaymentJS;
import com.jalnerel.mobilecare.message.ISystemMessageCallback;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;

public class PaymentInfoActivity extends BaseActivity implements ISystemMessageCallback {
	
	private WebView mWebView;
	private String mUrl="";
	private PaymentJS mPaymentJS;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_info_layout);
		init();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void init(){
		SystemMessage.getInstance().register(SystemMessage.PAYMENT_EXIT,this);
		
		mWebView = findViewById(R.id.web_payment_view);
		mWebView.setBackgroundColor(getResources().getColor(R.color.transparent_background));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.clearCache(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			// A null URL is consumed and nothing is loaded.
    			if (url == null) {
    				return true;
    			}
    			Uri uri = Uri.parse(url);
    			// Returning true in every branch keeps the WebView from navigating by itself; only
    			// file links are loaded here.
    			if ("file".equalsIgnoreCase(uri.getScheme())) {
    				view.loadUrl(url);
    				return true;
    			}
    			try {
    				Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
    				PaymentInfoActivity.this.startActivity(viewIntent);
    			} catch (ActivityNotFoundException e) {
    				Logger.i("No activity found to open " + url);
    			}
    			return true;
    		}
		});
		File paymentFile=null;
		File localPayFile=null;
		String filePath=getFilesDir().getAbsolutePath();
		paymentFile=new File(filePath + "/payment.html");
		localPayFile=new File(filePath+"/payment_local.html");
		if(paymentFile.exists()){
			mUrl="file:///"+paymentFile;
		}else if(localPayFile.exists()){
			mUrl="file:///"+localPayFile;
		}else{
			mUrl="file:///android_asset/html/payment.html";
		}
		
		mPaymentJS = new PaymentJS(this);
		// The page reaches mPaymentJS under the name "android", added before the load, as a page
		// sees only the objects added before it loads.
		mWebView.addJavascriptInterface(mPaymentJS, "android");
		
		mWebView.loadUrl(mUrl);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// handleData returns true when PaymentJS consumed the result, so the base class sees only
		// the others.
		if (!mPaymentJS.handleData(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}else{
			Logger.i("onActivityResult handled by IABUtil.");
		}
	}
	
	@Override
	protected void onDestroy(){
		// PaymentJS is cleaned before the message callback is removed and the cache cleared.
		if(mPaymentJS != null){
			mPaymentJS.clean();
		}
		SystemMessage.getInstance().unRegister(SystemMessage.PAYMENT_EXIT,this);
		mWebView.clearCache(true);
		super.onDestroy();
	}

	@Override
	public void onRecv(Intent intent){
		String action = intent.getAction();
		if(action.equals(SystemMessage.PAYMENT_EXIT)){
			finish();
		}
	}
}
