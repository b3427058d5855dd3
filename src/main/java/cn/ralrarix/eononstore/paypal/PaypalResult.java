/*
 * Shows the outcome of a finished payment: it reads a "result" string of the form order-id#total
 * from its Intent, shows the order id and a currency-prefixed total, then empties the cart
 * database and resets the shared Country.counts. The total's symbol is picked from the currency in
 * Country.curreny. The back key sends the user to HomeActivity instead of the screen that opened
 * this one.
 */
package cn.ralrarix.eononstore.paypal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.db.DataBaseHelper;
import cn.ralrarix.eononstore.eonon.HomeActivity;

public class PaypalResult extends Activity {
	private TextView id;
	private TextView total;
	private String result = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paypal_result_activity);
		// Trimmed so stray whitespace around the page-supplied value does not end up in the
		// displayed order id or total.
		result = getIntent().getStringExtra("result").trim();
		Log.d("tlq", "result==" + result);
		initView();
		DataBaseHelper db = new DataBaseHelper(PaypalResult.this);
		// The order is complete at this point, so the stored cart rows and the shared item counter
		// are cleared together; clearing only one would leave them out of step.
		db.deleteAll();
		Country.counts = 0;
	}

	private void initView() {
		id = (TextView) findViewById(R.id.paypal_result_orderid);
		total = (TextView) findViewById(R.id.paypal_result_total);
		
		// Requires at least two '#'-separated parts; for example "A123#59.90" shows id "A123" and
		// total "59.90", while a result with no '#' leaves both fields blank.
		if(result!=null&&result.split("#").length>=2){
			id.setText(result.split("#")[0]);
			setInsuranceMoney(Country.curreny);
		}
	}

	/**
	 * USD and AUD both get "$", EUR gets "€", GBP gets "£"; any other currency leaves the total
	 * view unset.
	 */
	private void setInsuranceMoney(String country) {
		if ("USD".equals(country)) {
			total.setText("$" + result.split("#")[1]);
		} else if ("AUD".equals(country)) {
			total.setText("$" + result.split("#")[1]);
		} else if ("EUR".equals(country)) {
			total.setText("€" + result.split("#")[1]);
		} else if ("GBP".equals(country)) {
			total.setText("£" + result.split("#")[1]);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Opens HomeActivity on back and returns false, so the key event is not marked as
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(PaypalResult.this, HomeActivity.class);
			startActivity(i);
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		
	}


}
