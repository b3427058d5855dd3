/*
 * Shows the favourites kept in the local database, using the same row adapter as search results,
 * and clears them all with one button. onCreate opens the database through the helper, then init
 * loads the rows with getAllListF and wires the button. The list is read only in onCreate.
 */
package cn.ralrarix.eononstore.more;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.data.Details;
import cn.ralrarix.eononstore.db.DataBaseHelper;
import cn.ralrarix.eononstore.home.Category2Adapter;

import java.util.List;

public class FavoritesActivity extends Activity{
	private Category2Adapter adapter;
	private DataBaseHelper db;
	private List<Details> list;
	private ListView mListView;
	private Button empty;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_activity);
		db = new DataBaseHelper(this);
		// Opens the database before init reads from it.
		db.getWritableDatabase();
		init();
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init(){
		empty=(Button)findViewById(R.id.favorite_empty);
		list = db.getAllListF();
		Log.d("tlq", "historylist=="+list.size());
		adapter = new Category2Adapter(list, this);
		mListView = (ListView)findViewById(R.id.favorite_listView);
		mListView.setAdapter(adapter);
		empty.setOnClickListener(new View.OnClickListener() {			
			
			@Override
			public void onClick(View v) {
				// Empties both the shown list and the stored favourites. The screen then stays
				// empty until the activity is created again, since init runs only from onCreate.
				list.clear();
				adapter.notifyDataSetChanged();
				db.deleteAllF();
			}
		});
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		db=null;
		System.gc();
	}
}
