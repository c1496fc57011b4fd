/*
 * Drives the More tab of the main screen against AccountServer. It checks the account details and
 * refreshing them, a refused refresh that returns to login, the scroll arrows, and the voice,
 * bind-phone, caller-id and password screens. It also checks the web rows, whose address depends
 * on Datum's action URL. Most tests change something, either through the app or directly on the
 * server's Account, and then call refreshUntil to see a re-read show it. The account and the
 * activity controller are kept in fields so that tests can edit server state and drive the
 * lifecycle.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.evneza.datum.Datum;
import com.evneza.fragment.MainActivity;
import com.evneza.login.BindActivity;
import com.evneza.login.CallerActivity;
import com.evneza.login.EditPassActivity;
import com.evneza.login.Login_new;
import com.evneza.login.VoiceActivity;
import com.evneza.yzitel.NumManage;
import com.evneza.yztel.R;

import java.time.Duration;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MoreTest extends AppCase {
	private AccountServer.Account account;
	private ActivityController<MainActivity> controller;

	/**
	 * Sets the model and the balance before login so the page shows them, then opens the More tab
	 * and waits for the balance text.
	 */
	private MainActivity more(String model) throws InterruptedException {
		account = account("13800000050", "secret50");
		account.model = model;
		account.money = "12.5";
		controller = loginController("13800000050", "secret50");
		MainActivity main = controller.get();
		main.findViewById(R.id.more_layout).performClick();
		// findViewById gives null until the More tab's views exist, so the null test must come
		// before the text is read.
		waitFor(() -> main.findViewById(R.id.textView6) != null && !text(main, R.id.textView6).isEmpty());
		return main;
	}

	/** Opens a row's screen, types into its field, presses OK and returns it once the answer shows. */
	private static Activity send(MainActivity main, int row, Class<? extends Activity> screen, int field, String value,
			String answer) throws InterruptedException {
		main.findViewById(row).performClick();
		Activity activity = started(main, screen);
		type(activity, field, value);
		activity.findViewById(R.id.Button_ok).performClick();
		// The expected answer is the part of AccountServer's reply after the bar, which carries
		// the typed value.
		dialogWith(answer);
		activity.findViewById(R.id.Button_title_back).performClick();
		assertTrue(activity.isFinishing());
		return activity;
	}

	/**
	 * Despite its name, this refreshes once and asserts once, after the confirmation dialog has
	 * appeared.
	 */
	private static void refreshUntil(MainActivity main, int id, String shown) throws InterruptedException {
		main.findViewById(R.id.refresh).performClick();
		dialogWith("已重新读取用户信息");
		assertEquals(shown, text(main, id));
	}

	@Test
	public void accountShownAndRefreshConfirms() throws Exception {
		MainActivity main = more("normal");
		assertEquals("您还没有绑定手机号", text(main, R.id.textView5));
		assertEquals("账户余额：12.5", text(main, R.id.textView6));
		assertEquals("影子号码：随机号码", text(main, R.id.textView7));
		assertEquals("魔音设置：0", text(main, R.id.textView8));
		assertEquals("有效期至：2030-01-01", text(main, R.id.textView10));
		assertEquals("当前用户:13800000050", text(main, R.id.Textview_acctpost));
		// The normal model leaves linearLayout_gone invisible, while vip shows it, as the next
		// test checks.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.linearLayout_gone).getVisibility());
		// The balance is changed on the server object alone, so the new value can only reach the
		// page through the refresh.
		account.money = "20";
		refreshUntil(main, R.id.textView6, "账户余额：20");
	}

	@Test
	public void refusedRefreshReturnsToLogin() throws Exception {
		MainActivity main = more("vip");
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayout_gone).getVisibility());
		// Changing the password on the server makes the app's re-read fail AccountServer's
		// password check, so the refresh is refused.
		account.userpass = "changed";
		main.findViewById(R.id.refresh).performClick();
		dialogWith("刷新失败");
		// Nothing starts at once: the return to login fires within 2.5 s of main-looper time, and
		// main finishes with it.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(Login_new.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backBeforeTheReturnToLoginEndsQuietly() throws Exception {
		MainActivity main = more("vip");
		account.userpass = "changed";
		main.findViewById(R.id.refresh).performClick();
		dialogWith("刷新失败");
		// Leaving and destroying main before the delayed return runs; the test has no asserts and
		// passes only if that pending work does not throw on a destroyed activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
	}

	/** A finger's tap on the view, through its window. */
	private static void tap(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Events go through the view root, so the window's touch handling runs as for a real
			// finger rather than performClick; the position is the view's centre on screen.
			view.getViewRootImpl().dispatchInputEvent(MotionEvent.obtain(now, now, action,
					at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
		}
		// Idling the main looper for a second lets posted scroll and visibility work run before
		// the asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void arrowsScrollThePage() throws Exception {
		MainActivity main = more("normal");
		ScrollView scroll = (ScrollView) main.findViewById(R.id.more_scroll);
		// The down arrow scrolls the page and hides itself; the up arrow brings the down arrow
		// back and hides itself.
		tap(main.findViewById(R.id.imageView1));
		assertTrue(scroll.getScrollY() > 0);
		assertEquals(View.GONE, main.findViewById(R.id.imageView1).getVisibility());
		tap(main.findViewById(R.id.imageView2));
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageView1).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.imageView2).getVisibility());
	}

	@Test
	public void voiceIsSetOnTheServer() throws Exception {
		MainActivity main = more("normal");
		main.findViewById(R.id.changeVoice).performClick();
		VoiceActivity voice = started(main, VoiceActivity.class);
		((RadioButton) voice.findViewById(R.id.radioButton3)).setChecked(true);
		voice.findViewById(R.id.Button_ok).performClick();
		assertEquals("设置成功", dialogText(dialogWith("魔音已设为 2"), R.id.msg_title));
		voice.findViewById(R.id.Button_title_back).performClick();
		assertTrue(voice.isFinishing());
		refreshUntil(main, R.id.textView8, "魔音设置：2");
	}

	@Test
	public void bindPhone() throws Exception {
		MainActivity main = more("normal");
		send(main, R.id.bind, BindActivity.class, R.id.edit_bindphone, "13900000050", "已绑定 13900000050");
		refreshUntil(main, R.id.textView5, "绑定号码：13900000050");
	}

	@Test
	public void callerNumber() throws Exception {
		MainActivity main = more("normal");
		send(main, R.id.changeNumber, CallerActivity.class, R.id.edit_callerphone, "02100000000",
				"主显号码已设为 02100000000");
		refreshUntil(main, R.id.textView7, "影子号码：02100000000");
	}

	@Test
	public void passwordChangeRefusedWithWrongOldThenKeepsSignedIn() throws Exception {
		MainActivity main = more("normal");
		main.findViewById(R.id.setpsw).performClick();
		EditPassActivity edit = started(main, EditPassActivity.class);
		// With a wrong old password the server sends its login-failure pair, and Datum keeps the
		// old password.
		type(edit, R.id.edit_oldpass, "wrong50");
		type(edit, R.id.edit_newpass, "newpass50");
		edit.findViewById(R.id.Button_ok).performClick();
		assertEquals("登录失败", dialogText(dialogWith("用户名或密码错误"), R.id.msg_title));
		assertEquals("secret50", Datum.getPassword());
		// With the right old password both Datum and the server account hold the new one, and the
		// refresh still succeeds.
		type(edit, R.id.edit_oldpass, "secret50");
		edit.findViewById(R.id.Button_ok).performClick();
		dialogWith("密码已修改");
		assertEquals("newpass50", Datum.getPassword());
		assertEquals("newpass50", account.userpass);
		refreshUntil(main, R.id.textView6, "账户余额：12.5");
	}

	@Test
	public void webRowsOpenPagesOfTheChosenHost() throws Exception {
		MainActivity main = more("vip");
		int[] rows = { R.id.hadow, R.id.buyNum, R.id.query, R.id.help };
		String[] primary = { "http://service-two.example:9090/didbuy.php", "http://service-one.example:9090/didbuy.php",
				"http://service-one.example:9090/level.html", "http://service-one.example:9090/help.html" };
		String[] backup = { "http://service-one.example:9090/didset.php", "http://service-three.example:9090/didbuy.php",
				"http://service-three.example:9090/level.html", "http://service-three.example:9090/help.html" };
		// With the default action URL, the shadow row goes to service-two's didbuy.php and the
		// other rows to service-one.
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(primary[i], nextStarted(main).getStringExtra("url"));
		}
		// After setActionUrl("change") the shadow row goes to service-one's didset.php and the
		// other rows to service-three.
		Datum.setActionUrl("change");
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			Intent page = nextStarted(main);
			assertEquals(backup[i], page.getStringExtra("url"));
			if (rows[i] == R.id.help) {
				// The help page opened in NumManage loads the given url into its WebView, shows
				// its title, and finishes on imageButton1.
				NumManage web = Robolectric.buildActivity(NumManage.class, page).setup().get();
				assertEquals("帮助中心", text(web, R.id.imageView1));
				assertEquals(backup[i], shadowOf((WebView) web.findViewById(R.id.user_agreement_1)).getLastLoadedUrl());
				web.findViewById(R.id.imageButton1).performClick();
				assertTrue(web.isFinishing());
			}
		}
	}
}
