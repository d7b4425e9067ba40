/*
 * Shows a payment page in a WebView with JavaScript enabled and closes itself when a payment
 * finish or close message arrives. The page is the downloaded payment.html in the files directory
 * if present, then payment_local.html, and otherwise the bundled asset. A PaymentJS bridge is
 * exposed to the page and gets first look at activity results. Message listeners registered in
 * initWebView are removed in onDestroy.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.PaymentJS;
import com.jalnerel.mobilecare.message.MessageIds;
import com.jalnerel.mobilecare.message.MessageListener;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;

public class PaymentWebActivity extends BaseActivity implements
		MessageListener {
	private WebView webView;
	private String pageUrl = "";
	private PaymentJS paymentJs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_web);
		initWebView();
	}

	private void initWebView() {

		// Both registrations are undone in onDestroy; without that, the message registry would
		// keep a reference to a destroyed activity.
		MessageIds.getInstance().register(MessageIds.PAYMENT_FINISH, this);
		MessageIds.getInstance().register(MessageIds.PAYMENT_CLOSE, this);
		webView = findViewById(R.id.webView);
		webView.setBackgroundColor(getResources().getColor(R.color.whiteFF));
		// JavaScript must be on for the page to call the PaymentJS bridge.
		webView.getSettings().setJavaScriptEnabled(true);
		// Clearing the cache before loading makes the WebView load the page fresh.
		webView.clearCache(true);
		webView.setWebViewClient(new PaymentWebViewClient(this));

		String dir = getFilesDir().getAbsolutePath();
		File onlineHTML = new File(dir + "/payment.html");
		File localHTML = new File(dir + "/payment_local.html");
		// The online copy wins over the local copy, and the asset is used only when neither file
		// exists.
		if (onlineHTML.exists()) {
			pageUrl = "file:///" + onlineHTML;
		} else if (localHTML.exists()) {
			pageUrl = "file:///" + localHTML;
		} else {
			pageUrl = "file:///android_asset/html/payment.html";
		}

		paymentJs = new PaymentJS(this);
		// Page script reaches PaymentJS under the name "android". Renaming it breaks the page's
		// calls. It is added before the load, as a page sees only the objects added before it loads.
		webView.addJavascriptInterface(paymentJs, "android");
		webView.loadUrl(pageUrl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PaymentJS decides whether a result belongs to it; only results it rejects reach the base
		// class.
		boolean handled = paymentJs.handleData(requestCode, resultCode, data);
		if (!handled) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Logger.debug("onActivityResult handled by IABUtil.");
		}
	}

	@Override
	protected void onDestroy() {
		if (paymentJs != null) {
			paymentJs.clean();
		}

		MessageIds.getInstance().unregister(MessageIds.PAYMENT_FINISH, this);
		MessageIds.getInstance().unregister(MessageIds.PAYMENT_CLOSE, this);

		webView.clearCache(true);
		super.onDestroy();
	}

	@Override
	public void onMessageReceived(Intent intent) {
		String action = intent.getAction();
		// Either message ends the activity; any other action is ignored.
		if(action.equals(MessageIds.PAYMENT_FINISH) || action.equals(MessageIds.PAYMENT_CLOSE)) {
			finish();
		}
	}
}
