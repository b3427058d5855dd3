/*
 * Shows the signed-in user's order history. onCreate builds a login URL from Country.user or, when
 * that is null, from the email and password saved in the "userInfo" preferences; getList then
 * fetches and parses the order list with AnalysisXml.getOrderList on a worker thread. The UI step
 * installs a LignAdapter and shows the empty-state layout when no list came back. Tapping an order
 * opens ShowOrderActivity with a getOrder URL built from its item number. Sign-out clears
 * Country.user and every saved preference, then returns to AccountActivity.
 */
package cn.ralrarix.eononstore.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.data.OrderInfoItem;
import cn.ralrarix.eononstore.eonon.AccountActivity;
import cn.ralrarix.eononstore.eonon.MainActivity;
import cn.ralrarix.eononstore.util.AnalysisXml;

import java.util.List;

/****
 * 登陆成功显示购买历史
 * 
 * 
 */

public class SignSuccessActivity extends Activity {
	private ImageView sign_out, sign_back;
	private ListView mListView;// 订单列表
	private LignAdapter adapter;
	private ProgressDialog progresdialog;
	private RelativeLayout noCart;
	/**
	 * Always ends up holding "&Password=", which getList relies on when it trims the URL for the
	 * log.
	 */
	private String url = "";

	private List<OrderInfoItem> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lign_success_activity);
		noCart = (RelativeLayout) findViewById(R.id.no_cart_item);
		// The dialog is shown here and again by getList before the fetch; it is dismissed only in
		// the UI callback after the request ends.
		progresdialog = ProgressDialog.show(this, "Loading...", "Please wait...",
				true, false);
		progresdialog.setCanceledOnTouchOutside(false);
		// Country.user takes priority and the saved preferences are the fallback; missing keys
		// become empty strings, which still give a complete URL.
		if (Country.user == null) {
			// 读取SharedPreferences中需要的数据
			SharedPreferences preferences = getSharedPreferences("userInfo",
					MODE_PRIVATE);
			String useremail = preferences.getString("useremail", "");
			String userpassword = preferences.getString("userpassword", "");
			url = "http://www.store.example/xmlt/login.aspx?Url=/MyAccount.aspx&Email="
					+ Uri.encode(useremail) + "&Password=" + Uri.encode(userpassword);
		} else {
			url = "http://www.store.example/xmlt/login.aspx?Url=/MyAccount.aspx&Email="
					+ Uri.encode(Country.user.getUserEmail())
					+ "&Password="
					+ Uri.encode(Country.user.getPassWord());
		}
		initView();

		getList();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initView() {
		sign_out = (ImageView) findViewById(R.id.lign_success_out);
		sign_back = (ImageView) findViewById(R.id.lign_success_back);
		mListView = (ListView) findViewById(R.id.lign_success_listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (list != null && list.get(position) != null) {			
					String no = list.get(position).getItemNumber();
					Intent intent = new Intent(SignSuccessActivity.this,
							ShowOrderActivity.class);					
					// The same item number is sent as the "cid" query value and passed as the "no"
					// extra, which ShowOrderActivity shows as the order number.
					intent.putExtra("url",
							"http://www.store.example/xmlt/getOrder.aspx?cid="
									+ list.get(position).getItemNumber());
					intent.putExtra("no", no);
					startActivity(intent);
				}

			}
		});

		sign_out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Country.user = null;
				SharedPreferences sharedPreferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
				// clear() removes every key in "userInfo", including the name saved at
				// registration, not only the credentials.
				editor.clear();
				editor.commit();// 提交
				Intent intent = new Intent(SignSuccessActivity.this,
						AccountActivity.class);
				SignSuccessActivity.this.startActivity(intent);
				SignSuccessActivity.this.finish();
			}
		});
		sign_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent homeIntent = new Intent(SignSuccessActivity.this,
						MainActivity.class);
				SignSuccessActivity.this.startActivity(homeIntent);
				SignSuccessActivity.this.finish();

			}
		});
	}

	/**
	 * 获取订单列表
	 */
	private void getList() {
		// 日志中不输出密码
		Log.d("tlq", "订单url=" + url.substring(0, url.indexOf("&Password=")));
		progresdialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				AnalysisXml analy = new AnalysisXml(SignSuccessActivity.this);
				try {
					if (list != null) {
						// Resetting list first means a failed request leaves it null, which the UI
						// step below treats as having no orders.
						list = null;
					}
					list = analy.getOrderList(url);
				} catch (Exception e) {
					e.printStackTrace();
				}

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A new adapter replaces the previous one on every fetch, even when list
						// is null.
						adapter = new LignAdapter(list, SignSuccessActivity.this);
						mListView.setAdapter(adapter);
						if (list == null) {
							noCart.setVisibility(View.VISIBLE);
						} else {
							noCart.setVisibility(View.GONE);
						}
						progresdialog.dismiss();
					}
				});
			}
		}).start();
	}

	/*
	 * 返回事件处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Unlike the back arrow, the hardware back key calls MainActivity.IntentActivity(0)
			// and does not finish this activity, so it stays in the task beneath MainActivity.
			MainActivity.IntentActivity(0);
			Intent homIntent = new Intent(this, MainActivity.class);
			startActivity(homIntent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (list != null) {
			list.clear();
		}
		list = null;
		System.gc();
	}
}
