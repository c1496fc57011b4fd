/*
 * Shows a dialog with a title and a message. The yes button dismisses it and then posts message
 * code 7 to the login page's static handler; the no and close buttons only dismiss it.
 */
package com.evneza.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evneza.login.Login_new;
import com.evneza.yztel.R;

public class MsgGetPass {
	
	static public void alertdialog(String title,String msg,
			Activity msgActivity) {
		 // Declared final so the click listeners below can capture and dismiss it.
		 final Dialog dialog = new Dialog(msgActivity,R.style.msg_dialog);
		 dialog.setContentView(R.layout.msggetpass);
		 dialog.show();
		 // Views are looked up after setContentView, so the msggetpass layout must contain these
		 // ids or the lookups return null.
		 TextView str_title=(TextView) dialog.findViewById(R.id.msg_title);
		 TextView str_msg=(TextView) dialog.findViewById(R.id.msg_msg);
		 str_title.setText(title);
		 str_msg.setText(msg);
		 Button button_yes=(Button) dialog.findViewById(R.id.Button_yes);
		 button_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Message tMsgcall = new Message();//通知登录页的Handler处理
				// The receiving handler gets only this what value; no arguments or object are
				// attached.
				tMsgcall.what = 7;  
				Login_new.loginmHandler.sendMessage(tMsgcall);
			}
		});
		 Button button_no=(Button) dialog.findViewById(R.id.Button_no);
		 button_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 dialog.dismiss(); 
			}
		});
		 Button button_msg_close=(Button) dialog.findViewById(R.id.Button_msg_close);
		 button_msg_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});	
	}

}
