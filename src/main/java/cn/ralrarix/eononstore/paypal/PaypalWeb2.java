/*
 * Loads a payment page from the "path" extra in a WebView and waits for its script to report the
 * result. The script calls jsMethod through the "stub" bridge with an order-id#total string, which
 * is passed to PaypalResult as its "result" extra. The back key leads to MainActivity.
 */
package cn.ralrarix.eononstore.paypal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.eonon.MainActivity;

public class PaypalWeb2 extends Activity {
	private WebView payWeb;
	private String path = "";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paypal_web_activity);
		payWeb = (WebView) findViewById(R.id.paypal_web);

		path = getIntent().getStringExtra("path");

		payWeb.setInitialScale(100);
		payWeb.getSettings().setJavaScriptEnabled(true);
		payWeb.getSettings().setBuiltInZoomControls(true);
		payWeb.setWebViewClient(new webViewClient());
		// The page must call stub.jsMethod with "id#total"; PaypalResult only fills its fields
		// when the string has at least two '#'-separated parts.
		payWeb.addJavascriptInterface(new JsToJava(), "stub");
		Log.d("tlq", "path=" + path);
		payWeb.loadUrl(path);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts MainActivity and returns false, leaving the key event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(PaypalWeb2.this, MainActivity.class);
			startActivity(i);
		}
		return false;
	}
	
	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("tlq", "web url==" + url);
			view.loadUrl(url);
			return true;
		}
	}

	// Called by the page's script through the "stub" interface
	private class JsToJava {
		/**
		 * Finishing after starting PaypalResult means back on the result screen cannot return to
		 * the payment page.
		 */
		public void jsMethod(String paramFromJS) {
			Log.d("tlq", paramFromJS);
			Intent in = new Intent(PaypalWeb2.this, PaypalResult.class);
			in.putExtra("result", paramFromJS);
			startActivity(in);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		payWeb = null;
		System.gc();
	}

}
