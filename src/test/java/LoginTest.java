/*
 * Exercises the login and registration screens against the account server. It covers saved
 * credentials, the no-network prompt, field checks that stop before any request, agreement and
 * wrong-password handling, and the remembered-password database. It also covers the switch to the
 * backup host after a connection failure or timeout, and registration with an agent code and
 * device ID. Most tests submit the form, then wait for the intent or dialog that the app's worker
 * threads produce. The account server's lastHost records which host name a request reached.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evneza.datum.Datum;
import com.evneza.fragment.MainActivity;
import com.evneza.login.Login_new;
import com.evneza.login.Regist;
import com.evneza.login.User_agreement;
import com.evneza.yztel.R;
import com.talromex.contact.util.AutoPwdDBUtil;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppCase {

	@Test
	public void opensWithSavedCredentialsElseAsksForThem() {
		Login_new first = startLogin();
		// With no saved LoginInfo, the first start shows a toast asking for credentials and leaves
		// the user name empty.
		assertEquals("请输入账号密码", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(first, R.id.username));
		// Writing both values to the LoginInfo preferences is enough for a second start to fill
		// the two fields.
		RuntimeEnvironment.getApplication().getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).edit()
				.putString("username", "13800000001").putString("password", "secret1").commit();
		Login_new again = startLogin();
		assertEquals("13800000001", text(again, R.id.username));
		assertEquals("secret1", text(again, R.id.password));
	}

	@Test
	public void noNetworkOffersWirelessSettings() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network is marked disconnected, so the login screen shows its no-network dialog as
		// soon as it is created.
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		Login_new login = startLogin();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("温馨提示", shadowOf(dialog).getTitle().toString());
		// The positive button opens the wireless settings screen; idling lets any posted work run
		// before the started intent is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(login).getNextStartedActivity().getAction());
	}

	@Test
	public void loginSavesCredentialsAndOpensMainWithExtras() throws Exception {
		AccountServer.Account account = account("13800000002", "secret2");
		account.uservoice = "3";
		account.bindphone = "13900000000";
		Login_new login = submitLogin("13800000002", "secret2");
		Intent main = nextStarted(login);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The account has no caller id, and the extra then holds the text null rather than being
		// absent.
		assertEquals("null", main.getStringExtra("callerid"));
		assertEquals("3", main.getStringExtra("uservoice"));
		assertEquals("normal", main.getStringExtra("model"));
		assertEquals("13900000000", main.getStringExtra("bindphone"));
		// A successful login finishes the login screen and stores the password both in preferences
		// and in the saved-password database.
		assertTrue(login.isFinishing());
		assertEquals("secret2", login.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).getString("password", null));
		assertEquals("secret2", new AutoPwdDBUtil(login, "/data/data/com.evneza.yztel/databases/AutoPasswordDB.db")
				.query("13800000002"));
	}

	@Test
	public void loginFieldChecksStopBeforeAnyPost() {
		Login_new login = startLogin();
		AccountServer.lastHost = null;
		// The cases are an empty user name, 4 digits and 19 digits (both wrong lengths), and a
		// 4-character password. Each dialog is read right after the click, so these checks run on
		// the main thread.
		String[][] cases = { { "", "secret" , "用户名密码为空" }, { "1380", "secret", "用户名长度错误" },
				{ "1380000000000000001", "secret", "用户名长度错误" }, { "13800000003", "1234", "密码长度错误" } };
		for (String[] c : cases) {
			type(login, R.id.username, c[0]);
			type(login, R.id.password, c[1]);
			login.findViewById(R.id.login_new_button).performClick();
			assertEquals(c[2], dialogText(ShadowDialog.getLatestDialog(), R.id.msg_title));
		}
		shadowOf(Looper.getMainLooper()).idle();
		// lastHost is still null after idling, which shows that none of the cases sent a request.
		assertNull(AccountServer.lastHost);
	}

	@Test
	public void untickedAgreementIsRefused() throws Exception {
		account("13800000004", "secret4");
		Login_new login = startLogin();
		((CheckBox) login.findViewById(R.id.checkBox1)).setChecked(false);
		type(login, R.id.username, "13800000004");
		type(login, R.id.password, "secret4");
		login.findViewById(R.id.login_new_button).performClick();
		dialogWith("您还没有同意用户协议");
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordOffersRetrieval() throws Exception {
		account("13800000005", "secret5");
		Login_new login = submitLogin("13800000005", "wrong55");
		Dialog getPass = dialogWith("用户名或密码错误");
		assertEquals("登录失败", dialogText(getPass, R.id.msg_title));
		// Button_yes on the failure dialog asks the server to send the password, and the answer
		// opens a second dialog.
		getPass.findViewById(R.id.Button_yes).performClick();
		Dialog answer = dialogWith("密码已发送");
		assertEquals("找回密码", dialogText(answer, R.id.msg_title));
	}

	@Test
	public void rememberedPasswordFillsAndUpdataBlanksIt() throws Exception {
		account("13800000006", "secret6");
		login("13800000006", "secret6");
		Login_new login = startLogin();
		type(login, R.id.username, "13800000006");
		type(login, R.id.password, "");
		EditText password = (EditText) login.findViewById(R.id.password);
		// Focusing the empty password field after a successful login fills it from the
		// saved-password database.
		password.requestFocus();
		assertEquals("secret6", password.getText().toString());
		// After updata, focusing again leaves the field empty.
		new AutoPwdDBUtil(login, "/data/data/com.evneza.yztel/databases/AutoPasswordDB.db").updata("13800000006");
		password.clearFocus();
		type(login, R.id.password, "");
		password.requestFocus();
		assertEquals("", password.getText().toString());
	}

	@Test
	public void unreachableServerSwitchesToBackupHost() throws Exception {
		account("13800000007", "secret7");
		AccountServer.stop();
		Login_new login = submitLogin("13800000007", "secret7");
		// With the server stopped, the failure dialog has the title 404 and the shared action URL
		// becomes change.
		Dialog dialog = dialogWith("服务器连接失败");
		assertEquals("404", dialogText(dialog, R.id.msg_title));
		assertEquals("change", Datum.getActionUrl());
		AccountServer.start();
		// Pressing login again after the restart goes to HttpDoPost's backup URL, which lastHost
		// confirms by host and port.
		login.findViewById(R.id.login_new_button).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertEquals("service-three.example:9090", AccountServer.lastHost);
	}

	@Test
	public void serverErrorStatusCountsAsUnreachable() throws Exception {
		AccountServer.stop();
		// A server on the same address and port answers every request with status 500 and no body.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 9090), 0);
		failing.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		failing.start();
		try {
			Login_new login = submitLogin("13800000011", "secret11");
			// HttpDoPost turns the non-200 status into an IOException, so this takes the same path
			// as an unreachable server.
			dialogWith("服务器连接失败");
			assertNull(shadowOf(login).getNextStartedActivity());
		} finally {
			failing.stop(0);
			AccountServer.start();
		}
	}

	@Test
	public void noAnswerTimesOutAfterFiveSeconds() throws Exception {
		AccountServer.stop();
		// The socket accepts the app's connection but never answers, so only a timeout can end the
		// request.
		try (ServerSocket silent = new ServerSocket(9090, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			Login_new login = submitLogin("13800000008", "secret8");
			// accept blocks until the login request connects, so the clock below advances while
			// the request is pending.
			Socket held = silent.accept();
			// Advancing the main looper clock by five seconds runs the main-thread work scheduled
			// within that time, which produces the timeout dialog.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			Dialog dialog = dialogWith("连接超时");
			assertEquals("连接超时", dialogText(dialog, R.id.msg_title));
			assertEquals("change", Datum.getActionUrl());
			// Closing the held socket then makes the pending request fail, which adds the
			// connection-failure dialog.
			held.close();
			silent.close();
			dialogWith("服务器连接失败");
		} finally {
			AccountServer.start();
		}
	}

	@Test
	public void registerThroughAgreementWithAgentCodeAndDeviceId() throws Exception {
		// The device ID set on the telephony service is the value the server must record as imei.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		Login_new login = startLogin();
		login.findViewById(R.id.register_button).performClick();
		User_agreement agreement = started(login, User_agreement.class);
		// textView1 goes back to the login screen; textView2 opens registration.
		agreement.findViewById(R.id.textView1).performClick();
		assertEquals(Login_new.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
		agreement.findViewById(R.id.textView2).performClick();
		Regist regist = started(agreement, Regist.class);
		type(regist, R.id.editText1, "13800000009");
		type(regist, R.id.editText2, "secret9");
		type(regist, R.id.editText3, "agent42");
		regist.findViewById(R.id.btn_regist).performClick();
		assertEquals(Login_new.class.getName(), nextStarted(regist).getComponent().getClassName());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("secret9", AccountServer.accounts.get("13800000009").userpass);
		assertEquals("agent42", AccountServer.accounts.get("13800000009").agent);
		assertEquals("860000000000001", AccountServer.accounts.get("13800000009").imei);
	}

	@Test
	public void registrationChecksFieldsAndRefusesTakenName() throws Exception {
		account("13800000010", "secret10");
		Regist regist = Robolectric.buildActivity(Regist.class).setup().get();
		type(regist, R.id.editText1, "1380");
		type(regist, R.id.editText2, "secret10");
		regist.findViewById(R.id.btn_regist).performClick();
		// The length check shows its dialog at once, without making a request.
		assertEquals("用户名长度错误", dialogText(ShadowDialog.getLatestDialog(), R.id.msg_title));
		// Closing this dialog first lets the loop below check that only the refusal dialog is
		// still showing.
		ShadowDialog.getLatestDialog().findViewById(R.id.Button_close).performClick();
		type(regist, R.id.editText1, "13800000010");
		regist.findViewById(R.id.btn_regist).performClick();
		Dialog refused = dialogWith("用户名已存在");
		assertEquals("注册失败", dialogText(refused, R.id.msg_title));
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown != refused && shown.isShowing());
		}
		AccountServer.stop();
		regist.findViewById(R.id.btn_regist).performClick();
		// With the server stopped, the registration failure dialog carries the connection-failure
		// text in its message.
		assertEquals("服务器连接失败", dialogText(dialogWith(R.id.msg_title, "注册失败"), R.id.msg_msg));
	}
}
