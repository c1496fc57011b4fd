/*
 * Shows an information dialog with a title, a message and an icon chosen by name, where both
 * buttons only dismiss it.
 */
package com.evneza.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evneza.yztel.R;

public class WarningMsgDialog {
	/**
	 * Unlike MsgYesNoDialog this is public and has no yes or no buttons; icotype must be non-null,
	 * and names other than the four checked keep the layout's default icon.
	 */
	public static void alertdialog(String icotype,String title,String msg,
			Activity msgActivity) {
		 final Dialog dialog = new Dialog(msgActivity,R.style.msg_dialog);
		 dialog.setContentView(R.layout.msgdialog);
		 // Showing before the lookups works because setContentView has already inflated msgdialog,
		 // which must hold these ids.
		 dialog.show();
		 TextView str_title=(TextView) dialog.findViewById(R.id.msg_title);
		 TextView str_msg=(TextView) dialog.findViewById(R.id.msg_msg);
		 ImageView imageview_ico=(ImageView) dialog.findViewById(R.id.msg_ico);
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
		 Button button_msg_close=(Button) dialog.findViewById(R.id.Button_msg_close);
		 button_msg_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		 // A second close control with the same effect as Button_msg_close.
		 Button button_closemsg=(Button) dialog.findViewById(R.id.Button_close);
		 button_closemsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});	
	}

}
