/*
 * Handles account registration. btn_regist shows a wait dialog and checks the same empty and 5 to
 * 18 length rules as the login screen, closing the dialog on each rejection. It then posts the
 * form plus the device ID on a worker thread. The reply is parsed and sent to the UI-thread
 * handler, which returns to Login_new on success or shows the server's message on failure. Any
 * exception during the request is reported as a fixed connection-failure error.
 */
package com.evneza.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evneza.adapter.MsgWaitDialog;
import com.evneza.adapter.WarningMsgDialog;
import com.evneza.client.HttpDoPost;
import com.evneza.yztel.R;

import java.io.InputStream;

public class Regist extends Activity {
	private EditText editText1;
	private EditText editText2;
	private EditText editText3;
	private TextView textView2;
	private int REGISTER = 0;
	private int ERROR = 1;
	private String username;
	private String password;
	private String imei;
	private String agent;
	/**
	 * Created when the activity is constructed on the UI thread, so registration results posted
	 * from the worker thread are handled there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == REGISTER) {

				Intent intent = new Intent();
				intent.setClass(Regist.this, Login_new.class);
				startActivity(intent);
				finish();
				MsgWaitDialog.waitdialog_close();
				showToast("注册成功");
			} else if (what == ERROR) {
				WarningMsgDialog.alertdialog("information", "注册失败", msg.obj.toString(), Regist.this);	
				MsgWaitDialog.waitdialog_close();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);

		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);
		
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Read once here and sent with every registration request from this screen.
		imei = tm.getDeviceId();
	}

	public void btn_regist(View v) {
		// The wait dialog opens before validation, so each rejection branch below has to close it
		// itself.
		MsgWaitDialog.waitdialog("正在登陆..", Regist.this);
		try {
			username = editText1.getText().toString();
			password = editText2.getText().toString();
			agent = editText3.getText().toString();
		} catch (Exception e) {
		}
		if (username.equals("") || password.equals("")) {
			WarningMsgDialog.alertdialog("stop", "用户名密码为空", "用户名密码为空，请重新输入", this);
			MsgWaitDialog.waitdialog_close();
		} else if (username.length() < 5 || username.length() > 18) {
			WarningMsgDialog.alertdialog("stop", "用户名长度错误", "用户名应为5到18位数字，请重新输入", this);
			MsgWaitDialog.waitdialog_close();
		} else if (password.length() < 5 || password.length() > 18) {
			WarningMsgDialog.alertdialog("stop", "密码长度错误", "密码应为5到18位数字或字母，请重新输入", this);
			MsgWaitDialog.waitdialog_close();
		} else {
			new Thread() {
				public void run() {
					{
						try {
							Message msg = Message.obtain();
							HttpDoPost httpDoPost = new HttpDoPost();
							// The request sends the typed username, password and agent, a fixed
							// userunion value and the device ID.
							String returnxm = httpDoPost.httpPost("action",
									"reg", "username", username, "userpass",
									password, "userunion", "91", "agent",
									agent, "imei", imei);
							Log.i("xml", returnxm);

							InputStream inputStream = httpDoPost
									.String2InputStream(returnxm);
							String result = httpDoPost.Analyzexml(inputStream);
							// The first comma-separated field is the status; any value other than
							// "regok" sends the second field as the error text shown in the
							// dialog.
							String[] fields = result.split(",");
							if ("regok".equals(fields[0])) {
								msg.what = REGISTER;
								Log.i("kendingjinqule", "SUCCESS");
							} else {
								msg.what = ERROR;
								msg.obj = fields[1];
							}
							Log.i("xmlanalyze", result);
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							// Network or parsing failures still reach the handler, so the wait
							// dialog is closed and a failure dialog appears.
							handler.sendMessage(Message.obtain(handler, ERROR, "服务器连接失败"));
						}
					}
				}
			}.start();
		}

	}
	
	private void showToast(String text) {
		Toast toast = Toast.makeText(Regist.this, text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
