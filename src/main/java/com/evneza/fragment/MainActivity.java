/*
 * Hosts four tabs (dialer, contacts, pay, more) and swaps their fragments in one content
 * container. initViews binds the tab layouts and icons and routes clicks to setTabSelection. That
 * method clears every icon background and hides each fragment already created. It then adds the
 * chosen fragment on its first visit or shows it again later, so each fragment is built at most
 * once per activity. The static mainmHandler lets CallFragment toggle the call icon, and the Back
 * key leaves for the login screen.
 */
package com.evneza.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evneza.login.Login_new;
import com.evneza.yztel.R;

public class MainActivity extends Activity implements View.OnClickListener{
	
	public FragmentManager fragmentManager;
	
	private View callLayout;
	
	private View contactsLayout;
	
	private View payLayout;
	
	private View moreLayout;
	/**
	 * 拨号盘
	 */
	private ImageView callImage;
	/**
	 * contacts
	 */
	private ImageView contactsImage;
	/**
	 * pay
	 */
	private ImageView payImage;
	/**
	 * more
	 */
	private ImageView moreImage;
	/**
	 * call Fragment
	 */
	private CallFragment callFragment;
	/**
	 * Contacts Fragment
	 */
	private ContactList contactList;
	/**
	 * pay Fragment
	 */
	private PayFragment payFragment;
	/**
	 * more Fragment
	 */
	private MoreFragment moreFragment;
	/**
	 * 呼叫
	 */
	private ImageView call_image;
	/**
	 * Static so CallFragment can reach it; assigned at the end of onCreate and replaced by each
	 * new MainActivity.
	 */
	public static MainHandler mainmHandler;
	/**
	 * Call icon state for MainHandler: 0 means the next toggle shows the selected image, 1 the
	 * unselected one.
	 */
	private int i=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are not restored from saved state: setTabSelection makes them anew.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		initViews();
		fragmentManager = getFragmentManager();	
	    // initViews and fragmentManager must be set first, since setTabSelection sets backgrounds
	    // on the bound icons and begins a transaction.
	    setTabSelection(0);
	    mainmHandler=new MainHandler();
	}
	/**
	 * Built with the no-argument constructor in onCreate, so it runs on the main thread; only the
	 * "xiaoshiba" text is acted on, and obj must not be null.
	 */
	public  class MainHandler extends Handler {  
		public MainHandler() {			
		}
		public MainHandler(Looper looper) {  
			super(looper);  
		} 
		@Override  
		public void handleMessage(Message msg) {  
			if (msg.obj.equals("xiaoshiba")) {
				switch (i) {
				case 0:
					call_image.setImageResource(R.drawable.dw_call_selected);
					i=1;
					Log.i("123", "111111111111");
					break;
				case 1:
					call_image.setImageResource(R.drawable.dw_call_unselected);
					i=0;
					Log.i("123", "0000000000000000000");
					break;
				}
			}
			super.handleMessage(msg);  
		} 
	}  
	public void initViews() {
		contactsLayout =  findViewById(R.id.contacts_layout);
		callLayout =  findViewById(R.id.call_layout);
		payLayout =  findViewById(R.id.pay_layout);
		moreLayout =  findViewById(R.id.more_layout);
		callImage = (ImageView) findViewById(R.id.call_image);
		contactsImage = (ImageView) findViewById(R.id.contacts_image);
		payImage = (ImageView) findViewById(R.id.pay_image);
		moreImage = (ImageView) findViewById(R.id.more_image);
		// call_image is the same view as callImage: the handler changes its image while tab
		// selection changes its background, so the two do not overwrite each other.
		call_image=(ImageView)findViewById(R.id.call_image);
		callLayout.setOnClickListener(this);
		contactsLayout.setOnClickListener(this);
		payLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
	
	}
	@Override
	public void onClick(View v) {
		// Each tab layout maps to its index; other ids are ignored.
		switch (v.getId()) {
		case R.id.call_layout:
			setTabSelection(0);
			break;
		case R.id.contacts_layout:
			setTabSelection(1);
			break;
		case R.id.pay_layout:
			setTabSelection(2);
			break;
		case R.id.more_layout:
			setTabSelection(3);
			break;
		default:
			break;
		}
	}
	/**
	 * Example: tapping the pay tab calls setTabSelection(2), which hides the other fragments,
	 * highlights the pay icon, and adds payFragment on the first tap or shows it on later ones.
	 */
	public void setTabSelection(int index){
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			callImage.setBackgroundResource(R.drawable.home_btn_bg_d);
			if (callFragment == null){
				callFragment = new CallFragment();
				transaction.add(R.id.content,callFragment);
			}else{
				transaction.show(callFragment);
			}
			break;
		case 1:
			contactsImage.setBackgroundResource(R.drawable.home_btn_bg_d);
			Log.i("12313", "3afsdg");
			if(contactList==null){
				contactList = new ContactList();
				transaction.add(R.id.content, contactList);
			}else{
				transaction.show(contactList);
			}
			break;
		case 2:
			payImage.setBackgroundResource(R.drawable.home_btn_bg_d);
			if (payFragment == null) {
				payFragment = new PayFragment();
				transaction.add(R.id.content, payFragment);
			} else {
				transaction.show(payFragment);
			}
			break;
		// Any index other than 0 to 2 selects the more tab.
		default:
			moreImage.setBackgroundResource(R.drawable.home_btn_bg_d);
			if (moreFragment == null) {
				moreFragment = new MoreFragment();
				transaction.add(R.id.content, moreFragment);
			} else {
				transaction.show(moreFragment);
			}
			break;
		}
		// commit schedules the transaction rather than running it at once.
		transaction.commit();
	}
	/**
	 * Removes the highlight from all four icons before setTabSelection sets one again.
	 */
	public void clearSelection() {
		callImage.setBackgroundDrawable(null);
		contactsImage.setBackgroundDrawable(null);
		payImage.setBackgroundDrawable(null);
		moreImage.setBackgroundDrawable(null);
	}

	/**
	 * Only fragments already created are hidden; a null field means that tab has not been opened
	 * yet.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (callFragment != null) {
			transaction.hide(callFragment);
		}
		if (contactList != null) {
			transaction.hide(contactList);
		}
		if (payFragment != null) {
			transaction.hide(payFragment);
		}
		if (moreFragment != null) {
			transaction.hide(moreFragment);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts Login_new and finishes this activity. false is returned for every key and
		// super is not called, so no key gets the default handling.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent();
			intent.setClass(MainActivity.this,Login_new.class);
			startActivity(intent);
			finish();
			
		}

		return false;
		
	}

}
