/*
 * Carries the details a game supplies for one purchase: order number, amount, role, server and
 * product. Every field starts as an empty string; toString joins the fields into a key=value
 * string separated by & in a fixed order, the NE getters return the key used there for each field,
 * and report parses such a string back into a map.
 */
package com.evvavio.center.sdk.bean;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付信息Bean类
 */
public class PayInfoBean {
	private String cpOrderID;		// CP订单号
	private String money;			// 支付金额
	private String roleID;			// 角色ID
	private String roleName;		// 角色名
	private String serverID;		// 服务器ID
	private String serverName;		// 服务器名
	private String productName;		// 商品名
	private String productDesc;		// 商品描述
	private String extension;		// 扩展字段
	
	/**
	 * Starting every field at an empty string rather than null makes toString print empty values
	 * instead of the word null.
	 */
	public PayInfoBean() {
		super();
		this.cpOrderID = "";
		this.money = "";
		this.roleID = "";
		this.roleName = "";
		this.serverID = "";
		this.serverName = "";
		this.productName = "";
		this.productDesc = "";
		this.extension = "";
	}
	public String getCpOrderID() {
		return cpOrderID;
	}
	/**
	 * Each NE getter returns the key that toString writes for the matching field; note that
	 * getProductNE, getRoleNE and getServerNE return the name keys, not id keys.
	 */
	public String getCpOrderIDNE() {
		return "cpOrderID";
	}
	public String getExtension() {
		return extension;
	}
	public String getExtensionNE() {
		return "extension";
	}
	public String getMoney() {
		return money;
	}
	public String getMoneyNE() {
		return "money";
	}
	public String getProductDesc() {
		return productDesc;
	}
	public String getProductDescNE() {
		return "productDesc";
	}
	public String getProductNE() {
		return "productName";
	}
	public String getProductName() {
		return productName;
	}
	public String getRoleID() {
		return roleID;
	}
	public String getRoleIDNE() {
		return "roleID";
	}
	public String getRoleNE() {
		return "roleName";
	}
	public String getRoleName() {
		return roleName;
	}
	public String getServerID() {
		return serverID;
	}
	public String getServerIDNE() {
		return "serverID";
	}
	public String getServerNE() {
		return "serverName";
	}
	public String getServerName() {
		return serverName;
	}
	/**
	 * 把 key=value&key=value 形式的字符串解析为Map，没有值的key对应空字符串
	 */
	public Map<String,String> report(String param){
		Map<String,String> map = new HashMap<String, String>();
		// A null param throws NullPointerException; an empty param gives one empty segment, which
		// becomes an empty key mapped to an empty string.
		String [] ss = param.split("&" );
		
		for( int i = 0 ; i < ss.length ; i++){
			// String.split splits on every = and drops trailing empty parts, so "a=" gives [a] and
			// maps a to empty, while "a=b=c" gives [a, b, c] and maps a to b only.
			String [] temps = ss[i].split("=");
			// A segment made only of = characters, such as "=", splits to an empty array and is
			// skipped; an empty segment from "&&" yields [""] and maps the empty key.
			if(temps.length > 0){
				if(temps.length > 1 && temps[1]!=null){
					// A repeated key keeps the last value, because HashMap.put replaces the
					// earlier entry.
					map.put(temps[0], temps[1]);
				}else{
					map.put(temps[0],"");
				}
			}
		}
		return map;
	}
	
	public void setCpOrderID(String cpOrderID) {
		this.cpOrderID = cpOrderID;
	}
	public void setExtension(String extension) {
		this.extension = extension;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public void setServerID(String serverID) {
		this.serverID = serverID;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	@Override
	public String toString() {
		// Values are inserted as-is, so report recovers a value only when it contains neither &
		// nor =; example: with money set to 6 and the rest left empty, output begins
		// cpOrderID=&money=6&roleID=.
		return MessageFormat.format("cpOrderID={0}&money={1}&roleID={2}&roleName={3}&serverID={4}&serverName={5}&productName={6}&productDesc={7}&extension={8}"
				, getCpOrderID(),getMoney(),getRoleID(),getRoleName()
				, getServerID(),getServerName(),getProductName(),getProductDesc()
				,getExtension()); 
	}
}
