/*
 * Shows each AreaList as one row of black 16 sp text holding its area name, reusing recycled rows
 * and inflating new ones through the owning activity's inflater.
 */
package com.telvovan.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.activity.AreaListActivity;
import com.telvovan.data.AreaList;
import com.telvovan.util.Util;

import java.util.ArrayList;

// 地区（分类）列表适配器，每行一个名称
public class AreaListAdapter extends ArrayAdapter<AreaList> {

	private AreaListActivity m_Activity;

	public AreaListAdapter(AreaListActivity activity, ArrayList<AreaList> list) {
		super(activity, 0, list);
		m_Activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			// The row is inflated with no parent, so the root's layout attributes are dropped and
			// the list gives the row its default size.
			rowView = m_Activity.getLayoutInflater().inflate(R.layout.arealist_adapter, null);
		}
		TextView n_Name_tv = (TextView) rowView.findViewById(R.id.arealistadapter_address_tv);
		n_Name_tv.setText(getItem(position).getM_areaName());
		n_Name_tv.setTextSize(Util.TextSiZe16);
		n_Name_tv.setTextColor(Color.BLACK);
		return rowView;
	}
}
