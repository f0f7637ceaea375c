/*
 * Builds one list row per order for the order status screen. Each row shows the order date, order
 * number, payable amount and a status button, plus one nested block per goods item whose picture
 * comes through a shared asynchronous loader. getView fills a recycled or new row from the
 * OrderData at that position and rebuilds the goods block on every call. Tapping the button of an
 * unpaid order calls back into the owning activity with the row position. Tapping the order area
 * opens the details screen with the order number.
 */
package com.telvovan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.activity.OrderFormDetailsActivity;
import com.telvovan.activity.OrderStatusActivity;
import com.telvovan.data.OrderData;
import com.telvovan.data.OrderGoodsData;
import com.telvovan.util.AsyncImageLoader;
import com.telvovan.util.AsyncImageLoader.ImageCallback;
import com.telvovan.util.Util;

import java.util.List;

public class OrderStatusAdapter extends ArrayAdapter<OrderData>
{
	
	
	/**
	 * Owning screen, kept to call Orderpay and to start the details screen; getView also casts the
	 * adapter context to Activity, which holds because this same object is passed to super.
	 */
	private OrderStatusActivity m_Activity;
	/**
	 * Decoded once in the constructor and set as the background of every row, so drawing a row
	 * never decodes the arrow again.
	 */
	private BitmapDrawable m_DrawArrow;
	/**
	 * One loader is shared by all rows and built from the application context.
	 */
	private AsyncImageLoader asyncImageLoader;
	
	public OrderStatusAdapter(OrderStatusActivity orderStatusActivity,
			List<OrderData> dataList)
	{
		// getView inflates its own layouts, so it never uses the resource id passed here.
		super(orderStatusActivity, 0, dataList);
		m_Activity=orderStatusActivity;
		asyncImageLoader=new AsyncImageLoader(m_Activity.getApplicationContext());
		Bitmap n_BmpArrow = Util.decodeResource(orderStatusActivity, R.drawable.right_arrow, null);
		m_DrawArrow = Util.getBitmapDrawable(orderStatusActivity, n_BmpArrow);

	}
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		Activity activity = (Activity) getContext();
		View rowView = convertView;
		if (rowView == null)
		{
			// 重新创建视图：
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.myorder_apapter, null);
		}
		final OrderData data = getItem(position);
		// 当前订单下的商品数据对象集合
		List<OrderGoodsData> listDatas = data.getListDatas();
		TextView orderdate = (TextView) rowView.findViewById(R.id.myorder_orderdate);
		orderdate.setText("订单时间：" + data.getOrderDate());
		orderdate.setTextColor(Color.WHITE);
		TextView orderid = (TextView) rowView.findViewById(R.id.myorder_orderid);
		orderid.setText("订单编号：" + data.getMorderIdStrCode());
		orderid.setTextColor(Color.WHITE);
		
		ImageView myorder_arrows_iv=(ImageView) rowView.findViewById(R.id.myorder_arrows_iv);
		myorder_arrows_iv.setBackgroundDrawable(m_DrawArrow);
		TextView tv_pay_amount = (TextView) rowView
				.findViewById(R.id.pay_amount);
		tv_pay_amount.setText(data.getOrderAmountStrCode());
		final Button paymentBt = (Button) rowView.findViewById(R.id.myorder_order_payment_bt);
		View layout_pay_amount = rowView
				.findViewById(R.id.layout_pay_amount);
		// The amount panel shows only for a positive amount: "¥12.50" becomes "12.50", and 12.5 >
		// 0 gives VISIBLE; "¥0.00" gives 0 and GONE; an empty or null amount gives GONE. Any text
		// left after removing ¥ that is not a number makes parseFloat throw.
		if (!TextUtils.isEmpty(data.getOrderAmountStrCode()))
		{
			if (Float.parseFloat(data.getOrderAmountStrCode().replaceAll("¥",
					"")) > 0)
			{
				layout_pay_amount.setVisibility(View.VISIBLE);
			} else
			{
				layout_pay_amount.setVisibility(View.GONE);
			}
		} else
		{
			layout_pay_amount.setVisibility(View.GONE);
		}
		LinearLayout listDataLayout=(LinearLayout) rowView.findViewById(R.id.layout_order_data_list);
		// A recycled row still holds the goods views of the order it showed before; clearing first
		// keeps them from piling up beside this order's goods.
		listDataLayout.removeAllViews();
		// Each goods item gets its own wrapper and product view, so an order with three goods adds
		// three blocks.
		for(int i=0;i<listDatas.size();i++)
		{
			// 重新创建视图：
			LayoutInflater listDataInflater = activity.getLayoutInflater();
			View listDataView = listDataInflater.inflate(R.layout.myorder_apapter_item_1, null);
			LinearLayout goodsLayout=(LinearLayout) listDataView.findViewById(R.id.layout_order_goods);
			goodsLayout.removeAllViews();
			LayoutInflater inflater = (LayoutInflater) m_Activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 View productView = inflater.inflate(R.layout.myorder_apapter_item,
					null);
			 // 商品数据对象
			OrderGoodsData goodsData=listDatas.get(i);
			final ImageView n_IvTuPian=(ImageView) productView.findViewById(R.id.myorder_product_img);
			String imageUrl=goodsData.getGoods_image_url();
			if(TextUtils.isEmpty(imageUrl))
			{
				n_IvTuPian.setImageResource(R.drawable.loading);
			}else
			{
				// 设置URL为ImageView的tag
				n_IvTuPian.setTag(imageUrl);
				// 调用启网络线程下载数据，返回一个drawable对象，并指定数据回调接口  
				Drawable cachedImage=	asyncImageLoader.loadDrawable(imageUrl, new ImageCallback() {
							
							@Override
							public void imageLoaded(Drawable imageDrawable, String imageUrl)
							{
								// 下载完成时调用该方法：每个商品视图各自显示图片，同一地址的商品也都能显示
								n_IvTuPian.setImageDrawable(imageDrawable);
							}
						});
				// 尚无缓存时先显示加载图
				if (cachedImage==null) {
					n_IvTuPian.setImageResource(R.drawable.loading);
				}else
				{
					n_IvTuPian.setImageDrawable(cachedImage);
				}
			}
			TextView describe=(TextView) productView.findViewById(R.id.myorder_product_describe);
			describe.setText(goodsData.getGoods_name());
			TextView price=(TextView) productView.findViewById(R.id.myorder_price);
			price.setText(goodsData.getGoods_price());
			TextView productcount=(TextView) productView.findViewById(R.id.myorder_productcount);
			productcount.setText(goodsData.getGoods_num());
			goodsLayout.addView(productView);
			listDataLayout.addView(listDataView);
		}
		paymentBt.setText(data.getMorderStatusStrCode());
		// Only the exact status text 未支付 makes the button red and clickable; every other status
		// gets a grey button.
		if (data.getMorderStatusStrCode().equals("未支付"))
		{
			paymentBt.setBackgroundColor(Color
					.rgb(255, 0, 0));
			paymentBt.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Only the position goes back to the activity, which looks up the order
					// itself.
					m_Activity.Orderpay(position);
				}
			});
		} else
		{
			paymentBt.setTextColor(Color.BLACK);

			paymentBt.setBackgroundColor(Color
					.rgb(238, 238, 238));
			// 复用的行可能还带着未支付订单的点击事件
			paymentBt.setOnClickListener(null);
		}
		// The listener is set on every call so that a recycled row opens the order it now shows,
		// captured in data.
		LinearLayout Order_ll=(LinearLayout) rowView.findViewById(R.id.layout_order_ll);
		Order_ll.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent it=new Intent(m_Activity,OrderFormDetailsActivity.class);
				// The details screen receives the order number under the key orderId.
				it.putExtra("orderId", data.getMorderIdStrCode());
				 getContext().startActivity(it);
			}
		});
		return rowView;
	}

	

	

}
