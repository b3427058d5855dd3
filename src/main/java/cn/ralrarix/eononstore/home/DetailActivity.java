/*
 * Shows one store product with an image slideshow, part number, description, prices, color, map
 * and country choices, and tabs of web content, and lets the user add it to the cart or to
 * favorites. onCreate calls init to read the Details extra and id from the intent, then view to
 * bind widgets. It then either calls initView at once or calls getXml to fetch the product first,
 * and initView goes on to getGalleryBitmap, getPrice and startPlay. Network work runs on plain
 * threads, and results come back to the main thread through runOnUiThread or the two Handlers.
 * Dialog choices are written into the shared Details object and the static Country fields, which
 * toCartDialog then saves to the local database.
 */
package cn.ralrarix.eononstore.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.account.dialogListStateAdapter;
import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.data.CurrencyInfo;
import cn.ralrarix.eononstore.data.Details;
import cn.ralrarix.eononstore.data.MapInfo;
import cn.ralrarix.eononstore.data.ShipmentInfo;
import cn.ralrarix.eononstore.db.DataBaseHelper;
import cn.ralrarix.eononstore.eonon.MainActivity;
import cn.ralrarix.eononstore.util.AnalysisXml;
import cn.ralrarix.eononstore.util.CacheUtil;
import cn.ralrarix.eononstore.util.ReadImage;
import cn.ralrarix.eononstore.util.SimpleJsonUtil;
import cn.ralrarix.eononstore.widget.BadgeView;
import cn.ralrarix.eononstore.widget.LJWebView;
import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The activity is itself the click listener for its buttons and the touch listener for the image
 * pager, so onClick and onTouch switch on the view id or the event action.
 */
@SuppressLint({ "HandlerLeak", "WrongViewCast" })
public class DetailActivity extends Activity implements OnClickListener,OnTouchListener{
	// Holds the product's non-empty colors. It stays null until initView runs, and onClick relies
	// on that to tell that the product has not loaded yet.
	private String []arrayColor;
	private ViewPager gallery;
	private List<ImageView> imageViewsList;
	private List<View> dotViewsList;
	private ImageView toHome,toLive800,toCart;
	private ImageView selectBase,selectG,selectP,selectT;
	private Button mySpinnerColor,mySpinnerCountry,mySpinnerMap;
	private ScheduledExecutorService scheduledExecutorService;
	private RelativeLayout webLayout,top;
	private ScrollView scroll;
	private ImageButton share;
	private Bitmap bt_tocart,bt_tolivet,bt_favorite,bt_top_title,bt_favoriteOK;
	private TextView sale,reg,tv_details_save,tv_details_savename,name,content,shopping;
	private ImageView toCartButton,favoriteBt;
	private DataBaseHelper db;
	private LJWebView mLJWebView;
	private Details xml;
	// Product id sent with every product request; it comes from the intent or, failing that, from
	// the Details extra.
	private String id = "";
	// Part number as first loaded, kept so each map choice appends a single suffix to it rather
	// than to an already-suffixed value.
	private String tempNo = "";
	// Seconds between automatic slides.
	private static final int TIME_INTERVAL = 6;
	// Position last chosen in the map dialog; positions 1 to 3 pick the part-number suffix
	// directly.
	private int selectedIndex = 0;
	private List<MapInfo> mapList;
	// tempMapList holds the labels of the map dialog and tempColorList those of the color dialog;
	// tempColorList is filled in the same loop as arrayColor, so a dialog position indexes both.
	private List<String> tempMapList,tempColorList;
	private BadgeView badge4;
	private TextView details_map;
	private ImageView details_map2;
	private ProgressDialog progresdialog;
	private AnalysisXml analysis;
	private String country;
	// Message codes for mHandler; worker threads post them so that view updates happen on the main
	// thread.
	private final int SHARE_SUCCESS = 1,SHIPMENT_SUCCESS = 2;
	// Created on the main thread together with the activity, so handleMessage runs there even when
	// a worker thread sends the message.
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == SHARE_SUCCESS){
			}else if(msg.what == SHIPMENT_SUCCESS){
				((TextView) findViewById(R.id.details_toarea)).setText(CacheUtil.getStringData(DetailActivity.this, "shipment_toarea", null));
				getPrice();
			}
		};
	};
	
	private static final boolean isAutoPlay = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);
		// Built before any pager page exists, because the adapter passes these options to every
		// image request; empty and failed URLs show placeholder drawables.
		options = new DisplayImageOptions.Builder() 
		.showImageForEmptyUri(R.drawable.ic_empty) 
		.showImageOnFail(R.drawable.ic_error) 
		.resetViewBeforeLoading(true)   
		.cacheInMemory(true) 
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// Registers in the shared activity list; onDestroy removes it again.
		Country.listActivity.add(this);
		// The dialog is created once and hidden at once; getCountryList and getMapList later call
		// show and dismiss on this same instance.
		progresdialog = ProgressDialog.show(this,"Loading...", "Please wait...", true, false);
		progresdialog.setCanceledOnTouchOutside(true);
		progresdialog.dismiss();
		// init must run before view, because view reads xml and db, and both must run before
		// initView, which fills the widgets that view binds.
		init();
		view();
		Log.d("xml---是否为：",xml+"??????????!!!!!!");
		// When the Details extra is present, the product is shown at once; otherwise getXml
		// downloads it by id.
		if(xml != null && !"null".equals(xml)){
			id = xml.getId();
			initView();
			Log.d("放入历史记录：",""+db.findByIdhistory(xml.getPno())+xml.getPno());
			// A history row is written only for a part number not yet recorded and only when the
			// product has at least one color, which is stored with the row.
			if(db.findByIdhistory(xml.getPno()) == 0){
				if(arrayColor.length > 0){
					db.saveH(xml,arrayColor[0]);
				}
			}
		}else{
			getXml();
		}
		// Map choices depend on the current currency, so the list is rebuilt here and again
		// whenever the country changes.
		getTempMapList();
	}
	private void startPlay(){
		// A fresh single-thread executor is made on every call; the first slide comes after one
		// second, then one every TIME_INTERVAL seconds. stopPlay shuts down only the latest
		// executor, so calls must alternate with stopPlay, as onTouch does.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 
				TIME_INTERVAL, TimeUnit.SECONDS);
	}
	private void stopPlay(){
		if(scheduledExecutorService != null){
			scheduledExecutorService.shutdown();
		}
	}
	private void getTempMapList(){
		tempMapList = new ArrayList<String>();	
		Log.d("产品的货币符号是：",Country.curreny+"......");
		// Euro and pound currencies get a single map choice; any other currency, including an
		// empty one, gets all four, in the order that the position checks in showMapDialog rely
		// on.
		if (Country.curreny.equals("EUR")||Country.curreny.equals("GBP")) {
			tempMapList.add("Western Europe Map");
		}else {
			tempMapList.add("Without Map");
			tempMapList.add("Australia Map");
			tempMapList.add("Western Europe Map");
			tempMapList.add("USA/Canada Map");
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// If the static country is unset, it and the currency are reloaded from the "country"
		// preferences that showCountryDialog writes.
		if(null == Country.country || "".equals(Country.country)){
			SharedPreferences Info = getSharedPreferences("country",
					MODE_PRIVATE);
			Country.country = Info.getString("country", "");
			Country.curreny = Info.getString("curreny", "");
		}
		
		// A zero cart count is rebuilt by summing the item quantities stored in the database, so
		// the badge matches the saved cart rows.
		if("0".equals(""+Country.counts)){
			List<Details> arr = db.getAllList();
			for(Details d : arr){
				Country.counts += d.getNum();
			}
		}

		// The badge is hidden when the count is zero and shows the number otherwise.
		if("0".equals(""+Country.counts) || "".equals(""+Country.counts)){
			Log.d("tlq","counts="+Country.counts);
			badge4.setVisibility(View.GONE);
		}
		else{
			Log.d("tlq","counts=222"+Country.counts);
			badge4.setVisibility(View.VISIBLE);
			badge4.setText(""+Country.counts);
		}
		
	}
	private void init(){
		xml = (Details) getIntent().getSerializableExtra("xml");
		id = getIntent().getStringExtra("id");
		Log.d("tlq","id=="+id);
		// The intent must carry either a non-empty id or the Details extra, because this fallback
		// reads xml.getId().
		if(id == null || "".equals(id)){
			id = xml.getId();
		}
		Log.d("tlq 赋值后还为空吗？？？","id=="+id);
		analysis = new AnalysisXml(this);
		db = new DataBaseHelper(this);
		// The screen size in pixels is stored in the static fields w1 and h1.
		dm = new DisplayMetrics();    
	    getWindowManager().getDefaultDisplay().getMetrics(dm); 
	    w1 = dm.widthPixels;    
	    h1 = dm.heightPixels;		
	}
	@SuppressLint("NewApi")
	private void view(){
		 // The same Arial asset typeface is applied to every text widget below.
		 Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/ARIAL.TTF");  
		toCartButton = (ImageView) findViewById(R.id.details_cart_button);
		badge4 = new BadgeView(this, toCartButton);
		badge4.setTextSize(16);
		mySpinnerColor = (Button) findViewById(R.id.details_spinner_colour);
		mySpinnerColor.setTypeface(typeFace);
		mySpinnerColor.setOnClickListener(this);
		mySpinnerCountry = (Button) findViewById(R.id.details_spinner_country);
		mySpinnerCountry.setTypeface(typeFace);
		mySpinnerCountry.setText(Country.country);
		mySpinnerCountry.setOnClickListener(this);
		mySpinnerMap = (Button) findViewById(R.id.details_spinner_map);
		details_map2 = (ImageView) findViewById(R.id.details_map2);
		details_map= (TextView) findViewById(R.id.details_map);
		mySpinnerMap.setTypeface(typeFace);
		mySpinnerMap.setText("Select Map");
		mySpinnerMap.setOnClickListener(this);
		
		
		TextView details_toarea= (TextView) findViewById(R.id.details_toarea);
		Button details_spinner_toarea = (Button) findViewById(R.id.details_spinner_toarea);
		details_spinner_toarea.setOnClickListener(this);
		// The shipment area is cached by the country dialog; until one is cached, the label shows
		// Hong Kong.
		String shipment_toarea = CacheUtil.getStringData(DetailActivity.this, "shipment_toarea", null);
		if(TextUtils.isEmpty(shipment_toarea)){
			shipment_toarea = "Hong Kong";
		}
		details_toarea.setText(shipment_toarea);

		// These bitmaps are decoded once here, and onDestroy recycles them.
		bt_tocart = ReadImage.readBitMap(this, R.drawable.detail_add_car);
		bt_tolivet = ReadImage.readBitMap(this, R.drawable.detail_live_support);
		bt_favorite = ReadImage.readBitMap(this, R.drawable.detail_share);
		bt_favoriteOK = ReadImage.readBitMap(this, R.drawable.detail_shareok);
		bt_top_title = ReadImage.readBitMap(this, R.drawable.detail_title);
		
		top = (RelativeLayout) findViewById(R.id.top);
		top.setBackgroundResource(R.drawable.top_bg);
		toCart = (ImageView) findViewById(R.id.details_tocart);
		toCart.setImageBitmap(bt_tocart);
		toCart.setOnClickListener(this);
		toHome = (ImageView) findViewById(R.id.detail_to_home);
		toHome.setImageBitmap(bt_top_title);
		toHome.setOnClickListener(this);
		toLive800 = (ImageView) findViewById(R.id.details_live800);
		toLive800.setImageBitmap(bt_tolivet);
		toLive800.setOnClickListener(this);
		favoriteBt = (ImageView) findViewById(R.id.details_favorite);
		// The favorite icon shows whether the part number already has a favorites row; with no
		// product yet, it shows the plain icon.
		if(xml != null){
			if(db.findByIdfavorites(xml.getPno()) > 0){
				favoriteBt.setImageBitmap(bt_favoriteOK);
			}else{
				favoriteBt.setImageBitmap(bt_favorite);
			}
		}else{
			favoriteBt.setImageBitmap(bt_favorite);
		}
		favoriteBt.setOnClickListener(this);
		
		badge4.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badge4.setBadgeMargin(0, 0);
		badge4.setBackgroundResource(R.drawable.badge_2);
		badge4.setBadgeBackgroundColor(Color.parseColor("#FF0000"));
		
		// The badge slides in from 100 pixels to the left with a bounce that lasts one second.
		TranslateAnimation anim = new  
				TranslateAnimation(-100,0,0,0);  
				anim.setInterpolator(new  BounceInterpolator());  
				anim.setDuration(1000);  
		 badge4.toggle(anim , null);   
		 toCartButton.setOnClickListener(this);
		selectBase = (ImageView) findViewById(R.id.selectb);
		selectBase.setOnClickListener(this);
		selectG = (ImageView) findViewById(R.id.selectg);
		selectG.setOnClickListener(this);
		selectP = (ImageView) findViewById(R.id.selectp);
		selectP.setOnClickListener(this);
		selectT = (ImageView) findViewById(R.id.selectt);
		selectT.setOnClickListener(this);
		mLJWebView = (LJWebView) findViewById(R.id.detail_webView);
		webLayout = (RelativeLayout) findViewById(R.id.details_webview_layout);
		// The web tabs start hidden, so the scroll view with the basic specification shows first.
		webLayout.setVisibility(View.GONE);
		scroll = (ScrollView) findViewById(R.id.details_scrollview);
		gallery =  (ViewPager) findViewById(R.id.gallery1);
		gallery.setCurrentItem(0);
		sale = (TextView) findViewById(R.id.details_sale);
		sale.setTypeface(typeFace);
		reg = (TextView) findViewById(R.id.details_reg);
		reg.setTypeface(typeFace);
		// A strike-through marks the regular price that is shown beside the sale price.
		reg.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		tv_details_save = (TextView) findViewById(R.id.tv_details_save);
		tv_details_save.setTypeface(typeFace);
		tv_details_savename = (TextView) findViewById(R.id.tv_details_savename);
		tv_details_savename.setTypeface(typeFace);
		name = (TextView) findViewById(R.id.details_name);
		name.setTypeface(typeFace,Typeface.BOLD);
		content = (TextView) findViewById(R.id.details_content);
		content.setTypeface(typeFace);
		shopping = (TextView) findViewById(R.id.details_shipping);
		shopping.setTypeface(typeFace);
		imageViewsList = new ArrayList<ImageView>();
		dotViewsList = new ArrayList<View>();
	}
	private void initView(){
		// xml must be non-null on entry, since this first log line already calls xml.getPno().
		Log.d("xml--对象是否为空",xml+"?????"+xml.getPno() );
		if(xml != null && !"null".equals(xml)){
			Log.d("xml--对象不为空",xml+"?????"+xml.getPno());
			name.setText(xml.getPno());
			tempNo = xml.getPno();
			String description = xml.getName();
			content.setText(description+"");
			
			if(db.findByIdfavorites(xml.getPno()) > 0){
				favoriteBt.setImageBitmap(bt_favoriteOK);
			}
			// The map widgets are hidden and disabled unless the GPS flag is exactly "yes", and
			// the cart check in onClick then skips the map rule.
			if(!"yes".equals(xml.isGps())){
				details_map.setVisibility(View.GONE);
				details_map2.setVisibility(View.GONE);
				mySpinnerMap.setVisibility(View.GONE);
				mySpinnerMap.setTextColor(Color.parseColor("#77787b"));
				mySpinnerMap.setEnabled(false);
			}
		    Log.d("tlq","颜色列表size==="+xml.getColor()+"  length="+xml.getColor().split(",").length);
			// Colors are counted first to size the array and then copied in a second pass. For
			// example, "Black,,Red" splits into Black, an empty entry and Red, which gives k = 2
			// and arrayColor {Black, Red}.
			int k = 0;
			for(String color:xml.getColor().split(",")){
				if(!"".equals(color)){
					k++;
				}
			}
			arrayColor = new String[k];
			tempColorList = new ArrayList<String>();
			k = 0;
			for(String color:xml.getColor().split(",")){
				if(!"".equals(color)){
					arrayColor[k] = color;
					tempColorList.add(color);
					k++;
				}
			}
			Log.d("tlq", "color length="+arrayColor.length);
			// With one color, that color is preselected and the spinner is locked; with more than
			// one, the user is asked to choose; with none, the spinner stays as it was.
			if(arrayColor.length == 1){
				mySpinnerColor.setText(arrayColor[0]);
				mySpinnerColor.setTextColor(Color.parseColor("#77787b"));
				mySpinnerColor.setEnabled(false);
			}else if(arrayColor.length > 1){
				mySpinnerColor.setText("Choose Color");
			}
			// The gallery must be set up before startPlay, since SlideShowTask divides by
			// imageUrls.length.
			getGalleryBitmap();
			getPrice();
			startPlay();
		}else{
			Toast.makeText(this, "try again", 1000).show();
		}
	}
	private void getGalleryBitmap(){
		if(xml.getGallery() != null){
			Log.d("ganjian--解析出来的图片连接：", xml.getGallery()+"");
			// The gallery string holds URLs separated by semicolons, and one dot view is made for
			// each URL.
			imageUrls = xml.getGallery().split(";");
			/****************** 底部原点 ******************/
			LinearLayout dotLayout = (LinearLayout) findViewById(R.id.detaildotLayout);
			dotLayout.removeAllViews();
			dotViewsList = new ArrayList<View>();
			ImageView dotView;
			//添加对应的点视图到布局，并且添加到视图列表中
			for (int i=0; i<imageUrls.length; i++) {
				dotView = new ImageView(this);
				// Each dot is 15 by 15 pixels, with a 4-pixel gap on each side.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
				params.leftMargin = 4;
				params.rightMargin = 4;				
				dotLayout.addView(dotView, params);
				dotViewsList.add(dotView);
				
			}
			dotLayout.setVisibility(View.VISIBLE);
			Log.d("ganjian---下面圆点的个数", dotViewsList.size()+"");
			/*************************图片**********************/
			gallery.setAdapter(new ImageAdapter());
			
			// The touch listener pauses the slideshow while a finger is down on the pager.
			gallery.setOnTouchListener(this);
			gallery.setOnPageChangeListener(new MyPageChangeListener()); 
			
		}
	}
	private void toCartDialog(){
		db.getWritableDatabase();
		// The prices on screen, which may come from a map choice, are written into the product
		// before it is saved, so the cart keeps what the user saw.
		xml.setYprice(reg.getText().toString());
		xml.setSprice(sale.getText().toString());
		// The badge count goes up by one for each add.
		Country.counts++;
		if("0".equals(""+Country.counts) || "".equals(""+Country.counts)){
			badge4.setVisibility(View.GONE);
		}
		else{
			Log.d("tlq","购物车数量counts="+Country.counts);
			badge4.setVisibility(View.VISIBLE);
			badge4.setText(""+Country.counts);
		}
		//保存到数据库中
		db.save(xml,mySpinnerColor.getText().toString().trim());
		final Dialog dialog = new Dialog(this,R.style.MyDialog);
		View view =  getLayoutInflater().inflate(R.layout.detail_dialog, null);
		
		ImageView b1 = (ImageView) view.findViewById(R.id.dialog_continue);
		b1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		ImageView b2 = (ImageView) view.findViewById(R.id.dialog_gotocart);
		b2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opening the cart starts MainActivity and asks it for index 2, the same index
				// that the cart icon uses in onClick.
				Intent intent = new Intent(DetailActivity.this,MainActivity.class);
				startActivity(intent);
				MainActivity.IntentActivity(2);
				dialog.cancel();
			}
		});
		
		Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/ARIAL.TTF");  
		TextView t2 = (TextView) view.findViewById(R.id.dialog_message);
		t2.setTypeface(typeFace);
		t2.setText(xml.getPno()+"   has been put into cart");
		
		dialog.setContentView(view);
		dialog.show();
	}
	private void getXml(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Runs off the main thread; on failure, xml stays null and the UI step below
					// does nothing.
					xml = analysis.parseDetailsXml("http://www.store.example/xmlt/productShow.aspx?Id="+id+"&country="+Country.country+"&curreny="+Country.curreny);
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("解析详细页面出错了！！！！",e.toString()+"");
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Log.d("ganjian------解析出来的xml详细页面", "http://www.store.example/xmlt/productShow.aspx?Id="+id+"&country="+Country.country+"&curreny="+Country.curreny);
						Log.d("ganjian------结果",xml+"ddddddddd");
						if(xml != null){
							initView();
							// Records history the same way onCreate does when the product arrives
							// with the intent.
							if(db.findByIdhistory(xml.getPno()) == 0){
								if(arrayColor.length > 0){
									db.saveH(xml,arrayColor[0]);
								}
							}
						}
					}
				});
			}
		}).start();
	}
	private void getCountryList(){
		progresdialog.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The country list is fetched once and kept in the static Country.countryList
					// for every later dialog.
					if(null==Country.countryList || Country.countryList.size() < 1){
						Country.countryList = analysis.parseCountryList();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						progresdialog.dismiss();
						// The dialog appears only if a list exists, either fetched now or fetched
						// earlier.
						if (Country.countryList != null) {
							showCountryDialog();
						}
					}
				});
			}
		}).start();
	}
	private void getMapList(){
		progresdialog.show();
		// The map list is fetched every time for the current product, currency and country.
		final String mapPath = "http://www.store.example/xmlt/Getmap.aspx?Id="+xml.getId()+"&curreny="+ Country.curreny +"&country="+Country.country;	
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					mapList = analysis.parseMapList(mapPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						progresdialog.dismiss();
						// The dialog opens even if the fetch failed; mapList is then null, and
						// item clicks return without any change.
						showMapDialog();
					}
				});
			}
		}).start();
	}
	private void showMapDialog(){
		final Dialog dialog = new Dialog(this,R.style.MyDialog);
		View view =  getLayoutInflater().inflate(R.layout.dialog_list, null);
		
		ListView lv = (ListView) view.findViewById(R.id.listView1);
		dialogListStateAdapter adpter = new dialogListStateAdapter(tempMapList, this);
		lv.setAdapter(adpter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Labels come from tempMapList but prices come from mapList at the same position,
				// so a click past the end of mapList is ignored.
				if (mapList == null || position >= mapList.size()) {// 地图价格没有取到
					return;
				}
				selectedIndex = position;
				Log.d("地图选择是在第一个位置：", selectedIndex+"");
				Log.d("地图列表是否有地图选择的资料：", mapList.get(selectedIndex).getGps()+"------->");
				String map = mapList.get(position).getGps();
				for(int i = 0;i<mapList.size();i++){
					Log.d("地图所有的选择", mapList.get(i).getGps());		
				}
				Log.d("选择地图：", selectedIndex+"~~"+map);
				String price = mapList.get(selectedIndex).getPrice().trim();
				String yprice = mapList.get(selectedIndex).getYprice().trim();
				sale.setText(price);
				reg.setText(yprice);
				if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(yprice)) {
					// The saving uses the whole units between the currency symbol and the last
					// three characters. For example, "$129.00" and "$99.00" give 129 - 99 = 30,
					// shown as "$30".
					int save = Integer.parseInt(yprice.substring(1, yprice.length()-3).trim()) - Integer.parseInt(price.substring(1, price.length()-3).trim());
					if (save!=0) {
						tv_details_savename.setVisibility(View.VISIBLE);
						tv_details_save.setText(yprice.substring(0, 1)+save);
					} else {
						tv_details_savename.setVisibility(View.GONE);
						tv_details_save.setText("");
					}
				}
				
				mySpinnerMap.setText(map);
				// Positions 1 to 3 map to the suffixes A, E and U on tempNo. Other positions, such
				// as the single entry for euro or pound, go by the map name the server returned.
				// For example, tempNo "X100" becomes X100A after choosing Australia, then X100U
				// after choosing USA/Canada.
				if (selectedIndex==1) {
					//地图是Australia Map
					xml.setPno(tempNo+"A");
				}else if (selectedIndex==2) {
					//地图是西欧Map
					xml.setPno(tempNo+"E");
				}else if (selectedIndex==3) {
					//地图是美国/加拿大
					xml.setPno(tempNo+"U");
				}else {
					if (map.equals("Australia Map")) {
						xml.setPno(tempNo+"A");
					}else if (map.equals("Western Europe Map")) {
						xml.setPno(tempNo+"E");
					}else if (map.equals("USA/Canada Map")) {
						xml.setPno(tempNo+"U");
					}else {
						xml.setPno(tempNo);
					}
				}

				dialog.dismiss();
			}
		});
		
		Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/ARIAL.TTF");  
		TextView t2 = (TextView) view.findViewById(R.id.dialog_list_title);
		t2.setTypeface(typeFace);
		t2.setText("Select Map");
		
		dialog.setContentView(view);
		dialog.show();
	}
	
	
	// Returns the destination area of the last parsed entry. It returns null for an empty list or
	// a parse error, and the caller caches that null as it is.
	private String analyticalJson(String resunt) {
		SimpleJsonUtil<ShipmentInfo> json = new SimpleJsonUtil<ShipmentInfo>();
		String shipment = null;
		try {
			List<ShipmentInfo> shipmentList = json.parseJson(resunt, ShipmentInfo.class);
			for (ShipmentInfo shipmentInfo : shipmentList) {
				shipment = shipmentInfo.getToarea();
			}
			return shipment;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shipment;
	}
	// Holds the last price response and is shared between the worker thread and the UI runnable in
	// getPrice.
	String str = "";
	private void getPrice(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The response has the form sale#regular#shipping.
					str = analysis.parseShoppingByCountry(xml.getId());
					Log.d("tlq","产品的价钱str="+str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// If the request throws, str keeps its previous value, which starts empty,
						// and an empty value skips the whole UI update.
						if(!"".equals(str)){
							Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/ARIAL.TTF");  
							sale.setTypeface(typeFace);
							reg.setTypeface(typeFace);
							shopping.setTypeface(typeFace);
							String price = str.split("#")[0];
							String yprice = str.split("#")[1];
							sale.setText(price);
							reg.setText(yprice);
							if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(yprice)) {
								if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(yprice)) {
									// Same arithmetic as in the map dialog; the saving label is
									// shown only when the difference is not zero.
									int save = Integer.parseInt(yprice.substring(1, yprice.length()-3).trim()) - Integer.parseInt(price.substring(1, price.length()-3).trim());
									if (save!=0) {
										tv_details_savename.setVisibility(View.VISIBLE);
										tv_details_save.setText(yprice.substring(0, 1)+save);
									}
								}
							}
							// The third field is the shipping text.
							shopping.setText(str.split("#")[2]);
						}
					}
				});
			}
		}).start();
	}
	private void showColorDialog(){
		final Dialog dialog = new Dialog(this,R.style.MyDialog);
		View view =  getLayoutInflater().inflate(R.layout.dialog_list, null);
		
		ListView lv = (ListView) view.findViewById(R.id.listView1);
		dialogListStateAdapter adpter = new dialogListStateAdapter(tempColorList, this);
		lv.setAdapter(adpter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Positions line up with arrayColor because tempColorList was filled in the same
				// loop.
				mySpinnerColor.setText(arrayColor[position]);			
				dialog.dismiss();
			}
		});
		Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/ARIAL.TTF");  
		TextView t2 = (TextView) view.findViewById(R.id.dialog_list_title);
		t2.setTypeface(typeFace);
		t2.setText("Select Color");
		
		
		dialog.setContentView(view);
		dialog.show();
	}
	private void showCountryDialog(){
		// arr ends at the index of the current country, or at the list size when the country is
		// absent; setSelection then scrolls the list there.
		int arr = 0;
		for(CurrencyInfo info : Country.countryList){
			if(Country.country.equals(info.getCountry())){
				break;
			}
			arr++;
		}
		final Dialog dialog = new Dialog(this,R.style.MyDialog);
		View view =  getLayoutInflater().inflate(R.layout.dialog_list, null);
		
		ListView lv = (ListView) view.findViewById(R.id.listView1);
		dialogListAdapter adpter = new dialogListAdapter(Country.countryList, this);
		lv.setAdapter(adpter);
		lv.setSelection(arr);
		lv.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The choice is saved to preferences so that onResume can restore the static
				// fields from them.
				SharedPreferences Info = getSharedPreferences("country",
						MODE_PRIVATE);
				country = Country.countryList.get(position).getCountry();
				Info.edit().putString("country", country).commit();
				String curreny = Country.countryList.get(position).getCurreny();
				Info.edit().putString("curreny", curreny).commit();
				
				Country.country = country;
				Country.curreny = curreny;
				
				mySpinnerCountry.setText(country);
				
				Log.d("重新选择国家，货币符号要对应修改", Country.curreny+"国家是:"+Country.country);
				// The map label is reset and the choices rebuilt because the map options depend on
				// the new currency; the cart check then asks GPS products for a new map pick.
				mySpinnerMap.setText("Select Map");
				getTempMapList();
				/************************更换配送地区********************/
				new Thread() {
					@Override
					public void run() {
						// 首先获得一个httpclient对象
						HttpClient httpClient = new DefaultHttpClient();
						try {
							// 使用GET方法 创建一个HttpGet对象
							HttpGet httpGet = new HttpGet("http://www.store.example/newxmlt/ChangeCur.aspx?Cuc="+URLEncoder.encode(country, "UTF-8"));
							// 响应httpGet请求，得到一个HttpResponse对象
							HttpResponse response = httpClient.execute(httpGet);
							// 判断请求是否响应成功
							if (response.getStatusLine().getStatusCode() == 200) {
								// 获得response服务器响应实体
								String resunt = EntityUtils.toString(response.getEntity());
								String shipment = analyticalJson(resunt);
								// The area is cached before the message is sent, because the
								// handler reads it back from the cache.
								CacheUtil.cacheStringData(DetailActivity.this, "shipment_toarea", shipment);
								mHandler.sendMessage(Message.obtain(mHandler, SHIPMENT_SUCCESS));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The connection manager is shut down whether or not the request
						// succeeded.
						httpClient.getConnectionManager().shutdown();
					}
				}.start();

				
				dialog.dismiss();
				dialog.cancel();
			}
		});
		
		
		Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/ARIAL.TTF");  
		TextView t2 = (TextView) view.findViewById(R.id.dialog_list_title);
		t2.setTypeface(typeFace);
		t2.setText("Select Country");
		
		dialog.setContentView(view);
		dialog.show();
	}

	 DisplayImageOptions options;
	
	 // One URL per pager page; getGalleryBitmap sets this array, and the adapter and SlideShowTask
	 // read it.
	 String[] imageUrls;
	
	
	// Supplies one pager page per URL in imageUrls.
	private class ImageAdapter extends PagerAdapter{
		private LayoutInflater	inflater;
		ImageAdapter() {
			inflater = LayoutInflater.from(DetailActivity.this);		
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
			Log.d("ganjian--产品详细页面侧滑图片初始位置","侧滑位置："+position+"~~图片位置："+imageUrls[position]);
			// Each page is inflated from gallery_item; its spinner shows while the image loads and
			// hides on success or failure.
			View imageLayout = inflater.inflate(R.layout.gallery_item, view, false);
			assert imageLayout != null;
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.gallery_item_imageView1);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			ImageLoader.getInstance().displayImage(imageUrls[position], imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					switch (failReason.getType()) {
						default:
							break;
					}

					spinner.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
					
				}
			});		
			// The inflated layout is both added to the container and returned as the page key,
			// which is why isViewFromObject compares views directly.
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
		 * No pager state is saved, and restoreState ignores what it receives.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
		
	}
	// Shared by SlideShowTask, the handler and MyPageChangeListener; it is the index of the page
	// to show next.
	private int currentItem = 0;
	
	// Runs on the executor thread, so it only advances the index and messages the handler instead
	// of touching the pager. With three images, the index goes 0, 1, 2, 0.
	private class SlideShowTask implements Runnable {
		@Override
		public void run() {
			synchronized (gallery) {
				currentItem = (currentItem+1)%imageUrls.length;
				handler.obtainMessage().sendToTarget();				
			}
		}
	}
	DisplayMetrics dm; 
	static int w1;  
    static int h1; 
	// Moves the pager on the main thread to the index that SlideShowTask chose.
	private Handler handler = new Handler(){  
        public void handleMessage(android.os.Message msg) {  
            super.handleMessage(msg);
            gallery.setCurrentItem(currentItem);
        };  
    };
	// Wraps the pager around when the user drags past either end, and keeps the dots in step with
	// the page.
	private class MyPageChangeListener implements OnPageChangeListener{
		/**
		 * A local flag, separate from the static constant with the same name; it is true once the
		 * pager settles after a drag or a programmatic move.
		 */
		boolean isAutoPlay = false;
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				isAutoPlay = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE:
				// An over-drag at either end goes from dragging straight to idle without settling,
				// so the flag is still false and the pager jumps to the other end; normal swipes
				// and automatic slides settle first, so they are never wrapped.
				if (gallery.getCurrentItem() == gallery.getAdapter().getCount() - 1 && !isAutoPlay) {
					gallery.setCurrentItem(0);
				}else if (gallery.getCurrentItem() == 0 && !isAutoPlay) {
					gallery.setCurrentItem(gallery.getAdapter().getCount() - 1);
				}
				// Keeps the slideshow index in step with manual swipes, so the next automatic
				// slide continues from the page on screen.
				currentItem = gallery.getCurrentItem();
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int pos) {
			// Marks the selected page's dot as current and gives every other dot the plain
			// drawable.
			for(int i = 0;i < dotViewsList.size();i++){
				if(i==pos){
					Log.d("ganjian--改变viewpager 的时候执行：",pos+"点的位置："+i);
					dotViewsList.get(pos).setBackgroundResource(R.drawable.feature_point_cur);
				}else{
					dotViewsList.get(i).setBackgroundResource(R.drawable.greenicon);
				}
			}			
		}
		
	}
	private void updateTextColor(){
		// Resets all four tab images to their unselected drawables before the caller sets the
		// chosen one.
		selectBase.setImageResource(R.drawable.detail_specification);
		selectG.setImageResource(R.drawable.detail_essential);
		selectP.setImageResource(R.drawable.detail_reviews);
		selectT.setImageResource(R.drawable.detail_photos);
	}
	public void myOnclick(View v){
		// Handles the alternate color, country and map targets; the color dialog opens only for
		// more than one color, and the map list loads only for GPS products.
		switch (v.getId()) {		

		case R.id.details_colour2:
			if(arrayColor.length > 1){
				showColorDialog();
			}
			break;
		case R.id.details_country2:
			getCountryList();
			break;
		case R.id.details_map2:
			if("yes".equals(xml.isGps())){
				getMapList();  
			}
			break;
		}		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the slideshow, leaves the shared activity list and recycles the bitmaps decoded in
		// view.
		stopPlay();
		Country.listActivity.remove(this);
		if(bt_tocart != null && !bt_tocart.isRecycled()){
			bt_tocart.recycle();
		}
		if(bt_tolivet != null && !bt_tolivet.isRecycled()){
			bt_tolivet.recycle();
		}
		if(bt_favorite != null && !bt_favorite.isRecycled()){
			bt_favorite.recycle();
		}
		if(bt_top_title != null && !bt_top_title.isRecycled()){
			bt_top_title.recycle();
		}
		System.gc();
		
	}
	
	/**
	 * 下载产品小图到外部存储，用于分享
	 */
	private void showShare(){
		// An empty image URL shows a toast. Otherwise the image is copied in 1 KB chunks on a
		// worker thread into share_image.png at the external storage root, and SHARE_SUCCESS is
		// posted with the URL; an IOException posts nothing.
		final String smallpic = xml.getSmallpic();
		if(TextUtils.isEmpty(smallpic)){
			Toast.makeText(this, "該產品暫時無法分享", Toast.LENGTH_SHORT).show();
		}else{
			new Thread(){
				public void run() {
					try {
						URL urlImage=new URL(smallpic);
						URLConnection conexion = urlImage.openConnection();
						conexion.connect();
						BufferedInputStream bis=new BufferedInputStream(urlImage.openStream());
						File file = new File(Environment.getExternalStorageDirectory(),"/share_image.png");
						BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(file));
						byte[] datas = new byte[1024];
						int len;
						while((len = bis.read(datas)) != -1){
							bos.write(datas,0,len);
						}
						bis.close();
						bos.close();
						mHandler.sendMessage(Message.obtain(mHandler, SHARE_SUCCESS,smallpic));
					}catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_to_home:
			Intent home = new Intent(this, MainActivity.class);
			startActivity(home);
			MainActivity.IntentActivity(0);
			break;
		case R.id.details_cart_button:
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
			MainActivity.IntentActivity(2);
			break;
		case R.id.selectb:
			webLayout.setVisibility(View.GONE);
			scroll.setVisibility(View.VISIBLE);
			updateTextColor();
			selectBase.setImageResource(R.drawable.detail_specification2);
			break;
		case R.id.selectp:
			Log.d("tlq","dian ji.1....");
			scroll.setVisibility(View.GONE);
			webLayout.setVisibility(View.VISIBLE);
			updateTextColor();
			selectP.setImageResource(R.drawable.detail_reviews2);
			showWebView("Reviews");
			break;
		case R.id.selectg:
			Log.d("tlq","dian ji..2...");
			scroll.setVisibility(View.GONE);
			webLayout.setVisibility(View.VISIBLE);
			updateTextColor();
			selectG.setImageResource(R.drawable.detail_essential2);
			showWebView("Specification");
			break;
		case R.id.selectt:
			scroll.setVisibility(View.GONE);
			webLayout.setVisibility(View.VISIBLE);
			updateTextColor();
			selectT.setImageResource(R.drawable.detail_photos2);
			showWebView("Features");
			break;
		case R.id.details_tocart:
			// Checks run in order: product loaded, map chosen for GPS products, color chosen when
			// there are several.
			if(arrayColor == null){//产品还没有加载
				break;
			}
			//判断为必须选地图的情况
			if("yes".equals(xml.isGps()) && "Select Map".equals(mySpinnerMap.getText().toString().trim())){
				Toast.makeText(this, "Please select Map",Toast.LENGTH_LONG).show();
				break;
			}
			//判断是否多色并未选颜色的情况
			if(arrayColor.length > 1 && "Choose Color".equals(mySpinnerColor.getText().toString().trim())){
				Toast.makeText(this, "Please Choose Color",Toast.LENGTH_LONG).show();
				break;
			}
			// Only a product with a non-empty part number and status "1" is added; any other
			// product falls through with no message.
			if(!"".equals(xml.getPno()) && "1".equals(xml.getStatus())){
				toCartDialog();//加入购物车
			}
			break;
		case R.id.details_spinner_colour:
			showColorDialog();
			break;
		case R.id.details_spinner_country:
			getCountryList();
			break;
		case R.id.details_spinner_map:
			Log.d("tlq","gps="+xml.isGps());
			if("yes".equals(xml.isGps())){
				getMapList();
			}
			break;
		case R.id.details_live800:
			startActivity(new Intent(this, Live800.class));
			break;
		case R.id.details_favorite:
			if(xml != null){
				// Toggles the favorite: it saves a row with the first color, or an empty color,
				// when none exists, and otherwise deletes the row and restores the plain icon.
				if(db.findByIdfavorites(xml.getPno()) == 0){//favorites
					if(arrayColor.length > 0){
						db.saveF(xml,arrayColor[0]);
					}else{
						db.saveF(xml,"");
					}
					favoriteBt.setImageBitmap(bt_favoriteOK);
					Toast.makeText(this, "This item has been added to the Favorites.", Toast.LENGTH_LONG).show();
				}else{
					db.deleteByIdfavorites(xml.getPno());
					Toast.makeText(this, "cancel Favorites.", Toast.LENGTH_LONG).show();
					favoriteBt.setImageBitmap(bt_favorite);
				}
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * 显示Webview
	 */
	private void showWebView(String str){
		if(xml != null){
			// The tab name chooses the page, and the product id selects the product.
			String path = "http://www.store.example/xmlt/"+str+".aspx?Id="+xml.getId();
			Log.d("tlq","详细界面web path="+path);
			mLJWebView.setProgressStyle(LJWebView.Circle);
			mLJWebView.setBarHeight(8);
			mLJWebView.setClickable(true);
			mLJWebView.setUseWideViewPort(true);
			mLJWebView.setSupportZoom(true);
			mLJWebView.setBuiltInZoomControls(true);
			mLJWebView.setJavaScriptEnabled(true);
			// A cached copy is used when one exists, otherwise the page comes from the network.
			mLJWebView.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			mLJWebView.setWebViewClient(new WebViewClient(){
				// Links are loaded inside the same view instead of opening another app.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					System.out.println("跳的URL ="+url);
					view.loadUrl(url);
					return true;
				}
			});
			mLJWebView.loadUrl(path);
		}else{
			Toast.makeText(this, "try agin", 100).show();
		}
	}

	// Share-callback listener whose callbacks take no action here.
	private WeiboActionListener lis = new WeiboActionListener() {
		
		@Override
		public void onError(AbstractWeibo weibo, int action, Throwable t) {
			
		}
		
		@Override
		public void onComplete(AbstractWeibo weibo, int action,
				HashMap<String, Object> res) {
		}
		
		@Override
		public void onCancel(AbstractWeibo weibo, int action) {
			
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A finger down pauses the slideshow and lifting it starts a new schedule, so automatic
		// slides never fight a manual drag.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopPlay();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			startPlay();
			break;

		default:
			break;
		}
        // The result comes from Activity.onTouchEvent; when it is false, the pager still handles
        // the touch itself.
        return super.onTouchEvent(event);
	}

}
