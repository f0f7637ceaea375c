/*
 * Holds one product row's image URL, name, quantity, current price, original cost and id as
 * strings stored as passed, without parsing or checks, so quantity and prices stay text. Each has
 * a getter and setter.
 */
package com.telvovan.data;

public class ProductListdata {

	/**
	 * Only this field uses the n_ prefix, which its accessor names follow.
	 */
	private String n_productName;
	private String m_imgUrl;
	private String m_quantity;
	private String m_currentPrice;
	private String m_originalCost;
	private String m_productId;

	/**
	 * Arguments run image URL, name, quantity, current price, original cost, id; all are strings,
	 * so a swapped pair still compiles.
	 */
	public ProductListdata(String n_imgUrl,String n_productName,
			String n_quantity,String n_currentPrice,String n_originalCost,String n_productId) {
		this.m_imgUrl=n_imgUrl;
		this.m_currentPrice=n_currentPrice;
		this.m_originalCost=n_originalCost;
		this.m_productId=n_productId;
		this.m_quantity=n_quantity;
		this.n_productName=n_productName;
	}
	public String getN_productName() {
		return n_productName;
	}
	public void setN_productName(String n_productName) {
		this.n_productName = n_productName;
	}
	public String getM_imgUrl() {
		return m_imgUrl;
	}

	public void setM_imgUrl(String m_imgUrl) {
		this.m_imgUrl = m_imgUrl;
	}

	public String getM_quantity() {
		return m_quantity;
	}

	public void setM_quantity(String m_quantity) {
		this.m_quantity = m_quantity;
	}

	public String getM_currentPrice() {
		return m_currentPrice;
	}

	public void setM_currentPrice(String m_currentPrice) {
		this.m_currentPrice = m_currentPrice;
	}

	public String getM_originalCost() {
		return m_originalCost;
	}

	public void setM_originalCost(String m_originalCost) {
		this.m_originalCost = m_originalCost;
	}

	public String getM_productId() {
		return m_productId;
	}

	public void setM_productId(String m_productId) {
		this.m_productId = m_productId;
	}
}
