/*
 * Shows the confirmation screen after an order is submitted. onCreate reads a "#"-separated result
 * string and a payment type from the launching Intent, fills the order-number and total views, and
 * loads a payment page in the WebView keyed by that type and order number. It then empties the
 * local database through DataBaseHelper and resets Country.counts to zero, so the cart is cleared
 * only after the views have read the result. initView must run before showOrder, because showOrder
 * uses the WebView that initView looks up.
 */
package cn.ralrarix.eononstore.account;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.db.DataBaseHelper;

import java.sql.Date;
import java.text.SimpleDateFormat;

/***
 * 提交后界面
 * 
 * 
 */
public class ComitActivity extends Activity {
	
	private String orderIdandTime = "";
	private String result = "";
	private int type = 0;
	private TextView orderId;
	private TextView total;
	private WebView webView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comit_activity);
		result = getIntent().getStringExtra("result");
		type = getIntent().getIntExtra("type", 0);
		if ("".equals(orderIdandTime)) {
			// The result is split on "#": for "A123#59.99" the first field is "A123", giving "A123
			// " followed by the formatted current time.
			orderIdandTime = result.split("#")[0] + "   " + getTime();
		} else {
			orderIdandTime = orderIdandTime + "-" + result.split("#")[0] + " "
					+ getTime();
		}
		initView();
		showOrder();
		// 清空数据库
		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
		dataBaseHelper.deleteAll();
		Country.counts = 0;
	}

	private String getTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String time = formatter.format(curDate);
		Log.d("tlq", "获取当前时间  =" + time);
		return time;
	}

	private void initView() {
		orderId = (TextView) findViewById(R.id.comit_orderid);
		total = (TextView) findViewById(R.id.comit_total);
		orderId.setText(result.split("#")[0]);
		// The second "#" field is the total shown on screen.
		total.setText(result.split("#")[1]);
		webView = (WebView) findViewById(R.id.webView1);

	}
	private void showOrder(){
		webView.loadUrl("http://www.store.example/xmlt/paylast.aspx?pid="
				+ type + "&orderId=" + result.split("#")[0]);
		// Returning true after loading the URL keeps every followed link inside this WebView.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

}
