/*
 * Names one area with its id, plus a text flag for whether a lower level exists.
 */
package com.telvovan.data;

public class AreaList
{
	private String m_areaName;//区域名称
	private String m_areaId;//区域ID
	private String m_isNext;//是否还有下一级
	/**
	 * Sets only the name and the id; m_isNext stays null until setM_isNext is called.
	 */
	public AreaList(String n_areaName, String n_areaId)
	{
		super();
		this.m_areaId = n_areaId;
		this.m_areaName = n_areaName;
	}
	public String getM_areaName()
	{
		return m_areaName;
	}
	public void setM_areaName(String m_areaName)
	{
		this.m_areaName = m_areaName;
	}
	public String getM_areaId()
	{
		return m_areaId;
	}
	public void setM_areaId(String m_areaId)
	{
		this.m_areaId = m_areaId;
	}
	public String getM_isNext()
	{
		return m_isNext;
	}
	public void setM_isNext(String m_isNext)
	{
		this.m_isNext = m_isNext;
	}
	
	
}
