/*
 * Sign-in screen that also prepares checkout from the local cart. A caller sets pmethod, the login
 * type and the cart price through setIntentString, and these static values outlive any single
 * instance. onResume turns the cart table into an order query string kept in str, which both
 * check_out and a successful cart sign-in pass to OrderInformationAcitvity. Sign-in runs
 * SendPost.sendSignPost on a worker thread, stores the result in Country.user and hands back to
 * the UI thread to choose the next screen.
 */
package cn.ralrarix.eononstore.eonon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.account.ForgetActivity;
import cn.ralrarix.eononstore.account.OrderInformationAcitvity;
import cn.ralrarix.eononstore.account.RegisterAcitvity;
import cn.ralrarix.eononstore.account.SignSuccessActivity;
import cn.ralrarix.eononstore.data.CartPrice;
import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.data.Details;
import cn.ralrarix.eononstore.db.DataBaseHelper;
import cn.ralrarix.eononstore.util.SendPost;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountActivity extends Activity {
	private EditText email;
	private EditText password;
	private ImageView sign;
	private TextView forget;
	private TextView register;
	private ImageView check_out;
	private CartPrice price;
	private String url = "";
	private String str = "";// 订单主要信息，在提交订单时使用
	private ProgressDialog dialog;
	/**
	 * Static so setIntentString can fill it before the activity exists; the same holds for type
	 * and carprice.
	 */
	private static String pmethod = "";
	private static String type="";
	private static String carprice="";
	private DataBaseHelper db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_account);
		db = new DataBaseHelper(AccountActivity.this);
		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("tlq", "accountactivity pmethod ="+pmethod);
		// When no caller has set a method, the order string falls back to the register Pmethod
		// value.
		if (pmethod==null||"".equals(pmethod)) {
			pmethod="&Pmethod=register";
		} 
		// Rebuilt on every resume so that items added or removed while away are reflected in str.
		getOrderData();
	}

	public static void setIntentString(String method, String logintype,String cartprice) {
		pmethod = method;
		type=logintype;
		carprice=cartprice;
	}

	private void init() {
		email = (EditText) findViewById(R.id.email_editText);
		password = (EditText) findViewById(R.id.password_editText);
		sign = (ImageView) findViewById(R.id.signin);
		forget = (TextView) findViewById(R.id.account_forget);
		forget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		register = (TextView) findViewById(R.id.account_new);
		register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		check_out = (ImageView) findViewById(R.id.check_out);

		sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				sendLignPost();

			}
		});
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(AccountActivity.this,
						RegisterAcitvity.class);
				startActivity(intent);
			}
		});
		forget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(AccountActivity.this,
						ForgetActivity.class);
				startActivity(intent);
			}
		});
		check_out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty str means the cart table had no rows at the last onResume.
				if ("".equals(str)) {
					Toast.makeText(AccountActivity.this, "your cart empty",
							Toast.LENGTH_LONG).show();
				}else {
					price=new CartPrice();
					Intent intent = new Intent(AccountActivity.this,
							OrderInformationAcitvity.class);
					intent.putExtra("str", str);
					// carprice is passed exactly as setIntentString left it, possibly empty; only
					// the sign-in path falls back to getToalPrice.
					intent.putExtra("cpaytotal", carprice);//Total Price
					startActivity(intent);

				}

			}
		});
	}

		// 获得购物车商品的基本信息，从数据库里拿数据，拼成订单参数
				private void getOrderData() {
					// Each parameter collects one value per cart row joined by X, with no X after
					// the last. Example: two rows with quantities 1 and 3 and ids 7 and 9 give
					// &Nums=1X3 and &Pids=7X9.
					String s = "&Nums=";
					String pids = "&Pids=";
					String Pno = "&ProNo=";
					String color = "&Color=";
					String prices = "&Price=";
					List<Details> list = db.getAllList();
					for (int i = 0; i < list.size(); i++) {
						Details p = list.get(i);
						if (i < list.size() - 1) {
							Log.d("tlq", "Pno="+p.getPno());
							
							s = s+ p.getNum() + "X";
							pids = pids + p.getId() + "X";
							Pno = Pno + p.getPno() + "X";
							color = color + p.getColor() + "X";
							prices = prices	+ p.getSprice() + "X";
						} else {
							s = s  + p.getNum();
							pids = pids + p.getId();
							Pno = Pno + p.getPno();
							color = color + p.getColor();
							prices = prices + p.getSprice() ;
						}

					}
					if (list.size() > 0) {
						// The parts are joined in this fixed order, with pmethod between colors
						// and prices, so pmethod must already start with its own & separator.
						str = s + pids + Pno + color + pmethod + prices;
					} else {
						str = "";
					}

				}

	// 获取总价（TOTAL）
	private double getToalPrice() {

		double price=0;
		List<Details> list = db.getAllList();
		for (int i = 0; i < list.size(); i++) {
			Log.d("处理价格"+i, getNum(list.get(i).getSprice())+"");
			// Every character except digits and dots is stripped before parsing, so $12.50 with
			// num 2 adds 25.0; a price with no digits left becomes an empty string, and
			// parseDouble throws NumberFormatException.
			price += Double.parseDouble(list.get(i).getSprice().replaceAll("[^0-9.]", "")) * list.get(i).getNum();
		}
		return price;
	}

	// 整串为正整数时清空，其余情况只去掉 "$"
	private String getNum(String num) {
		// Used only for logging. Example: 12 matches the whole pattern and becomes empty, while
		// $12.5 does not match and becomes 12.5.
		String regEx = "^[0-9]*[1-9][0-9]*$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(num);
		return m.replaceAll("").trim().replace("$", "");
	}

	// 用户使用已有账号登录接口
	private void sendLignPost() {

		final String emailValue = email.getText().toString().trim();
		final String pass = password.getText().toString().trim();
		if( "".equals(emailValue) || !emailValue.contains("@")){
			Toast.makeText(AccountActivity.this,
					"please enter a valid email address", Toast.LENGTH_LONG)
					.show();					
			
		}else if("".equals(pass)){
			Toast.makeText(AccountActivity.this,
					"please enter password", Toast.LENGTH_LONG)
					.show();	
			
		}else{
		// Both credentials are URL-encoded so characters such as & or spaces cannot break the
		// query.
		url ="http://www.store.example/xmlt/login.aspx?Url=/submitOrder.aspx&Email="	+ Uri.encode(emailValue) + "&Password=" + Uri.encode(pass);
		// The dialog cannot be cancelled, so the user stays blocked until the worker thread posts
		// back and dismisses it.
		dialog = ProgressDialog.show(AccountActivity.this, "Loading...",
				"Please wait...", true, false);
		dialog.setCanceledOnTouchOutside(false);// 窗口外的区域是否可以取消Dialog. 默认为true,
												// 就是说你点击Dialog以外的区域,
												// dialog也会消失
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Any exception in this block, including a null user reaching getUserName
					// below, is caught and turns Country.user into null, which the UI branch
					// reports as sign fail.
					Country.user = SendPost.sendSignPost(url);

					SharedPreferences msp = getSharedPreferences("userInfo",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor mEditor = msp.edit();

					mEditor.putString("userpassword", password.getText()
							.toString().trim());
					mEditor.putString("useremail", email.getText().toString()
							.trim());
					mEditor.putString("username", Country.user.getUserName());
					mEditor.putString("useraddress", Country.user
							.getUserAddress());
					mEditor.putString("usercity", Country.user.getUserCity());
					mEditor.putString("userphone", Country.user.getUserPhone());
					mEditor.putString("userzip", Country.user.getUserZip());
					mEditor.putString("userid",  Country.user.getUserId());
					// The editor collects fields for every response, but commit runs only for
					// result 1, so a failed attempt leaves saved login data unchanged.
					if ("1".equals(Country.user.getResult())) {// 只保存登录成功的用户
						mEditor.commit();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Country.user = null;
				}
				// Views, toasts and activity starts must happen on the UI thread, so the outcome
				// is handled in this posted Runnable.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();
						if (Country.user == null) {
							Toast.makeText(AccountActivity.this, "sign fail",
									Toast.LENGTH_LONG).show();
						} else {
							if ("1".equals(Country.user.getResult())) {// 登录成功
								Country.user.setPassWord(pass);
								Log.d("登录类型：~~~", type);
								// type cart continues to the order details with the user, str and
								// a price; any other type shows the sign-in success screen, and
								// both paths finish this activity.
								if ("cart".equals(type)) {
									Intent in = new Intent(AccountActivity.this,
											OrderInformationAcitvity.class);
									in.putExtra("user",  Country.user);
									in.putExtra("str", str);
									if("".equals(carprice)){
										// A cart price left empty by the caller is recomputed from
										// the cart table, for example 25.0 for two items at
										// $12.50.
										carprice=getToalPrice()+"";
									}									
									Log.d("购物车里的价格：", carprice+"????0");
									in.putExtra("cpaytotal", carprice);
									startActivity(in);
									finish();
								} else {
									
									Intent intent = new Intent(AccountActivity.this,
											SignSuccessActivity.class);
									startActivity(intent);
									finish();
								}
							} else {
								Toast.makeText(AccountActivity.this,
										"sign fail", Toast.LENGTH_LONG).show();
							}
						}
					}
				});
			}
		}).start();
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not finish this screen: it calls MainActivity.IntentActivity(0), starts
        // MainActivity and consumes the key.
        if(keyCode==KeyEvent.KEYCODE_BACK)  
        {
        	MainActivity.IntentActivity(0); 
            Intent homeIntent = new Intent(AccountActivity.this, MainActivity.class);
            startActivity(homeIntent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
     }  
	@Override
	protected void onDestroy() {
		 super.onDestroy();
		 Log.d("tlq", "accountactivity ...system.gc()");
		 // The helper is closed and dropped here because onCreate made a fresh one for each
		 // instance.
		 db.close();db=null;
		 System.gc();
	}

}
