/*
 * Wires three buttons of the pay layout so that each one starts PayCard with a cardtype extra
 * naming its kind: cardpay, chinamobile or unicom.
 */
package com.evneza.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.evneza.yztel.R;

/* 充值：按卡类型打开充值卡页面 */
public class PayFragment extends Fragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View payLayout = inflater.inflate(R.layout.news_layout, container, false);
		setPayButton(payLayout.findViewById(R.id.cardPay), "cardpay");
		setPayButton(payLayout.findViewById(R.id.chinaMoblePay), "chinamobile");
		setPayButton(payLayout.findViewById(R.id.unicomPay), "unicom");
		return payLayout;
	}

	/**
	 * The listener captures the final parameter, so each button keeps its own card type.
	 */
	private void setPayButton(View button, final String cardtype) {
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("cardtype", cardtype);
				intent.setClass(getActivity(), PayCard.class);
				startActivity(intent);
			}
		});
	}
}
