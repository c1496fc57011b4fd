/*
 * Holds one static wait dialog that shows a message; waitdialog creates and shows it, and
 * waitdialog_close dismisses whichever one was created last.
 */
package com.evneza.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.evneza.yztel.R;

public class MsgWaitDialog {
	static Dialog dialog;
	static public void waitdialog(String msg,
			Activity msgActivity) {
		 dialog = new Dialog(msgActivity,R.style.msg_dialog);
		 dialog.setContentView(R.layout.msgwaitdialog);
		 TextView str_msg=(TextView) dialog.findViewById(R.id.textView1);
		 str_msg.setText(msg);
		 dialog.show();
	     dialog.setCanceledOnTouchOutside(false);
	}
	
	static public void waitdialog_close() {
		 // Requires an earlier waitdialog call, since the field starts out null.
		 dialog.dismiss();
	}

}
