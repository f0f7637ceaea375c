/*
 * Supplies one image view per mall item and loads its picture by URL, showing a placeholder
 * meanwhile. MyHorizontalScrollView.initDatas calls getView with no convertView and adds each
 * result to its row container.
 */
package com.telvovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvovan.R;
import com.telvovan.data.mall;
import com.telvovan.util.AsyncImageLoader;

import java.util.List;

// 横向滚动图片条的适配器
public class HorizontalScrollViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<mall> mDatas;
	private AsyncImageLoader asyncImageLoader;

	public HorizontalScrollViewAdapter(Context context, List<mall> mDatas) {
		this.mContext = context;
		this.mDatas = mDatas;
		asyncImageLoader = new AsyncImageLoader(context);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// The row is inflated against parent without being attached, so the root's layout
			// attributes still apply; the strip adds the view itself.
			view = LayoutInflater.from(mContext).inflate(R.layout.horizontalscrollview_adapter, parent, false);
		}
		ImageView imageView = (ImageView) view.findViewById(R.id.horizontalscrollview_adapter_iv);
		// A reused view switches to the new URL, and a late download for its old URL is dropped.
		asyncImageLoader.setImage(imageView, mDatas.get(position).getImgURLStr(), R.drawable.loading);
		return view;
	}
}
