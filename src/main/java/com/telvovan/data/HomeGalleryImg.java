/*
 * Holds one gallery picture address together with a product id and a link address, all strings.
 */
package com.telvovan.data;

public class HomeGalleryImg
{
	private String imgURLStr;
	private String mproductId;
	private String mlinkUrl;
	
	

	/**
	 * The arguments map in order to the picture, the product id and the link.
	 */
	public HomeGalleryImg(String imgURL, String productId,String n_linkUrl)
	{
		imgURLStr = imgURL;
		mproductId = productId;
		mlinkUrl = n_linkUrl;
	}

	public String getImgURLStr()
	{
		return imgURLStr;
	}

	public void setImgURLStr(String imgURLStr)
	{
		this.imgURLStr = imgURLStr;
	}

	public String getMproductId()
	{
		return mproductId;
	}

	public void setMproductId(String mproductId)
	{
		this.mproductId = mproductId;
	}

	public String getMlinkUrl()
	{
		return mlinkUrl;
	}

	public void setMlinkUrl(String mlinkUrl)
	{
		this.mlinkUrl = mlinkUrl;
	}
}
