/*
 * Holds one order with its goods lines: user id, order id, amount text, creation date, status and
 * a list of OrderGoodsData. It implements Serializable, so a whole order can be written out by
 * Java serialization.
 */
package com.telvovan.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderData implements Serializable
{
	/**
	 * Fixed here, so serialization does not derive a version from the shape of the class.
	 */
	private static final long serialVersionUID = -949917896210610532L;
	/**
	 * Starts as an empty list for the no-argument constructor. The other constructor and
	 * setListDatas replace it with the caller's list, so a null list is kept as null.
	 */
	private List<OrderGoodsData> listDatas = new ArrayList<OrderGoodsData>();// 订单商品数据对象集合
	/**
	 * The amount is text; OrderStatusAdapter strips the ¥ sign and parses the rest as a float.
	 */
	private String mUserIdStrCode,orderAmountStrCode;// 用户ID，订单金额
	private String morderIdStrCode;// 订单ID;
	private String orderDate;// 订单创建日期
	private String morderStatusStrCode;// 订单状态

	public OrderData()
	{

	}

	// 以带参数的形式进行解析数据：
	public OrderData(List<OrderGoodsData> listDatas, String userIdStrCode,
			String orderIdStrCode, String orderAmountStrCode,String createDateStrCode,
			String orderStatusStrCode)
	{
		super();
		// The caller's list is stored, not copied, so later changes to it show through
		// getListDatas.
		this.listDatas = listDatas;
		this.orderDate = createDateStrCode;
		this.mUserIdStrCode = userIdStrCode;
		this.orderAmountStrCode=orderAmountStrCode;
		this.morderIdStrCode = orderIdStrCode;
		this.morderStatusStrCode = orderStatusStrCode;
	}

	public String getMorderStatusStrCode()
	{
		return morderStatusStrCode;
	}

	public void setMorderStatusStrCode(String morderStatusStrCode)
	{
		this.morderStatusStrCode = morderStatusStrCode;
	}

	public String getMorderIdStrCode()
	{
		return morderIdStrCode;
	}

	public void setMorderIdStrCode(String morderIdStrCode)
	{
		this.morderIdStrCode = morderIdStrCode;
	}
	
	

	public String getOrderAmountStrCode()
	{
		return orderAmountStrCode;
	}

	public void setOrderAmountStrCode(String orderAmountStrCode)
	{
		this.orderAmountStrCode = orderAmountStrCode;
	}

	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

	public String getmUserIdStrCode()
	{
		return mUserIdStrCode;
	}

	public void setmUserIdStrCode(String mUserIdStrCode)
	{
		this.mUserIdStrCode = mUserIdStrCode;
	}

	public List<OrderGoodsData> getListDatas()
	{
		return listDatas;
	}

	public void setListDatas(List<OrderGoodsData> listDatas)
	{
		this.listDatas = listDatas;
	}

	public String getOrderDate()
	{
		return orderDate;
	}

	public void setOrderDate(String orderDate)
	{
		this.orderDate = orderDate;
	}

}
