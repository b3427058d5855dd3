/*
 * Shows the order-review page in a WebView and passes what that page reports on to payInformation.
 * The "path1" extra is a query string; its currency symbols are stripped, the current currency is
 * appended, and the result is loaded as the ReviewOrder page. The page's script calls jsMethod
 * through the "stub" bridge. That hands its argument, plus the untouched "path" extra, to the next
 * screen and finishes this one.
 */
package cn.ralrarix.eononstore.paypal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.data.Country;

public class PaypalWeb extends Activity {
	private WebView payWeb;
	private String path = "";
	private String path1 = "";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.paypal_web_activity);
		payWeb = (WebView) findViewById(R.id.paypal_web);

		path = getIntent().getStringExtra("path");
		path1 = getIntent().getStringExtra("path1");
		// Symbols are removed because the server receives plain numbers; "$" is escaped because
		// replaceAll treats its pattern as a regex, where a bare "$" only matches the end of the
		// input.
		path1 = path1.replaceAll("€", "");
		path1 = path1.replaceAll("\\$", "");
		path1 = path1.replaceAll("£", "");

		payWeb.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		payWeb.setInitialScale(100);
		payWeb.getSettings().setJavaScriptEnabled(true);
		payWeb.getSettings().setBuiltInZoomControls(true);
		payWeb.setWebViewClient(new webViewClient());
		payWeb.addJavascriptInterface(new JsToJava(), "stub");
		// The currency is read from the shared Country.curreny at load time, so it must be set
		// before this activity starts.
		path1 = "http://www.shop.example/xmlt/ReviewOrder.aspx?" + path1
				+ "&curreny=" + Country.curreny;
		Log.d("tlq", "path1=" + path1);
		payWeb.loadUrl(path1);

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
		 * The script's string is forwarded unchanged as "str", and "path" is passed along as
		 * received; finish() removes this page from the back stack.
		 */
		public void jsMethod(String paramFromJS) {
			Log.d("tlq", paramFromJS);
			Intent in = new Intent(PaypalWeb.this, payInformation.class);
			in.putExtra("str", paramFromJS);
			in.putExtra("path", path);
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
