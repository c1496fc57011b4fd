/*
 * Builds the account screen: it inflates the layout, points each row at a settings or web-page
 * activity, and calls refresh once. refresh sends a getinfo request on a worker thread and passes
 * the comma-separated result to mHandler. On success mHandler fills the text views. On failure it
 * shows an error and, 2.5 seconds later, opens the login screen. loadedOnce keeps the first load
 * silent, while later manual refreshes confirm with a dialog. Two arrow images show whether the
 * scroll view sits at its top or bottom, and clicking one scrolls the other way.
 */
package com.evneza.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evneza.adapter.WarningMsgDialog;
import com.evneza.client.HttpDoPost;
import com.evneza.datum.Datum;
import com.evneza.login.BindActivity;
import com.evneza.login.CallerActivity;
import com.evneza.login.EditPassActivity;
import com.evneza.login.Login_new;
import com.evneza.login.VoiceActivity;
import com.evneza.yzitel.NumManage;
import com.evneza.yztel.R;

import java.io.InputStream;

public class MoreFragment extends Fragment {
	private  TextView Textview_acctpost,textView5,textView6,textView7,textView8,textView9,textView10;
	private  LinearLayout bind,changeVoice,changeNumber,query,hadow,help,refresh,buyNum,setpsw,linearLayout_gone;                               
	/**
	 * Stays 0 until the first successful load has filled the views; after that, each success shows
	 * a confirmation dialog.
	 */
	private  int loadedOnce;
	private  ScrollView more_scroll;
	private  ImageView imageView1,imageView2;
@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Defines the xml file for the fragment
		View moreLayout = inflater.inflate(R.layout.more_layout, container, false);
		//准备数据
		textView5 = (TextView) moreLayout.findViewById(R.id.textView5);
		textView6 = (TextView) moreLayout.findViewById(R.id.textView6);
		textView7 = (TextView) moreLayout.findViewById(R.id.textView7);
		textView8 = (TextView) moreLayout.findViewById(R.id.textView8);
		textView9 = (TextView) moreLayout.findViewById(R.id.textView9);
		textView10 = (TextView) moreLayout.findViewById(R.id.textView10);
		changeVoice = (LinearLayout) moreLayout.findViewById(R.id.changeVoice);
		imageView1 = (ImageView) moreLayout.findViewById(R.id.imageView1);
		imageView2 = (ImageView) moreLayout.findViewById(R.id.imageView2);
		Textview_acctpost = (TextView) moreLayout.findViewById(R.id.Textview_acctpost);
		linearLayout_gone = (LinearLayout) moreLayout.findViewById(R.id.linearLayout_gone);
		// The launching activity's "model" extra decides whether the extra rows show; INVISIBLE
		// hides them but still keeps their space in the layout.
		if(getActivity().getIntent().getStringExtra("model").equals("normal")){
			linearLayout_gone.setVisibility(View.INVISIBLE);
			System.out.print("invisible");
		}
		changeVoice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), VoiceActivity.class);
				startActivity(intent);
			}
		});
		bind =(LinearLayout) moreLayout.findViewById(R.id.bind);
		bind.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), BindActivity.class);
				startActivity(intent);
			}
		});
		setpsw =(LinearLayout) moreLayout.findViewById(R.id.setpsw);
		setpsw.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), EditPassActivity.class);
				startActivity(intent);
			}
		});
		changeNumber =(LinearLayout) moreLayout.findViewById(R.id.changeNumber);
		changeNumber.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CallerActivity.class);
				startActivity(intent);
			}
		});
		hadow =(LinearLayout) moreLayout.findViewById(R.id.hadow);
		hadow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The number management, buy, level query and help rows all open NumManage with a
				// url picked by the same Datum.getActionUrl() test, plus a "textview" title extra
				// that the level query leaves out.
				if(Datum.getActionUrl()=="change")
				{intent.putExtra("url", "http://service-one.example:9090/didset.php");}
				else{intent.putExtra("url", "http://service-two.example:9090/didbuy.php");}
				intent.putExtra("textview", "号码管理");
				intent.setClass(getActivity(), NumManage.class);
				startActivity(intent);
			}
		});
		buyNum =(LinearLayout) moreLayout.findViewById(R.id.buyNum);
		buyNum.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if(Datum.getActionUrl()=="change")
				{intent.putExtra("url", "http://service-three.example:9090/didbuy.php");}
				else{intent.putExtra("url", "http://service-one.example:9090/didbuy.php");}
				intent.putExtra("textview", "购买号码");
				intent.setClass(getActivity(), NumManage.class);
				startActivity(intent);
			}
		});
		query =(LinearLayout) moreLayout.findViewById(R.id.query);
		query.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if(Datum.getActionUrl()=="change")
				{intent.putExtra("url", "http://service-three.example:9090/level.html");}
				else{intent.putExtra("url", "http://service-one.example:9090/level.html");}
				intent.setClass(getActivity(), NumManage.class);
				startActivity(intent);
			}
		});
		help =(LinearLayout) moreLayout.findViewById(R.id.help);
		help.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if(Datum.getActionUrl()=="change")
				{intent.putExtra("url", "http://service-three.example:9090/help.html");}
				else{intent.putExtra("url", "http://service-one.example:9090/help.html");}
				intent.putExtra("textview", "帮助中心");
				intent.setClass(getActivity(), NumManage.class);
				startActivity(intent);
			}
		});
		
		
		refresh = (LinearLayout) moreLayout.findViewById(R.id.refresh);
		refresh.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			refresh();
			}
		});
		// Reset before the first refresh so that its success fills the views without the
		// "reloaded" dialog.
		loadedOnce = 0;
		// Called after the text views are looked up, because the handler writes into them when the
		// reply arrives.
		refresh();
		more_scroll = (ScrollView) moreLayout.findViewById(R.id.more_scroll);
		
		
		//移动翻页
		more_scroll.setOnTouchListener(new OnTouchListener() {  // 自定义的触摸监听器
		    @Override  
		    public boolean onTouch(View view, MotionEvent motionEvent) { 
		    	
		        // The arrows are updated only on drag moves; other touch actions fall through
		        // unchanged.
		        switch(motionEvent.getAction()){  // 判断动作
		             case MotionEvent.ACTION_MOVE://如果是移动  
		            	 int scrollY=view.getScrollY();  
		                 int height=view.getHeight();  
		                 int scrollViewMeasuredHeight=more_scroll.getChildAt(0).getMeasuredHeight();  
		                 if(scrollY == 0){  
		                     imageView1.setVisibility(View.VISIBLE);
		                     imageView2.setVisibility(View.GONE);
		                 }  
		                 // At the bottom, the visible window ends exactly where the content ends:
		                 // for example, scrollY 300 plus height 800 equals an 1100-pixel child.
		                 if(scrollY+height == scrollViewMeasuredHeight){  
		                	 imageView1.setVisibility(View.GONE);
		                	 imageView2.setVisibility(View.VISIBLE); 
		                 }  
	                    }
		    	// Returning false leaves the event to the ScrollView, so normal scrolling still
		    	// happens.
		    	return false;
		    }  
		}); 
		imageView1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Scrolls one arrow step down and swaps the arrows at once rather than waiting for
				// the next drag.
				more_scroll.arrowScroll(ScrollView.FOCUS_DOWN);
				imageView1.setVisibility(View.GONE);
				imageView2.setVisibility(View.VISIBLE); 
			}
		});
		imageView2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				more_scroll.arrowScroll(ScrollView.FOCUS_UP);
				 imageView1.setVisibility(View.VISIBLE);
             imageView2.setVisibility(View.GONE); 
			}
		});
		return moreLayout;
	}

	
	//从服务器查询用户信息、刷新
	public  void refresh() {
		// The request runs off the main thread, and its result reaches the views only through
		// mHandler.
		new Thread() {
			public void run() {
				try {
					Message msg = Message.obtain();
					HttpDoPost httpPost = new HttpDoPost();
					// Sends action=getinfo with the stored credentials; the trailing empty strings
					// fill the unused name/value slots.
					String returnxm = httpPost.httpPost("action", "getinfo",
							"username", Datum.getUsername(),
							"userpass", Datum.getPassword(), "", "", "", "",
							"", "");
					Log.i("xml", returnxm);
					InputStream input = httpPost.String2InputStream(returnxm);
					// 解析返回的xml
					String result = httpPost.Analyzexml(input);
					// The parsed result is comma-separated with a status in field 0. Only "ok"
					// counts as success; any other status becomes message 2 with the fixed
					// redirect text.
					if ("ok".equals(result.split(",")[0])) {
						msg.what = 0;
						msg.obj = result;
					} else {
						msg.what = 2;
						msg.obj = "刷新失败,正在为您跳转至登陆界面。。。。";
					}
					Log.i("xmlanalyze", result);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception in the request or parsing takes the same failure path as a
					// non-ok status.
					mHandler.sendMessage(Message.obtain(mHandler, 2, "刷新失败,正在为您跳转至登陆界面。。。。"));
				}
			}
		}.start();
	}
	/**
	 * Handles messages on the thread that created it. what 0 fills the views, 1 opens login, and
	 * any other value shows an error and then schedules 1.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String analyze = msg.obj.toString();
				String[] fields = analyze.split(",");
				// Field layout used here: 2 user, 3 balance, 4 shadow number, 5 voice setting, 6
				// level, 7 expiry, 9 bound phone. The literal text "null" marks an unset bound
				// phone or shadow number.
				if("null".equals(fields[9]))
				{textView5.setText("您还没有绑定手机号");}
				else{
				textView5.setText("绑定号码：" + fields[9]);
				}
				textView6.setText("账户余额：" + fields[3]);
				if(fields[4].equals("null"))
				{textView7.setText("影子号码：" + "随机号码");}
				else
				{textView7.setText("影子号码：" + fields[4]);}
				
				textView8.setText("魔音设置：" + fields[5]);
				textView9.setText("账户级别：" + fields[6]);
				textView10.setText("有效期至：" + fields[7]);
				Textview_acctpost.setText("当前用户:" + fields[2]);

				// The first success only sets loadedOnce; later ones, such as from the refresh
				// row, confirm with a dialog.
				if(loadedOnce!=0){
				WarningMsgDialog.alertdialog("information", "success","已重新读取用户信息" , getActivity());
				}else if(loadedOnce==0){
					loadedOnce=1;
				}
			}
			else if(msg.what==1){
				Intent intent=new Intent();
				intent.setClass(getActivity(), Login_new.class);
				// Finishes the host activity before starting login, so Back does not lead back to
				// it.
				getActivity().finish();
				startActivity(intent);
			}
			else {
				// The dialog title is the text before the first "|", or the whole message when
				// there is none; timeSec then queues the redirect.
				WarningMsgDialog.alertdialog("information", msg.obj.toString().split("\\|")[0], msg.obj.toString(), getActivity());
				timeSec();
				super.handleMessage(msg);
			}
		}

	};
	
	@Override
	public void onDestroy() {
		// Drops the pending delayed redirect so that it does not open login after the fragment is
		// destroyed.
		mHandler.removeMessages(1);
		super.onDestroy();
	}

	//刷新失败时，2.5秒后返回登陆界面
	private void timeSec(){
		Message msg= Message.obtain();
		msg.what=1;
		msg.obj="刷新失败,正在为您跳转至登陆界面。。。。";
		mHandler.sendMessageDelayed(msg, 2500);
	}
}
