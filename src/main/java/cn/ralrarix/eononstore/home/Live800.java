/*
 * Opens the online customer-service chat page in a WebView at 100% initial scale with JavaScript
 * and zoom controls enabled.
 */
package cn.ralrarix.eononstore.home;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.ralrarix.eononstore.R;

/**
 * 在线客服页面，显示WAP页面上的live800
 */
public class Live800 extends Activity {
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live800);
		web = (WebView) findViewById(R.id.live800);
		web.setInitialScale(100);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setBuiltInZoomControls(true);
		web.setWebChromeClient(new MyWebChromeClient());
		web.loadUrl("http://m.carstore.example/Live800.aspx");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("devlog", "category ...system.gc()");
		web = null;
		System.gc();
	}
	/**
	 * The one- and three-argument openFileChooser overloads forward to the two-argument one, whose
	 * body is empty, so uploadMsg is never called back.
	 */
	public static class MyWebChromeClient extends WebChromeClient{
		public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {
			}
		
		public void openFileChooser( ValueCallback<Uri> uploadMsg ) {
			openFileChooser( uploadMsg, "" );
			}
		
		public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooser( uploadMsg, acceptType );
			}
		
	}
}
