/*
 * Shows the sub-categories of one home-page group, chosen by the int extra "key" (1 to 4, default
 * 1), and opens Category2 for a tapped entry. onCreate sets up the cart badge and calls
 * getCategoryItem, whose worker thread fetches the list over HTTP and posts the result to
 * mHandler. On the UI thread, processData parses the JSON into listCategorys and init wires the
 * adapter and buttons; any failure shows the rl_category reload panel instead. The reload button
 * repeats the same fetch with the same flag, and the activity keeps itself in Country.listActivity
 * while it is alive.
 */
package cn.ralrarix.eononstore.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.data.HomeCategory;
import cn.ralrarix.eononstore.eonon.MainActivity;
import cn.ralrarix.eononstore.util.MyToast;
import cn.ralrarix.eononstore.util.NetworkUtils;
import cn.ralrarix.eononstore.util.SimpleJsonUtil;
import cn.ralrarix.eononstore.widget.BadgeView;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 首页商品分类
 */
public class Category extends Activity{

	/**
	 * Toast duration passed to MyToast when there is no network.
	 */
	private static final int SHOW_TIME = 1000;
	private TextView toHome;// 标题栏
	private ListView listview;
	private Button toCartButton;

	private RelativeLayout rl_category;

	/**
	 * Group number sent to the server as the bg parameter and used by setTitleText; it is read
	 * once in onCreate.
	 */
	private int categoryFlag;
	/**
	 * Filled by processData on the UI thread; the adapter and the item click listener index into
	 * it, so it must be set before init runs.
	 */
	private List<HomeCategory> listCategorys;
	private BadgeView badge4;
	private ProgressDialog progress;
	/**
	 * Request URL, built fresh for each fetch and read by the worker thread.
	 */
	private StringBuffer sb;
	/**
	 * what codes for mHandler: SUCCESS_NET carries the response body in obj, while ERROR_NOT
	 * carries nothing and switches the screen to the reload panel.
	 */
	private final int SUCCESS_NET = 1;
	private final int ERROR_NOT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);
		Country.listActivity.add(this);
		categoryFlag = getIntent().getIntExtra("key", 1);

		toCartButton = (Button) findViewById(R.id.category_cart_button);
		badge4 = new BadgeView(this, toCartButton);
		badge4.setTextSize(16f);
		// The badge is hidden when Country.counts prints as "0"; for example, a count of 3 shows
		// the badge with the text "3".
		if ("0".equals("" + Country.counts)) {
			badge4.setVisibility(View.GONE);
		} else {
			badge4.setVisibility(View.VISIBLE);
			badge4.setText(Country.counts + "");
		}
		badge4.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badge4.setBadgeMargin(0, 0);
		badge4.setBackgroundResource(R.drawable.badge_2);
		badge4.setBadgeBackgroundColor(Color.parseColor("#FF0000"));
		// The badge slides in from 100 pixels to the left with a bounce over one second.
		TranslateAnimation anim = new TranslateAnimation(-100f, 0f, 0f, 0f);
		anim.setInterpolator(new BounceInterpolator());
		anim.setDuration(1000);
		badge4.toggle(anim, null);

		listview = (ListView) findViewById(R.id.Category_listview);
		rl_category = (RelativeLayout) findViewById(R.id.rl_category);
		Button bt_reload = (Button) findViewById(R.id.bt_reload);
		// Retries the fetch from the error panel with the same category flag.
		bt_reload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getCategoryItem(categoryFlag);

			}
		});
		getCategoryItem(categoryFlag);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputes the badge on return, since the cart count may have changed on another screen.
		if ("0".equals("" + Country.counts)) {
			badge4.setVisibility(View.GONE);
		} else {
			badge4.setVisibility(View.VISIBLE);
			badge4.setText(Country.counts + "");
		}
	}

	/**
	 * Runs only after a successful parse. It shows the list, binds the listeners, hides the reload
	 * panel and closes the progress dialog that getCategoryItem opened, so progress is non-null
	 * here.
	 */
	private void init() {
		MyCategoryAdapter adapter = new MyCategoryAdapter();
		listview.setVisibility(View.VISIBLE);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Category2 receives the entry's url and, under "key", its title; it appends
				// country and currency to that url itself.
				Intent intent = new Intent(Category.this, Category2.class);
				intent.putExtra("url", listCategorys.get(position).getUrl());
				intent.putExtra("key", listCategorys.get(position).getTitle());
				Category.this.startActivity(intent);
			}
		});

		toCartButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calls MainActivity.IntentActivity with 2 for the cart button (the title below
				// uses 0) and finishes this screen, so it does not stay behind.
				MainActivity.IntentActivity(2);
				Category.this.finish();
			}
		});

		toHome = (TextView) findViewById(R.id.category_to_home);
		setTitleText();

		toHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.IntentActivity(0);
				Category.this.finish();
			}
		});
		rl_category.setVisibility(View.GONE);
		progress.dismiss();
	}


	private void setTitleText() {
		// Flags outside 1 to 4 leave the title text as the layout set it.
		switch (categoryFlag) {
		case 1:
			toHome.setText("Car DVD Players");
			break;
		case 2:
			toHome.setText("Car GPS");
			break;
		case 3:
			toHome.setText("Car Monitors");
			break;
		case 4:
			toHome.setText("Others");
			break;
		}
	}

	// 获得服务器数据
	private void getCategoryItem(final int bg) {
		// A state of 0 is treated as no connection: the error path runs at once and no request is
		// made.
		int state = NetworkUtils.getNetworkState(this);
		if (state == 0) {
			mHandler.sendMessage(Message.obtain(mHandler, ERROR_NOT));
			MyToast.makeImgAndTextToast(
					this,
					getResources().getDrawable(R.drawable.tips_smile),
					"Network anomaly", SHOW_TIME).show();
		} else {
			// The dialog is not cancelable, so it stays until init or the ERROR_NOT handler
			// dismisses it.
			progress = ProgressDialog.show(this, "Loading...",
					"pls waiting...", true, false);
			progress.setCanceledOnTouchOutside(false);
			sb = new StringBuffer("http://shop.example/xmlt/SmallCate.aspx");
			// Example: flag 3 gives the query ?bg=3.
			sb.append("?bg=").append(bg);
			// Network I/O runs off the main thread, and results reach the UI only through mHandler
			// messages.
			new Thread() {
				public void run() {
					HttpGet httpGet = new HttpGet(sb.toString());
					try {
						HttpResponse httpResponse = new DefaultHttpClient()
								.execute(httpGet);
						// Only status 200 with a non-empty body counts as success; any other
						// status, an empty body or an IOException sends ERROR_NOT.
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							String result = EntityUtils.toString(httpResponse
									.getEntity());
							if (!TextUtils.isEmpty(result)) {
								mHandler.sendMessage(Message.obtain(mHandler,
										SUCCESS_NET, result));
							} else {
								mHandler.sendMessage(Message.obtain(mHandler,
										ERROR_NOT));
							}
						} else {
							mHandler.sendMessage(Message.obtain(mHandler,
									ERROR_NOT));
						}
					} catch (IOException e) {
						e.printStackTrace();
						mHandler.sendMessage(Message.obtain(mHandler,
								ERROR_NOT));
					}
				}
			}.start();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS_NET:
				String result = (String) msg.obj;
				processData(result);
				break;
			case ERROR_NOT:
				if (progress != null) {
					progress.dismiss();
				}
				// Hides any list from an earlier load and shows the reload panel.
				listview.setVisibility(View.GONE);
				rl_category.setVisibility(View.VISIBLE);
				break;
			}
		}

	};

	/**
	 * A parse failure goes down the same ERROR_NOT path as a network failure.
	 */
	private void processData(String result) {
		SimpleJsonUtil<HomeCategory> json = new SimpleJsonUtil<HomeCategory>();
		try {
			listCategorys = json.parseJson(result,
					HomeCategory.class);
			init();
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendMessage(Message.obtain(mHandler, ERROR_NOT));
		}
	}

	/**
	 * Adapter that reads listCategorys directly; each row shows only the entry's title.
	 */
	private class MyCategoryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listCategorys.size();
		}

		@Override
		public Object getItem(int porsition) {
			return listCategorys.get(porsition);
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used; clicks are resolved by position.
			return 0;
		}

		@Override
		public View getView(int porsition, View convertView, ViewGroup parent) {
			MyCategoryHolder holder;
			// Rows are recycled: a new row is inflated only when convertView is null, and the
			// holder stored in its tag saves the lookup on later binds.
			if (convertView == null) {
				holder = new MyCategoryHolder();
				convertView = View
						.inflate(Category.this, R.layout.category_item, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (MyCategoryHolder) convertView.getTag();
			}
			// The font is loaded from assets on every bind, for new and recycled rows alike.
			Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/ARIAL.TTF");
			holder.tv_title.setTypeface(typeFace);
			holder.tv_title.setText(listCategorys.get(porsition).getTitle());
			return convertView;
		}
	}

	class MyCategoryHolder {
		public TextView tv_title;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the add in onCreate so the shared activity list does not keep holding this
		// instance.
		Country.listActivity.remove(this);
		System.gc();
	}
}
