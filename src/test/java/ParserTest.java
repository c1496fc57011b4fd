/*
 * Checks the app's XML handling on the Infos/Info layout that AccountServer sends. It covers
 * PullBookParser reading and writing Book lists, and HttpDoPost.Analyzexml flattening the first
 * Info into a comma-separated string.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evneza.adapter.Book;
import com.evneza.adapter.BookParser;
import com.evneza.adapter.PullBookParser;
import com.evneza.client.HttpDoPost;

import java.util.List;

import org.junit.Test;

public class ParserTest extends AppCase {

	@Test
	public void parsesInfosAndSerializesThemBack() throws Exception {
		BookParser parser = new PullBookParser();
		List<Book> books = parser.parse(new HttpDoPost().String2InputStream(
				"<Infos><Info><stats>ok</stats><msg>a|b</msg><user>u1</user><money>5</money></Info>"
						+ "<Info><stats>error</stats><msg>m2</msg></Info></Infos>"));
		assertEquals(2, books.size());
		assertEquals("u1", books.get(0).getUser());
		assertEquals("error", books.get(1).getStats());
		String xml = parser.serialize(books);
		assertTrue(xml, xml.contains("<Info><stats>ok</stats><msg>a|b</msg><user>u1</user><money>5</money>"));
		// The second Info had no user, and serialize writes that missing field as the text null,
		// as it does for a msg set to null.
		assertTrue(xml, xml.contains("<Info><stats>error</stats><msg>m2</msg><user>null</user>"));
		books.get(1).setMsg(null);
		assertTrue(parser.serialize(books).contains("<msg>null</msg>"));
	}

	@Test
	public void analyzexmlGivesFieldsInCallersOrderAndEmptyAsNull() throws Exception {
		HttpDoPost post = new HttpDoPost();
		String xml = "<Infos><Info><bindphone>139</bindphone><model>vip</model><guoqi>2030</guoqi>"
				+ "<userlevel>2</userlevel><uservoice>4</uservoice><callerid></callerid><money>9</money>"
				+ "<user>u</user><msg>t|m</msg><stats>ok</stats></Info><Info><stats>second</stats></Info></Infos>";
		// Fields come out in the order stats, msg, user, money, callerid, uservoice, userlevel,
		// guoqi, model, bindphone, which is not the order they appear in the input. The empty
		// callerid becomes null and the second Info is ignored.
		assertEquals("ok,t|m,u,9,null,4,2,2030,vip,139", post.Analyzexml(post.String2InputStream(xml)));
	}
}
