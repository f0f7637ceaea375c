/*
 * Bundles an image URL, product id and style name as mutable strings, filled by the constructor
 * and changed through per-field setters.
 */
package com.telvovan.data;

public class StyleData {
	private String mstyleName;
	private String mImgUrl;
	private String mproductId;
	/**
	 * Order is image URL, product id, style name, unlike the field declarations.
	 */
	public StyleData(String n_imgUrl, String n_productId, String n_styleName) {
		this.mImgUrl = n_imgUrl;
		this.mproductId = n_productId;
		this.mstyleName = n_styleName;
	}

	public String getmImgUrl() {
		return mImgUrl;
	}

	public void setmImgUrl(String mImgUrl) {
		this.mImgUrl = mImgUrl;
	}

	public String getMproductId() {
		return mproductId;
	}

	public void setMproductId(String mproductId) {
		this.mproductId = mproductId;
	}

	public String getMstyleName() {
		return mstyleName;
	}

	public void setMstyleName(String mstyleName) {
		this.mstyleName = mstyleName;
	}
}
