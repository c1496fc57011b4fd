/*
 * Sends one account setting to the server on a background thread and shows the server's message in
 * a dialog. Subclasses change the layout, input field, action and request key through instance
 * initializers, and may override userpass and accepted. The request carries action, username,
 * password and key=value, and the first parsed field decides success.
 */
package com.evneza.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.evneza.adapter.WarningMsgDialog;
import com.evneza.client.HttpDoPost;
import com.evneza.datum.Datum;
import com.evneza.yztel.R;

import java.io.InputStream;

/* 绑定手机；CallerActivity、EditPassActivity 以同样方式设置主显号码、修改密码 */
public class BindActivity extends Activity {
	/**
	 * Subclass initializer blocks run after these defaults but before onCreate, so onCreate and
	 * send see the subclass values.
	 */
	int layout = R.layout.bind;
	int field = R.id.edit_bindphone;
	String action = "bindphone";
	String key = "bindphone";
	private EditText editText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		editText = (EditText) findViewById(field);
		Button Button_ok = (Button) findViewById(R.id.Button_ok);
		Button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				send();
			}
		});
		Button button_title_back = (Button) findViewById(R.id.Button_title_back);
		button_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The title is the text before the first |, or the whole text when there is none; what
			// is never read, so success and failure show alike.
			WarningMsgDialog.alertdialog("information", msg.obj.toString().split("\\|")[0], msg.obj.toString(), BindActivity.this);
			super.handleMessage(msg);
		}
	};

	/* 随请求发送的密码：默认为登录密码 */
	String userpass() {
		return Datum.getPassword();
	}

	/* 服务器接受后 */
	void accepted(String value) {
	}

	public void send() {
		// Both values are read on the main thread before the worker starts, since userpass may
		// read a view.
		final String value = editText.getText().toString();
		final String userpass = userpass();
		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = Message.obtain();
					HttpDoPost httpDoPost = new HttpDoPost();
					String returnxm = httpDoPost.httpPost("action", action, "username", Datum.getUsername(), "userpass", userpass, key,
							value, "", "", "", "");
					Log.i("xml", returnxm);
					InputStream is = httpDoPost.String2InputStream(returnxm);
					String result = httpDoPost.Analyzexml(is);
					String[] fields = result.split(",");
					// On ok, accepted runs on the worker thread and what stays 0; otherwise what
					// becomes 2.
					if ("ok".equals(fields[0])) {
						accepted(value);
					} else {
						msg.what = 2;
					}
					msg.obj = fields[1];
					Log.i("xmlanalyze", result);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(Message.obtain(mHandler, 2, "服务器连接失败"));
				}
			}
		}.start();
	}
}
