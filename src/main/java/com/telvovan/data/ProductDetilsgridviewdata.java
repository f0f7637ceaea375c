/*
 * Pairs a style name with a product id as mutable strings, set by the constructor and each
 * replaceable by a setter.
 */
package com.telvovan.data;

public class ProductDetilsgridviewdata {
	private String m_productId;
	private String m_styleName;
	/**
	 * Style name comes first, product id second.
	 */
	public ProductDetilsgridviewdata(String n_styleName,String n_productId){
		this.m_productId=n_productId;
		this.m_styleName=n_styleName;
	}
	public String getM_styleName() {
		return m_styleName;
	}

	public void setM_styleName(String m_styleName) {
		this.m_styleName = m_styleName;
	}
	public String getM_productId() {
		return m_productId;
	}
	
	public void setM_productId(String m_productId) {
		this.m_productId = m_productId;
	}

}
