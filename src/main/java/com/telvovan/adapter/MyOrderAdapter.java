/*
 * Builds one row per order with its date, order number, amount, a status button and a nested list
 * of the order's goods. Each goods entry is inflated fresh into its own wrapper layout and added
 * under the row, so a recycled row is cleared before it is filled. The pay-amount area is shown
 * only for a positive amount. Tapping the order area opens OrderFormDetailsActivity with the order
 * number as "orderId". The right-arrow drawable is decoded once in the constructor and set on
 * every row.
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
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.activity.MyOrderActivity;
import com.telvovan.activity.OrderFormDetailsActivity;
import com.telvovan.data.OrderData;
import com.telvovan.data.OrderGoodsData;
import com.telvovan.util.AsyncImageLoader;
import com.telvovan.util.Util;

import java.util.List;

// 我的订单数据适配器
public class MyOrderAdapter extends ArrayAdapter<OrderData> {

	// 异步图片加载工具对象
	private AsyncImageLoader asyncImageLoader;

	// 父Activity
	private MyOrderActivity m_Activity;
	/**
	 * Decoded once and shared by every row's arrow view, instead of being decoded on each bind.
	 */
	private BitmapDrawable m_DrawArrow;

	// 构造方法，构造时输入所需设置數據
	public MyOrderAdapter(MyOrderActivity activity, List<OrderData> dataList) {
		super(activity, 0, dataList);
		m_Activity = activity;
		// 实例化异步图片加载工具对象
		asyncImageLoader = new AsyncImageLoader(m_Activity.getApplicationContext());

		// 箭头
		Bitmap n_BmpArrow = Util.decodeResource(activity, R.drawable.right_arrow, null);
		// 指定箭头
		m_DrawArrow = Util.getBitmapDrawable(activity, n_BmpArrow);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		final Activity activity = (Activity) getContext();

		View rowView = convertView;
		if (rowView == null) {
			// 获取一个布局填充工具
			LayoutInflater inflater = activity.getLayoutInflater();
			// 构建数据项构造布局
			rowView = inflater.inflate(R.layout.myorder_apapter, null);
		}
		// 获取此订单数据
		final OrderData data = getItem(position);

		// The goods list is walked below; an empty list leaves the nested area empty after it is
		// cleared.
		final List<OrderGoodsData> listDatas = data.getListDatas();
		// 订购日期
		TextView orderdate = (TextView) rowView.findViewById(R.id.myorder_orderdate);
		// 文字内容
		orderdate.setText("订单时间：" + data.getOrderDate());
		// 文字颜色
		orderdate.setTextColor(Color.WHITE);

		// 订单号
		TextView orderid = (TextView) rowView.findViewById(R.id.myorder_orderid);
		// 文字内容
		orderid.setText("订单编号：" + data.getMorderIdStrCode());
		// 文字颜色
		orderid.setTextColor(Color.WHITE);

		// 箭头
		ImageView myorder_arrows_iv = (ImageView) rowView.findViewById(R.id.myorder_arrows_iv);
		// 为组件指定箭头
		myorder_arrows_iv.setBackgroundDrawable(m_DrawArrow);

		// 总金额

		TextView tv_pay_amount = (TextView) rowView.findViewById(R.id.pay_amount);
		// The amount text is shown as given, prefixed with the full-width yen sign.
		tv_pay_amount.setText("￥" + data.getOrderAmountStrCode());

		// 付款按钮
		Button paymentBt = (Button) rowView.findViewById(R.id.myorder_order_payment_bt);
		View layout_pay_amount = rowView.findViewById(R.id.layout_pay_amount);
		// Example: "0" or "0.00" hides the area, "15.5" shows it, and a null or empty amount hides
		// it without parsing.
		if (!TextUtils.isEmpty(data.getOrderAmountStrCode())) {
			if (Float.parseFloat(data.getOrderAmountStrCode()) > 0) {
				layout_pay_amount.setVisibility(View.VISIBLE);
			} else {
				layout_pay_amount.setVisibility(View.GONE);
			}
		}else{
			layout_pay_amount.setVisibility(View.GONE);
		}

		LinearLayout listDataLayout = (LinearLayout) rowView
				.findViewById(R.id.layout_order_data_list);

		// A recycled row still holds the previous order's goods views, and without this clear each
		// bind would append to them.
		listDataLayout.removeAllViews();
		
		// 订单商品列表
		for (int i = 0; i < listDatas.size(); i++) {

			LayoutInflater listDataInflater = activity.getLayoutInflater();
			// 构建数据项构造布局
			View listDataView = listDataInflater.inflate(R.layout.myorder_apapter_item_1, null);

			LinearLayout goodsLayout = (LinearLayout) listDataView
					.findViewById(R.id.layout_order_goods);
			// The wrapper is freshly inflated, so this removes only children declared inside
			// layout_order_goods in the layout itself.
			goodsLayout.removeAllViews();
			LayoutInflater inflater = (LayoutInflater) m_Activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View productView = inflater.inflate(R.layout.myorder_apapter_item, null);

			OrderGoodsData goodsData = listDatas.get(i);

			// 图片
			final ImageView n_IvTuPian = (ImageView) productView.findViewById(R.id.myorder_product_img);
			// 获得商品图片url地址
			String imageUrl = goodsData.getGoods_image_url();
			// TextUtils.isEmpty treats both null and "" as no URL, whereas the other adapters
			// check only for null.
			if (TextUtils.isEmpty(imageUrl)) { // 如果url地址为空
				// 使用默认图片
				n_IvTuPian.setImageResource(R.drawable.loading);
			} else { // 如果url地址不为空
				n_IvTuPian.setTag(imageUrl);
				// 由异步图片加载工具加载图片
				Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								// Each goods view is made anew here and gets its own image, even
								// where several goods show the same URL.
								n_IvTuPian.setImageDrawable(imageDrawable);
							}
						});
				if (cachedImage == null) { // 如果返回结果为空
					// 使用默认图片
					n_IvTuPian.setImageResource(R.drawable.loading);
				} else { // 如果返回结果不为空
					// 使用返回的图片
					n_IvTuPian.setImageDrawable(cachedImage);
				}
			}

			// 描述
			TextView describe = (TextView) productView.findViewById(R.id.myorder_product_describe);
			// 文字内容
			describe.setText(goodsData.getGoods_name());

			// 价格
			TextView price = (TextView) productView.findViewById(R.id.myorder_price);
			// 文字内容
			price.setText("￥" + goodsData.getGoods_price());

			// 数量
			TextView productcount = (TextView) productView.findViewById(R.id.myorder_productcount);
			// 文字内容
			productcount.setText(goodsData.getGoods_num());

			// Each goods view sits inside its own wrapper, and each wrapper becomes one child of
			// the row's list layout, so an order with three goods adds three wrappers.
			goodsLayout.addView(productView);
			listDataLayout.addView(listDataView);
		}

		// 文字内容
		paymentBt.setText(data.getMorderStatusStrCode());
		paymentBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		LinearLayout Order_ll = (LinearLayout) rowView.findViewById(R.id.layout_order_ll);
		// Only the order area responds to taps; the extra carries the bare order number, without
		// the label shown in the row.
		Order_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent(m_Activity, OrderFormDetailsActivity.class);

				it.putExtra("orderId", data.getMorderIdStrCode());
				// Started through the adapter's context, which is the MyOrderActivity passed to
				// the constructor.
				getContext().startActivity(it);
			}
		});
		return rowView;
	}

}
