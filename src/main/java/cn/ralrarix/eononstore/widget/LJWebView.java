/*
 * A RelativeLayout holding a full-size WebView with a progress bar drawn over it; the
 * WebChromeClient passes load progress to whichever bar is current and hides it at 100. The
 * setters forward to the inner WebView or its settings, so callers configure the page through this
 * class instead of reaching the WebView itself.
 */
package cn.ralrarix.eononstore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * 带加载进度条的WebView
 */
public class LJWebView extends RelativeLayout {

	public static final int Horizontal = 0;
	public static final int Circle = 1;

	/**
	 * Fixed for the life of the view; every settings method below acts on it.
	 */
	private final WebView webView;
	private ProgressBar bar;
	/**
	 * Height in pixels of the horizontal bar, used each time setProgressStyle builds one.
	 */
	private int barHeight = 8;

	public LJWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The field is read at call time, so a bar swapped in by setProgressStyle also
				// receives later progress.
				if (bar != null) {
					bar.setProgress(newProgress);
					// At 100 the bar hides, and any lower value shows it again, so the next page
					// load brings it back.
					bar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				}
			}
		});
		// Runs after the WebView is added, so the bar is drawn above the page.
		setProgressStyle(Horizontal);
	}

	public void setProgressStyle(int style) {
		if (bar != null) {
			// The old bar is removed first, so the layout never holds more than one bar.
			removeView(bar);
		}
		LayoutParams lp;
		// Any style other than Circle gives the horizontal bar.
		if (style == Circle) {
			bar = new ProgressBar(getContext());
			lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(CENTER_IN_PARENT);
		} else {
			bar = new ProgressBar(getContext(), null,
					android.R.attr.progressBarStyleHorizontal);
			// With a maximum of 100, the WebView's progress value maps straight onto the bar.
			bar.setMax(100);
			lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
		}
		addView(bar, lp);
	}

	public void setBarHeight(int height) {
		barHeight = height;
		// A Circle bar wraps its content, so its height is left alone; the stored height still
		// applies to the next horizontal bar that is created.
		if (bar.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) {
			bar.getLayoutParams().height = height;
			bar.requestLayout();
		}
	}

	public void setUseWideViewPort(boolean use) {
		webView.getSettings().setUseWideViewPort(use);
	}

	public void setSupportZoom(boolean support) {
		webView.getSettings().setSupportZoom(support);
	}

	public void setBuiltInZoomControls(boolean enabled) {
		webView.getSettings().setBuiltInZoomControls(enabled);
	}

	public void setJavaScriptEnabled(boolean enabled) {
		webView.getSettings().setJavaScriptEnabled(enabled);
	}

	public void setCacheMode(int mode) {
		webView.getSettings().setCacheMode(mode);
	}

	public void setWebViewClient(WebViewClient client) {
		webView.setWebViewClient(client);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}
}
