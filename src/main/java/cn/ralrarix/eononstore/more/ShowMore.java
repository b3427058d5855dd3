/*
 * Displays the page whose address arrives in the intent extra "url" in a zoomable WebView, keeping
 * link taps inside the view. init installs the clients before loadUrl. Later setters replace
 * earlier ones, so the anonymous WebChromeClient and WebViewClient are the ones in effect. A
 * progress dialog appears on load progress and is dismissed when progress reaches 100, a page
 * finishes or a load error occurs.
 */
package cn.ralrarix.eononstore.more;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.home.Live800.MyWebChromeClient;

public class ShowMore extends Activity {
	private WebView web;
	private ProgressDialog dialog;
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_more_web);
		initView();
		init();

	}

	private void initView() {
		web = (WebView) findViewById(R.id.show_more_web);
	}

	private void init() {
		url = getIntent().getStringExtra("url");
		web.getSettings().setSupportZoom(true);
		web.getSettings().setBuiltInZoomControls(true);
		web.setWebViewClient(new webViewClient());
		web.setWebChromeClient(new MyWebChromeClient());
		web.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// After the first call, showDialog(0) reuses the dialog from onCreateDialog, so
				// repeated progress events do not stack dialogs.
				showDialog(0);
				setTitle("Loading...");
				// Progress arrives as 0 to 100, while the window progress bar expects 0 to 10000,
				// so 55 becomes 5500.
				setProgress(progress * 100);
				getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);
				if (progress == 100) {
					setTitle(R.string.app_name);
					dialog.dismiss();
				}
				Log.d("ganjian--get my url 加载完毕的时候： ", web.getUrl() + "");
			}
		});
		web.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				dialog.dismiss();
			}

			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		web.loadUrl(url);
	}

	/**
	 * Runs on the first showDialog(0) and assigns the dialog field that the client callbacks
	 * dismiss.
	 */
	protected Dialog onCreateDialog(int id) {
		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		dialog.setMessage("Loading...");
		dialog.setCancelable(true);
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		web = null;
		System.gc();
	}

	/**
	 * Used only by the first setWebViewClient call in init, which is replaced right after.
	 */
	class webViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 防止加载网页时调起系统浏览器
			Log.d("tlq", "web url==" + url);
			view.loadUrl(url);
			return true;
		}
	}
}
