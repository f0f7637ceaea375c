/*
 * Holds an id, an items string and a name, set by the constructor in that order, each replaceable
 * by its setter.
 */
package com.telvovan.data;

public class typeList {
	private String m_id;
	/**
	 * Stored as a single string; this class does not split or parse it.
	 */
	private String m_items;
	private String m_name;
	public typeList(String n_id,String n_items,String n_name){
		this.m_id=n_id;
		this.m_items=n_items;
		this.m_name=n_name;
	}
	public String getM_id() {
		return m_id;
	}
	public void setM_id(String m_id) {
		this.m_id = m_id;
	}
	public String getM_items() {
		return m_items;
	}
	public void setM_items(String m_items) {
		this.m_items = m_items;
	}
	public String getM_name() {
		return m_name;
	}
	public void setM_name(String m_name) {
		this.m_name = m_name;
	}
}
