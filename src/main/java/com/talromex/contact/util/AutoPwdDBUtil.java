/*
 * Stores name and password pairs in an SQLite table that SQLiteOpenHelper creates on first open.
 * Rows are added by name, the first password stored for a name is read back, and a name's password
 * can be set to empty.
 */
package com.talromex.contact.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AutoPwdDBUtil extends SQLiteOpenHelper {
	private String sql = "CREATE TABLE AUTOPASSWORD(AP_NAME VARCHAR2,AP_PASSWORD VARCHAR2)";

	public AutoPwdDBUtil(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void insert(String Name,String passWord) {
		SQLiteDatabase sd = this.getWritableDatabase();
		sd.execSQL("insert into AUTOPASSWORD(AP_NAME,AP_PASSWORD) values(?,?)",
				new String[] {Name,passWord });
	}

	/**
	 * Returns the password of the first row matching the name. It returns null when no row
	 * matches, since reading an empty cursor throws and is caught, and the cursor is closed either
	 * way.
	 */
	public String query(String Name) {
		Cursor c=null;
		String s =null;
		try {
			SQLiteDatabase sd = this.getWritableDatabase();
			c = sd.rawQuery("select  * from AUTOPASSWORD where AP_NAME=?", new String[] { Name });
			c.moveToFirst();
		
			int passWord_col = c.getColumnIndex("AP_PASSWORD");
			s = c.getString(passWord_col);
		} catch (Exception e) {
		}
		if (c != null) {
			c.close();
		}
		return s;
	}
	
	/**
	 * Sets the password of every row with this name to an empty string but keeps the rows, so a
	 * later query returns an empty string rather than null.
	 */
	public void updata(String Name) {
		SQLiteDatabase sd = this.getWritableDatabase();
		sd.execSQL("update AUTOPASSWORD set AP_PASSWORD = '' where AP_NAME=? ", new String[] {Name });
	}
	
}
