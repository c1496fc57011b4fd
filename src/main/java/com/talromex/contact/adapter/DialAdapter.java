/*
 * Adapts a list of CallLogBean records to call-log rows showing name, number, date and a direction
 * icon. The list is kept by reference, so a caller changing it must notify the adapter.
 */
package com.talromex.contact.adapter;

import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evneza.yztel.R;
import com.talromex.contact.model.CallLogBean;

import java.util.List;

/* 通话记录列表 */
public class DialAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CallLogBean> callLogs;

	public DialAdapter(Context context, List<CallLogBean> callLogs) {
		this.inflater = LayoutInflater.from(context);
		this.callLogs = callLogs;
	}

	@Override
	public int getCount() {
		return callLogs.size();
	}

	@Override
	public Object getItem(int position) {
		return callLogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; every text field is overwritten below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_record_list_item, parent, false);
		}
		CallLogBean callLog = callLogs.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(callLog.getName());
		((TextView) convertView.findViewById(R.id.number)).setText(callLog.getNumber());
		((TextView) convertView.findViewById(R.id.time)).setText(callLog.getDate());
		ImageView callType = (ImageView) convertView.findViewById(R.id.call_type);
		// Type values are CallLog.Calls constants; incoming, outgoing and missed calls each get
		// their own drawable.
		switch (callLog.getType()) {
		case CallLog.Calls.INCOMING_TYPE:
			callType.setImageResource(R.drawable.ic_calllog_incomming_normal);
			break;
		case CallLog.Calls.OUTGOING_TYPE:
			callType.setImageResource(R.drawable.ic_calllog_outgoing_nomal);
			break;
		case CallLog.Calls.MISSED_TYPE:
			callType.setImageResource(R.drawable.ic_calllog_missed_normal);
			break;
		}
		return convertView;
	}
}
