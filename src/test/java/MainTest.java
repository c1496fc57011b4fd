/*
 * Drives the main screen under Robolectric after signing in against AccountServer. It checks the
 * four tabs and their fragments, the dial pad and its delete key, and the order and icons of the
 * call-log list. It also covers the three outcomes of pressing call: the wait screen, the
 * empty-number dialog and the server-down dialog. Each test starts from main(), which changes the
 * account's voice before signing in.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.provider.CallLog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evneza.fragment.CallFragment;
import com.evneza.fragment.MainActivity;
import com.evneza.login.CallBackWaitActivity;
import com.evneza.login.Login_new;
import com.evneza.yztel.R;
import com.talromex.contact.model.CallLogBean;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainTest extends AppCase {

	private static MainActivity main() throws InterruptedException {
		// The returned account is changed before login; the later check that textView2 ends in 2
		// relies on account() handing back the object AccountServer answers from.
		account("13800000020", "secret20").uservoice = "2";
		return login("13800000020", "secret20");
	}

	@Test
	public void tabsShowOneFragmentEachMadeOnce() throws Exception {
		MainActivity main = main();
		// The fragment in the content frame right after login belongs to the call tab; later
		// checks use this same instance, so a replaced fragment would fail the isHidden asserts.
		Fragment call = main.fragmentManager.findFragmentById(R.id.content);
		assertNotNull(main.findViewById(R.id.call_image).getBackground());
		main.findViewById(R.id.contacts_layout).performClick();
		// Tab clicks only queue fragment transactions, so they are executed before the hidden and
		// shown state is read.
		main.fragmentManager.executePendingTransactions();
		assertTrue(call.isHidden());
		// The selected tab is marked by a background on its image, and the background is cleared
		// from the other tabs' images.
		assertNull(main.findViewById(R.id.call_image).getBackground());
		assertNotNull(main.findViewById(R.id.contacts_image).getBackground());
		main.findViewById(R.id.more_layout).performClick();
		main.findViewById(R.id.pay_layout).performClick();
		main.findViewById(R.id.call_layout).performClick();
		main.fragmentManager.executePendingTransactions();
		assertFalse(call.isHidden());
		// Visiting all four tabs and returning to call must leave exactly four fragments, so
		// switching tabs hides and shows fragments, and revisiting a tab adds none.
		assertEquals(4, main.fragmentManager.getFragments().size());
		// Back here does more than close the screen: it starts the login screen and finishes main.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Login_new.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void recreatedMainShowsOneFragment() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main().getIntent()).setup();
		// After recreate exactly one fragment may be present; a restored fragment plus a freshly
		// added one would give 2.
		controller.recreate();
		MainActivity main = controller.get();
		main.fragmentManager.executePendingTransactions();
		assertEquals(1, main.fragmentManager.getFragments().size());
	}

	@Test
	public void dialPadBuildsNumberAndShowsAccount() throws Exception {
		MainActivity main = main();
		waitFor(() -> text(main, R.id.textView2).endsWith("2"));
		// The text here is the same one MoreTest expects for an empty caller id, which is the
		// account default.
		assertTrue(text(main, R.id.textView1).endsWith("随机号码"));
		View dialBar = main.findViewById(R.id.LinearLayout_main_bottom_dial_call);
		// The dial bar stays hidden while the number is empty.
		assertEquals(View.GONE, dialBar.getVisibility());
		// Keys 1 to 12 in this order type "123456789*0#", so keys 10, 11 and 12 are *, 0 and #.
		int[] keys = { R.id.Button_key1, R.id.Button_key2, R.id.Button_key3, R.id.Button_key4, R.id.Button_key5,
				R.id.Button_key6, R.id.Button_key7, R.id.Button_key8, R.id.Button_key9, R.id.Button_key10,
				R.id.Button_key11, R.id.Button_key12 };
		for (int key : keys) {
			main.findViewById(key).performClick();
		}
		waitFor(() -> dialBar.getVisibility() == View.VISIBLE);
		assertEquals("123456789*0#", text(main, R.id.callnumber));
		// A click on delete drops only the last character ("123456789*0#" gives "123456789*0"),
		// while a long click clears the whole number.
		main.findViewById(R.id.Button_dialback).performClick();
		assertEquals("123456789*0", text(main, R.id.callnumber));
		main.findViewById(R.id.Button_dialback).performLongClick();
		waitFor(() -> text(main, R.id.callnumber).isEmpty());
		// A further delete on the now empty number leaves the dial bar hidden again.
		main.findViewById(R.id.Button_dialback).performClick();
		waitFor(() -> dialBar.getVisibility() == View.GONE);

		ImageView callImage = (ImageView) main.findViewById(R.id.call_image);
		// Tapping the call image while on the call tab toggles the keypad: the first tap hides the
		// keyboard and number field and shows the selected drawable, the second restores both with
		// the unselected drawable.
		callImage.performClick();
		waitFor(() -> main.findViewById(R.id.LinearLayout_keyboard).getVisibility() == View.GONE);
		assertEquals(View.GONE, main.findViewById(R.id.edittext_number).getVisibility());
		assertEquals(R.drawable.dw_call_selected, shadowOf(callImage.getDrawable()).getCreatedFromResId());
		callImage.performClick();
		waitFor(() -> main.findViewById(R.id.LinearLayout_keyboard).getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.dw_call_unselected, shadowOf(callImage.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void callLogNewestFirstAndTapFillsNumber() throws Exception {
		// The calls are inserted out of date order (1, 3 and 2 million ms), and the list must show
		// them newest first: 3,000,000, then 2,000,000, then 1,000,000.
		addCall("10086", "", 1_000_000L, CallLog.Calls.MISSED_TYPE);
		addCall("13900000001", "Alice", 3_000_000L, CallLog.Calls.INCOMING_TYPE);
		addCall("13900000002", null, 2_000_000L, CallLog.Calls.OUTGOING_TYPE);
		MainActivity main = main();
		ListView list = (ListView) main.findViewById(R.id.call_log_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// Waits until no thread's stack mentions CallFragment, so the rows are read only after
		// that background work has stopped.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> Arrays.toString(t.getStackTrace()).contains(CallFragment.class.getName())));
		// A call with a null or empty name is listed under its number, as the second and third
		// rows show.
		String[] names = { "Alice", "13900000002", "10086" };
		int[] icons = { R.drawable.ic_calllog_incomming_normal, R.drawable.ic_calllog_outgoing_nomal,
				R.drawable.ic_calllog_missed_normal };
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], ((CallLogBean) list.getAdapter().getItem(i)).getName());
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.name)).getText().toString());
			ImageView type = (ImageView) row.findViewById(R.id.call_type);
			assertEquals(icons[i], shadowOf(type.getDrawable()).getCreatedFromResId());
		}
		// Clicking position 1, the outgoing call, copies its number into the dial field and shows
		// the dial bar.
		list.performItemClick(null, 1, 1);
		waitFor(() -> text(main, R.id.callnumber).equals("13900000002"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.LinearLayout_main_bottom_dial_call).getVisibility());
	}

	@Test
	public void dialOpensCallBackWaitWithTheNumber() throws Exception {
		MainActivity main = main();
		type(main, R.id.callnumber, "13900000003");
		main.findViewById(R.id.Button_dialcall).performClick();
		CallBackWaitActivity wait = started(main, CallBackWaitActivity.class);
		// The wait screen shows exactly the typed number, and its hang-up button finishes it.
		assertEquals("13900000003", text(wait, R.id.callback_callphone));
		wait.findViewById(R.id.Button_callbackhanp).performClick();
		assertTrue(wait.isFinishing());
	}

	@Test
	public void emptyNumberIsRefused() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.Button_dialcall).performClick();
		// The dialog's title and message are the same pair that AccountServer's call action sends
		// for an empty phone, split at the bar.
		assertEquals("拨打失败", dialogText(dialogWith("号码为空"), R.id.msg_title));
		// A refused number must not start the wait screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void unreachableServerShowsCallFailure() throws Exception {
		MainActivity main = main();
		// With the server stopped the post cannot connect, so the same call-failure title appears
		// with a connection-failure message.
		AccountServer.stop();
		type(main, R.id.callnumber, "13900000004");
		main.findViewById(R.id.Button_dialcall).performClick();
		assertEquals("服务器连接失败", dialogText(dialogWith(R.id.msg_title, "拨打失败"), R.id.msg_msg));
	}
}
