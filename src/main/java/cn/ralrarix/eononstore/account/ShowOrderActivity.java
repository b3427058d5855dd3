/*
 * Shows the details of one order. init reads the order URL and item number from the Intent,
 * getOrderInfo parses that URL with AnalysisXml.parseOrderXml on a worker thread, and initView
 * then fills the header and a footer on the UI thread. The first OrderInfo in the parsed list
 * supplies the order-level fields (status, recipient, address, payment, total, phone), while the
 * whole list feeds OrderAdapter as the line-item rows. onDestroy clears and drops the list.
 */
package cn.ralrarix.eononstore.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.data.OrderInfo;
import cn.ralrarix.eononstore.util.AnalysisXml;

import java.util.List;

public class ShowOrderActivity extends Activity {
	private ListView listview;
	private OrderAdapter adaper;
	private OrderInfo info;
	private List<OrderInfo> list;
	// 各种控件
	private TextView itemNo, state, total;
	private TextView name, address, phone, method;

	private String url, itemno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_order_activity);
		init();
	}

	private void initView() {	
		// The first entry carries the order-level fields, so the list must hold at least one
		// element when this runs.
		info = list.get(0);		
		itemNo = (TextView) findViewById(R.id.show_order_item_number);
		total = (TextView) findViewById(R.id.show_order_total);
		// The footer is inflated without a parent and later attached with addFooterView, so it
		// scrolls below the line items.
		LinearLayout v = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.show_order_activity_food, null, true);
		name = (TextView) v.findViewById(R.id.show_order_name);
		address = (TextView) v.findViewById(R.id.show_order_address);
		phone = (TextView) v.findViewById(R.id.show_order_phone);
		method = (TextView) v.findViewById(R.id.show_order_pay_method);
		state = (TextView) v.findViewById(R.id.show_order_status);

		itemNo.setText(itemno);
		state.setText(info.getStatus());
		name.setText(info.getName());
		address.setText(info.getAddress() + " " + info.getCity() + " "
				+ info.getStatus() + " " + info.getCountry() + " "
				+ info.getZip());
		method.setText(info.getPaystatus());
		total.setText(info.getTotal());
		phone.setText(info.getPhone());
		listview = (ListView) findViewById(R.id.show_order_listview);
		adaper = new OrderAdapter(list, this);
		// The footer is added before setAdapter, the order that older ListView versions require.
		listview.addFooterView(v);
		listview.setAdapter(adaper);
	}

	private void init() {
		url = getIntent().getStringExtra("url");
		itemno=getIntent().getStringExtra("no");
		getOrderInfo();
	}
	
	private void getOrderInfo(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				AnalysisXml analy = new AnalysisXml(ShowOrderActivity.this);
				try {
					list = analy.parseOrderXml(url);
				} catch (Exception e) {	
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// initView runs only when parsing produced a list; after an exception list
						// stays null and only the static layout remains.
						if (list!=null) {	
							initView();
						}

					}
				});
				
			}
		}).start();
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
