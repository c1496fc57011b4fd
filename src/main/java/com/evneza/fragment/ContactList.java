/*
 * Shows the device's phone numbers in a list sorted by display name. An AsyncQueryHandler loads
 * them off the main thread, and its callback installs a cursor adapter. Tapping a row sends that
 * row's number as a message object to CallFragment's handler, then switches the main activity to
 * tab 0.
 */
package com.evneza.fragment;

import android.app.Fragment;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.evneza.yztel.R;

/* 联系人列表：点击号码填入拨号盘 */
public class ContactList extends Fragment {
	private ListView contactListView;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contactLayout = inflater.inflate(R.layout.contact_list_view, container, false);
		contactListView = (ListView) contactLayout.findViewById(R.id.contact_list);
		contactListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is a cursor adapter, so the item is the shared cursor, already moved
				// to the tapped row.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				Message msg = Message.obtain();
				msg.obj = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				CallFragment.mHandler.sendMessage(msg);
				((MainActivity) getActivity()).setTabSelection(0);
			}
		});
		// The _ID column must be in the projection because cursor adapters require a column named
		// _id.
		String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
		new MyAsyncQueryHandler(getActivity().getContentResolver()).startQuery(0, null,
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		return contactLayout;
	}

	/** 数据库查询类 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {
		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A null cursor leaves the list without an adapter, so it stays empty.
			if (cursor != null) {
				// Flags 0 mean the adapter neither requeries nor observes the cursor, so later
				// contact changes need a new query.
				contactListView.setAdapter(new SimpleCursorAdapter(getActivity(), R.layout.contact_list_item, cursor,
						new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
						new int[] { R.id.name, R.id.number }, 0));
			}
		}
	}
}
