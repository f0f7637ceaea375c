/*
 * Binds each CommodityInformationList to a product row in the search list: image, name,
 * struck-through original price and current price. An image is fetched through AsyncImageLoader
 * with its ImageView tagged by URL. A cached image is shown at once, and a later download is
 * matched back by tag within the parent list. Labels are picked from Util arrays by Util.index.
 */
package com.telvovan.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.CommodityInformationList;
import com.telvovan.util.AsyncImageLoader;
import com.telvovan.util.Util;

import java.util.ArrayList;

public class CommodityInformationListAdapter extends ArrayAdapter<CommodityInformationList> {

	private AsyncImageLoader asyncImageLoader;

	public CommodityInformationListAdapter(Context searchFragment, ArrayList<CommodityInformationList> m_CommodityInformation_List) {
		// Resource Id 0 is unused because getView inflates its own row layout.
		super(searchFragment, 0, m_CommodityInformation_List);

		// The loader holds the application context rather than the activity.
		asyncImageLoader = new AsyncImageLoader(searchFragment.getApplicationContext());
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		// getContext is the context given to the constructor, so it must be an Activity, as
		// SearchActivity passes.
		Activity activity = (Activity) getContext();
		View rowView = convertView;
		if (rowView == null) {

			rowView = activity.getLayoutInflater().inflate(R.layout.adapter_productslist_search, null);
		}

		CommodityInformationList data = getItem(position);

		// 商品图片
		ImageView n_IvTuPian = (ImageView) rowView.findViewById(R.id.iv_spzslistadapter_iv);

		String url = data.getmImg();
		if (url == null) {
			n_IvTuPian.setImageResource(R.drawable.loading);
		} else {
			// The tag is the same URL as the request, so the callback's imageUrl finds this view
			// while the row still shows that product.
			n_IvTuPian.setTag(data.getmImg());
			// 异步加载图片，加载完成后按Tag找到对应的ImageView
			Drawable cachedImage = asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) parent.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});

			// null means not cached yet; the placeholder stays until imageLoaded replaces it.
			if (cachedImage == null) {

				n_IvTuPian.setImageResource(R.drawable.loading);
			} else {

				n_IvTuPian.setImageDrawable(cachedImage);
			}

		}

		// 商品名
		TextView n_TvMc = (TextView) rowView.findViewById(R.id.tv_spzslistadapter_name);
		n_TvMc.setTextSize(Util.TextSiZe16);
		n_TvMc.setText(data.getmProductName());
		n_TvMc.setTextColor(Color.BLACK);

		// 商品市场原价
		TextView n_TvOriginalCost = (TextView) rowView.findViewById(R.id.tv_spzslistadapter_originalcost);
		n_TvOriginalCost.setTextSize(Util.TextSiZe14);
		// Shows the original-cost label for Util.index, a colon, then the text from
		// getmProductPrice.
		n_TvOriginalCost.setText(Util.OriginalCoststr[Util.index] + ":" + data.getmProductPrice());
		n_TvOriginalCost.setTextColor(Color.BLACK);
		// setFlags leaves strike-through as the paint's only flag; since rows are recycled, it is
		// set again on every bind.
		n_TvOriginalCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线

		// 商品当前价格
		TextView n_TvcurrentPrice = (TextView) rowView.findViewById(R.id.tv_spzslistadapter_currentprice);
		n_TvcurrentPrice.setTextSize(Util.TextSiZe14);
		// The current price is split over two views: this label with its colon, and the value
		// below in orange.
		n_TvcurrentPrice.setText(Util.CurrentPricestr[Util.index] + ":");
		n_TvcurrentPrice.setTextColor(Color.BLACK);

		// 商品当前价格数据
		TextView n_TvcurrentPricedata = (TextView) rowView.findViewById(R.id.tv_spzslistadapter_currentpricedata);
		n_TvcurrentPricedata.setTextSize(Util.TextSiZe14);
		n_TvcurrentPricedata.setText(data.getM_currentPrice());
		n_TvcurrentPricedata.setTextColor(Color.rgb(255, 88, 9));
		return rowView;
	}

}
