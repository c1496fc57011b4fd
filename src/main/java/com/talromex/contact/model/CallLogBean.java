/*
 * Plain holder for one call-log row, filled through setters and read by DialAdapter. The type
 * field holds a CallLog.Calls type constant, and date is preformatted text shown as is.
 */
package com.talromex.contact.model;

public class CallLogBean {
	private int id;
	private String name;
	private String number;
	private int type;
	private String date;

	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
