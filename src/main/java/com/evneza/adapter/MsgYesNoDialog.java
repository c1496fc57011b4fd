/*
 * Shows a dialog with an icon, a title and a message. The yes button closes it and returns to the
 * login screen, while the no and close buttons only dismiss it.
 */
package com.evneza.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evneza.login.Login_new;
import com.evneza.yztel.R;

public class MsgYesNoDialog {
	
	/**
	 * Package-private, so only classes in com.evneza.adapter can call it; icotype must be
	 * non-null, and a value other than the four names checked keeps the layout's own icon.
	 */
	static void alertdialog(String icotype,String title,String msg,
			final Activity msgActivity) {
		 final Dialog dialog = new Dialog(msgActivity,R.style.msg_dialog);
		 dialog.setContentView(R.layout.msgyesnodialog);
		 dialog.show();
		 TextView str_title=(TextView) dialog.findViewById(R.id.msg_title);
		 TextView str_msg=(TextView) dialog.findViewById(R.id.msg_msg);
		 ImageView imageview_ico=(ImageView) dialog.findViewById(R.id.msg_ico);
		 // Each check is independent and the names map to drawables as written, so "information"
		 // shows R.drawable.warning and "warning" shows R.drawable.information.
		 if(icotype.equals("information")){
			 imageview_ico.setImageResource(R.drawable.warning);
		 }
		 if(icotype.equals("stop")){
			 imageview_ico.setImageResource(R.drawable.stop);
		 }
		 if(icotype.equals("warning")){
			 imageview_ico.setImageResource(R.drawable.information);
		 }
		 if(icotype.equals("warningmax")){
			 imageview_ico.setImageResource(R.drawable.waning); 
		 }
		 str_title.setText(title);
		 str_msg.setText(msg);
		 Button button_yes=(Button) dialog.findViewById(R.id.Button_yes);
		 button_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent = new Intent(msgActivity, Login_new.class);
				// CLEAR_TOP finishes every activity above an existing Login_new in the task, so
				// the user lands back on the login screen instead of on top of the current stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				msgActivity.startActivity(intent);
				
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
