/*
 * Collects the shipping address before a PayPal payment and opens PaypalWeb2 on a payment URL
 * built from it. It reuses the static helpers of OrderInformationAcitvity, so its eight field ids
 * must follow FIELDS order. It prefills from Country.user or, when that is null, from the saved
 * userInfo preferences. The "path" extra is appended right after the address fields, so any
 * further parameters it holds must begin with an ampersand.
 */
package cn.ralrarix.eononstore.paypal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.account.OrderInformationAcitvity;
import cn.ralrarix.eononstore.data.Country;

/**
 * PayPal付款前填写收货信息
 */
public class payInformation extends Activity {
	private EditText[] edits;
	private String path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paypal_infomation_activity);
		path = getIntent().getStringExtra("path");
		edits = OrderInformationAcitvity.findFields(this, new int[] {
				R.id.paypal_name, R.id.paypal_email, R.id.paypal_street,
				R.id.paypal_city, R.id.paypal_state, R.id.paypal_country,
				R.id.paypal_postal_code, R.id.paypal_phone });
		// When Country.user is null, fillUser falls back to the values saved in userInfo.
		OrderInformationAcitvity.fillUser(this, edits, Country.user);
		((TextView) findViewById(R.id.paypal_total)).setText(getIntent()
				.getStringExtra("str"));
		findViewById(R.id.paypal_submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (OrderInformationAcitvity.checkFields(
								payInformation.this, edits)) {
							Intent in = new Intent(payInformation.this,
									PaypalWeb2.class);
							in.putExtra("path",
									"http://www.store.example/xmlt/PaypalPay.aspx?"
											+ OrderInformationAcitvity
													.formParams(edits) + path);
							startActivity(in);
							// Finishing drops the form from the back stack, so going back from the
							// payment page skips it.
							finish();
						}
					}
				});
	}
}
