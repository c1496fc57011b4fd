/*
 * Reuses BindActivity's flow to send the callerid setting with action setcallerid.
 */
package com.evneza.login;

import com.evneza.yztel.R;

/* 主显号码：被叫方看到的号码 */
public class CallerActivity extends BindActivity {
	{
		layout = R.layout.caller;
		field = R.id.edit_callerphone;
		action = "setcallerid";
		key = "callerid";
	}
}
