/*
 * Collects a shipping address and submits an order to the shop server, then hands the server's
 * reply to ComitActivity. onCreate decides which products the order covers, prefills the eight
 * fields, and wires the submit button to checkFields followed by sendOrder. The static helpers
 * findFields, fillUser, checkFields and formParams are shared with payInformation, and all of them
 * index the boxes in FIELDS order. sendOrder posts on a worker thread and returns to the UI thread
 * through runOnUiThread to close the dialog and show the outcome.
 */
package cn.ralrarix.eononstore.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.data.Details;
import cn.ralrarix.eononstore.data.Users;
import cn.ralrarix.eononstore.db.DataBaseHelper;
import cn.ralrarix.eononstore.util.SendPost;

import java.util.List;

/****
 * 填写收货信息并提交订单
 */
public class OrderInformationAcitvity extends Activity {
	// 表单各项的名称，也是提交时的参数名
	static final String[] FIELDS = { "Name", "Email", "Address", "City",
			"State", "Country", "Zip", "Phone" };
	/**
	 * Index of State in FIELDS, the one field checkFields lets stay empty.
	 */
	private static final int STATE = 4;

	private EditText[] edits;
	private EditText remark;
	/**
	 * Query suffix naming the ordered products, taken either from the "str" extra or from
	 * cartFields; sendOrder appends it to the URL.
	 */
	private String str = "";
	/**
	 * Written by the worker thread in sendOrder and read afterwards inside runOnUiThread; an empty
	 * string means the submission failed.
	 */
	private String result = "";
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_activity);
		// A caller that passes "str" chooses the products itself; without it, the whole cart is
		// ordered.
		str = getIntent().getStringExtra("str");
		if (str == null) {// 注册后打开：订单就是购物车里的商品
			str = cartFields();
		}
		// The ids are listed in FIELDS order, so edits[i] is the box for FIELDS[i].
		edits = findFields(this, new int[] { R.id.order_name, R.id.order_email,
				R.id.order_street, R.id.order_city, R.id.order_state,
				R.id.order_country, R.id.order_postal_code, R.id.order_phone });
		// Must run after findFields; with no "user" extra, fillUser falls back to the values saved
		// in the userInfo preferences.
		fillUser(this, edits, (Users) getIntent().getSerializableExtra("user"));
		remark = (EditText) findViewById(R.id.order_remark);
		((TextView) findViewById(R.id.order_total)).setText(getIntent()
				.getStringExtra("cpaytotal"));
		findViewById(R.id.order_submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkFields(OrderInformationAcitvity.this, edits)) {
							sendOrder();
						}
					}
				});
	}

	/**
	 * Looks the ids up one by one into an array of the same length and order; an id that is not in
	 * the current layout leaves a null entry.
	 */
	public static EditText[] findFields(Activity activity, int[] ids) {
		EditText[] fields = new EditText[ids.length];
		for (int i = 0; i < ids.length; i++) {
			fields[i] = (EditText) activity.findViewById(ids[i]);
		}
		return fields;
	}

	// 用登录用户或登录时保存的信息填写表单
	public static void fillUser(Activity activity, EditText[] fields, Users user) {
		// Both sources give eight values in FIELDS order: State is always blank and Country always
		// comes from Country.country, whatever the user record holds.
		SharedPreferences sp = activity.getSharedPreferences("userInfo",
				MODE_PRIVATE);
		String[] values = user != null ? new String[] { user.getUserName(),
				user.getUserEmail(), user.getUserAddress(), user.getUserCity(),
				"", Country.country, user.getUserZip(), user.getUserPhone() }
				: new String[] { sp.getString("username", ""),
						sp.getString("useremail", ""),
						sp.getString("useraddress", ""),
						sp.getString("usercity", ""), "", Country.country,
						sp.getString("userzip", ""), sp.getString("userphone", "") };
		// A null value, such as an unset field of the Users record, leaves the box's current text
		// as it is instead of clearing it.
		for (int i = 0; i < fields.length; i++) {
			if (values[i] != null) {
				fields[i].setText(values[i]);
			}
		}
	}

	// 除州外都必须填写
	public static boolean checkFields(Activity activity, EditText[] fields) {
		for (int i = 0; i < fields.length; i++) {
			// Fields are checked in order and only the first empty one is reported, where empty
			// means nothing left after trimming; with Name and Email filled but Address blank, the
			// toast reads "Please enter your Address".
			if (i != STATE && "".equals(fields[i].getText().toString().trim())) {
				Toast.makeText(activity, "Please enter your " + FIELDS[i],
						Toast.LENGTH_LONG).show();
				return false;
			}
		}
		// Email is index 1, and its only format rule is that it contains an @, so
		// "ann.example.com" fails while "a@b" passes.
		if (!fields[1].getText().toString().contains("@")) {
			Toast.makeText(activity, "Please enter a correct Email.",
					Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	public static String formParams(EditText[] fields) {
		// Starts with the currency code, then adds every field trimmed and URL-encoded, for
		// example curreny=USD&Name=Ann%20Lee&Email=...; callers append further parameters, so the
		// result has no trailing ampersand.
		String params = "curreny=" + Country.curreny;
		for (int i = 0; i < fields.length; i++) {
			params += "&" + FIELDS[i] + "="
					+ Uri.encode(fields[i].getText().toString().trim());
		}
		return params;
	}

	private String cartFields() {
		// Each list joins the cart lines with X: quantities 1 and 2 for ids 1 and 6 give
		// &Nums=1X2&Pids=1X6. An empty cart gives the four names with empty values.
		String nums = "&Nums=", pids = "&Pids=", nos = "&ProNo=", colors = "&Color=";
		List<Details> list = new DataBaseHelper(this).getAllList();
		for (int i = 0; i < list.size(); i++) {
			// The separator is left off after the last line so that no list ends with X.
			String x = i < list.size() - 1 ? "X" : "";
			Details p = list.get(i);
			nums += p.getNum() + x;
			pids += p.getId() + x;
			nos += p.getPno() + x;
			colors += p.getColor() + x;
		}
		// This path is taken only when no "str" extra came, as on the form opened after
		// registration.
		return nums + pids + nos + colors + "&Pmethod=register";
	}

	private void sendOrder() {
		// The remark comes after the address fields and the product suffix comes last; field
		// values and the remark are encoded, while str is appended exactly as it came.
		final String url = "http://www.store.example/xmlt/submitOrder.aspx?"
				+ formParams(edits) + "&Remark="
				+ Uri.encode(remark.getText().toString().trim()) + str;
		// The dialog is indeterminate and not cancelable, so it stays over the form until the
		// request has ended.
		dialog = ProgressDialog.show(this, "Loading...", "Please wait...",
				true, false);
		// The request runs off the main thread because Android refuses network access on the UI
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					result = SendPost.sendComitPost(url);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception becomes an empty result, so the UI step below treats it the
					// same as an empty reply.
					result = "";
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Dismissing the dialog, showing the toast and starting the next screen
						// all touch views, so they run on the UI thread.
						dialog.dismiss();
						if ("".equals(result)) {
							Toast.makeText(OrderInformationAcitvity.this,
									"Submit order fail, please try again",
									Toast.LENGTH_LONG).show();
						} else {
							Intent intent = new Intent(
									OrderInformationAcitvity.this,
									ComitActivity.class);
							intent.putExtra("result", result);
							startActivity(intent);
							// Finishing removes the form from the back stack, so pressing back
							// after a successful submit does not return to it.
							finish();
						}
					}
				});
			}
		}).start();
	}
}
