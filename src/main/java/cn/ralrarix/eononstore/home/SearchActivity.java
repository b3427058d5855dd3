/*
 * Lets the user search products by typed text: a suggestion list filtered from Country.productList
 * as they type, and a full result list fetched from the server. onCreate starts parseProductList
 * on a background thread, then wires the views. Each text change rebuilds the suggestions. Tapping
 * the search button or a suggestion hides the suggestions and calls getListData, which loads
 * results off the main thread and swaps in a new adapter on the UI thread. A shake listener is
 * registered in onResume and removed in onPause.
 */
package cn.ralrarix.eononstore.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.data.Details;
import cn.ralrarix.eononstore.util.AnalysisXml;
import cn.ralrarix.eononstore.util.ShakeListenerUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity {
	
	private EditText edite;//搜索框
	private ImageView iv_search_not;
	private ImageView searchBt;//搜索按钮
	private ListView lv;//显示搜索列表
	private ListView tempLv;//模糊搜索列表
	private ProgressDialog dialog;
	private Category2Adapter adapter;
	private List<Details> list;
	/**
	 * Suggestions currently shown in tempLv; the suggestion click listener indexes into it by
	 * position, so it must stay in step with the adapter built in setAdapter.
	 */
	List<String> tempdata= new ArrayList<String>();
	private SensorManager mSensorManager;
	private ShakeListenerUtils shakeUtils;
	
	/**
	 * Holds the query read on the main thread so the worker thread in getListData can build the
	 * request from it.
	 */
	private String pNo = "";//产品型号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		shakeUtils=new ShakeListenerUtils(this);
		// Exceptions from the product parse are printed and otherwise ignored, so the activity
		// still opens if it fails.
		new Thread(new Runnable() {
			public void run() {
				try {
					AnalysisXml ameas = new AnalysisXml(SearchActivity.this);
					ameas.parseProductList();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		initView();
		init();
		
	}
	private void initView(){
		// The shared progress dialog is created here and hidden at once; getListData shows it
		// again and its UI-thread step dismisses it. Passing false for cancelable keeps the user
		// from dismissing it.
		dialog = ProgressDialog.show(SearchActivity.this, "Loading...", "Please wait...", true,false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.dismiss();
		edite = (EditText) findViewById(R.id.search_editText);
		searchBt = (ImageView) findViewById(R.id.search_imageButton);
		lv = (ListView) findViewById(R.id.search_lv);
		tempLv=(ListView) findViewById(R.id.search_lv_temp);
		iv_search_not=(ImageView) findViewById(R.id.iv_search_not);
		// Every edit calls setAdapter with the whole current text.
		edite.addTextChangedListener(textWatcher_Start);
		tempLv.setOnItemClickListener(itemClickListener);
	}
	private void init(){
		list = new ArrayList<Details>();
		adapter = new Category2Adapter(list, SearchActivity.this);
		lv.setAdapter(adapter);
		// Tapping a result only toasts its position.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Toast.makeText(SearchActivity.this, position+"", Toast.LENGTH_LONG).show();
				}
			});
		
		searchBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tempLv.setVisibility(View.GONE);
				getListData();
			}
		});
		
	}
	/**
	 * Reads the query on the main thread and shows the dialog, then fetches and parses results on
	 * a worker thread. View changes are posted back with runOnUiThread because views may only be
	 * touched on the main thread.
	 */
	private void getListData(){
		pNo = edite.getText().toString();
		dialog.show();
		new Thread(new Runnable() {
			public void run() {
				// The query is URL-encoded so spaces and symbols survive. Country and currency are
				// read from the static Country fields at the moment the request is built.
				String url ="http://www.shop.example/xmlt/search.aspx?search="+URLEncoder.encode(pNo)+"&country="+Country.country+"&curreny="+Country.curreny;
				AnalysisXml ameas = new AnalysisXml(SearchActivity.this);
				try {
					list = new ArrayList<Details>();
					// If parsing throws, list keeps the empty list made just above, so the UI step
					// shows the no-result image rather than old results.
					list = ameas.parseSearchXml(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {		
					@Override
					public void run() {
						dialog.dismiss();
						// list was replaced rather than refilled, so a new adapter is built around
						// it. A null or empty result shows iv_search_not instead.
						if(list!=null&&list.size()>0){
							adapter = new Category2Adapter(list, SearchActivity.this);
							lv.setAdapter(adapter);
							iv_search_not.setVisibility(View.GONE);
						}
						else{
							Log.v("---","meiyou shuju ");
							iv_search_not.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}).start();
	}
	private TextWatcher textWatcher_Start = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable txt) {
			Log.d("tlq","txt="+txt.toString());			
			setAdapter(txt.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};
	
	/**
	 * Keeps entries containing name as a case-sensitive substring: with productList ["AB12",
	 * "CD34"] and name "B1", only "AB12" is kept.
	 */
	public void setAdapter(String name){
		tempdata.clear();
		Log.d("tlq","Country.productList.size()="+Country.productList.size());
		for(int i = 0; i<Country.productList.size();i++){
			if(Country.productList.get(i).indexOf(name)!=-1){
				tempdata.add(Country.productList.get(i));
			}
		}	
		// With no matches the suggestion list is hidden and the no-result image is shown.
		if(tempdata.size()>0){
			iv_search_not.setVisibility(View.GONE);
			tempLv.setVisibility(View.VISIBLE);
			tempLv.setAdapter(new ArrayAdapter<String>(this,R.layout.search_item,R.id.item,tempdata));
		}
		else
		{
			iv_search_not.setVisibility(View.VISIBLE);
			tempLv.setVisibility(View.GONE);
		}
	}
	//定义模糊列表点击事件
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener()
	{

		// setText fires the TextWatcher, which refilters and shows tempLv again, so tempLv is
		// hidden after setText and before the search starts.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			iv_search_not.setVisibility(View.GONE);
			edite.setText(tempdata.get(position));
			tempLv.setVisibility(View.GONE);
			getListData();
		}
		
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	/**
	 * The accelerometer listener is registered here and removed in onPause, so it only gets
	 * readings while the activity is in the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		/* 获得系统服务 */
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		/* 注册监听器 */
		mSensorManager.registerListener(shakeUtils, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	/**
	 * Uses the mSensorManager set in onResume, which runs before any onPause.
	 */
	@Override
	protected void onPause() {
		/* 取消监听器 */
		mSensorManager.unregisterListener(shakeUtils);
		super.onPause();
	}

}
