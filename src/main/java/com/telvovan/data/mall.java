/*
 * Pairs an image URL string with a product id string; the constructor sets both and each setter
 * replaces one.
 */
package com.telvovan.data;

public class mall {
	private String imgURLStr;
	private String productIdStr;

	/**
	 * Image URL comes before product id.
	 */
	public mall(String imgURL, String productId) {
		this.imgURLStr = imgURL;
		this.productIdStr = productId;
	}

	public String getImgURLStr() {
		return imgURLStr;
	}

	public void setImgURLStr(String imgURLStr) {
		this.imgURLStr = imgURLStr;
	}

	public String getProductIdStr() {
		return productIdStr;
	}

	public void setProductIdStr(String productIdStr) {
		this.productIdStr = productIdStr;
	}
	
}
