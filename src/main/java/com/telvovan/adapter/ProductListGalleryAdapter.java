/*
 * Gallery adapter over StyleData items that shows each item's image URL through a loader owned by
 * this adapter. Each getView call inflates a new view from the owning activity and sizes it to
 * fill the gallery.
 */
package com.telvovan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.telvovan.R;
import com.telvovan.activity.ProductListActivity;
import com.telvovan.data.StyleData;
import com.telvovan.util.AsyncImageLoader;

import java.util.ArrayList;

// 商品列表页款式画廊的适配器
public class ProductListGalleryAdapter extends ArrayAdapter<StyleData> {

	private ProductListActivity m_Activity;
	private AsyncImageLoader asyncImageLoader;

	public ProductListGalleryAdapter(ProductListActivity activity, ArrayList<StyleData> list) {
		super(activity, 0, list);
		m_Activity = activity;
		asyncImageLoader = new AsyncImageLoader(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = m_Activity.getLayoutInflater().inflate(R.layout.activity_index_gallery_item, null);
		// With no parent at inflation the view has no layout params, so MATCH_PARENT Gallery
		// params are supplied here.
		view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		ImageView imageView = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
		asyncImageLoader.setImage(imageView, getItem(position).getmImgUrl(), R.drawable.rectangleloading);
		return view;
	}
}
