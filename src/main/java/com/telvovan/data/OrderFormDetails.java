/*
 * Holds one product line of an order's details as strings: picture address, total, product code,
 * cost, quantity and name, each with a getter and setter.
 */
package com.telvovan.data;

public class OrderFormDetails
{
	/**
	 * Filled from totalStrCode; it is a string, so any sum must be parsed by the reader.
	 */
	private  String m_totalStrCode;
	// 订单商品总数
	private String m_productCodeStrCode;
	// 商品编号
	private String m_productCostStrCode;
	/**
	 * Quantity text from quantityStrCode, kept separate from the total.
	 */
	private String m_quantityStrCode;
	// 商品数量
	private String m_productNameStrCode;
	// 商品名称
	private String  m_UrlStrCode;
	/**
	 * The picture address is the first argument but the last field; the other five follow field
	 * order. Nothing is parsed, so numbers stay as the text given.
	 */
	public OrderFormDetails(String Url,String totalStrCode,String productCodeStrCode,String productCostStrCode,String quantityStrCode,String productNameStrCode)
	{
		m_totalStrCode=totalStrCode;
		m_productCodeStrCode=productCodeStrCode;
		m_productCostStrCode=productCostStrCode;
		m_quantityStrCode=quantityStrCode;
		m_productNameStrCode=productNameStrCode;
		m_UrlStrCode=Url;
	}
	public String getM_UrlStrCode()
	{
		return m_UrlStrCode;
	}
	public void setM_UrlStrCode(String m_UrlStrCode)
	{
		this.m_UrlStrCode = m_UrlStrCode;
	}
	public String getM_totalStrCode()
	{
		return m_totalStrCode;
	}
	public void setM_totalStrCode(String m_totalStrCode)
	{
		this.m_totalStrCode = m_totalStrCode;
	}
	public String getM_productCodeStrCode()
	{
		return m_productCodeStrCode;
	}
	public void setM_productCodeStrCode(String m_productCodeStrCode)
	{
		this.m_productCodeStrCode = m_productCodeStrCode;
	}
	public String getM_productCostStrCode()
	{
		return m_productCostStrCode;
	}
	public void setM_productCostStrCode(String m_productCostStrCode)
	{
		this.m_productCostStrCode = m_productCostStrCode;
	}
	public String getM_quantityStrCode()
	{
		return m_quantityStrCode;
	}
	public void setM_quantityStrCode(String m_quantityStrCode)
	{
		this.m_quantityStrCode = m_quantityStrCode;
	}
	public String getM_productNameStrCode()
	{
		return m_productNameStrCode;
	}
	public void setM_productNameStrCode(String m_productNameStrCode)
	{
		this.m_productNameStrCode = m_productNameStrCode;
	}
	
	

}
