/*
 * Reuses BindActivity's flow for action setpass. It sends the old password typed on screen and
 * stores the new one in Datum once accepted.
 */
package com.evneza.login;

import android.widget.EditText;

import com.evneza.datum.Datum;
import com.evneza.yztel.R;

/* 修改密码：以旧密码发送新密码，服务器接受后换用新密码 */
public class EditPassActivity extends BindActivity {
	{
		layout = R.layout.editpass;
		field = R.id.edit_newpass;
		action = "setpass";
		key = "newpass";
	}

	@Override
	String userpass() {
		return ((EditText) findViewById(R.id.edit_oldpass)).getText().toString();
	}

	@Override
	void accepted(String newpass) {
		Datum.setPassword(newpass);
	}
}
