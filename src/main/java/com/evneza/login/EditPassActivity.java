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

/* 修改密码 */
public class EditPassActivity extends Activity {
	private EditText edit_oldpass;
	private EditText edit_newpass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editpass);
		edit_oldpass = (EditText) findViewById(R.id.edit_oldpass);
		edit_newpass = (EditText) findViewById(R.id.edit_newpass);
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
			WarningMsgDialog.alertdialog("information", msg.obj.toString().split("\\|")[0], msg.obj.toString(), EditPassActivity.this);
			super.handleMessage(msg);
		}
	};

	public void send() {
		final String oldpass = edit_oldpass.getText().toString();
		final String newpass = edit_newpass.getText().toString();
		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = Message.obtain();
					HttpDoPost httpDoPost = new HttpDoPost();
					String returnxm = httpDoPost.httpPost("action", "setpass", "username", Datum.getUsername(), "userpass", oldpass, "newpass",
							newpass, "", "", "", "");
					Log.i("xml", returnxm);
					InputStream is = httpDoPost.String2InputStream(returnxm);
					String str = httpDoPost.Analyzexml(is);
					String[] str1 = str.split(",");
					if ("ok".equals(str1[0])) {
						Datum.setPassword(newpass);
					} else {
						msg.what = 2;
					}
					msg.obj = str1[1];
					Log.i("xmlanalyze", str);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(Message.obtain(mHandler, 2, "服务器连接失败"));
				}
			}
		}.start();
	}
}
