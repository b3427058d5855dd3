/*
 * Registers a new account. Once the agreement box is ticked, sendPost validates the email, name
 * and matching passwords on the UI thread, builds a query URL, and runs SendPost.sendRegisterPost
 * on a worker thread. The returned Users object decides the outcome on the UI thread: result "1"
 * stores the password, email and name in the "userInfo" preferences and opens
 * OrderInformationAcitvity, userEmail "0" reports a duplicate, and anything else reports a generic
 * failure. One ProgressDialog is created in onCreate and shown and dismissed around each attempt.
 */
package cn.ralrarix.eononstore.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.data.Users;
import cn.ralrarix.eononstore.eonon.MainActivity;
import cn.ralrarix.eononstore.util.SendPost;

/*****
 * 用户注册
 * 
 * 
 */
public class RegisterAcitvity extends Activity {
	private ImageView commit;
	private Users user;
	private ProgressDialog dialog;

	private EditText userName, userEmail, userPass1, userPass2;
	private TextView result;
	private String url = "";
	private CheckBox box, box2;
	/**
	 * flag mirrors checkBox_flag and is sent as the "flag" query value, while flag2 mirrors the
	 * agreement box and gates submission. Both start true whatever the boxes show, and change only
	 * when the user toggles them.
	 */
	private boolean flag = true;
	private boolean flag2 = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_acitvity);
		user = new Users();
		// 注册进度条
		dialog = ProgressDialog.show(this, "Loading...", "Please wait...", true,
				false);
		dialog.dismiss();
		dialog.setCanceledOnTouchOutside(true);
		initView();
	}

	private void initView() {
		userName = (EditText) findViewById(R.id.editText_name);
		userEmail = (EditText) findViewById(R.id.editText_email);
		userPass1 = (EditText) findViewById(R.id.editText_pass1);
		userPass2 = (EditText) findViewById(R.id.editText_pass2);
		result = (TextView) findViewById(R.id.register_result);
		commit = (ImageView) findViewById(R.id.button_commit);
		box = (CheckBox) findViewById(R.id.checkBox_flag);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				flag = isChecked;

			}
		});
		box2 = (CheckBox) findViewById(R.id.checkBox_agreed_flag);
		box2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				flag2 = isChecked;
			}
		});

		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With flag2 false a toast is shown and no request is made.
				if (!flag2) {
					Toast.makeText(RegisterAcitvity.this,
							"Please check the agree with registration ordinance" ,
							Toast.LENGTH_LONG).show();
				} else {
					sendPost();
				}
			}
		});
	}

	private void sendPost() {
		// Each validation failure below dismisses the dialog before its toast, so every early exit
		// leaves it hidden.
		dialog.show();
		String email = userEmail.getText().toString().trim();
		String name = userName.getText().toString().trim();
		String pass = userPass1.getText().toString().trim();
		String pass2 = userPass2.getText().toString().trim();
		// Checks run in order (email, name, password match, length), and the first failure stops
		// the rest; for example "abc" fails the "@" test before the name is read.
		if (!"".equals(email) && email.contains("@")) {
			if (!"".equals(name)) {
				if (!"".equals(pass) && pass.equals(pass2)) {
					// Only the first password is measured, since pass2 already equals it: "abc12"
					// (5 characters) is rejected and "abc123" passes.
					if (pass.length() < 6) {
						dialog.dismiss();
						Toast.makeText(this, "The Password is at least 6 characters long.", Toast.LENGTH_LONG).show();
					} else {
						// Each value passes through Uri.encode so that spaces or "&" in a name
						// cannot split the query; flag is appended as "true" or "false".
						url = "http://www.store.example/xmlt/Register.aspx?Email=" + Uri.encode(email) + "&Name="
								+ Uri.encode(name) + "&Password=" + Uri.encode(pass) + "&flag=" + flag;
						// 日志中不输出密码
						Log.d("注册url：", url.substring(0, url.indexOf("&Password=")));
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									// If the call throws, user keeps the object it already held
									// (the empty Users from onCreate on a first attempt), and the
									// UI step still reads it.
									user = SendPost.sendRegisterPost(url);
								} catch (Exception e) {
									e.printStackTrace();
								}
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										dialog.dismiss();
										if ("1".equals(user.getResult())) {
											Toast.makeText(RegisterAcitvity.this,
													"Registration Successful",
													Toast.LENGTH_LONG).show();

											/* 记住 */
											SharedPreferences sharedPreferences = getSharedPreferences(
													"userInfo",
													MODE_PRIVATE);
											// These keys are what SignSuccessActivity later reads
											// to rebuild its login URL; the values are read again
											// from the fields here, not taken from the validated
											// strings.
											SharedPreferences.Editor editor = sharedPreferences
													.edit();// 获取编辑器
											editor.putString("userpassword",
													userPass1.getText()
															.toString().trim());
											editor.putString("useremail",
													userEmail.getText()
															.toString().trim());
											editor.putString("username",
													userName.getText()
															.toString().trim());
											editor.commit();// 提交修改
											Intent orderIntent = new Intent(
													RegisterAcitvity.this,
													OrderInformationAcitvity.class);
											startActivity(orderIntent);

											finish();

										} else {
											// A non-"1" result whose userEmail is "0" is reported
											// as an email that is already registered.
											if ("0".equals(user.getUserEmail())) {
												Toast.makeText(RegisterAcitvity.this,
														"duplicate registered", Toast.LENGTH_LONG).show();
												result.setText("duplicate registered");
											} else {
												Toast.makeText(RegisterAcitvity.this,
														"Registration fail",
														Toast.LENGTH_LONG).show();
												result.setText("Registration Failed");
											}

										}
									}
								});

							}
						}).start();
					}
				} else {
					dialog.dismiss();
					Toast.makeText(this, "passwords do not match please re-enter", Toast.LENGTH_LONG).show();
				}

			} else {
				dialog.dismiss();
				Toast.makeText(this, "please enter name", Toast.LENGTH_LONG).show();
			}

		} else {
			dialog.dismiss();
			Toast.makeText(this, "Please enter a correct Email.", Toast.LENGTH_LONG).show();
		}
	}

	/*
	 * 返回事件处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// IntentActivity(1) is called before MainActivity is started, and this activity then
			// finishes so that back does not return to the form.
			MainActivity.IntentActivity(1);
			Intent homeIntent = new Intent(this, MainActivity.class);
			startActivity(homeIntent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
