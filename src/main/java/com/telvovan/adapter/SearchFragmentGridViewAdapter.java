/*
 * Grid adapter for search keywords that colors the chosen cell. A sparse map of positions to
 * flags, together with the last chosen position, decides between the select and default text
 * colors in getView, and setSelectedItem moves the choice.
 */
package com.telvovan.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.util.Util;

import java.util.ArrayList;

public class SearchFragmentGridViewAdapter extends ArrayAdapter<String> {

	/**
	 * Maps each position to its selected flag; positions never set read as false.
	 */
	SparseBooleanArray selected;
	boolean isSingle = true;
	/**
	 * Last chosen position; because it starts at 0, the first keyword shows as selected before any
	 * choice is made.
	 */
	int old = 0;
	private ArrayList<String> ArrayList;

	public SearchFragmentGridViewAdapter(Context searchFragment,
			ArrayList<String> m_ArrayList) {
		super(searchFragment, 0, m_ArrayList);
		this.ArrayList = m_ArrayList;
		selected = new SparseBooleanArray();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();

		View rowView = convertView;

		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.searchgridview_adapter, null);
		}


		TextView n_styleName = (TextView) rowView
				.findViewById(R.id.productdetilsgridViewadapter_style_tv);
		n_styleName.setText(ArrayList.get(position));
		n_styleName.setTextSize(Util.TextSiZe12);

		// Re-marks the last choice on every draw, so that position always uses the select color.
		selected.put(old, true);

		if (selected.get(position)) {
			n_styleName.setTextColor(getContext().getResources().getColor(
					R.color.select));
		} else {
			n_styleName.setTextColor(getContext().getResources().getColor(
					R.color.defualt));
		}
		return rowView;
	}

	/**
	 * With isSingle, choosing 3 after 0 clears 0, marks 3 and stores 3 in old. Colors change only
	 * when getView runs again.
	 */
	public void setSelectedItem(int selected) {

		if (isSingle && old != -1)
			this.selected.put(old, false);

		this.selected.put(selected, true);
		old = selected;
	}
}
