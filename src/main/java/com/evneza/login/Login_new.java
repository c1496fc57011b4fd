/*
 * Runs the login screen and the background work behind it. onCreate restores the last saved
 * username and password into the input fields. It also fills the password from a local database
 * when that field gains focus on an empty value. login_new_button validates the input, saves the
 * credentials and posts a login request on a worker thread. The parsed reply goes as a message to
 * the static LoginHandler on the UI thread, which opens MainActivity or shows a dialog. A delayed
 * message queued by timeSec acts as a five-second timeout, and the timesec flag cancels it once
 * any reply has been handled.
 */
package com.evneza.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.evneza.adapter.MsgGetPass;
import com.evneza.adapter.MsgWaitDialog;
import com.evneza.adapter.WarningMsgDialog;
import com.evneza.client.HttpDoPost;
import com.evneza.datum.Datum;
import com.evneza.fragment.MainActivity;
import com.evneza.yztel.R;
import com.talromex.contact.util.AutoPwdDBUtil;
import com.talromex.contact.util.SharedPreferencesUtil;

import java.io.InputStream;

public class Login_new extends Activity {
	private SharedPreferencesUtil sp ;	
	private AutoPwdDBUtil sdu;
	public static Context mcon;
	private CheckBox checkbox1;
	private View relative;
	private int i = 0;
	/**
	 * Set to 0 when a login attempt starts and to 1 by every handled reply branch, so the delayed
	 * timeout message (what 9) only shows its dialog while an attempt is still unanswered.
	 */
	private int timesec = 0;

	/**
	 * Message codes for LoginHandler; FAILED, ERROR and UNCHECK carry display text in msg.obj,
	 * while SUCCESS carries none because its data is kept in fields.
	 */
	private static int LOGINFO = 0;
	private static int FAILED = 1;
	private static int SUCCESS = 2;
	private static int NONE = 3;
	private static int ERROR = 4;
	private static int UNCHECK=5;
	private static int CHECK=6;
	/**
	 * Mirrors the agreement checkbox: 1 when checked, 0 when not. It starts at 1 in onCreate, and
	 * both the worker thread and the handler read it to decide between navigating and the UNCHECK
	 * prompt.
	 */
	int tmp_check = 0;
	private String mUsername;
	private String mPassword;
	private String callerid;
	private String uservoice;
	private String model;
	private String bindphone;
	/**
	 * Static so that worker threads and timeSec can post to it; it is replaced on each onCreate.
	 */
	public static LoginHandler loginmHandler;
	private EditText phonenumber;
	private EditText password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.login_new);
		tmp_check = 1;
	  
		// The no-argument constructor binds the handler to the UI thread's looper, so it must be
		// built here before any login thread or timeSec call posts to it.
		loginmHandler = new LoginHandler();
		sp  = new SharedPreferencesUtil(this, "LoginInfo");
		// Keeps username/password pairs: login_new_button inserts one per attempt and
		// getAutoPassword looks one up by username.
		sdu =  new AutoPwdDBUtil(this, "/data/data/com.evneza.yztel/databases/AutoPasswordDB.db");		
 		checkbox1 = (CheckBox) findViewById(R.id.checkBox1);
		relative = findViewById(R.id.relative_login);
		phonenumber = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);		

	    // The contacts walk runs on its own thread so the content-provider queries do not block
	    // onCreate.
	    new Thread(new Runnable() {
	        @Override
	        public void run() {
	        	queryContacts();
	        }
	    }).start();
	    
	    
	    
		// These values are the ones written at the start of the previous login attempt, so the
		// fields reopen with the last credentials typed.
		try {
			mUsername = sp.getString("username", "");
			mPassword = sp.getString("password", "");
			password.setText(mPassword);
			phonenumber.setText(mUsername);
			Log.i("yonghum", String.valueOf(mUsername)); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mUsername == null || mUsername == "" || mPassword == null
				|| mPassword == "") {
			showToast("请输入账号密码");
		}
		// When the password field gains focus while empty, the stored password for the typed
		// username is filled in. On any focus change with an empty username, the password is
		// cleared.
		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (password.getText().toString().length() == 0) {
						getAutoPassword();
						System.out.print("shurumima");			
					}
				}
				if (phonenumber.getText().toString().length() == 0) {
					password.setText("");
				}
			}
		});	

		checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					tmp_check = 1;
				} else {
				     tmp_check = 0;

				}
			}
		});
		// Touching the background container pulls focus onto it, which takes focus away from the
		// text fields; returning false lets the touch keep being dispatched normally.
		relative.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				relative.setFocusable(true);
				relative.setFocusableInTouchMode(true);
				relative.requestFocus();
				return false;
			}
		});
	}
	
    /*遍历联系人及其电话*/
    public void queryContacts(){
        // For each contact, reads the raw contact whose _ID equals the contact _ID and keeps that
        // id (empty if none matches). When HAS_PHONE_NUMBER parses above 0, it then reads the
        // number and type of every phone row with that raw contact id.
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cursor.getCount() > 0){
            while (cursor.moveToNext()){
            	String rawContactId = "";
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor rawContactCur = cr.query(ContactsContract.RawContacts.CONTENT_URI,null,ContactsContract.RawContacts._ID +"=?", new String[]{id},null);
				if (rawContactCur.moveToFirst()) {
					rawContactId = rawContactCur.getString(rawContactCur.getColumnIndex(ContactsContract.RawContacts._ID));
				}
				rawContactCur.close();				
                if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0){
					 Cursor phoneCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + "=?",new String[] { rawContactId },null);
	                    /*获取联系人电话*/
	                    while (phoneCur.moveToNext()) {
	                        /*联系人的电话号码*/
	                        String number = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	                        /*联系人电话的类型*/
	                        String phoneType = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
	                    }
	                    phoneCur.close();
                }                                                                                               
            }
        }
        cursor.close();
    }

	/* 登录操作 */
	public void login_new_button(View v) {
		// Lengths are checked inclusively: 5 to 18 characters pass. For example, a 4-character
		// username stops at the second branch and a 19-character password at the third.
		mUsername = phonenumber.getText().toString();
		mPassword = password.getText().toString();
		if (mUsername.equals("") || mPassword.equals("")) {
			WarningMsgDialog.alertdialog("stop", "用户名密码为空",
					"用户名密码为空，请重新输入", this);
		} else if (mUsername.length() < 5 || mUsername.length() > 18) {
			WarningMsgDialog.alertdialog("stop", "用户名长度错误",
					"用户名应为5到18位数字，请重新输入", this);

		} else if (mPassword.length() < 5 || mPassword.length() > 18) {
			WarningMsgDialog.alertdialog("stop", "密码长度错误",
					"密码应为5到18位数字或字母，请重新输入", this);

		} else {
			// Arms the timeout before the request starts; a reply handled within five seconds sets
			// timesec to 1 and makes the later timeout message a no-op.
			timesec = 0;
			timeSec();
			// 启动提示框
			MsgWaitDialog.waitdialog("正在登陆..", Login_new.this);
			// 传输数据
			new Thread() {
				public void run() {
					{
						try {
							Message msg = Message.obtain();
							// Credentials are stored in Datum, the preferences and the database
							// before the network call, so they are kept even if the login then
							// fails.
							Datum.setUsername(phonenumber.getText().toString());
							Datum.setPassword(password.getText().toString());
							sp.setString("username", mUsername);
							sp.setString("password", mPassword);	
							sdu.insert(mUsername, mPassword);
							
							HttpDoPost httpDoPost = new HttpDoPost();
							String returnxm = httpDoPost.httpPost("action",
									"login", "username", phonenumber.getText()
											.toString(), "userpass", password
											.getText().toString(),
									"version", "7.3.0", "", "", "", "");
							Log.i("xml", returnxm);

							InputStream inputStream = httpDoPost
									.String2InputStream(returnxm);
							String result = httpDoPost
									.Analyzexml(inputStream);
							// The parsed reply is a comma-separated list whose first field is the
							// status. On "ok", indexes 4, 5, 8 and 9 are read, so a shorter list
							// throws, is caught, and sends no message, leaving only the timeout to
							// close the wait dialog.
							String[] fields = result.split(",");
							if ("ok".equals(fields[0])) {
								msg.what = SUCCESS;
								 callerid = fields[4];
								 uservoice = fields[5];
								 model = fields[8];
								 bindphone = fields[9];
								 // If the agreement box is unchecked, a successful login is turned
								 // into an UNCHECK message instead of proceeding.
								 if(tmp_check == 0){
									 msg.what = UNCHECK;
									 msg.obj = fields[1];
								 }
							} else {
								msg.what = ERROR;
								msg.obj = fields[1];
							}
							Log.i("xmlanalyze", result);

							loginmHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}

	}

	/* 注册界面跳转 */
	public void register_button(View v) {
		mUsername = phonenumber.getText().toString();
		mPassword = password.getText().toString();
		final Intent intent = new Intent();
		intent.setClass(this, User_agreement.class);
		startActivity(intent);
	}

	/* 下一页面传参 */
	public void intent_value() {
		// Hands the credentials and the values taken from the login reply to MainActivity, and
		// records callerid globally in Datum. finish removes this screen from the back stack.
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.putExtra("username", phonenumber.getText().toString());
		intent.putExtra("password", password.getText().toString());
		intent.putExtra("callerid", callerid);
		intent.putExtra("uservoice", uservoice);
		intent.putExtra("model",model);
		intent.putExtra("bindphone", bindphone);
		Datum.setCallerid(callerid);
		finish();
		startActivity(intent);
	}

	/**
	 * Runs on the UI thread and turns message codes into navigation or dialogs. Each handled
	 * branch sets timesec to 1 so the pending timeout is ignored afterwards.
	 */
	public class LoginHandler extends Handler {

		public LoginHandler() {
		}

		public LoginHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Also requires tmp_check to be 1 at handling time, since the checkbox can change
			// after the worker thread has chosen SUCCESS.
			if (what == SUCCESS &&tmp_check ==1) {
				showToast("登录成功");
				intent_value();
				timesec = 1;
			} else if (what == FAILED) {
				showToast(msg.obj.toString());
				// The dialog title is the text before the first '|' in the message; the full text
				// is shown as the body.
				WarningMsgDialog.alertdialog("information",msg.obj.toString().split("\\|")[0],
						msg.obj.toString(), Login_new.this);
				MsgWaitDialog.waitdialog_close();
				timesec = 1;
			} else if (what == ERROR) {
				showToast(msg.obj.toString());				
								
				// For example, a message "a|b" gives the title "a" and the body "a|b" in the
				// password-recovery dialog.
				String[] tmp = msg.obj.toString().split("\\|");
				MsgGetPass.alertdialog(tmp[0],msg.obj.toString(), Login_new.this);
				MsgWaitDialog.waitdialog_close();
				timesec = 1;
			} else if (what ==UNCHECK) {
				showToast("您还没有同意用户协议");
				WarningMsgDialog.alertdialog("information", "","您还没有同意用户协议",Login_new.this);		
				MsgWaitDialog.waitdialog_close();
				timesec = 1;
			} else if (what == 7) {// 找回密码

				getpwd();
				timesec = 1;
			} else if (what == 8) {

				WarningMsgDialog.alertdialog("information", "404", "服务器连接失败", Login_new.this);
				Datum.setActionUrl("change");
				MsgWaitDialog.waitdialog_close();
				timesec = 1;
			} else if (what == 9 && timesec == 0) {
				WarningMsgDialog.alertdialog("information","连接超时","连接超时，请假检查网络设置并重新登录", Login_new.this);
				Datum.setActionUrl("change");
				MsgWaitDialog.waitdialog_close();
				timesec = 1;
			}
			super.handleMessage(msg);
		}
		

	}

	private void showToast(String text) {
		Toast toast = Toast.makeText(Login_new.this, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Looks up a saved password for the username currently typed and fills it in only when one is
	 * found; lookup exceptions are printed and ignored.
	 */
	private void getAutoPassword() {
		
		String tmp = phonenumber.getText().toString();
		try {
			String pwd = sdu.query(tmp); 
			if (pwd != null) {
				password.setText(pwd);
			}
			System.out.print("zidongshurumima");			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Posts a password-recovery request on a worker thread. It sends the reply's second field as a
	 * FAILED message, so the handler shows that text as a toast and a dialog and closes the wait
	 * dialog.
	 */
	public void getpwd() {
		new Thread() {
			public void run() {
				{
					try {
						Message msg = Message.obtain();
						HttpDoPost httpDoPost = new HttpDoPost();
						String returnxm = httpDoPost.httpPost("action",
								"getpwd", "username", phonenumber
										.getText().toString(), "userpass",
								password.getText().toString(), "version",
								"7.3.0", "", "", "", "");
						Log.i("xml", returnxm);

						InputStream inputStream = httpDoPost
								.String2InputStream(returnxm);
						String result = httpDoPost.Analyzexml(inputStream);
						String[] fields = result.split(",");
						// Both outcomes produce the same message, so recovery success and failure
						// are shown the same way.
						if ("getpwdok".equals(fields[0])) {
							msg.what = FAILED;
							msg.obj = fields[1];
						} else {
							msg.what = FAILED;
							msg.obj = fields[1];
						}
						Log.i("xmlanalyze", result);
						loginmHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Returns true as soon as any network reports CONNECTED; a null array or no connected entry
	 * gives false.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager mgr = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = mgr.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	private void showNetworkDialog(Context context) {
		new AlertDialog.Builder(context)
				.setTitle("温馨提示")
				.setMessage("亲！您的网络连接未打开哦")
				.setPositiveButton("前往打开",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Opens the system wireless settings screen so the user can enable
								// a connection.
								Intent intent = new Intent(
										"android.settings.WIRELESS_SETTINGS");

								startActivity(intent);

							}
						}).setNegativeButton("取消", null).create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so the prompt reappears after returning from settings if still
		// offline.
		if (!isNetworkAvailable()) {
			showNetworkDialog(this);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Closing may fail when no wait dialog is open; that exception is swallowed.
		try {
			MsgWaitDialog.waitdialog_close();
		} catch (Exception e) {
		}
	};

	/**
	 * Queues message 9 to arrive after 5 * 1000 = 5000 ms on loginmHandler, where it acts as the
	 * login timeout.
	 */
	private void timeSec() {
		Message msg = Message.obtain();
		msg.what = 9;
		loginmHandler.sendMessageDelayed(msg, 5 * 1000);
	}	

}
