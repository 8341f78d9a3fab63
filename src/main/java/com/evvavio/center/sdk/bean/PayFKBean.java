/*
 * Bundles an order id, a page url, a binding url, an id status and a boolean flag, all set through
 * the single constructor and changeable afterwards with setters.
 */
package com.evvavio.center.sdk.bean;

public class PayFKBean {
	/**
	 * These initial values run before the constructor body, and the only constructor assigns all
	 * five fields, so none of them survives construction.
	 */
	private String orderID = "orderID";
	private String url = "url";

	private String bindUrl = "bindUrl";
	private int idStatus = 1;
	private boolean flag = false;

	public PayFKBean(String orderID, String url, String bindUrl, int idStatus, boolean flag) {
		this.orderID = orderID;
		this.url = url;
		this.bindUrl = bindUrl;
		this.idStatus = idStatus;
		this.flag = flag;
	}

	public String getBindUrl() {
		return bindUrl;
	}

	public int getIdStatus() {
		return idStatus;
	}

	public String getOrderID() {
		return orderID;
	}

	public String getUrl() {
		return url;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setBindUrl(String bindUrl) {
		this.bindUrl = bindUrl;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setIdStatus(int idStatus) {
		this.idStatus = idStatus;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
