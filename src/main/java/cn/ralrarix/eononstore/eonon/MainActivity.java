/*
 * Hosts the app's five tabs under a custom bottom bar of image buttons and keeps the cart badge on
 * that bar. Without a network it shows only a blocking prompt that closes the activity. Otherwise
 * onCreate stores the context, the bar images, the TabHost and the badge in static fields. Child
 * tabs then call the static IntentActivity, updateNum and setBadge to switch tabs or refresh the
 * badge. Those statics are assigned only in the networked path, so the static methods rely on it
 * having run.
 */
package cn.ralrarix.eononstore.eonon;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.account.SignSuccessActivity;
import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.data.Details;
import cn.ralrarix.eononstore.db.DataBaseHelper;
import cn.ralrarix.eononstore.util.NetworkUtils;
import cn.ralrarix.eononstore.widget.BadgeView;

/**
 * 
 * 首页菜单（主界面）
 * 
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements View.OnClickListener {

	/**
	 * Static so child tab activities can reach the bar through the static methods. Index i in
	 * mImageViews, imgsDefault, imgsSelect and the tab order all refer to the same tab.
	 */
	private static ImageView[] mImageViews;
	private static Context context;
	private static BadgeView bg;
	private static int[] imgsSelect;
	private static int[] imgsDefault;
	private static TabHost tabhost;
	private DataBaseHelper db;
	private Intent iHome, iAccount, iHistory, iCart, iMore;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 如果没有网络就不进入app
		if (NetworkUtils.getNetworkState(this) == 0) {
			showNotNew();
		} else {
			setContentView(R.layout.activity_main);
			context = this;
			initView();
			init();
		}

	}

	/**
	 * 无网络提示框
	 */
	public void showNotNew() {
		// Cannot be cancelled, so the only way out is OK, which closes this activity.
		new AlertDialog.Builder(this)
				.setTitle("Prompt")
				.setMessage("Please let your network is working")
				.setPositiveButton("OK",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MainActivity.this.finish();
								dialog.dismiss();
							}
						}).setCancelable(false).show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Hides the badge when the cart count is 0 and shows the count otherwise; it depends on bg
	 * created in init.
	 */
	public static void updateNum() {
		if (("" + Country.counts).equals("0")) {
			bg.setVisibility(View.GONE);
		} else {
			bg.setVisibility(View.VISIBLE);
			bg.setText("" + Country.counts);
		}
	}

	private void initView() {
		mImageViews = new ImageView[5];
		mImageViews[0] = (ImageView) findViewById(R.id.main_image_home);
		mImageViews[1] = (ImageView) findViewById(R.id.main_image_account);
		mImageViews[2] = (ImageView) findViewById(R.id.main_image_cart);
		mImageViews[3] = (ImageView) findViewById(R.id.main_image_history);
		mImageViews[4] = (ImageView) findViewById(R.id.main_image_more);

		imgsDefault = new int[] { R.drawable.home_normal,
				R.drawable.channel_normal, R.drawable.cart_normal,
				R.drawable.myaccount_normal, R.drawable.more_normal };

		imgsSelect = new int[] { R.drawable.home_hover,
				R.drawable.channel_hover, R.drawable.cart_hover,
				R.drawable.myaccount_hover, R.drawable.more_hover };

		for (int i = 0; i < mImageViews.length; i++) {
			mImageViews[i].setImageResource(imgsDefault[i]);
			mImageViews[i].setOnClickListener(this);
		}
		// Home starts highlighted, matching the first tab, which TabHost selects when it is added.
		mImageViews[0].setImageResource(imgsSelect[0]);
	}

	private void init() {
		db = new DataBaseHelper(MainActivity.this);
		// Tabs are added in the same order as the bar images, so an image index is also the tab
		// index.
		tabhost = getTabHost();
		iHome = new Intent(MainActivity.this, HomeActivity.class);
		tabhost.addTab(tabhost.newTabSpec("home").setIndicator("ho")
				.setContent(iHome));
		iAccount = new Intent(MainActivity.this, AccountActivity.class);
		tabhost.addTab(tabhost.newTabSpec("account").setIndicator("a")
				.setContent(iAccount));
		iCart = new Intent(MainActivity.this, CarActivity.class);
		tabhost.addTab(tabhost.newTabSpec("cart").setIndicator("c")
				.setContent(iCart));
		iHistory = new Intent(MainActivity.this, HistoryActivity.class);
		tabhost.addTab(tabhost.newTabSpec("history").setIndicator("h")
				.setContent(iHistory));
		iMore = new Intent(MainActivity.this, MoreActivity.class);
		tabhost.addTab(tabhost.newTabSpec("more").setIndicator("m")
				.setContent(iMore));
		// The badge attaches to the cart image at index 2. Its count is summed from all stored
		// rows, in the same way as HomeActivity.init.
		bg = new BadgeView(MainActivity.this, mImageViews[2]);
		Country.counts = 0;
		for (Details d : db.getAllList()) {
			Country.counts += d.getNum();
		}
		if (("" + Country.counts).equals("0")) {
			bg.setVisibility(View.GONE);
		} else {
			bg.setVisibility(View.VISIBLE);
			bg.setText("" + Country.counts);
		}
		// Slides the badge in from 100 pixels to the left with a bounce over 2000 ms.
		TranslateAnimation anim = new TranslateAnimation(-100, 0, 0, 0);
		BounceInterpolator bi = new BounceInterpolator();
		anim.setInterpolator(bi);
		anim.setDuration(2000);
		bg.toggle(anim, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_image_home:
			IntentActivity(0);
			break;
		case R.id.main_image_account:
			IntentActivity(1);
			break;
		case R.id.main_image_cart:
			IntentActivity(2);
			break;
		case R.id.main_image_history:
			IntentActivity(3);
			break;
		case R.id.main_image_more:
			IntentActivity(4);
			break;
		default:
			IntentActivity(0);
			break;
		}
	}

	public static void setBadge() {
		// Changes only the text; visibility stays as updateNum last set it.
		bg.setText(Country.counts + "");
	}

	public static void IntentActivity(int i) {
		Log.d("点击的activity", i + "");
		// For the account tab, if either the saved email or the saved password is non-empty,
		// SignSuccessActivity opens instead and the method returns, leaving the current tab and
		// highlight unchanged.
		if (1 == i) {
			SharedPreferences preferences = context.getSharedPreferences(
					"userInfo", Context.MODE_PRIVATE);
			String useremail = preferences.getString("useremail", "");
			String userpassword = preferences.getString("userpassword", "");
			if (!"".equals(useremail) || !"".equals(userpassword)) {
				Intent succ = new Intent(context, SignSuccessActivity.class);
				context.startActivity(succ);
				return;
			} else {
				tabhost.setCurrentTab(i);
			}
		}
		Log.d("set tabhost===", i + "");
		tabhost.setCurrentTab(i);
		// i must be 0 to 4 to index the arrays. All icons are reset first so only the selected one
		// ends up highlighted, and the badge is then refreshed.
		for (int j = 0; j < mImageViews.length; j++) {
			mImageViews[j].setImageResource(imgsDefault[j]);
		}
		mImageViews[i].setImageResource(imgsSelect[i]);
		updateNum();
	}

}
