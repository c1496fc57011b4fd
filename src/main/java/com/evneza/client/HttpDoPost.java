/*
 * Sends one form-encoded POST to one of two fixed interface URLs and returns the response body as
 * UTF-8 text. Callers wrap that text with String2InputStream and pass it to Analyzexml, which
 * yields the first parsed record's comma-joined fields. The shared Datum action URL picks the
 * host. Any I/O failure, including a non-200 status, also posts message 8 to the login screen's
 * handler before the exception reaches the caller.
 */
package com.evneza.client;

import android.os.Message;

import com.evneza.adapter.Book;
import com.evneza.adapter.BookParser;
import com.evneza.adapter.PullBookParser;
import com.evneza.datum.Datum;
import com.evneza.login.Login_new;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Posts a form to the operator's server and reads its XML answer.
 */
public class HttpDoPost {
	private static final String URL_MAIN = "http://service-one.example:9090/interface.php";
	private static final String URL_BACKUP = "http://service-three.example:9090/interface.php";

	/* 六组键值，键为空的不发送 */
	public String httpPost(String k1, String v1, String k2, String v2,
			String k3, String v3, String k4, String v4, String k5, String v5,
			String k6, String v6) throws IOException {
		// Keys sit at even indexes with their values at the next odd index. A null or empty key
		// drops its pair, and a null value is sent as empty text. For example, action=bindphone,
		// username=u, userpass=p and bindphone=139, with the rest empty, give
		// action=bindphone&username=u&userpass=p&bindphone=139.
		String[] pairs = { k1, v1, k2, v2, k3, v3, k4, v4, k5, v5, k6, v6 };
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i] == null || pairs[i].equals("")) {
				continue;
			}
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
		}
		// Putting the constant first keeps a null action URL on the main host; only the exact
		// value change selects the backup.
		String address = "change".equals(Datum.getActionUrl()) ? URL_BACKUP : URL_MAIN;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Throwing here sends a bad status through the same catch, and so the same
			// login-screen message, as a network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			// 通知登录页：服务器连接失败
			Message msg = Message.obtain();
			msg.what = 8;
			Login_new.loginmHandler.sendMessage(msg);
			throw e;
		}
	}

	public InputStream String2InputStream(String str) throws IOException {
		return new ByteArrayInputStream(str.getBytes("UTF-8"));
	}

	/* 返回第一条记录：stats,msg,user,money,callerid,uservoice,userlevel,guoqi,model,bindphone */
	public String Analyzexml(InputStream is) throws Exception {
		BookParser parser = new PullBookParser();
		List<Book> books = parser.parse(is);
		// An empty record list makes get(0) throw IndexOutOfBoundsException rather than return
		// null.
		return books.get(0).toString();
	}
}
