/*
 * Shows a wait screen once a callback request is accepted. The number comes from CallFragment's
 * shared call number, the status line is fixed text, and the one button closes the screen.
 */
package com.evneza.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evneza.fragment.CallFragment;
import com.evneza.yztel.R;

/* 回拨等待：服务器已受理，等待来电 */
public class CallBackWaitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.callbackwait);
		TextView callback_callphone = (TextView) findViewById(R.id.callback_callphone);
		TextView callback_callstats = (TextView) findViewById(R.id.callback_callstats);
		// Reads whatever number CallFragment holds when this screen is created; the text is not
		// refreshed later.
		callback_callphone.setText(CallFragment.getCallnumber());
		callback_callstats.setText("回拨请求已受理，请等待来电");
		Button button_callbackhanp = (Button) findViewById(R.id.Button_callbackhanp);
		button_callbackhanp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
