/*
 * Submits a prepaid-card or mobile top-up. The "cardtype" intent extra decides which request the
 * submit button sends. Each request runs on a worker thread and posts the server's message to
 * mHandler, which shows it in a dialog. Success and failure differ only in msg.what, which the
 * handler never reads.
 */
package com.evneza.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evneza.adapter.WarningMsgDialog;
import com.evneza.client.HttpDoPost;
import com.evneza.datum.Datum;
import com.evneza.yztel.R;

import java.io.InputStream;

public class PayCard extends Activity{
	private EditText editText1,editText2;
	private String cardid;
	private String cardtype;
	private String cardpass;
	
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.pay_card);		
	// Read once; "cardpay" selects sendCardPay, and any other value goes to sendMobilePay, which
	// sends it to the server as the card type.
	cardtype = this.getIntent().getStringExtra("cardtype");
	editText1 = (EditText) findViewById(R.id.editText1);
	editText2 = (EditText) findViewById(R.id.editText2);
	Button pay_submit = (Button) findViewById(R.id.pay_submit);
	pay_submit.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(cardtype.equals("cardpay")){
				sendCardPay();
			}
			else{
				sendMobilePay();
			}
		}
	});
	
	TextView backButton = (TextView) findViewById(R.id.imageButton1);
	backButton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	
}
		
		public void sendMobilePay() {
			new Thread() {
				public void run() {
					try {
						Message msg = Message.obtain();
						// Both inputs are read on the worker thread at send time and stored in
						// fields shared with the other send method.
						cardid = editText1.getText().toString();
						cardpass = editText2.getText().toString();
						HttpDoPost httpPost = new HttpDoPost();
						String returnxm = httpPost.httpPost("action", "mobilepay",
								"username", Datum.getUsername(), "userpass",
								Datum.getPassword(), "cardid", cardid, "cardpass", cardpass,
								"cardtype", cardtype);
						Log.i("call", cardid+cardtype);
						Log.i("xml", returnxm);
						InputStream input = httpPost.String2InputStream(returnxm);
						// 解析返回的xml
						String result = httpPost.Analyzexml(input);
						// The reply is comma-separated: field 0 is the status and field 1 the text
						// shown, so "ok,done" shows "done".
						String[] fields=result.split(",");
						if ("ok".equals(fields[0])) {
							// what stays 0 on success and is 2 on failure, but both produce the
							// same dialog.
							msg.obj=fields[1];
						} else {
							msg.what = 2;
							msg.obj = fields[1];
						}

						Log.i("xmlanalyze", result);
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						// Network or parse errors show a fixed connection-failure message instead
						// of server text.
						mHandler.sendMessage(Message.obtain(mHandler, 2, "服务器连接失败"));
					}
				}
			}.start();
		}
		public void sendCardPay() {
			new Thread() {
				public void run() {
					try {
						Message msg = Message.obtain();
						cardid = editText1.getText().toString();
						cardpass = editText2.getText().toString();
						HttpDoPost httpPost = new HttpDoPost();
						// Unlike the mobile path, this request uses the action name "cardtype" and
						// sends no card type value.
						String returnxm = httpPost.httpPost("action", "cardtype",
								"username", Datum.getUsername(), "userpass",
								Datum.getPassword(), "cardid", cardid, "cardpass", cardpass,
								"", "");
						Log.i("call", Datum.getUsername());
						Log.i("xml", returnxm);
						InputStream input = httpPost.String2InputStream(returnxm);
						// 解析返回的xml
						String result = httpPost.Analyzexml(input);
						String[] fields= result.split(",");
						if ("ok".equals(fields[0])) {
							Log.i("kendingjinqule","SUCCESS");
							msg.obj = fields[1];
						} else {
							msg.what = 2;
							msg.obj = fields[1];
						}

						Log.i("xmlanalyze", result);
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendMessage(Message.obtain(mHandler, 2, "服务器连接失败"));
					}
				}
			}.start();
		}		private Handler mHandler = new Handler() {

			public void handleMessage(Message msg) {
				// The dialog title is the message up to the first "|", and the full text is the
				// body.
				WarningMsgDialog.alertdialog("information", msg.obj.toString().split("\\|")[0], msg.obj.toString(), PayCard.this);
					super.handleMessage(msg);
				
			}
		};
		
		/**
		 * Back finishes the activity; returning false reports the key as not consumed.
		 */
		public boolean onKeyDown(int keyCode,KeyEvent event){  
			if(keyCode==KeyEvent.KEYCODE_BACK){  
				finish();
			}  
			return false;

		} 
}
