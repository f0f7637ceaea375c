/*
 * Wraps a single picture address string, set in the constructor and replaceable through the
 * setter.
 */
package com.telvovan.data;

/*首页商城展示商品图片数据*/
public class HomeShoppingMallImg
{
	private String m_ImgURL;
	public HomeShoppingMallImg(String ImgURL)
	{
		m_ImgURL=ImgURL;
	}
	public String getM_ImgURL()
	{
		return m_ImgURL;
	}

	public void setM_ImgURL(String m_ImgURL)
	{
		this.m_ImgURL = m_ImgURL;
	}
	
}
