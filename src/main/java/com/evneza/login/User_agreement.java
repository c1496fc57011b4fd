/*
 * Shows the registration agreement page in a WebView. Its two click handlers lead either back to
 * Login_new or on to Regist, and each finishes this screen so it does not stay in the back stack.
 * The handler maps REGISTER to returning to login and ERROR to a failure dialog.
 */
package com.evneza.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.evneza.adapter.WarningMsgDialog;
import com.evneza.yztel.R;

public class User_agreement extends Activity {
	private int REGISTER = 0;
	private int ERROR = 1;
	/**
	 * Same message codes as in Regist: REGISTER goes back to the login screen, and ERROR shows
	 * msg.obj in a dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == REGISTER) {

				Intent intent = new Intent();
				intent.setClass(User_agreement.this, Login_new.class);
				startActivity(intent);
				finish();
				showToast("注册成功");
			} else if (what == ERROR) {
				WarningMsgDialog.alertdialog("information", "注册失败", msg.obj.toString(), User_agreement.this);	
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement);
		WebView wv = (WebView) findViewById(R.id.user_agreement_1);
		String url = "http://www.agreement.example/regAgreement.html";
		wv.loadUrl(url);

	}

	/**
	 * Returns to the login screen.
	 */
	public void textView1(View v) {
		Intent intent = new Intent();
		intent.setClass(this, Login_new.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Proceeds to the registration form.
	 */
	public void textView2(View v) {
		Intent intent = new Intent();
		intent.setClass(this, Regist.class);
		startActivity(intent);
		finish();
	}
	private void showToast(String text) {
		Toast toast = Toast.makeText(User_agreement.this, text, Toast.LENGTH_SHORT);
		toast.show();
	}

}
