/*
 * Plain data holder for one account record, filled field by field from a parsed XML Info element
 * and read back through getters or as one comma-joined line.
 */
package com.evneza.adapter;

public class Book {
	
	
	private String model;	   //手机型号
	private String userlevel;  //账号类型
	private String guoqi;	   //账号过期时间  
	private String uservoice;  //是否设置独立号
	private String stats; //状态
	private String msg;	  // 结果
	private String user;   //用户ID
	private String callerid;  //主显号码
	private String money;     //余额
	private String bindphone;      // 绑定ID
	/**
	 * Has a getter and setter but is left out of toString, and PullBookParser never sets it.
	 */
	private String passsec;
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getUserlevel() {
		return userlevel;
	}
	public void setUserlevel(String userlevel) {
		this.userlevel = userlevel;
	}
	public String getGuoqi() {
		return guoqi;
	}
	public void setGuoqi(String guoqi) {
		this.guoqi = guoqi;
	}
	public String getUservoice() {
		return uservoice;
	}
	public void setUservoice(String uservoice) {
		this.uservoice = uservoice;
	}
	public String getStats() {
		return stats;
	}
	public void setStats(String stats) {
		this.stats = stats;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getCallerid() {
		return callerid;
	}
	public void setCallerid(String callerid) {
		this.callerid = callerid;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getBindphone() {
		return bindphone;
	}
	public void setBindphone(String bindphone) {
		this.bindphone = bindphone;
	}
	public String getPasssec() {
		return passsec;
	}
	public void setPasssec(String passsec) {
		this.passsec = passsec;
	}
	@Override
	public String toString() {
		
		// Joins ten fields in a fixed order that differs from the declaration order, with passsec
		// left out; unset fields print as null, so a record holding only stats "1" gives
		// "1,null,null,null,null,null,null,null,null,null".
		return stats+","+ msg +","+user +","+money+","+callerid+","+uservoice+","+userlevel+","+guoqi+","+model+","+bindphone;
	} 
	

	
}
