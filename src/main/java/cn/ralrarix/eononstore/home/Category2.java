/*
 * Lists the products of one sub-category and lets the user filter them by New, Hot or all.
 * onCreate registers a cart-change receiver and builds the request url from the intent extra plus
 * the country and currency saved in preferences. init then wires the views, and getList parses the
 * product XML on a worker thread into list. The filter buttons call updateList, which copies
 * matching items from list into a fresh tempList off the UI thread and swaps in a new adapter on
 * it. flag guards both paths, so filters are refused until a load has finished.
 */
package cn.ralrarix.eononstore.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.data.Details;
import cn.ralrarix.eononstore.eonon.MainActivity;
import cn.ralrarix.eononstore.util.AnalysisXml;
import cn.ralrarix.eononstore.util.ReadImage;
import cn.ralrarix.eononstore.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class Category2 extends Activity implements OnClickListener {
	private Button toCartButton;
	private TextView toHome;
	/** new ,hot,all */
	private ImageView new2, hot, all;
	/**
	 * url stays empty until getUrl runs; titleText comes from the "key" extra and is shown as the
	 * title.
	 */
	private String url = "", titleText;// 传过来的url和标题
	/** 解析得到的数据 */
	private List<Details> list;
	/** 相应点击下暂时存储数据的集合 */
	private List<Details> tempList;
	private ListView listview;
	private Category2Adapter adapter;
	private ProgressDialog dialog;
	/**
	 * False while a parse or a filter is running; set to true on the UI thread when one completes.
	 */
	private boolean flag = false;// 是否加载完成
	private BadgeView badge4;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private MyBroadcastReciver myBroadcast;
	/** 没有数据时显示的图片 */
	private ImageView noList;
	private LinearLayout layout;
	/**
	 * Bitmap for the empty-list image, kept so that onDestroy can recycle it.
	 */
	private Bitmap bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category2);
		myBroadcast = new MyBroadcastReciver();
		// Listens for the cart broadcast so the badge refreshes while this screen is open.
		IntentFilter intentFilter = new IntentFilter("cn.tlq.cart");
		registerReceiver(myBroadcast, intentFilter);
		Country.listActivity.add(this);
		getUrl();
		titleText = getIntent().getStringExtra("key");
		// Touching outside the dialog hides it without stopping the load; flag still blocks the
		// filters until the load ends.
		dialog = ProgressDialog.show(this, "Loading...", "Please wait...", true, false);
		dialog.setCanceledOnTouchOutside(true);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if ("0".equals("" + Country.counts)) {
			badge4.setVisibility(View.GONE);
		} else {
			badge4.setVisibility(View.VISIBLE);
			badge4.setText(Country.counts + "");
		}
	}

	private void getUrl() {
		// Copies the saved country and currency into the shared Country fields, defaulting to
		// empty strings. They are appended with '&', so the url passed in is expected to carry a
		// query already.
		SharedPreferences Info = getSharedPreferences("country", MODE_PRIVATE);
		Country.country = Info.getString("country", "");
		Country.curreny = Info.getString("curreny", "");
		url = getIntent().getStringExtra("url") + "&country=" + Country.country+"&curreny="+Country.curreny;
	}

	private void init() {
		// Screen Mirroring entries hide the category2_statusbars layout.
		if ("Screen Mirroring".equals(titleText)) {
			layout = (LinearLayout) findViewById(R.id.category2_statusbars);
			layout.setVisibility(View.GONE);
		}
		noList = (ImageView) findViewById(R.id.category2_no_listview);
		bt = ReadImage.readBitMap(this, R.drawable.no_data_list);
		noList.setImageBitmap(bt);
		toCartButton = (Button) findViewById(R.id.category2_cart_button);
		badge4 = new BadgeView(this, toCartButton);
		badge4.setTextSize(16f);
		if ("0".equals("" + Country.counts)) {
			badge4.setVisibility(View.GONE);
		} else {
			badge4.setVisibility(View.VISIBLE);
			badge4.setText(Country.counts + "");
		}
		badge4.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badge4.setBadgeMargin(0, 0);
		badge4.setBackgroundResource(R.drawable.badge_2);
		// Uses the same bounce slide-in as the category screen.
		TranslateAnimation anim = new TranslateAnimation(-100f, 0f, 0f, 0f);
		anim.setInterpolator(new BounceInterpolator());
		anim.setDuration(1000);
		badge4.toggle(anim, null);
		toHome = (TextView) findViewById(R.id.category2_to_home);
		toHome.setText(titleText);
		toCartButton.setOnClickListener(this);
		new2 = (ImageView) findViewById(R.id.category2_new);
		hot = (ImageView) findViewById(R.id.category2_hot);
		all = (ImageView) findViewById(R.id.category2_all);
		listview = (ListView) findViewById(R.id.category2_listView);
		new2.setOnClickListener(this);
		hot.setOnClickListener(this);
		all.setOnClickListener(this);
		toHome.setOnClickListener(this);
		// Both lists start empty, so a parse that throws leaves list empty rather than null, and
		// the UI callback then reports no data.
		tempList = new ArrayList<Details>();
		list = new ArrayList<Details>();
		getList(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.category2_to_home:
			// Starts MainActivity, then calls IntentActivity with 0 for home (the cart case below
			// uses 2); this screen is not finished here.
			Intent home = new Intent(Category2.this, MainActivity.class);
			startActivity(home);
			MainActivity.IntentActivity(0);
			break;
		case R.id.category2_cart_button:
			Intent intent = new Intent(Category2.this, MainActivity.class);
			startActivity(intent);
			MainActivity.IntentActivity(2);
			break;
		case R.id.category2_new:
			// Filters are refused with a toast while flag is false.
			if (flag) {
				updateList("New");
				// All three icons are reset first, and then the chosen one gets its highlighted
				// image.
				setAllBackgroud();
				new2.setImageResource(R.drawable.new2);
			} else {
				Toast.makeText(Category2.this, "loading...",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.category2_hot:
			if (flag) {
				updateList("Hot");
				setAllBackgroud();
				hot.setImageResource(R.drawable.hot2);
			} else {
				Toast.makeText(Category2.this, "loading...",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.category2_all:
			if (flag) {
				updateList("all");
				setAllBackgroud();
				all.setImageResource(R.drawable.all2);
			} else {
				Toast.makeText(Category2.this, "loading...",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	private void getList(final String path) {
		// Reuses the dialog created in onCreate.
		dialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				AnalysisXml xml = new AnalysisXml(Category2.this);
				try {
					// If parsing throws, list keeps its previous value and the UI callback still
					// runs.
					list = xml.parseXml(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Views and flag are changed back on the UI thread.
				Category2.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Log.d("tlq", "list==" + list.size());
						// An empty result hides the list and shows the noList image.
						if (list.size() > 0) {
							adapter = new Category2Adapter(list,
									Category2.this);
							listview.setAdapter(adapter);
							listview.setVisibility(View.VISIBLE);
							noList.setVisibility(View.GONE);
						} else {
							listview.setVisibility(View.GONE);
							noList.setVisibility(View.VISIBLE);
						}
						dialog.dismiss();
						flag = true;
					}
				});
			}
		}).start();
	}

	/**
	 * stye is "New", "Hot" or "all"; each item in list is matched by comparing stye with its
	 * trimmed isHot() and isNew() strings.
	 */
	private void updateList(final String stye) {
		dialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				flag = false;
				tempList = new ArrayList<Details>();// 显示中的适配器仍用旧列表，在UI线程换上新适配器
				// Example: with stye "Hot", an item whose isHot() is " Hot " is kept once; with
				// "all", every item is added.
				for (Details d : list) {
					Log.d("tlq", "type=" + d.isHot().trim() + "  " + d.isNew().trim());
					if (stye.equals(d.isHot().trim())) {
						tempList.add(d);
					} else if (stye.equals(d.isNew().trim())) {
						tempList.add(d);
					}
					if (stye.equals("all")) {
						tempList.add(d);
					}
				}
				Category2.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (tempList.size() > 0) {
							adapter = new Category2Adapter(tempList,
									Category2.this);
							listview.setAdapter(adapter);
							listview.setVisibility(View.VISIBLE);
							noList.setVisibility(View.GONE);
						} else {
							listview.setVisibility(View.GONE);
							noList.setVisibility(View.VISIBLE);
						}
						dialog.dismiss();
						flag = true;
					}
				});
			}
		}).start();
	}

	/**
	 * Puts all three filter icons back to their normal images.
	 */
	private void setAllBackgroud() {
		new2.setImageResource(R.drawable.newc);
		hot.setImageResource(R.drawable.hot);
		all.setImageResource(R.drawable.all);
	}

	/**
	 * Updates the badge from Country.counts whenever the cart broadcast arrives.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("0".equals("" + Country.counts)) {
				badge4.setVisibility(View.GONE);
			} else {
				badge4.setVisibility(View.VISIBLE);
				badge4.setText(Country.counts + "");
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen, and the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered here because onCreate registered it; leaving it registered would leak the
		// receiver.
		unregisterReceiver(myBroadcast);
		Country.listActivity.remove(this);
		// Frees the empty-list bitmap decoded in init, unless it was already recycled.
		if (bt != null && !bt.isRecycled()) {
			Log.d("tlq", "categry2 ...system.gc()");
			bt.recycle();
		}
		System.gc();
	}

}
