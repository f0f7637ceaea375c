/*
 * Binds each AddressData to a row of the address list: name, phone, area plus address, a
 * default-address marker, and edit and delete actions. Both marker images are decoded once in the
 * constructor and shared by every row. Edit and delete clicks call back into the owning
 * AddressActivity with the row position, so the actual work is left to that screen.
 */
package com.telvovan.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.activity.AddressActivity;
import com.telvovan.data.AddressData;
import com.telvovan.util.Util;

import java.util.ArrayList;

public class AddressAdapter extends ArrayAdapter<AddressData> {

	private AddressActivity m_Activity;
	/**
	 * Marker for a non-default address; m_DrawDefaultXZ marks the default one.
	 */
	private BitmapDrawable m_DrawDefault;
	private BitmapDrawable m_DrawDefaultXZ;

	public AddressAdapter(AddressActivity addressActivity, ArrayList<AddressData> m_addressList) {
		// Resource Id 0 is passed because getView inflates its own layout and never uses the
		// ArrayAdapter's default view.
		super(addressActivity, 0, m_addressList);

		m_Activity = addressActivity;
		Bitmap n_BmpDefault = Util.decodeResource(m_Activity, R.drawable.defaultaddress, null);
		m_DrawDefault = Util.getBitmapDrawable(m_Activity, n_BmpDefault);

		Bitmap n_BmpDefaultXZ = Util.decodeResource(m_Activity, R.drawable.defaultxz, null);
		m_DrawDefaultXZ = Util.getBitmapDrawable(m_Activity, n_BmpDefaultXZ);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// getContext returns the AddressActivity given to the constructor, so the cast holds.
		Activity activity = (Activity) getContext();
		View rowView = convertView;
		// Recycled rows are reused; every text, image and listener is set again below, so nothing
		// from an earlier address remains.
		if (rowView == null) {

			rowView = activity.getLayoutInflater().inflate(R.layout.address_adapter, null);
		}

		AddressData data = getItem(position);

		// 收货人姓名
		TextView n_TvName = (TextView) rowView.findViewById(R.id.addressadapter_name_tv);
		n_TvName.setTextSize(Util.TextSiZe16);
		n_TvName.setText(data.getM_receiverName());
		n_TvName.setTextColor(Color.BLACK);

		// 收货人手机号
		TextView n_TvMobile = (TextView) rowView.findViewById(R.id.addressadapter_mobile_tv);
		n_TvMobile.setTextSize(Util.TextSiZe16);
		n_TvMobile.setText(data.getM_telephone());
		n_TvMobile.setTextColor(Color.BLACK);

		// 收货详细地址
		TextView n_TvAddress = (TextView) rowView.findViewById(R.id.addressadapter_addressdata_tv);
		n_TvAddress.setTextSize(Util.TextSiZe16);
		// Area and detailed address are joined with no separator.
		n_TvAddress.setText(data.getM_areaName() + data.getM_address());
		n_TvAddress.setTextColor(Color.GRAY);

		// 是否为默认 按钮
		ImageView DefaultAddress_iv = (ImageView) rowView.findViewById(R.id.addressadapter_defaultaddress_iv);

		// Exact match on the text true; any other text, including True, shows the non-default
		// marker.
		if (data.getM_isDefault().equals("true")) {
			DefaultAddress_iv.setImageDrawable(m_DrawDefaultXZ);
		} else {
			DefaultAddress_iv.setImageDrawable(m_DrawDefault);
		}
		// 是否为默认
		TextView n_TvDefaultAddress = (TextView) rowView.findViewById(R.id.addressadapter_defaultaddress_tv);
		n_TvDefaultAddress.setTextSize(Util.TextSiZe16);
		// Label strings come from arrays chosen by Util.index, as do the edit and delete labels
		// below.
		n_TvDefaultAddress.setText(Util.AddDefaultStr[Util.index]);
		n_TvDefaultAddress.setTextColor(Color.GRAY);

		// 编辑按钮
		TextView n_TvEdit = (TextView) rowView.findViewById(R.id.addressadapter_edit_tv);
		n_TvEdit.setTextSize(Util.TextSiZe16);
		n_TvEdit.setText(Util.Editstr[Util.index]);
		n_TvEdit.setTextColor(Color.GRAY);
		// A new listener is set on each bind, so a recycled row reports its current position and
		// not the one it first showed.
		n_TvEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				m_Activity.EditAddress_Show(position);
			}
		});

		// 删除按钮
		TextView n_TvDelete = (TextView) rowView.findViewById(R.id.addressadapter_delete_tv);
		n_TvDelete.setTextSize(Util.TextSiZe16);
		n_TvDelete.setText(Util.Deletestr[Util.index]);
		n_TvDelete.setTextColor(Color.GRAY);
		n_TvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				m_Activity.DeleteAddress_Show(position);
			}
		});

		return rowView;
	}

}
