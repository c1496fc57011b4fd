/*
 * Base for the Robolectric tests. Before each test it resets the account server and app state and
 * registers PhoneProvider. Its static helpers start the login screen, type into fields, follow
 * started intents, wait on background work and read dialog text. The app makes its network calls
 * on worker threads, which hand results back through main-thread handlers. The waiting helpers
 * therefore keep idling the main looper until the expected intent or dialog appears.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.EditText;
import android.widget.TextView;

import com.evneza.datum.Datum;
import com.evneza.fragment.MainActivity;
import com.evneza.login.Login_new;
import com.evneza.yztel.R;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: the stand-ins, starting the app, waiting for its threads, reading dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	/**
	 * Clearing accounts and cards, nulling the action URL and deleting the saved-password database
	 * stop one test's logins, cards, host switch and remembered passwords from reaching the next
	 * test.
	 */
	@Before
	public void standIns() throws Exception {
		AccountServer.start();
		AccountServer.accounts.clear();
		AccountServer.cards.clear();
		Datum.setActionUrl(null);
		new File("/data/data/com.evneza.yztel/databases/AutoPasswordDB.db").delete();
		Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
		Robolectric.setupContentProvider(PhoneProvider.class, "call_log");
	}

	/**
	 * Sets guoqi to a fixed date and returns the account, so a test can fill in more fields before
	 * logging in.
	 */
	static AccountServer.Account account(String user, String pass) {
		AccountServer.Account account = new AccountServer.Account();
		account.userpass = pass;
		account.guoqi = "2030-01-01";
		AccountServer.accounts.put(user, account);
		return account;
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The loop allows at most 500 rounds of 20 ms, about ten seconds of sleeping, before the
		// wait fails.
		for (int i = 0; i < 500; i++) {
			// Idling before each check delivers the messages that worker threads have posted so
			// far.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	static Login_new startLogin() {
		// The manifest's launch intent is passed along, but Login_new is built explicitly.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.evneza.yztel");
		return Robolectric.buildActivity(Login_new.class, launch).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static Intent nextStarted(Activity activity) throws InterruptedException {
		// A one-slot array lets the lambda keep the intent. getNextStartedActivity removes that
		// intent from the queue, so each call sees the next start.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the login screen, types the user name and password and presses the login button. */
	static Login_new submitLogin(String user, String pass) {
		Login_new login = startLogin();
		type(login, R.id.username, user);
		type(login, R.id.password, pass);
		login.findViewById(R.id.login_new_button).performClick();
		return login;
	}

	/** Logs in through the login screen and starts MainActivity with the intent it sends. */
	static MainActivity login(String user, String pass) throws InterruptedException {
		return loginController(user, pass).get();
	}

	static ActivityController<MainActivity> loginController(String user, String pass) throws InterruptedException {
		Intent main = nextStarted(submitLogin(user, pass));
		// setup runs MainActivity with the extras the login screen put in its intent.
		return Robolectric.buildActivity(MainActivity.class, main).setup();
	}

	static <T extends Activity> T started(Activity from, Class<T> type) throws InterruptedException {
		return Robolectric.buildActivity(type, nextStarted(from)).setup().get();
	}

	/** Waits for a dialog whose msg_msg text holds the given text. */
	static Dialog dialogWith(String text) throws InterruptedException {
		return dialogWith(R.id.msg_msg, text);
	}

	/** Waits for a dialog whose view of the given id holds the given text. */
	static Dialog dialogWith(int id, String text) throws InterruptedException {
		// Only the latest dialog is checked, so an earlier dialog holding the text is missed once
		// another opens. The null check on the view keeps dialogText from failing on dialogs
		// without it.
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(id) != null
					&& dialogText(d, id).contains(text);
		});
		return ShadowDialog.getLatestDialog();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String dialogText(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static void addCall(String number, String name, long date, int type) {
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, number);
		call.put(CallLog.Calls.CACHED_NAME, name);
		call.put(CallLog.Calls.DATE, date);
		call.put(CallLog.Calls.TYPE, type);
		RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
	}

	static void addContact(long id, String name, String number) {
		ContentValues row = new ContentValues();
		// One id serves as the contact's _id, the raw contact's _id and contact_id, and the phone
		// row's raw_contact_id. data1 holds the number, and data2 value 2 is the mobile phone
		// type.
		row.put("_id", id);
		row.put("display_name", name);
		row.put("has_phone_number", 1);
		insert(Uri.parse("content://com.android.contacts/contacts"), row);
		row = new ContentValues();
		row.put("_id", id);
		row.put("contact_id", id);
		insert(Uri.parse("content://com.android.contacts/raw_contacts"), row);
		row = new ContentValues();
		row.put("raw_contact_id", id);
		row.put("display_name", name);
		row.put("data1", number);
		row.put("data2", 2);
		insert(Uri.parse("content://com.android.contacts/data/phones"), row);
	}

	private static void insert(Uri uri, ContentValues row) {
		RuntimeEnvironment.getApplication().getContentResolver().insert(uri, row);
	}
}
