/*
 * Holds one product category for display: name, id, picture address and a type string. The
 * constructor sets all four together, and each has a getter and setter.
 */
package com.telvovan.data;

public class Boutique
{
	private String m_categoryName;// 商品分类名称
	private String m_categoryId;// 商品分类ID
	private String m_categoryImageURL;// 商品分类图片
	private String m_type;

	/**
	 * Arguments are stored in the order given with no checks, so a null stays null.
	 */
	public Boutique(String n_categoryName, String n_categoryId,
			String n_categoryImageURL, String n_type)
	{
		super();
		this.m_categoryName = n_categoryName;
		this.m_categoryId = n_categoryId;
		this.m_categoryImageURL = n_categoryImageURL;
		this.m_type = n_type;
	}

	public String getM_categoryName()
	{
		return m_categoryName;
	}

	public void setM_categoryName(String m_categoryName)
	{
		this.m_categoryName = m_categoryName;
	}

	public String getM_categoryId()
	{
		return m_categoryId;
	}

	public void setM_categoryId(String m_categoryId)
	{
		this.m_categoryId = m_categoryId;
	}

	public String getM_categoryImageURL()
	{
		return m_categoryImageURL;
	}

	public void setM_categoryImageURL(String m_categoryImageURL)
	{
		this.m_categoryImageURL = m_categoryImageURL;
	}

	public String getM_type()
	{
		return m_type;
	}

	public void setM_type(String m_type)
	{
		this.m_type = m_type;
	}

}
