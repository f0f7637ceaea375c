/*
 * Fills each row of the More screen with an item's image, name and price, reusing recycled row
 * views. The image comes from AsyncImageLoader's return value when there is one; otherwise a
 * loading picture is shown, which the load callback later replaces in whichever row still carries
 * that URL as its tag. Name and price are drawn at size 16, with the price in the same orange used
 * for current prices in the cart rows.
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
import com.telvovan.activity.MoreActivity;
import com.telvovan.data.MoreList;
import com.telvovan.util.AsyncImageLoader;
import com.telvovan.util.Util;

import java.util.ArrayList;

// 更多页面列表数据适配器
public class MoreListAdapter extends ArrayAdapter<MoreList> {

	// 异步图片加载工具
	private AsyncImageLoader asyncImageLoader;

	// 构造方法，构造适配器时输入所需数据
	public MoreListAdapter(MoreActivity moreActivity,
			ArrayList<MoreList> m_More_List) {
		// Resource id 0 is never used, since getView inflates morelistadapter itself.
		super(moreActivity, 0, m_More_List);
		// 初始化异步图片加载工具
		asyncImageLoader = new AsyncImageLoader(moreActivity);

	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final Activity activity = (Activity) getContext();
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();

			rowView = inflater.inflate(R.layout.morelistadapter, null);
		}
		final MoreList data = getItem(position);
		// 异步加载化商品图片
		// 获得商品图片控件
		ImageView n_IvTuPian = (ImageView) rowView.findViewById(R.id.iv_spzslistadapter_iv);
		// 获得商品图片url地址
		String imageUrl = data.getmImgurl();
		if (imageUrl == null) { // 如果url地址为空
			// 使用默认图片
			n_IvTuPian.setImageResource(R.drawable.loading);
			n_IvTuPian.setTag(null); // 不再等待这一行先前商品的图片
		} else { // 如果url地址不为空
			// Tagging with the URL on every bind replaces any tag left from the row's previous
			// item, so a late image for that item no longer matches this view.
			n_IvTuPian.setTag(data.getmImgurl());
			// 由异步图片加载工具加载图片
			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							// The callback searches the list by tag instead of holding n_IvTuPian,
							// which keeps an image from landing in a row already reused for
							// another entry.
							ImageView imageViewByTag = (ImageView) parent
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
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

		// 商品名称
		TextView n_TvMc = (TextView) rowView.findViewById(R.id.tv_spzslistadapter_name);
		// 设置文字大小
		n_TvMc.setTextSize(Util.TextSiZe16);
		// 把字符串显示在组件上面
		n_TvMc.setText(data.getmProductName());
		// 设置字体颜色为黑色
		n_TvMc.setTextColor(Color.BLACK);

		// 商品价格
		TextView n_TvJiaGe = (TextView) rowView.findViewById(R.id.tv_spzslistadapter_price);
		// 设置文字大小
		n_TvJiaGe.setTextSize(Util.TextSiZe16);
		// 把字符串显示在组件上面
		n_TvJiaGe.setText(data.getmCurrentPrice());
		// 设置字体颜色
		n_TvJiaGe.setTextColor(Color.rgb(255, 88, 9));
		return rowView;
	}
}
