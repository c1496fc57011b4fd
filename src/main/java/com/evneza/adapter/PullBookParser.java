/*
 * Reads account records from UTF-8 XML with a pull parser and writes them back out with a
 * serializer. parse walks the events once: each Info start tag begins a new Book, known child tags
 * fill its fields from the text that follows, and the Info end tag appends it. serialize emits an
 * Infos root with one Info per Book.
 */
package com.evneza.adapter;

import android.util.Xml;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class PullBookParser implements BookParser {

	@Override
	public List<Book> parse(InputStream is) throws Exception {
		//实例化pull的Xml对象，并调用parse解析Xml文件
		List<Book> books=null;
		// Current record, set at an Info start tag and cleared at its end tag; the field tags
		// write into it.
		Book book=null;
		XmlPullParser parser=Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		//事件类型	
		int eventType=parser.getEventType();
		//循环，直到文件尾
		
		//处理相应的事件
		while (eventType!=XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// START_DOCUMENT is the first event after setInput, so the list exists before any
				// Info end tag adds to it.
				books=new ArrayList<Book>();
				break;
				//开始标签处理
			case XmlPullParser.START_TAG:
				//取得标签名
				if(parser.getName().equals("Info")){
					book=new Book();
				}else if (parser.getName().equals("stats")) {
					//移到标签内的文本
					parser.next();
					// The next() call above moves onto the element's text, so getText returns its
					// content; the loop's own next() then lands on the child's end tag, which is
					// ignored.
					book.setStats(parser.getText());
				}else if(parser.getName().equals("msg")){
					
					parser.next();
					book.setMsg(parser.getText());
				}
				else if(parser.getName().equals("user"))
				{
					parser.next();
					book.setUser(parser.getText());
				}
				else if(parser.getName().equals("money"))
				{
					parser.next();
					book.setMoney(parser.getText());
				}
				else if(parser.getName().equals("callerid")) 
				{
					parser.next();
					book.setCallerid(parser.getText());
				}
				else if(parser.getName().equals("uservoice")) 
				{
					parser.next();
					book.setUservoice(parser.getText());
				}
				else if(parser.getName().equals("userlevel")) 
				{
					parser.next();
					book.setUserlevel(parser.getText());
				}
				else if(parser.getName().equals("guoqi")) 
				{
					parser.next();
					book.setGuoqi(parser.getText());
				}
				else if(parser.getName().equals("model")) 
				{
					parser.next();
					book.setModel(parser.getText());
				}
				else if(parser.getName().equals("bindphone")) 
				{
					parser.next();
					book.setBindphone(parser.getText());
				}
				
				// Tags with other names, such as Infos or passsec, fall through and leave the
				// record untouched.
				break;
			case XmlPullParser.END_TAG:
				
				if (parser.getName().equals("Info")) {
					// Only complete Info elements reach the list, in document order; book is reset
					// so the next Info starts fresh.
					books.add(book);
					book=null;
				}
				break;
			default:
				break;
			}
			//取得下一个事件类型
			eventType=parser.next();
		}
		return books;
	}

	@Override
	public String serialize(List<Book> books) throws Exception {
		XmlSerializer serializer=Xml.newSerializer();
		StringWriter writer=new StringWriter();
		//设置输出
		serializer.setOutput(writer);
		//编码方式UTF-8；standalone表示该文档是否独立于DTD和外部实体 
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "Infos");
		//Iterator集合
		for (Book book : books) {
			//开始标签名
			serializer.startTag("", "Info");
			serializer.startTag("", "stats");
			// Appending "" turns a null field into the text "null", so a Book with no stats writes
			// <stats>null</stats>.
			serializer.text(book.getStats()+"");
			serializer.endTag("", "stats");
			//开始另一个标签,<msg></msg>
			serializer.startTag("", "msg");
			//插入文字内容
			serializer.text(book.getMsg()+"");
			serializer.endTag("", "msg"); 
			
			serializer.startTag("", "user");
			serializer.text(book.getUser()+"");
			serializer.endTag("", "user");
			
			serializer.startTag("", "money");
			serializer.text(book.getMoney()+"");
			serializer.endTag("", "money");
			
			serializer.startTag("", "callerid");
			serializer.text(book.getCallerid()+"");
			serializer.endTag("", "callerid");
			
			serializer.startTag("", "uservoice");
			serializer.text(book.getUservoice()+"");
			serializer.endTag("", "uservoice");
			
			
			// guoqi, userlevel, model and bindphone are not written, so parsing this output back
			// yields Books with those fields null.
			serializer.endTag("", "Info");
		}
		serializer.endTag("", "Infos");
		//最后一定要使用endDocument()结束Documnet
		serializer.endDocument();
		return writer.toString();
	}

}
