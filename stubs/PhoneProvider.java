/*
 * Stand-in for the phone's contacts and call log, which are a device. Registered under
 * Robolectric for the authorities com.android.contacts and call_log, it keeps the rows its caller
 * inserts in an in-memory SQLite database, which does the selection and ordering of the queries.
 * It starts empty.
 */
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class PhoneProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts(_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER)");
		db.execSQL("CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY, contact_id INTEGER)");
		db.execSQL("CREATE TABLE phones(_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, display_name TEXT, data1 TEXT, data2 INTEGER)");
		db.execSQL("CREATE TABLE calls(_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, type INTEGER, name TEXT)");
		return true;
	}

	/** contacts, raw_contacts, data/phones and calls, by the path of the uri. */
	private static String table(Uri uri) {
		String path = uri.getPath().substring(1);
		return path.equals("data/phones") ? "phones" : path;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
