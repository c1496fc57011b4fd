/*
 * Stand-in for the operator's account server, which signs users in, bills them and places the
 * call-back calls. It is not the real server: it listens on 127.0.0.1:9090, keeps its accounts in
 * memory and answers each form post with the XML that PullBookParser reads. Recharge is billing:
 * a card is refused (unpaid) unless a test has put it into cards itself.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer {
	public static class Account {
		public String userpass, money = "0", callerid = "", uservoice = "0", userlevel = "1", guoqi,
				model = "normal", bindphone = "", agent, imei;
	}

	/** Accounts by user name. */
	public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
	/** Recharge cards that the server takes, "cardid:cardpass" to value; empty: every card is refused. */
	public static final Map<String, Integer> cards = new ConcurrentHashMap<>();
	/** The Host header of the last post: which of the app's hosts it went to. */
	public static volatile String lastHost;
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 9090), 0);
		server.createContext("/", AccountServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		lastHost = exchange.getRequestHeaders().getFirst("Host");
		InputStream in = exchange.getRequestBody();
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		byte[] body = answer(form).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String answer(Map<String, String> form) {
		String action = form.getOrDefault("action", "");
		String username = form.getOrDefault("username", "");
		Account account = accounts.get(username);
		if (action.equals("reg")) {
			if (account != null || username.isEmpty()) {
				return reply("regfail", "注册失败|用户名已存在");
			}
			account = new Account();
			account.userpass = form.getOrDefault("userpass", "");
			account.agent = form.get("agent");
			account.imei = form.get("imei");
			Calendar expiry = Calendar.getInstance();
			expiry.add(Calendar.YEAR, 1);
			account.guoqi = new SimpleDateFormat("yyyy-MM-dd").format(expiry.getTime());
			accounts.put(username, account);
			return reply("regok", "注册成功|欢迎 " + username);
		}
		if (action.equals("getpwd")) {
			return account == null ? reply("error", "找回密码失败|用户不存在")
					: reply("getpwdok", "找回密码|密码已发送至您的绑定手机");
		}
		if (account == null || !account.userpass.equals(form.get("userpass"))) {
			return reply("error", "登录失败|用户名或密码错误");
		}
		switch (action) {
		case "login":
		case "getinfo":
			return reply("ok", "登录成功|欢迎 " + username, username, account);
		case "setvoice":
			account.uservoice = form.getOrDefault("callvoice", "");
			return reply("ok", "设置成功|魔音已设为 " + account.uservoice);
		case "bindphone":
			account.bindphone = form.getOrDefault("bindphone", "");
			return reply("ok", "绑定成功|已绑定 " + account.bindphone);
		case "setcallerid":
			account.callerid = form.getOrDefault("callerid", "");
			return reply("ok", "设置成功|主显号码已设为 " + account.callerid);
		case "setpass":
			account.userpass = form.getOrDefault("newpass", "");
			return reply("ok", "修改成功|密码已修改");
		case "call":
			String phone = form.getOrDefault("phone", "");
			return phone.isEmpty() ? reply("error", "拨打失败|号码为空")
					: reply("ok", "呼叫成功|正在回拨 " + phone);
		case "mobilepay":
		case "cardtype":
			Integer value = cards.remove(form.get("cardid") + ":" + form.get("cardpass"));
			if (value == null) {
				return reply("error", "充值失败|充值卡无效或未开通充值");
			}
			account.money = String.valueOf(Integer.parseInt(account.money) + value);
			return reply("ok", "充值成功|已充值 " + value + " 元");
		default:
			return reply("error", "请求失败|未知操作 " + action);
		}
	}

	private static String reply(String stats, String msg) {
		return reply(stats, msg, null, null);
	}

	private static String reply(String stats, String msg, String user, Account a) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Infos><Info>");
		field(xml, "stats", stats);
		field(xml, "msg", msg);
		if (a != null) {
			field(xml, "user", user);
			field(xml, "money", a.money);
			field(xml, "callerid", a.callerid);
			field(xml, "uservoice", a.uservoice);
			field(xml, "userlevel", a.userlevel);
			field(xml, "guoqi", a.guoqi);
			field(xml, "model", a.model);
			field(xml, "bindphone", a.bindphone);
		}
		return xml.append("</Info></Infos>").toString();
	}

	private static void field(StringBuilder xml, String name, String value) {
		xml.append('<').append(name).append('>')
				.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append('>');
	}
}
