/*
 * Lists image URLs as rows, each row an image view that this adapter's AsyncImageLoader fills,
 * with a placeholder until the download finishes.
 */
package com.telvovan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.telvovan.R;
import com.telvovan.activity.ProductListActivity;
import com.telvovan.util.AsyncImageLoader;

import java.util.ArrayList;

// 商品列表页广告图片列表的适配器
public class ProductListViewAdapter extends ArrayAdapter<String> {

	private ProductListActivity m_Activity;
	private AsyncImageLoader asyncImageLoader;

	public ProductListViewAdapter(ProductListActivity activity, ArrayList<String> imgUrlList) {
		super(activity, 0, imgUrlList);
		m_Activity = activity;
		asyncImageLoader = new AsyncImageLoader(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Recycled rows are reused; the loader retags the image view, so a download for the row's
		// previous URL is not shown.
		if (rowView == null) {
			rowView = m_Activity.getLayoutInflater().inflate(R.layout.productlistview_adapter, null);
		}
		ImageView imageView = (ImageView) rowView.findViewById(R.id.productlistview_adapter_iv);
		// getItem returns the URL string itself.
		asyncImageLoader.setImage(imageView, getItem(position), R.drawable.rectangleloading);
		return rowView;
	}
}
