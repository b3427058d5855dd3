/*
 * Shows the More tab. Its buttons open ShowMore with a "url" extra, pointing either to an about
 * page in the app's assets or to a remote FAQ page, or they open the favourites list. The back key
 * returns the host to the home tab instead of closing this one.
 */
package cn.ralrarix.eononstore.eonon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.more.FavoritesActivity;
import cn.ralrarix.eononstore.more.ShowMore;

/**
 * 
 * 更多界面
 * 
 */
public class MoreActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_more);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 分类点击调转页面
	 * @param v
	 */
	public void onMyclick(View v){
		switch (v.getId()) {
		case R.id.introduction:
			Intent introdu = new Intent(this, ShowMore.class);
			introdu.putExtra("url", "file:///android_asset/about.html");
			startActivity(introdu);
			break;
		case R.id.favouriter:
			Intent favouriter = new Intent(this, FavoritesActivity.class);
			startActivity(favouriter);
			break;
		case R.id.faq:
			Intent fa = new Intent(this, ShowMore.class);
			fa.putExtra("url", "http://shop.example/xmlt/faq.html");
			startActivity(fa);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes back and switches the host to tab 0 through the static MainActivity method, so
		// the tab container stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			MainActivity.IntentActivity(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
