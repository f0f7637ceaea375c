/*
 * Holds one shopping cart line: product id, picture, original and current price, name, quantity,
 * cart item id and a checked flag, each with a getter and setter. Every value except the flag is a
 * string. The flag is the only boolean and can be changed through setM_IsCheck.
 */
package com.telvovan.data;

public class GWCListData
{
	/**
	 * Not set by the constructor, so it stays null until setM_Cart_id is called.
	 */
	private String m_Cart_id;// 购物车ID

	private String m_productId;

	private String m_SpImg;// 购物车里面的商品图片
	private String m_SporiginalCost;// 商品原价
	private String m_currentPrice;// 当前价格
	private String m_SpMc;// 商品名称
	private String m_SpSl;// 商品数量
	/**
	 * Kept apart from m_Cart_id and m_productId; the constructor fills it from cartItemID.
	 */
	private String m_cartItemID;// 购物车中的itemID
	private boolean m_IsCheck;

	/**
	 * The last argument becomes m_IsCheck. The quantity stays as text, so "2" is stored as a
	 * string, not a number.
	 */
	public GWCListData(String productId, String imgUrl, String originalCost,
			String currentPrice, String productName, String quantity,String cartItemID,
			boolean b)
	{
		this.m_productId = productId;
		this.m_SpImg = imgUrl;
		this.m_SpMc = productName;
		this.m_SporiginalCost = originalCost;
		this.m_currentPrice = currentPrice;
		this.m_SpSl = quantity;
		this.m_IsCheck = b;
		this.m_cartItemID=cartItemID;
	}
	
	public String getM_cartItemID()
	{
		return m_cartItemID;
	}



	public void setM_cartItemID(String m_cartItemID)
	{
		this.m_cartItemID = m_cartItemID;
	}



	public String getM_SpImg()
	{
		return m_SpImg;
	}

	public void setM_SpImg(String m_SpImg)
	{
		this.m_SpImg = m_SpImg;
	}

	public String getM_SporiginalCost()
	{
		return m_SporiginalCost;
	}

	public void setM_SporiginalCost(String m_SporiginalCost)
	{
		this.m_SporiginalCost = m_SporiginalCost;
	}

	public String getM_SpMc()
	{
		return m_SpMc;
	}

	public void setM_SpMc(String m_SpMc)
	{
		this.m_SpMc = m_SpMc;
	}

	public String getM_SpSl()
	{
		return m_SpSl;
	}

	public void setM_SpSl(String m_SpSl)
	{
		this.m_SpSl = m_SpSl;
	}

	public String getM_Cart_id()
	{
		return m_Cart_id;
	}

	public void setM_Cart_id(String m_Cart_id)
	{
		this.m_Cart_id = m_Cart_id;
	}

	public String getM_productId()
	{
		return m_productId;
	}

	public void setM_productId(String m_productId)
	{
		this.m_productId = m_productId;
	}

	public String getM_currentPrice()
	{
		return m_currentPrice;
	}

	public void setM_currentPrice(String m_currentPrice)
	{
		this.m_currentPrice = m_currentPrice;
	}

	public boolean isM_IsCheck()
	{
		return m_IsCheck;
	}

	public void setM_IsCheck(boolean m_IsCheck)
	{
		this.m_IsCheck = m_IsCheck;
	}
	
}
