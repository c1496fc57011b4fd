/*
 * Runs the dialer tab: a keypad typing into a read-only number field, a list built from the device
 * call log, and a dial button that asks a server to place the call. onCreateView wires the views,
 * starts a worker thread whose AsyncQueryHandler loads the call log, and builds the static
 * mHandler on the UI thread. Keypad, list, query and network code only post messages, and mHandler
 * alone changes views. It matches first on the string in obj and then on what (1 caller info, 2
 * failure, 3 accepted, 4 conference prompt), and shows any other message as a number.
 */
package com.evneza.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evneza.adapter.MsgWaitDialog;
import com.evneza.adapter.WarningMsgDialog;
import com.evneza.client.HttpDoPost;
import com.evneza.datum.Datum;
import com.evneza.login.CallBackWaitActivity;
import com.evneza.yztel.R;
import com.talromex.contact.adapter.DialAdapter;
import com.talromex.contact.model.CallLogBean;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallFragment extends Fragment{

	private View messageLayout;
	private ListView callLogListView;
	private AsyncQueryHandler asyncQuery;
	/**
	 * Filled on the call-log worker thread in onQueryComplete and read on the UI thread by the
	 * list click listener; it stays null until a query returns at least one row.
	 */
	private List<CallLogBean> callLogs;
	private DialAdapter adapter;
	private EditText number_editText;
      
	private int images[]=null;
	/**
	 * Public static, so the worker thread, callphone's thread and code outside this class can post
	 * to it without a fragment reference; it is assigned near the end of onCreateView, after the
	 * worker thread has been started.
	 */
	public static Handler mHandler;
	private String temp="";
	private LinearLayout linearLayout_keyboard;
	private FrameLayout edittext_number;
	/**
	 * Copied from the hosting activity's intent extras by getIntent_msg, together with uservoice;
	 * each is null when its extra is absent.
	 */
	private String callerid;
	private String uservoice;
	private TextView textView_msg;
	private TextView textView1;
	private TextView textView2;

	/**
	 * Set to the number field's text each time the dial button is pressed; here only the static
	 * accessors read or write it.
	 */
	public static String callnumber;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		messageLayout = inflater.inflate(R.layout.call_layout, container, false);
        // Button_dialcall, fragment_bar, the bottom dial bar, call_image and the delete key are
        // looked up in the hosting activity's layout rather than in messageLayout, so this
        // fragment wires controls it does not inflate.
        View Button_dialcall=getActivity().findViewById(R.id.Button_dialcall);
	    callLogListView=(ListView)messageLayout.findViewById(R.id.call_log_list);                                     
		number_editText=(EditText)messageLayout.findViewById(R.id.callnumber);
		final View fragment_bar=getActivity().findViewById(R.id.fragment_bar);
		final View LinearLayout_main_bottom_dial_call=getActivity().findViewById(R.id.LinearLayout_main_bottom_dial_call);
		final View call_image=getActivity().findViewById(R.id.call_image);
		linearLayout_keyboard=(LinearLayout) messageLayout.findViewById(R.id.LinearLayout_keyboard);
		edittext_number=(FrameLayout) messageLayout.findViewById(R.id.edittext_number);
		textView_msg=(TextView) messageLayout.findViewById(R.id.textView_msg);
		textView1=(TextView) messageLayout.findViewById(R.id.textView1);
		textView2=(TextView) messageLayout.findViewById(R.id.textView2);
		// TYPE_NULL makes the field non-editable by the input method, so digits arrive only
		// through sendKeyEvent from the keypad buttons below.
		number_editText.setInputType(InputType.TYPE_NULL);  
		number_editText.clearFocus();
       ///-------------------------------------------------------------------拨号盘其他键值-----------------------------------------------------
		calllogItemListener();
		// Worker thread with its own Looper. The AsyncQueryHandler built here reports
		// onQueryComplete on this thread, and Looper.loop() keeps the thread alive until that
		// answer quits it. List results reach the UI only through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// prepare has to run before MyAsyncQueryHandler is built, because as a Handler it
				// takes the current thread's Looper; init must come before loop, which blocks
				// until the query handler quits.
				Looper.prepare();
				asyncQuery = new MyAsyncQueryHandler(getActivity().getContentResolver());
	            init();
	            Looper.loop();
			}
		}).start();
		// Each keypad button injects one key code into the number field and then re-checks its
		// length to show or hide the dial bar; button 10 types star, 11 zero and 12 pound.
		final ImageButton button_key1=(ImageButton)messageLayout.findViewById(R.id.Button_key1);
		button_key1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {		
				sendKeyEvent(KeyEvent.KEYCODE_1);
				iscallphonelen();
			}
		
		});
		final ImageButton button_key2=(ImageButton)messageLayout.findViewById(R.id.Button_key2);
		button_key2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				sendKeyEvent(KeyEvent.KEYCODE_2);
				iscallphonelen();
			}
		
		});
		final ImageButton button_key3=(ImageButton)messageLayout.findViewById(R.id.Button_key3);
		button_key3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				sendKeyEvent(KeyEvent.KEYCODE_3);
				iscallphonelen();
			}
		
		});
		final ImageButton button_key4=(ImageButton)messageLayout.findViewById(R.id.Button_key4);
		button_key4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				sendKeyEvent(KeyEvent.KEYCODE_4);
				iscallphonelen();
			}
		
		});	
		final ImageButton button_key5=(ImageButton)messageLayout.findViewById(R.id.Button_key5);
		button_key5.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				sendKeyEvent(KeyEvent.KEYCODE_5);
				iscallphonelen();
			}
		
		});	
		final ImageButton button_key6=(ImageButton)messageLayout.findViewById(R.id.Button_key6);
		button_key6.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				sendKeyEvent(KeyEvent.KEYCODE_6);
				iscallphonelen();
			}
		
		});	
		final ImageButton button_key7=(ImageButton)messageLayout.findViewById(R.id.Button_key7);
		button_key7.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				sendKeyEvent(KeyEvent.KEYCODE_7);
				iscallphonelen();
			}
		
		});	
		final ImageButton button_key8=(ImageButton)messageLayout.findViewById(R.id.Button_key8);
		button_key8.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				sendKeyEvent(KeyEvent.KEYCODE_8);
				iscallphonelen();
			}
		
		});	
		final ImageButton button_key9=(ImageButton)messageLayout.findViewById(R.id.Button_key9);
		button_key9.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				sendKeyEvent(KeyEvent.KEYCODE_9);
				iscallphonelen();
			}
		
		});	
		final ImageButton button_key10=(ImageButton)messageLayout.findViewById(R.id.Button_key10);
		button_key10.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				sendKeyEvent(KeyEvent.KEYCODE_STAR);
				iscallphonelen();
			}
		
		});	
		final ImageButton button_key11=(ImageButton)messageLayout.findViewById(R.id.Button_key11);
		button_key11.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				sendKeyEvent(KeyEvent.KEYCODE_0);
				iscallphonelen();
			}
		
		});	
		final ImageButton button_key12=(ImageButton)messageLayout.findViewById(R.id.Button_key12);
		button_key12.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				sendKeyEvent(KeyEvent.KEYCODE_POUND);
				iscallphonelen();
			}
		
		});	
		
		// Button_dialback acts as a delete key: a tap sends KEYCODE_DEL, and a long press (below)
		// clears the whole number.
		final View resetting=getActivity().findViewById(R.id.Button_dialback);
		resetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendKeyEvent(KeyEvent.KEYCODE_DEL);
				iscallphonelen();
			}
		});
		call_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same "xiaoshiba" text goes to this fragment's handler, which hides or shows
				// the keypad, and through sendmsg to MainActivity's handler, which swaps the icon
				// image.
				Message msg=Message.obtain();
				msg.obj="xiaoshiba";
				mHandler.sendMessage(msg);
				sendmsg();
			}
		});
		 mHandler=new Handler(){
			       // Keypad toggle state: 0 means the next "xiaoshiba" hides the keypad, 1 means
			       // it shows it again; "bar_gone" resets it to 0 without touching the keypad
			       // views.
			       int i=0;
				  // Strings in obj are compared before what, so a what-coded message reaches its
				  // branch only when obj matches none of the keywords; every message needs a
				  // non-null obj, since it is logged and compared.
				  public void handleMessage(Message msg) {
					  Log.i("msg", msg.obj.toString());
					  if (msg.obj.equals("bar_gone")) {
						  // From the delete key's long press: empties the number and shows
						  // fragment_bar.
						  number_editText.setText("");
						  i=0;
						  fragment_bar.setVisibility(View.VISIBLE);
					}else if (msg.obj.equals("calllog")) {
                  // Attaches the adapter that setAdapter built on the worker thread.
                  callLogListView.setAdapter(adapter);
					} else if (msg.obj.equals("xiaoshiba")) {
						((MainActivity) getActivity()).setTabSelection(0);
						// After switching MainActivity to the dialer tab, flips the keypad and
						// number frame between GONE and VISIBLE on alternate messages.
						switch (i) {
						case 0:
							linearLayout_keyboard.setVisibility(View.GONE);
							edittext_number.setVisibility(View.GONE);
							i=1;
							break;
						case 1:
							linearLayout_keyboard.setVisibility(View.VISIBLE);
							edittext_number.setVisibility(View.VISIBLE);
							i=0;
							break;
						}
					}else if (msg.obj.equals("call_layout_gone")) {
						// Sent while the number is non-empty, so the bottom dial bar appears;
						// "call_layout_visible" below hides it when the field is empty.
						LinearLayout_main_bottom_dial_call.setVisibility(View.VISIBLE);
					} else if (msg.obj.equals("call_layout_visible")) {
						LinearLayout_main_bottom_dial_call.setVisibility(View.GONE);
					}else if (msg.what==1) {
						String[] fields=msg.obj.toString().split(",");
						if (fields[0].equals("null")) {
							textView1.append("随机号码");
						}else{
							textView1.append(fields[0]);
						}
						textView2.append(fields[1]);
					}else if (msg.what==2) {
						WarningMsgDialog.alertdialog("information", "拨打失败", msg.obj.toString(),getActivity());
						MsgWaitDialog.waitdialog_close();
					}else if (msg.what==4) {
						callalertdialog("信息提示", msg.obj.toString(),getActivity());
						MsgWaitDialog.waitdialog_close();
					}
					else if (msg.what==3) {
						// Server answered "ok": opens CallBackWaitActivity and closes the wait
						// dialog.
						Intent intent=new Intent();
						intent.setClass(getActivity(), CallBackWaitActivity.class);
						startActivity(intent);
						MsgWaitDialog.waitdialog_close();
					} else {
						    // Any other message, such as a call-log row clicked in
						    // calllogItemListener, replaces the number with obj's text and shows
						    // the dial bar.
						    number_editText.setText("");
							number_editText.append(msg.obj.toString());
							LinearLayout_main_bottom_dial_call.setVisibility(View.VISIBLE);
					}
					super.handleMessage(msg);
				}
		  };
		// --------------------------------------------------------------------拨打电话-----------------------------------------------------------------
		resetting.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Resets temp and posts "bar_gone"; returning false leaves the long press
				// unconsumed.
				Message msg=Message.obtain();
				temp="";
				msg.obj="bar_gone";
				mHandler.sendMessage(msg);
				return false;
			}
		});
		  // Stores the typed number in callnumber, opens the wait dialog and starts callphone; the
		  // dialog stays open until mHandler receives what 2, 3 or 4.
		  Button_dialcall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText phonenumber=(EditText) getActivity().findViewById(R.id.callnumber);
				setCallnumber(phonenumber.getText().toString());
				MsgWaitDialog.waitdialog("正在拨号中....",getActivity());
				callphone();
			}
		});
		  // Runs after mHandler is assigned, so the caller-info message has a handler to go to.
		  getIntent_msg();
		return messageLayout;
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.i("onResume", "onResume");
		
	}
   /* 通话记录列表初始化 */
	private void init(){
		// The projection names exactly the five columns onQueryComplete reads by getColumnIndex;
		// DATE DESC puts the newest call first, and token 0 with a null cookie are passed through
		// unused.
		Uri uri = CallLog.Calls.CONTENT_URI;
		String[] projection = new String[] { CallLog.Calls.DATE, CallLog.Calls.NUMBER,CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME,CallLog.Calls._ID };
		asyncQuery.startQuery(0, null, uri, projection, null, null, CallLog.Calls.DATE + " DESC");
	}
	private void calllogItemListener(){
		// position indexes callLogs, the same list the adapter shows; the number goes to
		// mHandler's fallback branch, which puts it in the number field.
		callLogListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Message msg=Message.obtain();
				msg.obj=callLogs.get(position).getNumber();
				mHandler.sendMessage(msg);
			}
		});
	}
	/** 数据库查询类 */
     private class MyAsyncQueryHandler extends AsyncQueryHandler {
		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}
		/**
		 * Turns each row into a CallLogBean with its date in the format below and hands the list
		 * to setAdapter. When the cursor is null or empty, callLogs keeps its old value and no
		 * adapter message is posted.
		 */
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			if (cursor != null && cursor.getCount() > 0) {
				callLogs = new ArrayList<CallLogBean>();
				// HH is 24-hour. A call at 14:05 on 3 March shows as "03-03 14:05".
				SimpleDateFormat sfd = new SimpleDateFormat("MM-dd HH:mm");
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					Date date = new Date(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));
					String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
					int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
					String cachedName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
					int id = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
					CallLogBean callLogBean = new CallLogBean();
					callLogBean.setId(id);
					callLogBean.setNumber(number);
					callLogBean.setName(cachedName);
					// Rows without a cached contact name show the number as their name.
					if (cachedName == null || "".equals(cachedName)) {
						callLogBean.setName(number);
					}
					callLogBean.setType(type);
					callLogBean.setDate(sfd.format(date));
					callLogs.add(callLogBean);
				}
				if (callLogs.size() > 0) {
					setAdapter(callLogs);
					cursor.close();
				}
			}
			// The cursor is closed here whether or not rows were read, since the close inside the
			// branch above runs only for a non-empty list.
			super.onQueryComplete(token, cookie, cursor);
			if (cursor != null) {
				cursor.close();
			}
			// Quitting this thread's Looper lets Looper.loop return, so the worker thread ends
			// after one query.
			getLooper().quit();
		}
		}
     /**
      * Runs on the worker thread: it builds the adapter there and posts "calllog" so the ListView
      * itself is changed only on the UI thread.
      */
     private void setAdapter(List<CallLogBean> callLogs) {
    	    adapter = new DialAdapter(getActivity(), callLogs);
	        Message msg=Message.obtain(); 
	        msg.obj="calllog";
	        mHandler.sendMessage(msg);
	   }
	/**
	 * The EditText treats ACTION_DOWN as a keystroke: a digit, star or pound is inserted at the
	 * cursor and KEYCODE_DEL removes one character.
	 */
	private void sendKeyEvent(int key){
		 KeyEvent kev = new KeyEvent(KeyEvent.ACTION_DOWN, key);  
		 number_editText.onKeyDown(key, kev);
	}
	/**
	 * The byte length is non-zero exactly when the string is non-empty. Example: deleting the last
	 * digit leaves "", 0 bytes, so "call_layout_visible" is posted and the dial bar is hidden.
	 */
	private void iscallphonelen(){
		String tmp_phone=number_editText.getText().toString();
		if (tmp_phone.getBytes().length>0) {
			Message msg=Message.obtain();
			msg.obj="call_layout_gone";
			mHandler.sendMessage(msg);
		}else {
			Message msg=Message.obtain();
			msg.obj="call_layout_visible";
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * Only MainActivity's handler receives this; it swaps the call icon between its selected and
	 * unselected images.
	 */
	private void sendmsg() {
		Message msg=Message.obtain();
		msg.obj="xiaoshiba";
		MainActivity.mainmHandler.sendMessage(msg);
	}
	/**
	 * Reads callerid and uservoice from the activity's launching intent and posts them, joined by
	 * a comma, as what 1 for the two text views.
	 */
	private void getIntent_msg() {
    	Message msg=Message.obtain();
    	Intent intent=getActivity().getIntent();
    	callerid = intent.getStringExtra("callerid");
    	uservoice= intent.getStringExtra("uservoice");
    	msg.obj=callerid+","+uservoice;
    	msg.what=1;
    	mHandler.sendMessage(msg);
	}
	 
    /**
     * Both buttons only dismiss the dialog; no call is placed from it. Static, so it needs only
     * the activity to build the dialog in.
     */
    static void callalertdialog(String title,String msg,Activity msgActivity){
	       final Dialog dialog = new Dialog(msgActivity,R.style.msg_dialog); 
	       dialog.setContentView(R.layout.msgcallyesno);
	       dialog.show(); 
	       TextView str_title =(TextView) dialog.findViewById(R.id.msg_title);
	       TextView str_msg=(TextView) dialog.findViewById(R.id.msg_msg); 
	       str_title.setText(title);
	       str_msg.setText(msg);
	       
	       Button button_callcall=(Button)dialog.findViewById(R.id.Button_callcall);
	       button_callcall.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();				
		             }		
		       });
	       Button button_callclose=(Button)dialog.findViewById(R.id.Button_callclose);
	       button_callclose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();				
		             }		
		       });
	 }
	//--------------------------------------------------------------Http请求发起呼叫---------------------------------------------------
		public void callphone() {
			// Network work runs on its own thread; results and errors return only as messages to
			// mHandler.
			new Thread(){
				public void run() {
					try {
						    Message msg=Message.obtain();
						    EditText phonenumber=(EditText) getActivity().findViewById(R.id.callnumber);
						    HttpDoPost httpDoPost=new HttpDoPost();
						    // Arguments alternate names and values: action=call, the username and
						    // password stored in Datum, the typed phone, then two empty pairs.
						    String returnxm=httpDoPost.httpPost("action", "call", "username", Datum.getUsername(), "userpass", Datum.getPassword(), "phone", phonenumber.getText().toString(),  "", "", "", "");
						    Log.i("call",String.valueOf(Datum.getUsername()));
						    Log.i("xml",returnxm);
						    InputStream inputStream =httpDoPost.String2InputStream(returnxm);
						    String analyze=httpDoPost.Analyzexml(inputStream);
						    // Analyzexml's result is split on commas; field 0 is the status and
						    // field 1 the message shown to the user.
						    String[] analyzes=analyze.split(",");
						    // "ok" maps to what 3, "confcall" to what 4 with field 1, anything
						    // else to what 2 with field 1. Example: "confcall,Join?" posts what 4
						    // with "Join?".
						    if ("ok".equals(analyzes[0])) {
						    	msg.what=3;
						    	msg.obj="SUCCESS";
						    	Log.i("kendingjinqule", "SUCCESS");
							}else if ("confcall".equals(analyzes[0])) {
								msg.what=4;
								msg.obj=analyzes[1];
							}else {
								msg.what=2;
								msg.obj=analyzes[1];
							}
						    Log.i("xmlanalyze", analyze);
						    mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception, from the request, the parsing or a reply with no second
						// field, becomes what 2 with a fixed failure text, so the wait dialog
						// still closes.
						mHandler.sendMessage(Message.obtain(mHandler, 2, "服务器连接失败"));
					}
					
				}
			}.start();
		}
		public static String getCallnumber() {
			return callnumber;
		}
		public static void setCallnumber(String callnumber) {
			CallFragment.callnumber = callnumber;
		}
}
