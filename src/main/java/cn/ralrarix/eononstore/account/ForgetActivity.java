/*
 * Handles password reset requests. Tapping the reset button starts a background thread that reads
 * the email field, sends it to the reset endpoint through SendPost, and posts the outcome back to
 * the UI thread. The reply is kept in the result field. Only "3" shows the check-your-email
 * message; any other reply shows the account-not-found notice.
 */
package cn.ralrarix.eononstore.account;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.util.SendPost;

public class ForgetActivity extends Activity {
	private EditText emailEdit;
	private Button resetButton;
	private String result = "";
	private TextView resultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_activity);
		init();
	}

	private void init() {
		emailEdit = (EditText) findViewById(R.id.forget_editText1);
		resetButton = (Button) findViewById(R.id.forget_reset_button);
		resultText = (TextView) findViewById(R.id.forget_result);
		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendEmailPost();
			}
		});
	}

	private void sendEmailPost() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String email = emailEdit.getText().toString().trim();
				// Input must be non-empty and contain "@"; otherwise no request is made and a
				// toast asks for a correct email.
				if (!"".equals(email) && email.contains("@")) {
					String url = "http://www.store.example/xmlt/forgetPwd.aspx?Email="
							+ Uri.encode(email);
					try {
						// If the call throws, result keeps the value it already held (empty on the
						// first attempt), and the UI step below still runs with it.
						result = SendPost.sendEmailPost(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// View updates are posted with runOnUiThread because this code runs on the
					// worker thread, not the UI thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Log.d("tlq", "forgot resutl =" + result);
							if ("3".equals(result)) {
								resultText.setText("Please check new password in your email!");
							} else {
								resultText.setText("Attention:\nWe could not locate your account based on the information you provided.\nPlease verify that your email is correct.");
							}
						}
					});
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(ForgetActivity.this,
									"Please enter a correct Email.", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

}
