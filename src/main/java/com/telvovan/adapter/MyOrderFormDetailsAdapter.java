/*
 * Shows one row per product on an order's detail screen: name and price at size 16 in black,
 * quantity in grey with a "×" prefix (so "3" shows as "×3"), and the product image. Row views are
 * reused when one is offered. The image view is tagged with its URL, and the loader's return value
 * is shown if there is one. A later callback sets the picture only on a view in the list that
 * still carries that URL as its tag.
 */
package com.telvovan.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.activity.OrderFormDetailsActivity;
import com.telvovan.data.OrderFormDetails;
import com.telvovan.util.AsyncImageLoader;
import com.telvovan.util.Util;

import java.util.ArrayList;

public class MyOrderFormDetailsAdapter extends ArrayAdapter<OrderFormDetails> {

	private AsyncImageLoader asyncImageLoader;

	public MyOrderFormDetailsAdapter(OrderFormDetailsActivity orderFormDetailsActivity,
			ArrayList<OrderFormDetails> m_ArrayList) {
		// ArrayAdapter's resource id 0 is never used, since getView inflates
		// myorderformdetails_adapter itself.
		super(orderFormDetailsActivity, 0, m_ArrayList);
		asyncImageLoader = new AsyncImageLoader(orderFormDetailsActivity);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		final Activity activity = (Activity) getContext();

		View rowView = convertView;
		if (rowView == null) {
			// 获取Layout填充器
			LayoutInflater inflater = activity.getLayoutInflater();
			// 通过填充器构建数据条目布局
			rowView = inflater.inflate(R.layout.myorderformdetails_adapter, null);
		}

		// 获得此项数据
		final OrderFormDetails data = getItem(position);

		// 商品名称
		TextView n_TvName = (TextView) rowView.findViewById(R.id.myorderfromdetails_listname_tv);
		// 设置字体大小
		n_TvName.setTextSize(Util.TextSiZe16);
		// 设置文字内容显示在组件上面
		n_TvName.setText(data.getM_productNameStrCode());
		// 设置字体颜色为黑色
		n_TvName.setTextColor(Color.BLACK);

		// 商品价格
		TextView n_TvPrice = (TextView) rowView.findViewById(R.id.myorderfromdetails_listprice_tv);
		// 设置字体大小
		n_TvPrice.setTextSize(Util.TextSiZe16);
		// 设置文字内容显示在组件上面
		n_TvPrice.setText(data.getM_productCostStrCode());
		// 设置字体颜色为黑色
		n_TvPrice.setTextColor(Color.BLACK);

		// 商品数量
		TextView n_Tvquantity = (TextView) rowView
				.findViewById(R.id.myorderfromdetails_listquantity_tv);
		// 设置字体大小
		n_Tvquantity.setTextSize(Util.TextSiZe16);
		// 设置文字内容显示在组件上面
		n_Tvquantity.setText("×" + data.getM_quantityStrCode());
		// 设置字体颜色为灰色
		n_Tvquantity.setTextColor(Color.GRAY);

		// 商品图片
		// 获取图片URL
		String imageUrl = getItem(position).getM_UrlStrCode();

		ImageView ItemImg_iv = (ImageView) rowView.findViewById(R.id.myorderfromdetails_list_iv);
		if (imageUrl == null) {// 地址为空
			ItemImg_iv.setImageResource(R.drawable.rectangleloading); // 默认图片
			ItemImg_iv.setTag(null); // 不再等待这一行先前商品的图片
		} else {
			// Setting the tag on every bind drops the tag left from the row's last item, so that
			// item's pending image cannot land here.
			ItemImg_iv.setTag(imageUrl);
			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {

							// The tag lookup finds whichever view, if any, now shows this URL;
							// null means the row scrolled away or was reused, and the image is
							// then dropped.
							ImageView imageViewByTag = (ImageView) parent
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			if (cachedImage == null) { // 返回的是空
				ItemImg_iv.setImageResource(R.drawable.rectangleloading);
			} else { // 返回的不是空
				ItemImg_iv.setImageDrawable(cachedImage);
			}
		}

		return rowView;
	}

}
