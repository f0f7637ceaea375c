/*
 * Feeds a Gallery from a list of HomeGalleryImg, loading each picture by its URL. The
 * AsyncImageLoader belongs to this adapter, so its cache is shared only among this adapter's
 * views. A placeholder shows until each download ends.
 */
package com.telvovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.telvovan.R;
import com.telvovan.data.HomeGalleryImg;
import com.telvovan.util.AsyncImageLoader;

import java.util.ArrayList;

// 滚动图（首页广告、商品图片）适配器
public class GalleryAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HomeGalleryImg> mList;
	private AsyncImageLoader asyncImageLoader;

	public GalleryAdapter(Context context, ArrayList<HomeGalleryImg> list) {
		mContext = context;
		mList = list;
		asyncImageLoader = new AsyncImageLoader(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every position gets a freshly inflated view.
		View view = LayoutInflater.from(mContext).inflate(R.layout.homegallery_adapter, null);
		// Inflating without a parent leaves the view with no layout params, so Gallery params that
		// fill the gallery are set here.
		view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		ImageView imageView = (ImageView) view.findViewById(R.id.homegallery_adapter_iv);
		asyncImageLoader.setImage(imageView, mList.get(position).getImgURLStr(), R.drawable.rectangleloading);
		return view;
	}
}
