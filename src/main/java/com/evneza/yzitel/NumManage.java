/*
 * Shows a web page inside the app: the address and heading come from the launching intent's "url"
 * and "textview" extras, the page loads in a JavaScript-enabled WebView, and the back control
 * closes the activity.
 */
package com.evneza.yzitel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.evneza.yztel.R;

@SuppressLint("SetJavaScriptEnabled")
public class NumManage extends Activity{

	private String url ;
	private String title;
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.num_manage);
		
		// page address and title passed in the intent
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("textview");
		
		WebView webView = (WebView) findViewById(R.id.user_agreement_1);
		webView.getSettings().setJavaScriptEnabled(true);
		
		// A default WebChromeClient is set so browser-style page events such as JavaScript alerts
		// get handled.
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(url);
		
		TextView titleView = (TextView) findViewById(R.id.imageView1);
		TextView backButton = (TextView) findViewById(R.id.imageButton1);
		titleView.setText(title);
		// Tapping it only finishes this activity; the WebView's own page history is not walked
		// back.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
}
