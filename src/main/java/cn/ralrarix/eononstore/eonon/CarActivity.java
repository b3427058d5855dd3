/*
 * Displays the shopping cart stored in the local database as a swipe-to-delete list, and asks the
 * shop server for prices, shipping and stock status. Cart rows come from DataBaseHelper in
 * onResume. getTotal then sends their ids, quantities and product numbers with the chosen country,
 * currency and shipping method, and updateCurrency writes the reply back into each row. Static
 * Country fields (counts, country, curreny, countryList, user) hold state shared with other
 * screens. The fields price, canPay and pmethod link the price reply to the checkout and PayPal
 * buttons. A broadcast, a country change and a shipping-method change each run getTotal again.
 */
package cn.ralrarix.eononstore.eonon;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.account.OrderInformationAcitvity;
import cn.ralrarix.eononstore.cart.CartAdapter;
import cn.ralrarix.eononstore.data.CartPrice;
import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.data.CurrencyInfo;
import cn.ralrarix.eononstore.data.Details;
import cn.ralrarix.eononstore.data.ShipmentInfo;
import cn.ralrarix.eononstore.db.DataBaseHelper;
import cn.ralrarix.eononstore.home.dialogListAdapter;
import cn.ralrarix.eononstore.paypal.PaypalWeb;
import cn.ralrarix.eononstore.util.AnalysisXml;
import cn.ralrarix.eononstore.util.CacheUtil;
import cn.ralrarix.eononstore.util.SimpleJsonUtil;
import cn.ralrarix.eononstore.widget.SlideCutListView;
import cn.ralrarix.eononstore.widget.SlideCutListView.RemoveDirection;
import cn.ralrarix.eononstore.widget.SlideCutListView.RemoveListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CarActivity extends Activity {
	/**
	 * Rebuilt on every onResume and on country or delete changes; the footer views below belong to
	 * the list, so they stay in place.
	 */
	private CartAdapter adapter;
	private SlideCutListView listview;
	private RelativeLayout haveCart, noCart;
	private LinearLayout layout_small_products;
	private TextView selectCountry;
	private List<Details> list;
	private DataBaseHelper db;
	private ImageView payPal, payCheckout, payShopping;
	private TextView shipping, sale, reg, total;
	private ProgressDialog progressdialog;
	private RadioGroup group;
	/**
	 * Read once in init; both empty means the checkout button treats the user as not logged in.
	 */
	private String useremail, userpassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_car);
		// 注册购物车更新的广播接收器
		myBroadcast = new MyBroadcastReciver();
		// Registered here and unregistered in onDestroy, so cart-change broadcasts reach this
		// screen for its whole lifetime.
		IntentFilter intentFilter = new IntentFilter("cn.tlq.cart");
		registerReceiver(myBroadcast, intentFilter);
		// Showing and then dismissing at once creates the dialog object, so getTotal and
		// getCountryList can call show() and dismiss() on it later.
		progressdialog = ProgressDialog.show(this, "Loading...",
				"Please wait...", true, false);
		progressdialog.setCanceledOnTouchOutside(false);
		progressdialog.dismiss();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// list is null only before init, which always runs first in onCreate, so in practice the
		// list is always reloaded here with a new adapter.
		if(list!=null){
		list.clear();
		list = db.getAllList();
		adapter = new CartAdapter(list, this);
		listview.setAdapter(adapter);
		if (list.size() > 0) {
			noCart.setVisibility(View.GONE);
			haveCart.setVisibility(View.VISIBLE);
		} else {
			haveCart.setVisibility(View.GONE);
			noCart.setVisibility(View.VISIBLE);
		}} 
		// When the shared badge count is zero, it is rebuilt by summing each row's quantity;
		// updateNum is called after every addition.
		if ("0".equals(Country.counts + "")) {
			for (Details d : list) {
				Country.counts += d.getNum();
				MainActivity.updateNum();
			}
		}
		// Falls back to the country and currency saved by the country dialog when no other screen
		// has set them yet.
		if (Country.country == null || "".equals(Country.country)) {
			SharedPreferences Info = getSharedPreferences("country",Context.MODE_PRIVATE);
			String country = Info.getString("country", "");
			String curreny = Info.getString("curreny", "");
			Country.country = country;
			Country.curreny = curreny;
		}
		selectCountry.setText(Country.country);
		// Prices are only requested when the shared count shows something in the cart.
		if (!"0".equals(Country.counts + "")) {
			getTotal();
		}
	}

	/**
	 * position indexes list. The database row, the shared count, the in-memory row and the visible
	 * list are all changed together, and then the total is fetched again.
	 */
	private void showdeleteDialog(final int position) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		View view = getLayoutInflater().inflate(R.layout.dialog, null);
		ImageView b1 = (ImageView) view.findViewById(R.id.dialog_cnacel);
		b1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		ImageView b2 = (ImageView) view.findViewById(R.id.dialog_yes);
		b2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion is keyed by product number, so every database row with this pno is
				// handled by deleteByPno.
				db.deleteByPno(list.get(position).getPno());
				Country.counts -= list.get(position).getNum();
				list.remove(position);
				adapter.notifyDataSetChanged();
				if (list.size() > 0) {
					noCart.setVisibility(View.GONE);
					haveCart.setVisibility(View.VISIBLE);
				} else {
					haveCart.setVisibility(View.GONE);
					noCart.setVisibility(View.VISIBLE);
				}
				MainActivity.updateNum();
				getTotal();
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	private void init() {
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/ARIAL.TTF");
		db = new DataBaseHelper(this);
		db.getWritableDatabase();
		listview = (SlideCutListView) findViewById(R.id.cart_listview);
		//滑动删除监听事件
		listview.setRemoveListener(new RemoveListener() {
			@Override
			public void removeItem(RemoveDirection direction, int position) {
				// The footer added in init sits at position list.size(), so swiping it does not
				// open the delete dialog.
				if(position!=list.size()){
					showdeleteDialog(position);
					switch (direction) {
					case RIGHT:
					case LEFT:
						break;
					}
				}
			}
		});
		SharedPreferences preferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		useremail = preferences.getString("useremail", "");
		userpassword = preferences.getString("userpassword", "");
		list = new ArrayList<Details>();
		haveCart = (RelativeLayout) findViewById(R.id.have_cart_item);
		noCart = (RelativeLayout) findViewById(R.id.no_cart_item);

		// The price summary, shipping choice and payment buttons are inflated from a separate
		// layout and added as the list footer at the end of init.
		RelativeLayout v = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.car_food, null, true);
		layout_small_products = (LinearLayout) v
				.findViewById(R.id.cart_food_small_products);
		group = (RadioGroup) v.findViewById(R.id.cart_food_radiogroup);
		shipping = (TextView) v.findViewById(R.id.car_foot_shipping);
		shipping.setTypeface(typeFace);
		sale = (TextView) v.findViewById(R.id.car_food_sale);
		sale.setTypeface(typeFace);
		reg = (TextView) v.findViewById(R.id.car_food_reg);
		reg.setTypeface(typeFace);
		total = (TextView) v.findViewById(R.id.car_food_total);
		total.setTypeface(typeFace);
		selectCountry = (TextView) findViewById(R.id.main_car_select_country);
		selectCountry.setTypeface(typeFace);
		selectCountry.setText(Country.country);
		payCheckout = (ImageView) v
				.findViewById(R.id.car_food_Checkout_button);
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// Each shipping option rewrites pmethod, which is appended to the price URL and to
				// both payment strings, and then asks for the total again.
				switch (checkedId) {
				case R.id.cart_food_radioButton1:
					// 小于7天
					Log.d("tlq", "小于7天");
					pmethod = "&Pmethod=express";
					getTotal();
					break;
				case R.id.cart_food_radioButton2:
					// 20-35天
					Log.d("tlq", "20-35天");
					pmethod = "&Pmethod=register";
					getTotal();
					break;
				default:
					break;
				}
			}
		});
		payCheckout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("ganjian--是否能点击checkout", canPay + "");
				// 用户没有登陆
				if ("".equals(useremail) && "".equals(userpassword)) {
					if (canPay) {
						AccountActivity.setIntentString(pmethod, "cart",
								price.getTotal());
						MainActivity.IntentActivity(1);
					} else {
						showToast("Your cart has OUT OF STOCK products,\r\npls removed them to Checkout your payments,thx");
					}
				} else {// 用户已经登陆
					if (canPay) {
						// A logged-in user goes straight to order information with the cart string
						// from getIdandNo2 and the last server total.
						Intent intent2 = new Intent(CarActivity.this,
								OrderInformationAcitvity.class);
						intent2.putExtra("user", Country.user);
						intent2.putExtra("str", getIdandNo2());
						intent2.putExtra("cpaytotal", price.getTotal());
						Log.d("订单总价格：", getToalPrice() + "@@" + price.getTotal());
						startActivity(intent2);
					} else {
						showToast("Your cart has OUT OF STOCK products,\r\npls removed them to Checkout your payments,thx");
					}
				}

			}
		});
		payPal = (ImageView) v.findViewById(R.id.car_food_paypal_button);
		payPal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// canPay comes from the latest price reply or broadcast, so payment is blocked
				// while any row is not in stock status "1".
				if (canPay) {
					Intent intent = new Intent(CarActivity.this,
							PaypalWeb.class);
					intent.putExtra("path", getIdandNo2());
					intent.putExtra("path1", getIdandNo3());
					startActivity(intent);
				} else {
					showToast("Your cart has OUT OF STOCK products,\r\npls removed them to pay for your payments,thx");
				}
			}
		});
		payShopping = (ImageView) v.findViewById(R.id.car_food_Shopping_button);
		payShopping.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.IntentActivity(0);
			}
		});
		selectCountry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getCountryList();
			}
		});
		listview.addFooterView(v);
	}

	/**
	 * Written on the UI thread just before the worker thread reads it.
	 */
	private String url = "";
	/**
	 * Defaults to the register method until a radio button is chosen.
	 */
	private String pmethod = "&Pmethod=register";

	/**
	 * Replaced by each price reply; the payment strings and updateCurrency read whatever reply
	 * came last.
	 */
	private CartPrice price = new CartPrice();

	private void getTotal() {
		// An empty or missing cart sends no request and leaves the summary as it was.
		if(list==null||(list != null && list.size() <= 0))
			return;
		progressdialog.show();
		// Example with two rows, Korea and KRW: the query becomes
		// Nums=2X1&Pids=10X11&ProNo=P1XP2&curreny=KRW&country=Korea&Pmethod=register.
		url = "http://www.shop.example/xmlt/Cart.aspx?"
				+ getIdandNo() + "&curreny=" + Country.curreny + "&country="
				+ Country.country + pmethod;
		Log.d("tlq", "total url=" + url);
		final AnalysisXml analy = new AnalysisXml(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Runs off the UI thread; any parse or network exception turns into a fresh
					// CartPrice, so the UI code below never gets an exception.
					price = analy.parseCartPrice(url);
				} catch (Exception e) {
					e.printStackTrace();
					price = new CartPrice();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						progressdialog.dismiss();
						if (price != null) {
							// An empty reg value is shown as a network failure and nothing on
							// screen is changed.
							if ("".equals(price.getReg())) {
								Toast.makeText(CarActivity.this,
										"network abort", Toast.LENGTH_LONG)
										.show();
							} else {
								String status = price.getStatus();
								if (!TextUtils.isEmpty(status)) {
									// 标记能否Checkout
									if (status.contains("3"))
										canPay = false;
									else
										canPay = true;
									shipping.setText(price.getShopping());
									sale.setText(price.getSale());
									reg.setText(price.getReg());
									total.setText(price.getTotal());
									Log.d("tlq", "flag=" + price.getSmall());
									// The small-products notice is hidden only when the server
									// flag is exactly "0".
									if ("0".equals(price.getSmall())) {
										layout_small_products
												.setVisibility(View.GONE);
									} else {
										layout_small_products
												.setVisibility(View.VISIBLE);
									}
									updateCurrency();// 用服务器返回的价格和状态更新列表,通知adapter更新
								}
							}
						}
					}
				});
			}
		}).start();
	}

	private boolean canPay = true;

	/**
	 * The server joins its per-product fields with "X" in cart order, and row i takes element i.
	 * For example, a product value of "A1XB2" gives row 0 "A1" and row 1 "B2". The server must
	 * return at least list.size() elements for each field. Any row whose status is not "1" blocks
	 * payment.
	 */
	private void updateCurrency() {
		for (int i = 0; i < list.size(); i++) {
			Log.d("tlq", "list=" + list.get(i) + "  price=" + price.getYprice()
					+ " canpay：" + canPay + " list size" + list.size());
			if (price.getYprice() != null) {
				list.get(i).setPno(price.getProduct().split("X")[i]);
				list.get(i).setYprice(price.getYprice().split("X")[i]);
				list.get(i).setSprice(price.getPrice().split("X")[i]);
				list.get(i).setStatus(price.getStatus().split("X")[i]);
				if (!"1".equals(price.getStatus().split("X")[i])) {
					canPay = false;
				}
			}
			Log.d("ganjian----", "canpay:" + canPay);
		}
		adapter.notifyDataSetChanged();
	}

	// 将iid和数量组封装给PaypalWeb
	private String getIdandNo2() {
		String num = "&Nums=";
		String id = "&Pids=";
		String no = "&ProNo=";
		String color = "&Color=";
		for (int i = 0; i < list.size(); i++) {
			Details p = list.get(i);
			if (i < list.size() - 1) {
				Log.d("tlq", "Pno=" + p.getPno());
				num += ((p.getNum() + "") + "X");
				id += (p.getId() + "X");
				no += (p.getPno() + "X");
				color += (p.getColor() + "X");
			} else {
				num += p.getNum();
				id += p.getId();
				no += p.getPno();
				color += p.getColor();
			}
		}
		return num + id + no + color + pmethod;
	}

	// 将iid和数量组封装给PaypalWeb
	// 为了获取价格
	private String getIdandNo3() {
		String num = "&Nums=";
		String stal = "&stal=" + price.getSale();
		String no = "ProNo=";
		String yp = "&Yprice=" + price.getYprice();
		String ytal = "&ytal=" + price.getReg();
		String shi = "&shippingamt=" + price.getShopping();
		for (int i = 0; i < list.size(); i++) {
			Details p = list.get(i);
			if (i < list.size() - 1) {
				Log.d("tlq", "Pno=" + p.getPno());
				num += ((p.getNum() + "") + "X");
				no += (p.getPno() + "X");
			} else {
				num += p.getNum();
				no += p.getPno();
			}
		}
		return no + yp + num + stal + ytal + shi + pmethod;
	}

	private double getToalPrice() {
		double total = 0;
		List<Details> list = db.getAllList();
		for (int i = 0; i < list.size(); i++) {
			Log.d("处理之前", list.get(i).getSprice());
			Log.d("处理价格",
					"" + getNum(list.get(i).getSprice()));
		}
		Log.d("获取总价格：", price.getTotal());
		return total;
	}

	private String getNum(String value) {
		String regEx = "/^(([1-9]+)|([0-9]+\\.[0-9]{1,2}))$/";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(value);
		return m.replaceAll("").trim();
	}

	// 将iid和数量组封装给url
	private String getIdandNo() {
		String num = "Nums=";
		String id = "&Pids=";
		String no = "&ProNo=";
		for (int i = 0; i < list.size(); i++) {
			Details p = list.get(i);
			if (i < list.size() - 1) {
				Log.d("tlq", "Pno=" + p.getPno());
				num += ((p.getNum() + "") + "X");
				id += (p.getId() + "X");
				no += (p.getPno() + "X");
			} else {
				num += p.getNum();
				id += p.getId();
				no += p.getPno();
			}
		}
		return num + id + no;
	}

	/**
	 * Downloads the country list only once, since Country.countryList is reused after it has
	 * items. If the download fails and nothing is cached, the dialog is not shown.
	 */
	private void getCountryList() {
		progressdialog.show();
		final AnalysisXml analy = new AnalysisXml(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (Country.countryList == null
							|| Country.countryList.size() < 1) {
						Country.countryList = analy.parseCountryList();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						progressdialog.dismiss();
						if (Country.countryList != null) {
							showCountryDialog();
						}
					}
				});
			}

		}).start();
	}

	private void showCountryDialog() {
		Log.d("tlq", "size===" + Country.countryList.size());
		// arr ends up as the index of the last entry that matches the current country, or 0 if
		// none does, and the dialog list scrolls to it.
		int i = 0;
		int arr=0;
		for(CurrencyInfo info:Country.countryList){
			if(Country.country.equals(info.getCountry())){
				arr=i;
			}
			i++;
		}
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		View view = getLayoutInflater().inflate(R.layout.dialog_list, null);
		ListView lv = (ListView) view.findViewById(R.id.listView1);
		dialogListAdapter adpter = new dialogListAdapter(Country.countryList,
				this);
		lv.setAdapter(adpter);
		lv.setSelection(arr);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The choice is saved to the "country" preferences that onResume reads, and it
				// updates the shared statics before the server is told.
				SharedPreferences Info = getSharedPreferences("country",Context.MODE_PRIVATE);
				String country = Country.countryList.get(position)
						.getCountry();
				Info.edit().putString("country", country).commit();
				String curreny = Country.countryList.get(position)
						.getCurreny();
				Info.edit().putString("curreny", curreny).commit();
				Country.country = country;
				Country.curreny = curreny;
				selectCountry.setText(country);

				new Thread() {
					public void run() {
						HttpClient httpClient = new DefaultHttpClient();
						try {
							// The new country is URL-encoded for the currency-change request. Only
							// a 200 reply is read, and its toarea value is cached under
							// "shipment_toarea".
							HttpGet httpGet = new HttpGet(
									"http://www.shop.example/newxmlt/ChangeCur.aspx?Cuc="+URLEncoder.encode(Country.country,"UTF-8"));
							HttpResponse response = httpClient.execute(httpGet);
							if (response.getStatusLine().getStatusCode() == 200) {
								String resunt = EntityUtils.toString(response
										.getEntity());
								String analyticalJson = analyticalJson(resunt);
								CacheUtil.cacheStringData(CarActivity.this,
										"shipment_toarea", analyticalJson);
								// 通知重新计算总价
								mHandler.sendMessage(Message.obtain(mHandler, CARSHIPMENT));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The connection manager is shut down even when the request throws,
						// because the catch block does not return.
						httpClient.getConnectionManager().shutdown();
					};
				}.start();
				dialog.dismiss();
			}
		});
		Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/ARIAL.TTF");
		TextView t2 = (TextView) view.findViewById(R.id.dialog_list_title);
		t2.setTypeface(typeFace);
		t2.setText("  Select country");
		dialog.setContentView(view);
		dialog.show();
	}
	private static final int CARSHIPMENT = 9;
	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CARSHIPMENT) {
				getTotal();
			}
		}
	};

	/**
	 * Returns the toarea value of the last parsed entry. It returns null if the list is empty or
	 * parsing throws.
	 */
	private String analyticalJson(String resunt) {
		String shipment = null;
		SimpleJsonUtil<ShipmentInfo> json = new SimpleJsonUtil<ShipmentInfo>();
		try {
			List<ShipmentInfo> parseJson = json.parseJson(resunt,
					ShipmentInfo.class);
			for (ShipmentInfo info : parseJson) {
				shipment = info.getToarea();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shipment;
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, 2000).show();
	}

	// 购物车更新的广播接收器
	private MyBroadcastReciver myBroadcast;

	/**
	 * On the cart action, any row whose stored status is not "1" blocks payment before the total
	 * is fetched again. An empty list only switches to the empty-cart view.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("接收广播--》", action + "");
			if (action.equals("cn.tlq.cart") && list != null) {
				Log.d("ganjian ---广播查看购物车资料", list.size() + "");
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						Log.d("ganjian---看看是否能付款~~~~~~~~~~~~~~~~~", list.get(i)
								.getStatus());
						if (!"1".equals(list.get(i).getStatus())) {
							canPay = false;
							break;
						}
					}
					getTotal();
					noCart.setVisibility(View.GONE);
					haveCart.setVisibility(View.VISIBLE);
				} else {// 整个购物车没有东西
					haveCart.setVisibility(View.GONE);
					noCart.setVisibility(View.VISIBLE);
				}

				MainActivity.updateNum();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcast);
		Log.d("tlq", "homeactivity ...system.gc()");
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("car return-----", keyCode + "");
		// Back switches the main screen to tab 0 and consumes the key, so this activity is not
		// finished by it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainActivity.IntentActivity(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
