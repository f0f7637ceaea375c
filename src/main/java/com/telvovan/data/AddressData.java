/*
 * Holds one delivery address as plain strings: id, receiver name, default flag, zip code, phone,
 * area name and street address, each with a getter and setter. No field is checked or parsed, so
 * every value keeps the format the caller gave.
 */
package com.telvovan.data;

public class AddressData {
	private String m_addressId;
	private String m_receiverName;// 收货人
	/**
	 * The default flag is text, not a boolean, so callers compare its string value.
	 */
	private String m_isDefault;// 是否是默认收货地址
	private String m_zipCode;// 邮编
	private String m_telephone;// 电话
	private String m_areaName;// 地址
	private String m_address;
	
	/**
	 * The arguments do not follow field order: the street address comes last, after the area name,
	 * yet it is assigned first. Null arguments are stored as null.
	 */
	public AddressData(String n_addressId,
			String n_receiverName, String n_isDefault, String n_zipCode,
			String n_telephone, String n_areaName,String n_address) {
		super();
		this.m_address = n_address;
		this.m_addressId = n_addressId;
		this.m_receiverName = n_receiverName;
		this.m_isDefault = n_isDefault;
		this.m_zipCode = n_zipCode;
		this.m_telephone = n_telephone;
		this.m_areaName = n_areaName;
	}
	public String getM_addressId() {
		return m_addressId;
	}
	public void setM_addressId(String m_addressId) {
		this.m_addressId = m_addressId;
	}
	public String getM_receiverName() {
		return m_receiverName;
	}
	public void setM_receiverName(String m_receiverName) {
		this.m_receiverName = m_receiverName;
	}
	public String getM_isDefault() {
		return m_isDefault;
	}
	public void setM_isDefault(String m_isDefault) {
		this.m_isDefault = m_isDefault;
	}
	public String getM_zipCode() {
		return m_zipCode;
	}
	public void setM_zipCode(String m_zipCode) {
		this.m_zipCode = m_zipCode;
	}
	public String getM_telephone() {
		return m_telephone;
	}
	public void setM_telephone(String m_telephone) {
		this.m_telephone = m_telephone;
	}
	public String getM_areaName() {
		return m_areaName;
	}
	public void setM_areaName(String m_areaName) {
		this.m_areaName = m_areaName;
	}
	public String getM_address() {
		return m_address;
	}
	public void setM_address(String m_address) {
		this.m_address = m_address;
	}
	
	
}
