/*
 * Stores an id, a name and three picture strings, all set in one constructor call and each then
 * readable and replaceable on its own; nothing is checked, so null or empty values are kept as
 * given.
 */
package com.telvovan.data;

public class items {
	private String m_id;
	private String m_items_pic;
	private String m_name;
	private String m_pic;
	private String m_center_pic;
	/**
	 * Arguments map in order to id, items_pic, name, pic and center_pic.
	 */
	public items(String id,String items_pic,String name,String pic,String center_pic){
		this.m_id=id;
		this.m_items_pic=items_pic;
		this.m_name=name;
		this.m_pic=pic;
		this.m_center_pic=center_pic;
	}
	
	public String getM_center_pic() {
		return m_center_pic;
	}
	public void setM_center_pic(String m_center_pic) {
		this.m_center_pic = m_center_pic;
	}
	public String getM_id() {
		return m_id;
	}
	public void setM_id(String m_id) {
		this.m_id = m_id;
	}
	public String getM_items_pic() {
		return m_items_pic;
	}
	public void setM_items_pic(String m_items_pic) {
		this.m_items_pic = m_items_pic;
	}
	public String getM_name() {
		return m_name;
	}
	public void setM_name(String m_name) {
		this.m_name = m_name;
	}
	public String getM_pic() {
		return m_pic;
	}
	public void setM_pic(String m_pic) {
		this.m_pic = m_pic;
	}
}
