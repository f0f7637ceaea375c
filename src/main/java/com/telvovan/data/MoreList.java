/*
 * Holds one product for a list: id, picture address, name, current price and original price, all
 * strings with getters and setters.
 */
package com.telvovan.data;

public class MoreList
{
	private String mProductId;
	private String mImgurl;
	private String mProductName;
	private String mCurrentPrice;
	private String mOriginalCost;
	
	/**
	 * Argument order is picture, id, current price, name, original price, unlike the field order.
	 * A swap still compiles because all five are strings, but it stores the wrong text.
	 */
	public MoreList(String n_imgUrl,String n_productId,String n_currentPrice,String n_productName,String n_originalCost)
	{
		mImgurl = n_imgUrl;
		mProductName = n_productName;
		mCurrentPrice = n_currentPrice;
		mOriginalCost = n_originalCost;
		mProductId = n_productId;
	}
	public String getmImgurl()
	{
		return mImgurl;
	}
	public void setmImgurl(String mImgurl)
	{
		this.mImgurl = mImgurl;
	}
	public String getmProductName()
	{
		return mProductName;
	}
	public void setmProductName(String mProductName)
	{
		this.mProductName = mProductName;
	}
	public String getmCurrentPrice()
	{
		return mCurrentPrice;
	}
	public void setmCurrentPrice(String mCurrentPrice)
	{
		this.mCurrentPrice = mCurrentPrice;
	}
	public String getmOriginalCost()
	{
		return mOriginalCost;
	}
	public void setmOriginalCost(String mOriginalCost)
	{
		this.mOriginalCost = mOriginalCost;
	}
	public String getmProductId()
	{
		return mProductId;
	}
	public void setmProductId(String mProductId)
	{
		this.mProductId = mProductId;
	}
	
	
}
