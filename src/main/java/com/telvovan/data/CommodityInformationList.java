/*
 * Holds one product in a listing: id, picture address, name, a product price and a current price,
 * all strings.
 */
package com.telvovan.data;

public class CommodityInformationList {
	private String mImg;//商品图片URL;
	private String mProductName; //商品名称;
	private String mProductPrice; //商品价格;
	/**
	 * Set independently of mProductPrice; nothing here relates the two.
	 */
	private String m_currentPrice;
	private String m_productId;
	
	/**
	 * The product id is the first argument though it is the last field. Prices stay as text, so no
	 * number is parsed here.
	 */
	public CommodityInformationList(String productId,String Img,String ProductName,String ProductPrice, String n_currentPrice){
		mImg = Img;
		mProductName = ProductName;
		mProductPrice = ProductPrice;
		m_currentPrice = n_currentPrice;
		m_productId=productId;
	}
	
	
	public String getM_productId() {
		return m_productId;
	}


	public void setM_productId(String m_productId) {
		this.m_productId = m_productId;
	}


	public String getM_currentPrice() {
		return m_currentPrice;
	}


	public void setM_currentPrice(String m_currentPrice) {
		this.m_currentPrice = m_currentPrice;
	}


	public String getmImg() {
		return mImg;
	}
	public void setmImg(String mImg) {
		this.mImg = mImg;
	}
	public String getmProductName() {
		return mProductName;
	}
	public void setmProductName(String mProductName) {
		this.mProductName = mProductName;
	}
	public String getmProductPrice() {
		return mProductPrice;
	}
	public void setmProductPrice(String mProductPrice) {
		this.mProductPrice = mProductPrice;
	}
	
}
