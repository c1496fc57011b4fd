/*
 * Drives the contacts and pay tabs after a real login. Contacts inserted through PhoneProvider
 * must be listed sorted by name and must fill the dial field when tapped. Each pay button must
 * open PayCard with its card type. Card submissions must be refused until the account server holds
 * the card, and must then credit the account.
 */
import static org.junit.Assert.assertEquals;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evneza.fragment.ContactList;
import com.evneza.fragment.MainActivity;
import com.evneza.fragment.PayCard;
import com.evneza.yztel.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactsPayTest extends AppCase {

	@Test
	public void contactsListedAndTapFillsDialField() throws Exception {
		addContact(1, "Bob", "13900000011");
		addContact(2, "Ann", "13900000012");
		account("13800000030", "secret30");
		MainActivity main = login("13800000030", "secret30");
		main.findViewById(R.id.contacts_layout).performClick();
		waitFor(() -> main.findViewById(R.id.contact_list) != null
				&& ((ListView) main.findViewById(R.id.contact_list)).getAdapter() != null);
		ListView list = (ListView) main.findViewById(R.id.contact_list);
		// Ann sorts before Bob, so she is at position 0 although she was added second.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Ann", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("13900000012", ((TextView) row.findViewById(R.id.number)).getText().toString());
		// Position 1 is Bob. The tap sends his number to the call fragment and switches to the
		// dial tab; the test waits because the number arrives through a handler.
		list.performItemClick(row, 1, 2);
		waitFor(() -> text(main, R.id.callnumber).equals("13900000011"));
		for (Fragment f : main.fragmentManager.getFragments()) {
			// After the switch, every ContactList fragment must be hidden and every other fragment
			// shown.
			assertEquals(f instanceof ContactList, f.isHidden());
		}
	}

	@Test
	public void payButtonsOpenPayCardWithTheirCardType() throws Exception {
		account("13800000031", "secret31");
		MainActivity main = login("13800000031", "secret31");
		main.findViewById(R.id.pay_layout).performClick();
		// Executing the pending transaction attaches the pay fragment, so its buttons can be
		// found.
		main.fragmentManager.executePendingTransactions();
		int[] buttons = { R.id.cardPay, R.id.chinaMoblePay, R.id.unicomPay };
		String[] types = { "cardpay", "chinamobile", "unicom" };
		for (int i = 0; i < 3; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent pay = nextStarted(main);
			assertEquals(PayCard.class.getName(), pay.getComponent().getClassName());
			assertEquals(types[i], pay.getStringExtra("cardtype"));
		}
	}

	private static void submit(String cardtype, String cardid, String cardpass) {
		PayCard pay = Robolectric.buildActivity(PayCard.class, new Intent().putExtra("cardtype", cardtype)).setup().get();
		type(pay, R.id.editText1, cardid);
		type(pay, R.id.editText2, cardpass);
		pay.findViewById(R.id.pay_submit).performClick();
	}

	@Test
	public void cardsAreRefusedUnlessTakenThenCredited() throws Exception {
		account("13800000032", "secret32");
		login("13800000032", "secret32");
		submit("cardpay", "c1", "p1");
		assertEquals("充值失败", dialogText(dialogWith("充值卡无效"), R.id.msg_title));
		// Cards are keyed as id:pass, with the amount to credit as the value.
		AccountServer.cards.put("c1:p1", 50);
		submit("cardpay", "c1", "p1");
		assertEquals("充值成功", dialogText(dialogWith("已充值 50 元"), R.id.msg_title));
		submit("chinamobile", "m1", "p1");
		dialogWith("充值卡无效");
		AccountServer.cards.put("m1:p1", 30);
		// The same card, refused earlier under chinamobile, is submitted under unicom once it is
		// registered; 50 plus 30 gives the balance 80.
		submit("unicom", "m1", "p1");
		dialogWith("已充值 30 元");
		assertEquals("80", AccountServer.accounts.get("13800000032").money);
	}
}
