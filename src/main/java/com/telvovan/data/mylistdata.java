/*
 * Immutable pair of an image resource id and its caption, set once in the constructor.
 */
package com.telvovan.data;

/**
 * 列表的一项：图片资源 id 和文字。
 */
public class mylistdata {
	private int mImg;
	private String mImgName;

	public mylistdata(int mImg, String mImgName) {
		this.mImg = mImg;
		this.mImgName = mImgName;
	}

	public int getmImg() {
		return mImg;
	}

	public String getmImgName() {
		return mImgName;
	}
}
