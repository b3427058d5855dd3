/*
 * Lists the browsing history table through Category2Adapter and lets the user wipe it. The list is
 * loaded in init and reloaded with a new adapter on every onResume, so rows saved by other screens
 * appear on return. A broadcast receiver is registered in onCreate and must be unregistered in
 * onDestroy.
 */
package cn.ralrarix.eononstore.eonon;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.data.Details;
import cn.ralrarix.eononstore.db.DataBaseHelper;
import cn.ralrarix.eononstore.home.Category2Adapter;

import java.util.List;

public class HistoryActivity extends Activity {
	private ListView mListView;
	private DataBaseHelper db;
	private MyBroadcastReciver myBroadcast;
	private Category2Adapter adapter;
	private List<Details> list;
	private Button empty;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_history);
		myBroadcast = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter("cn.tlq.cart");
		registerReceiver(myBroadcast, intentFilter);
		db = new DataBaseHelper(HistoryActivity.this);
		// Opening the database here makes the helper run onCreate if needed, so the tables exist
		// before init queries history.
		db.getWritableDatabase(); 
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();	
		list = db.getAllListH();
		adapter = new Category2Adapter(list, this);
		mListView.setAdapter(adapter);

	}

	private void init() {
		empty=(Button)findViewById(R.id.empty);
		list=db.getAllListH();
		Log.d("tlq", "historylist=="+list.size());
		adapter=new Category2Adapter(list,this);
		mListView=(ListView)findViewById(R.id.history_listView);
		mListView.setAdapter(adapter);
		empty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// The screen is cleared first, then deleteAllH removes every history row, so the
				// list stays empty after the next onResume reload.
				list.clear();
				adapter.notifyDataSetChanged();
				db.deleteAllH();
			}
		});
	}

	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed after MainActivity.IntentActivity(0), so the key does not finish this
        // activity.
        if(keyCode==KeyEvent.KEYCODE_BACK)  
        {
        	MainActivity.IntentActivity(0);
        	return true;
        }
        return super.onKeyDown(keyCode, event);
     } 

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {		
		}
	}

	@Override
	protected void onDestroy() {
		 super.onDestroy();
		 unregisterReceiver(myBroadcast);
		 db.close();
		 Log.d("tlq", "homeactivity ...system.gc()");
		 System.gc();
	}
}
