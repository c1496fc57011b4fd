/*
 * Contract for turning an XML stream into Book records and Book records back into XML text.
 */
package com.evneza.adapter;

import java.io.InputStream;
import java.util.List;

public interface BookParser {
	//解析xml，返回book集合
	public  List<Book> parse(InputStream is) throws Exception;
	
	//将book集合导出为字符串
	public String serialize(List<Book> books) throws Exception;

}
