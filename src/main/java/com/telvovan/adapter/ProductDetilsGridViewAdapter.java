/*
 * Grid adapter for the product details screen that shows each item's style name as black text of a
 * fixed size, in a recycled cell or a newly inflated one.
 */
package com.telvovan.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.activity.ProductDetilsActivity;
import com.telvovan.data.ProductDetilsgridviewdata;
import com.telvovan.util.Util;

import java.util.ArrayList;

public class ProductDetilsGridViewAdapter extends
		ArrayAdapter<ProductDetilsgridviewdata>
{

	public ProductDetilsGridViewAdapter(ProductDetilsActivity productDetilsActivity,
			ArrayList<ProductDetilsgridviewdata> mGridViewArrayList)
	{
		super(productDetilsActivity, 0, mGridViewArrayList);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The cast holds because the constructor takes a ProductDetilsActivity as the context.
		Activity activity = (Activity)getContext();
		String styleNameStr = getItem(position).getM_styleName();
		View rowView = convertView;
		
		if( rowView == null ) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.productdetilsgridview_adapter, null);
		}
		
		// Text, size and color are all set on every call, so a recycled cell never keeps another
		// item's name.
		TextView n_styleName = (TextView)rowView.findViewById(R.id.productdetilsgridViewadapter_style_tv);
		n_styleName.setText(styleNameStr);
		n_styleName.setTextSize(Util.TextSiZe12);
		n_styleName.setTextColor(Color.BLACK);
		
		return rowView;
	}

}
