/*
 * Shows one product's details: a carousel of gallery images with dot indicators, the product
 * number and description, prices, a stock-notification form, and four tabs that either show the
 * local info or load a web page. Product data comes from the launching Intent's "xml" extra or, if
 * that is absent, is fetched on a background thread using the "id" extra. Either way, initView
 * fills the views, starts the price lookup and the slideshow, and saveH records the product. The
 * slideshow runs on a single-thread scheduler whose SlideShowTask advances currentItem and posts
 * to handler, which moves the ViewPager on the main thread; MyPageChangeListener updates the dots
 * and re-syncs currentItem after swipes.
 */
package cn.ralrarix.eononstore.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.data.Details;
import cn.ralrarix.eononstore.db.DataBaseHelper;
import cn.ralrarix.eononstore.eonon.MainActivity;
import cn.ralrarix.eononstore.util.AnalysisXml;
import cn.ralrarix.eononstore.util.ReadImage;
import cn.ralrarix.eononstore.util.SendPost;
import cn.ralrarix.eononstore.widget.BadgeView;
import cn.ralrarix.eononstore.widget.LJWebView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 新的产品详细界面(用viewpager，有轮播)
 * 可以选择四种信息：产品基本信息，总体特征，照片，评论
 */
@SuppressLint("SetJavaScriptEnabled")
public class DetailActivity2 extends Activity implements View.OnClickListener {
	private Bitmap bt_top_title;
	private List<View> dotViewsList;// 下面圆点的集合
	private ImageView select1, select2, select3, select4;
	private TextView name, content;
	private ScrollView scroll;
	private AnalysisXml analysis;
	private Details xml;
	private Bitmap bt_tocart;
	private ProgressDialog progresdialog;
	private LJWebView mLJWebView;
	private RelativeLayout webLayout, top;
	private TextView reg;
	private TextView shipping;
	private TextView sale;
	private DataBaseHelper db;
	private EditText user_name;
	private EditText user_email;

	private ImageView submit;

	private ViewPager gallery;// 轮播容器

	private BadgeView badge4;

	private ImageView toCartButton, toHome;// 购物车图标和left的home图标

	private static final boolean isAutoPlay = true;

	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Created during field initialisation on the main thread, so messages posted from the
	 * scheduler thread are handled on the UI thread, where the ViewPager may be changed.
	 */
	private Handler handler = new Handler() {// 处理轮播的类
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			gallery.setCurrentItem(currentItem);
		}

	};
	DisplayMetrics dm;
	static int w1, h1;// 屏幕宽度和高度
	String[] imageUrls;// 轮播所有添加的图片URL数组

	private String id = "";
	private int currentItem = 0; // 轮播当前位置
	DisplayImageOptions options;
	/** 每隔8秒发送一条信息 */
	private static final int TIME_INTERVAL = 8;

	/**
	 * The order matters: init reads the extras and creates analysis and db, and view binds the
	 * widgets, both before initView touches them. When a Details object was passed in, its id
	 * replaces the "id" extra.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details2);

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		progresdialog = ProgressDialog.show(this, "Loading...",
				"Please wait...", true, false);
		progresdialog.setCanceledOnTouchOutside(false);
		progresdialog.dismiss();
		init();
		view();
		if (xml == null) {
			getXml();
		} else {
			id = xml.getId();
			initView();
			db.saveH(xml, "Bleak");
		}

		// Country.counts is concatenated into a string so one comparison covers both a zero count
		// and an empty value; in either case the cart badge is hidden.
		if ("0".equals("" + Country.counts) || "".equals("" + Country.counts)) {
			Log.d("devlog", "counts=" + Country.counts);
			badge4.setVisibility(View.GONE);
		} else {
			Log.d("devlog", "counts=222" + Country.counts);
			badge4.setVisibility(View.VISIBLE);
			badge4.setText(Country.counts + "");
		}
	}

	/**
	 * 创建并发scheduledExecutorService 先延迟执行1s后开始运行SlideShowTask并每隔8s循环执行
	 */
	private void startPlay() {
		// The first tick comes after 1 second and then every TIME_INTERVAL (8) seconds; a single
		// thread means ticks never overlap.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1,
				TIME_INTERVAL, TimeUnit.SECONDS);

	}

	/**
	 * 执行完当前任务后停止执行当前的scheduledExecutorService 并发任务
	 */
	private void stopPlay() {
		// 轮播可能尚未开始（例如详情还在加载时退出）
		if (scheduledExecutorService != null) {
			// shutdown lets a tick already running finish but schedules no further ones.
			scheduledExecutorService.shutdown();
		}
	}

	/**
	 * The screen size goes into the static w1 and h1, which are shared by every instance of this
	 * class.
	 */
	private void init() {
		xml = (Details) getIntent().getSerializableExtra("xml");
		id = getIntent().getStringExtra("id");
		analysis = new AnalysisXml(this);
		db = new DataBaseHelper(this);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		w1 = dm.widthPixels;
		h1 = dm.heightPixels;

	}

	/**
	 * Written on the worker thread in sendPost and read on the UI thread through runOnUiThread.
	 */
	private String result = "";

	/**
	 * Email validation only checks for an "@": "a@b" is sent, while "ab" just shows a toast. The
	 * name and email are URL-encoded and the product number is appended as is, so xml must already
	 * be loaded. The server reply, or "network abort" on any exception, is toasted on the UI
	 * thread.
	 */
	private void sendPost() {
		final String name = user_name.getText().toString().trim();
		final String email = user_email.getText().toString().trim();
		Log.d("devlog", "email==" + email);
		if (email.indexOf("@") == -1) {
			Toast.makeText(this, "Please enter a correct Email.",
					Toast.LENGTH_LONG).show();
		} else {
			final String url = "http://www.carstore.example/xmlt/SendEmail.aspx?Name="
					+ Uri.encode(name) + "&Email=" + Uri.encode(email) + "&ProductNo=" + xml.getPno();
			Log.d("tracer--提交缺货登记", url);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						result = new SendPost().sendEmailPostForProduct(url);
					} catch (Exception e) {
						e.printStackTrace();
						result = "network abort";
					}
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(DetailActivity2.this, result,
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}).start();

		}

	}

	/**
	 * The web layout starts hidden, so the scroll view with the basic info is the default tab.
	 */
	private void view() {
		user_name = (EditText) findViewById(R.id.details2_your_name);
		user_email = (EditText) findViewById(R.id.details2_your_email);
		submit = (ImageView) findViewById(R.id.details2_submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendPost();
			}
		});

		name = (TextView) findViewById(R.id.details2_name);
		content = (TextView) findViewById(R.id.details2_content);
		top = (RelativeLayout) findViewById(R.id.top);
		top.setBackgroundResource(R.drawable.top_bg);
		reg = (TextView) findViewById(R.id.details2_reg);
		shipping = (TextView) findViewById(R.id.details2_shipping);
		sale = (TextView) findViewById(R.id.details2_sale);
		bt_top_title = ReadImage.readBitMap(this, R.drawable.detail_title);
		toHome = (ImageView) findViewById(R.id.detail_to_home);// Left上面的home按钮
		toHome.setOnClickListener(this);
		toCartButton = (ImageView) findViewById(R.id.details_cart_button);// 购物车的按钮
		badge4 = new BadgeView(this, toCartButton);// 在购物车按钮上显示一个圆点并显示购物车数量
		badge4.setTextSize(16);// 设置点的字体大小
		badge4.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);// 显示的位置
		badge4.setBadgeMargin(0, 0);
		badge4.setBackgroundResource(R.drawable.badge_2);
		// The badge slides in from 100 px left to its place, bouncing over 1 second.
		TranslateAnimation anim = new TranslateAnimation(-100, 0, 0, 0);
		anim.setInterpolator(new BounceInterpolator());
		anim.setDuration(1000);
		badge4.toggle(anim, null);
		toCartButton.setOnClickListener(this);
		select1 = (ImageView) findViewById(R.id.selectb2);
		select1.setOnClickListener(this);
		select2 = (ImageView) findViewById(R.id.selectg2);
		select2.setOnClickListener(this);
		select3 = (ImageView) findViewById(R.id.selectp2);
		select3.setOnClickListener(this);
		select4 = (ImageView) findViewById(R.id.selectt2);
		select4.setOnClickListener(this);
		mLJWebView = (LJWebView) findViewById(R.id.detail2_webView2);
		webLayout = (RelativeLayout) findViewById(R.id.details2_webview_layout2);
		webLayout.setVisibility(View.GONE);
		scroll = (ScrollView) findViewById(R.id.details2_scrollview);// ScrollView
		gallery = (ViewPager) findViewById(R.id.gallery2);// 轮播的viewPager

	}

	/**
	 * Runs on the main thread, both from onCreate and from getXml's UI callback.
	 */
	private void initView() {
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/ARIAL.TTF");
		name.setTypeface(typeFace, Typeface.BOLD);
		content.setTypeface(typeFace);
		// The bold name field shows the product number, and content shows getName with a leading
		// space.
		name.setText(xml.getPno());
		String description = xml.getName();
		content.setText(" " + description);
		getGalleryBitmap();// 获取轮播图片
		getPrice();
		startPlay();
	}

	/**
	 * The gallery string is split on ";": "a.jpg;b.jpg" gives two URLs, two dots and two pages. If
	 * getGallery returns null, no adapter or page listener is set.
	 */
	private void getGalleryBitmap() {// 得到轮播的图片
		if (xml.getGallery() != null) {
			imageUrls = xml.getGallery().split(";");
			LinearLayout dotLayout = (LinearLayout) findViewById(R.id.detaildotLayout);
			dotLayout.removeAllViews();
			dotViewsList = new ArrayList<View>();
			for (int i = 0; i < imageUrls.length; i++) { // 创建几个指示器，取决于图片数量
				ImageView dotView = new ImageView(this);
				// Each dot is 15x15 px with 4 px on each side.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
				params.leftMargin = 4;
				params.rightMargin = 4;
				dotLayout.addView(dotView, params);
				dotViewsList.add(dotView);
			}
			dotLayout.setVisibility(View.VISIBLE);
			Log.d("tracer---下面圆点的个数", dotViewsList.size() + "");
			gallery.setAdapter(new ImageAdapter());
			gallery.setOnPageChangeListener(new MyPageChangeListener());
		} 
	}

	String str = "";

	/**
	 * The reply is expected as three '#'-separated fields: "$10#$12#$5" shows "$10", "Reg  $12"
	 * and "shipping  $5". If the lookup throws, str stays empty and the price views are left
	 * unchanged.
	 */
	private void getPrice() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					str = analysis.parseShoppingByCountry(xml.getId());
					Log.d("devlog", "产品的价钱str=" + str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						if (!"".equals(str)) {
							Typeface typeFace = Typeface.createFromAsset(
									getAssets(), "fonts/ARIAL.TTF");
							sale.setTypeface(typeFace);
							reg.setTypeface(typeFace);
							shipping.setTypeface(typeFace);
							sale.setText(str.split("#")[0]);
							reg.setText("Reg  " + str.split("#")[1]);
							shipping.setText("shipping  " + str.split("#")[2]);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The request is built from id, Country.country and Country.curreny; on failure xml stays
	 * null. The UI callback returns early when xml is null or the activity is finishing, so
	 * initView and saveH only run for a live screen with data.
	 */
	private void getXml() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					xml = analysis
							.parseDetailsXml("http://www.carstore.example/xmlt/productShow.aspx?Id="
									+ id + "&country=" + Country.country
									+ "&curreny=" + Country.curreny);
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						if (xml == null || isFinishing()) {// 加载失败或已离开
							return;
						}
						DetailActivity2.this.initView();
						db.saveH(xml, "Bleak");
					}
				});
			}
		}).start();
	}

	// 轮播图适配器
	private class ImageAdapter extends PagerAdapter {

		/**
		 * There is one page per URL, created lazily by the ViewPager; getCount reads imageUrls on
		 * every call.
		 */
		private LayoutInflater inflater = LayoutInflater
				.from(DetailActivity2.this);

		ImageAdapter() {
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.gallery_item, view,
					false);
			assert imageLayout != null;
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.gallery_item_imageView1);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			// Loads through Universal Image Loader with options (memory and disk cache, RGB_565);
			// the spinner is visible while loading and hidden on success or failure.
			ImageLoader.getInstance().displayImage(imageUrls[position],
					imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			// The inflated layout itself is the page key, which is why isViewFromObject compares
			// it directly with the view.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returning null here, with restoreState ignoring its input, means no adapter state
		 * survives recreation.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	// 轮播图页面切换事件
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Shadows the static isAutoPlay. It records whether the latest scroll ended by settling
		 * (true) or is still a drag (false).
		 */
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换
				isAutoPlay = true;
				break;
			// Idle normally follows settling. Idle straight after a drag means the drag did not
			// change the page, such as pulling past an end. Example with 3 images: pulling past
			// page 2 jumps to page 0, and pulling back from page 0 jumps to page 2.
			case ViewPager.SCROLL_STATE_IDLE:// 滑动结束
				// 当视图在最后一个时，将页面号设置为图片的第一张。
				if (gallery.getCurrentItem() == gallery.getAdapter().getCount() - 1
						&& !isAutoPlay) {
					gallery.setCurrentItem(0);
				} else if (gallery.getCurrentItem() == 0 && !isAutoPlay) {
					// 当视图在第一个时,将页面号设置为图片的最后一张。
					gallery.setCurrentItem(gallery.getAdapter().getCount() - 1);
				}
				// Syncs the slideshow counter so the next automatic tick continues from the page
				// the user left.
				currentItem = gallery.getCurrentItem();
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * For pos 1 of 3 dots, dot 1 gets feature_point_cur and dots 0 and 2 get greenicon.
		 */
		@Override
		public void onPageSelected(int pos) {
			// 遍历设置当前选中的position对应的点为选中状态，其他为未选中状态。
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					Log.d("tracer--改变viewpager 的时候执行：", pos + "点的位置：" + i);
					dotViewsList.get(pos)
							.setBackgroundResource(R.drawable.feature_point_cur);
				} else {
					dotViewsList.get(i)
							.setBackgroundResource(R.drawable.greenicon);

				}
			}
		}

	}

	// 轮播的轮播任务
	private class SlideShowTask implements Runnable {
		@Override
		public void run() {
			synchronized (gallery) {

				// Wraps around: with 3 images, 2 becomes 0.
				currentItem = (currentItem + 1) % imageUrls.length;
				Log.d("tracer---轮播开始的item值：", currentItem + "");
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	/**
	 * 更改选中 把未选中的更改图片
	 */
	private void updateTextColor() {
		select1.setImageResource(R.drawable.detail_specification);
		select2.setImageResource(R.drawable.detail_essential);
		select3.setImageResource(R.drawable.detail_reviews);
		select4.setImageResource(R.drawable.detail_photos);
	}

	/**
	 * Home and cart both start MainActivity, then call IntentActivity with 0 or 2. The basic-info
	 * tab shows the scroll view, and the other three hide it and load a page: selectp2 loads
	 * "Reviews", selectg2 loads "Specification" and selectt2 loads "Features".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_to_home:
			Intent home = new Intent(this, MainActivity.class);
			startActivity(home);
			MainActivity.IntentActivity(0);
			break;
		case R.id.details_cart_button:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			MainActivity.IntentActivity(2);
			break;
		case R.id.selectb2:// 产品的基本信息
			webLayout.setVisibility(View.GONE);
			scroll.setVisibility(View.VISIBLE);
			updateTextColor();
			select1.setImageResource(R.drawable.detail_specification2);
			break;
		case R.id.selectp2:// 产品评论的界面
			Log.d("devlog", "dian ji.1....");
			scroll.setVisibility(View.GONE);
			webLayout.setVisibility(View.VISIBLE);
			updateTextColor();
			select3.setImageResource(R.drawable.detail_reviews2);
			showWebView("Reviews");
			break;
		case R.id.selectg2:// 产品的总体特征界面
			Log.d("devlog", "dian ji..2...");
			scroll.setVisibility(View.GONE);
			webLayout.setVisibility(View.VISIBLE);
			updateTextColor();
			select2.setImageResource(R.drawable.detail_essential2);
			showWebView("Specification");
			break;
		case R.id.selectt2:// 产品的照片界面
			scroll.setVisibility(View.GONE);
			webLayout.setVisibility(View.VISIBLE);
			updateTextColor();
			select4.setImageResource(R.drawable.detail_photos2);
			showWebView("Features");
			break;

		}
	}

	/**
	 * The page name becomes "<name>.aspx?Id=<id>". Settings are reapplied on every tab click,
	 * cached content is preferred over the network, and the client reloads tapped links inside the
	 * same view.
	 */
	private void showWebView(String str) {
		String path = "http://www.carstore.example/xmlt/" + str + ".aspx?Id="
				+ id;
		Log.d("devlog", "详细界面web path=" + path);
		mLJWebView.setProgressStyle(LJWebView.Circle);
		mLJWebView.setBarHeight(8);
		mLJWebView.setClickable(true);
		mLJWebView.setUseWideViewPort(true);
		mLJWebView.setSupportZoom(true);
		mLJWebView.setBuiltInZoomControls(true);
		mLJWebView.setJavaScriptEnabled(true);
		mLJWebView.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mLJWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("跳的URL =" + url);
				view.loadUrl(url);
				return true;
			}

		});

		mLJWebView.loadUrl(path);
	}

	/**
	 * Ends the slideshow scheduler; stopPlay skips this when the slideshow never started because
	 * data had not loaded.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopPlay();
		System.gc();
	}

}
