/*
 * Runs the home tab: it makes sure a country and currency are chosen, counts the cart and sends
 * the user on to search or a product category. The choice is read from the "country" preferences
 * at startup. If either value is missing, a background parse of the country list fills the shared
 * Country state, and a picker dialog then saves the pick and fetches that country's shipping area.
 * The flag field gates all navigation until a choice exists. The back key needs a double press to
 * close the app.
 */
package cn.ralrarix.eononstore.eonon;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.data.CurrencyInfo;
import cn.ralrarix.eononstore.data.Details;
import cn.ralrarix.eononstore.data.ShipmentInfo;
import cn.ralrarix.eononstore.db.DataBaseHelper;
import cn.ralrarix.eononstore.home.Category;
import cn.ralrarix.eononstore.home.SearchActivity;
import cn.ralrarix.eononstore.home.dialogListAdapter;
import cn.ralrarix.eononstore.util.AnalysisXml;
import cn.ralrarix.eononstore.util.CacheUtil;
import cn.ralrarix.eononstore.util.SimpleJsonUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 首页界面
 * 
 */
public class HomeActivity extends Activity {

	private ImageView banner;
	/**
	 * Country picked in the dialog, read by the shipping-area thread started from the list click;
	 * the local of the same name in onCreate does not set it.
	 */
	private String country;
	private ProgressBar bar;
	private ProgressDialog progress;
	private DataBaseHelper db;
	/**
	 * True once both a country and a currency are known, either from saved preferences or from a
	 * pick in the dialog; search and category navigation are refused while it is false.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_home);
		// Both keys must be non-empty to skip the picker, so a saved country with no currency
		// still forces a new pick.
		SharedPreferences Info = getSharedPreferences("country",
				Context.MODE_PRIVATE);// 建立sharedPreferences
		String country = Info.getString("country", "");
		String curreny = Info.getString("curreny", "");
		if (TextUtils.isEmpty(country) || TextUtils.isEmpty(curreny)) {
			getCountry();
		} else {
			Country.country = country;
			Country.curreny = curreny;
			flag = true;
		}
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the cart badge through the tab host's static badge each time this tab comes
		// back, so counts changed elsewhere show up.
		MainActivity.updateNum();
	}

	// 初始化国家表
	private void getCountry() {
		// The dialog cannot be cancelled, so the user waits until parsing ends. Parsing runs off
		// the UI thread, and dismissal and the picker go back through runOnUiThread. If parsing
		// throws, countryList keeps whatever it held before, and the picker opens only when it is
		// non-null.
		progress = ProgressDialog.show(HomeActivity.this, "Loading...",
				"pls waiting...", true, false);
		progress.setCanceledOnTouchOutside(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				AnalysisXml xml = new AnalysisXml(HomeActivity.this);
				try {
					Country.countryList = xml.parseCountryList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						if (Country.countryList != null) {
							showDialog();
						}
					}
				});
			}
		}).start();
	}

	// ListView展示国家列表
	private void showDialog() {
		// Finds the position of the current country so the list opens scrolled to it; if nothing
		// matches, arr stays 0 and the list starts at the top. When the saved country is the third
		// entry, i stops at 2.
		int i = 0;
		int arr = 0;
		for (CurrencyInfo info : Country.countryList) {
			if (Country.country.equals(info.getCountry())) {
				arr = i;
				break;
			}
			i++;
		}
		final Dialog dialog = new Dialog(HomeActivity.this, R.style.MyDialog);
		View view = this.getLayoutInflater().inflate(R.layout.dialog_list, null);
		ListView lv = (ListView) view.findViewById(R.id.listView1);
		dialogListAdapter adpter = new dialogListAdapter(Country.countryList,
				HomeActivity.this);
		lv.setAdapter(adpter);
		lv.setSelection(arr);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Saves both country and currency, then updates the shared Country state and the
				// flag, so the next launch skips the picker in onCreate.
				SharedPreferences Info = getSharedPreferences("country",
						Context.MODE_PRIVATE);// 建立sharedPreferences
				country = Country.countryList.get(position).getCountry();
				Info.edit().putString("country", country).commit();
				String curreny = Country.countryList.get(position).getCurreny();
				Info.edit().putString("curreny", curreny).commit();
				Country.country = country;
				Country.curreny = curreny;
				flag = true;
				// 获取运费
				new Thread() {

					@Override
					public void run() {
						// The shipping-area lookup runs on its own thread, and the dialog closes
						// at once without waiting for it. Only a 200 reply is parsed and cached
						// under shipment_toarea; other statuses or exceptions leave the cache as
						// it was.
						HttpClient httpClient = new DefaultHttpClient();
						try {
							HttpGet httpGet = new HttpGet(
									"http://www.shop.example/newxmlt/ChangeCur.aspx?Cuc="
											+ URLEncoder.encode(country, "UTF-8"));
							HttpResponse response = httpClient.execute(httpGet);
							if (response.getStatusLine().getStatusCode() == 200) {
								String resunt = EntityUtils.toString(response
										.getEntity());// 返回json格式
								String analyticalJson = analyticalJson(resunt);
								CacheUtil.cacheStringData(HomeActivity.this,
										"shipment_toarea",
										analyticalJson);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
				dialog.dismiss();
			}
		});

		Typeface typeFace = Typeface.createFromAsset(HomeActivity.this.getAssets(), "fonts/ARIAL.TTF");
		TextView t2 = (TextView) view.findViewById(R.id.dialog_list_title);
		t2.setTypeface(typeFace);
		t2.setText("  Select country");
		dialog.setContentView(view);
		dialog.show();
	}

	// 解析json数据
	private String analyticalJson(String resunt) {
		// Returns the toarea of the last entry in the parsed list, or null when the list is empty
		// or parsing throws.
		String shipment = null;
		SimpleJsonUtil<ShipmentInfo> json = new SimpleJsonUtil<ShipmentInfo>();
		try {
			List<ShipmentInfo> shipmentList = json.parseJson(resunt,
					ShipmentInfo.class);
			for (ShipmentInfo shipmentInfo : shipmentList) {
				shipment = shipmentInfo.getToarea();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return shipment;
	}

	// 初始化数据
	private void init() {
		bar = (ProgressBar) findViewById(R.id.home_progressBar1);
		showBigPic();
		db = new DataBaseHelper(HomeActivity.this);
		db.getWritableDatabase();
		// Reset before summing so a recreated activity does not add to an old total; rows with
		// quantities 2 and 3 give a badge count of 5.
		Country.counts = 0;
		for (Details d : db.getAllList()) {
			Country.counts += d.getNum();
		}
	}

	/**
	 * banner管理(下载图片)
	 */
	private void showBigPic() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.ic_empty)
				// 设置空图片时候显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty)
				// 设置图片加载或者解码过程中发生了错误显示的图片
				.showImageOnFail(R.drawable.ic_error) // 设置下载的图片是否缓存在内存中
				.cacheInMemory(true) // 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true).considerExifParams(true)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 创建配置过的DisplayImageOption对象

		// Sets up the global ImageLoader singleton with its default configuration; onDestroy stops
		// it.
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(this);
		ImageLoader.getInstance().init(config);
	}

	// 分类点击调转页面
	public void onMyclick(View v) {
		Intent in = new Intent(this, Category.class);
		// Category buttons map to the type passed as the "key" extra: DVD 1, GPS 2, car 3, others
		// 4. Search opens only after a country is chosen.
		switch (v.getId()) {
		case R.id.home_search:
			if (flag) {
				in = new Intent(HomeActivity.this, SearchActivity.class);
				startActivity(in);
			} else {
				getCountry();
				Toast.makeText(HomeActivity.this,
						"Please Choose your COUNTRY,THX!", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.home_gps:
			setType(2);
			break;
		case R.id.home_dvd:
			setType(1);
			break;
		case R.id.home_car:
			setType(3);
			break;
		case R.id.home_others:
			setType(4);
			break;
		}

	}

	/**
	 * 传递类型值
	 * 
	 * @param i
	 */
	private void setType(int i) {
		// Without a chosen country, this reopens the picker instead of navigating and shows a
		// toast asking for a choice.
		Intent in = new Intent(this, Category.class);
		if (flag) {
			in.putExtra("key", i);
			startActivity(in);
		} else {
			getCountry();
			Toast.makeText(HomeActivity.this,
					"Please Choose your COUNTRY,THX!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Time of the last back press. Starting at 0 means the first press always shows the hint.
	 */
	long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second back press within 800 ms finishes every activity listed in
			// Country.listActivity and then this one. In both cases the key is consumed.
			if (System.currentTimeMillis() - exitTime <= 800) {

				for (Activity ac : Country.listActivity) {
					ac.finish();
				}
				finish();

			} else {
				Toast.makeText(HomeActivity.this,
						"Press again to exit APP", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The guard skips stopping a loader that was never initialised.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().stop();
		}
		System.gc();
	}
}
