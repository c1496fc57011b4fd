/*
 * Lets the user pick one of six call-voice options, shown as radio buttons whose indices 0 to 5
 * are kept as strings. onCreate checks the button matching the stored "userinfo_voice" preference,
 * and the OK button reads the checked button back into callvoice and then calls sendCallVoice.
 * That method posts the choice with the stored credentials on a background thread, parses the
 * reply, and hands the text to mHandler, which shows it in a dialog on the thread that created the
 * activity.
 */
package com.evneza.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.evneza.adapter.WarningMsgDialog;
import com.evneza.client.HttpDoPost;
import com.evneza.datum.Datum;
import com.evneza.yztel.R;

import java.io.InputStream;

public class VoiceActivity extends Activity {

	RadioButton RadioButton_voice01;
	RadioButton RadioButton_voice02;
	RadioButton RadioButton_voice03;
	RadioButton RadioButton_voice04;
	RadioButton RadioButton_voice05;
	RadioButton RadioButton_voice06;
	/**
	 * Index string "0" to "5" of the checked button, written by the OK listener and read later by
	 * the background thread in sendCallVoice.
	 */
	String callvoice;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice);
		// The preference is only read here; this activity never writes it back, so it keeps its
		// old value after a new choice is sent.
		SharedPreferences sharedPreferences = getSharedPreferences("bhwcast", Activity.MODE_PRIVATE);
		RadioButton_voice01 = (RadioButton) findViewById(R.id.radioButton1);
		RadioButton_voice02 = (RadioButton) findViewById(R.id.radioButton2);
		RadioButton_voice03 = (RadioButton) findViewById(R.id.radioButton3);
		RadioButton_voice04 = (RadioButton) findViewById(R.id.radioButton4);
		RadioButton_voice05 = (RadioButton) findViewById(R.id.radioButton5);
		RadioButton_voice06 = (RadioButton) findViewById(R.id.radioButton6);

		// Each block checks one button and clears the other five, so a stored "3" leaves only
		// radioButton4 checked; an empty or unmatched value changes none of them.
		if (sharedPreferences.getString("userinfo_voice", "").equals("0")) {
			RadioButton_voice01.setChecked(true);
			RadioButton_voice02.setChecked(false);
			RadioButton_voice03.setChecked(false);
			RadioButton_voice04.setChecked(false);
			RadioButton_voice05.setChecked(false);
			RadioButton_voice06.setChecked(false);
		}
		if (sharedPreferences.getString("userinfo_voice", "").equals("1")) {
			RadioButton_voice02.setChecked(true);
			RadioButton_voice01.setChecked(false);
			RadioButton_voice03.setChecked(false);
			RadioButton_voice04.setChecked(false);
			RadioButton_voice05.setChecked(false);
			RadioButton_voice06.setChecked(false);
		}
		if (sharedPreferences.getString("userinfo_voice", "").equals("2")) {
			RadioButton_voice03.setChecked(true);
			RadioButton_voice01.setChecked(false);
			RadioButton_voice02.setChecked(false);
			RadioButton_voice04.setChecked(false);
			RadioButton_voice05.setChecked(false);
			RadioButton_voice06.setChecked(false);
		}
		if (sharedPreferences.getString("userinfo_voice", "").equals("3")) {
			RadioButton_voice04.setChecked(true);
			RadioButton_voice01.setChecked(false);
			RadioButton_voice02.setChecked(false);
			RadioButton_voice03.setChecked(false);
			RadioButton_voice05.setChecked(false);
			RadioButton_voice06.setChecked(false);
		}
		if (sharedPreferences.getString("userinfo_voice", "").equals("4")) {
			RadioButton_voice05.setChecked(true);
			RadioButton_voice01.setChecked(false);
			RadioButton_voice02.setChecked(false);
			RadioButton_voice03.setChecked(false);
			RadioButton_voice04.setChecked(false);
			RadioButton_voice06.setChecked(false);
			Log.i("111111111", "111111111111");
		}
		if (sharedPreferences.getString("userinfo_voice", "").equals("5")) {
			RadioButton_voice06.setChecked(true);
			RadioButton_voice01.setChecked(false);
			RadioButton_voice02.setChecked(false);
			RadioButton_voice03.setChecked(false);
			RadioButton_voice04.setChecked(false);
			RadioButton_voice05.setChecked(false);
		}

		Button Button_ok = (Button) findViewById(R.id.Button_ok);
		Button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The checks run in order and do not stop early, so if several buttons were
				// checked the last one wins; if none is, callvoice keeps its previous value, null
				// on first use.
				if (RadioButton_voice01.isChecked()) {
					callvoice = "0";
				}
				if (RadioButton_voice02.isChecked()) {
					callvoice = "1";
				}
				if (RadioButton_voice03.isChecked()) {
					callvoice = "2";
				}
				if (RadioButton_voice04.isChecked()) {
					callvoice = "3";
				}
				if (RadioButton_voice05.isChecked()) {
					callvoice = "4";
				}
				if (RadioButton_voice06.isChecked()) {
					callvoice = "5";
				}
				sendCallVoice();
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

	/**
	 * Created as a field while the activity is built, so it runs messages on that thread, which
	 * lets the reply from the background thread open a dialog.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The dialog title is the text before the first "|" in the message and the whole
			// message is the body; a message without "|" uses itself for both.
			WarningMsgDialog.alertdialog("information", msg.obj.toString().split("\\|")[0], msg.obj.toString(), VoiceActivity.this);
			super.handleMessage(msg);
		}
	};

	public void sendCallVoice() {
		new Thread() {
			@Override
			public void run() {
				try {
					// Obtained before the request so both branches fill the same message; its what
					// stays 0 on success.
					Message msg = Message.obtain();
					HttpDoPost httpDoPost = new HttpDoPost();
					String returnxm = httpDoPost.httpPost("action", "setvoice", "username", Datum.getUsername(), "userpass", Datum.getPassword(), "callvoice",
							callvoice, "", "", "", "");
					Log.i("xml", returnxm);
					InputStream is = httpDoPost.String2InputStream(returnxm);
					String result = httpDoPost.Analyzexml(is);
					// The reply is expected as "status,text", so "ok,Saved" sends "Saved". On
					// failure what is 2, but the handler ignores it. An exception shows
					// 服务器连接失败.
					String[] fields = result.split(",");


					// A reply with no comma makes fields[1] throw, which lands in the catch and
					// shows the fixed text sent from there instead.
					if ("ok".equals(fields[0])) {
						msg.obj = fields[1];
					} else {
						msg.what = 2;
						msg.obj = fields[1];
					}
					Log.i("xmlanalyze", result);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// Built with mHandler as its target, so it reaches handleMessage the same way
					// as a normal reply.
					mHandler.sendMessage(Message.obtain(mHandler, 2, "服务器连接失败"));
				}
			}
		}.start();

	}
}
