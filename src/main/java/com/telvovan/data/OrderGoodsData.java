/*
 * Immutable holder for one ordered item. All four values stay strings as given, and because it is
 * Serializable it can travel in an Intent extra or a Bundle.
 */
package com.telvovan.data;

import java.io.Serializable;

/**
 * 订单中的一件商品：名称、价格、数量和图片地址。
 */
public class OrderGoodsData implements Serializable
{
	/**
	 * Fixed version number, checked when a serialized copy is read back.
	 */
	private static final long serialVersionUID = 1L;
	private String goods_name;
	private String goods_price;
	private String goods_num;
	private String goods_image_url;

	public OrderGoodsData(String goods_name, String goods_price, String goods_num, String goods_image_url)
	{
		this.goods_name = goods_name;
		this.goods_price = goods_price;
		this.goods_num = goods_num;
		this.goods_image_url = goods_image_url;
	}

	public String getGoods_name()
	{
		return goods_name;
	}

	public String getGoods_price()
	{
		return goods_price;
	}

	public String getGoods_num()
	{
		return goods_num;
	}

	public String getGoods_image_url()
	{
		return goods_image_url;
	}
}
