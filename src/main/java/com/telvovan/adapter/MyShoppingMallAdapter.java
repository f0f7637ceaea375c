/*
 * Lists the entries of the user's mall menu, each with a local drawable and a grey label. Every
 * row also gets a background chosen by its place in the list, so the entries read as one grouped
 * block.
 */
package com.telvovan.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.mylistdata;
import com.telvovan.util.Util;

import java.util.ArrayList;

public class MyShoppingMallAdapter extends ArrayAdapter<mylistdata> {

	private LayoutInflater inflater;

	public MyShoppingMallAdapter(Context context, ArrayList<mylistdata> mallList) {

		super(context, 0, mallList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Activity activity = (Activity) getContext();
		View rowView;

		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.myshoppingmall_adapter, null);
		} else {
			rowView = convertView;
		}

		mylistdata data = getItem(position);
		// 列表图片
		ImageView imageView = (ImageView) rowView.findViewById(R.id.item_image);
		// getmImg is used as a drawable resource id, so the picture is set directly with no
		// loading step.
		imageView.setImageResource(data.getmImg());

		// 列表文字
		TextView textView = (TextView) rowView.findViewById(R.id.myshoppingmall_adapter_tv);
		textView.setText(data.getmImgName());
		// 设置字体大小
		textView.setTextSize(Util.TextSiZe14);
		// 设置字体颜色
		textView.setTextColor(Color.rgb(90, 90, 90));

		// The single-item check comes first because with one item, position 0 is both first and
		// last. Example with three items: 0 gets list_item_first, 1 gets list_item_plain, and 2
		// gets list_item_last. The background is set on every bind, so a recycled row drops the
		// shape from its old position.
		if (getCount() == 1) {
			// Single item
			rowView.setBackgroundResource(R.drawable.list_item_single);
		} else if (position == 0) {
			// First item
			rowView.setBackgroundResource(R.drawable.list_item_first);
		} else if (position == (getCount() - 1)) {
			// Last item
			rowView.setBackgroundResource(R.drawable.list_item_last);
		} else {
			// Plain item
			rowView.setBackgroundResource(R.drawable.list_item_plain);
		}

		return rowView;
	}
}
