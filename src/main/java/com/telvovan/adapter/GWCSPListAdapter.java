/*
 * Binds each shopping-cart item to a row showing its image, name, struck-through original price,
 * current price, an editable quantity with minus and plus buttons, a check box and a delete
 * button. Minus and plus first rewrite the quantity box and then pass the row position and box to
 * the owning fragment's alterSum_Show. The delete button passes the position to whatever listener
 * was set with setOnDeleteListioner. Checking or unchecking an item stores the flag on the item
 * itself and recomputes the total of all checked items, which is written into a text view held by
 * the fragment.
 */
package com.telvovan.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.activity.GouWuCheFragment;
import com.telvovan.data.GWCListData;
import com.telvovan.util.AsyncImageLoader;
import com.telvovan.util.Util;
import com.telvovan.view.OnDeleteListioner;

import java.util.ArrayList;

public class GWCSPListAdapter extends ArrayAdapter<GWCListData> {

	private GouWuCheFragment m_Activity;
	private ImageView plussign_iv;
	private ImageView minus_iv;
	/**
	 * Read and written only through setDelete and isDelete; getView never consults it.
	 */
	private boolean delete = false;
	/**
	 * Null until setOnDeleteListioner is called, and a delete click before then does nothing.
	 */
	private OnDeleteListioner mOnDeleteListioner;

	private AsyncImageLoader asyncImageLoader;

	public GWCSPListAdapter(GouWuCheFragment activity, final ArrayList<GWCListData> m_GWCDataList) {
		// Resource id 0 is never used because getView always inflates gouwucheadapter itself.
		super(activity.getActivity(), 0, m_GWCDataList);

		asyncImageLoader = new AsyncImageLoader(activity.getActivity());
		m_Activity = activity;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public boolean isDelete() {
		return delete;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		final Activity activity = (Activity) getContext();
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.gouwucheadapter, null);
		}
		// 获取删除按钮
		TextView delete_action = (TextView) rowView.findViewById(R.id.delete_action);
		// 获取这个item数据
		final GWCListData currentItem = getItem(position);

		// 商品图片
		// 获取控件
		ImageView n_IvTuPian = (ImageView) rowView.findViewById(R.id.gouwuche_spimg_iv);
		// 获取图片URL
		String imageUrl = currentItem.getM_SpImg();
		if (imageUrl == null) {// 地址为空
			n_IvTuPian.setImageResource(R.drawable.rectangleloading); // 默认图片
			n_IvTuPian.setTag(null); // 不再等待这一行先前商品的图片
		} else {
			// The URL tag is what the load callback searches for, so a late image reaches only a
			// row still showing this URL; a row recycled for another item carries a different tag
			// and is left alone.
			n_IvTuPian.setTag(imageUrl);
			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {

							// The lookup searches the whole list by tag instead of using
							// n_IvTuPian, because by the time the image arrives this row view may
							// already show another item.
							ImageView imageViewByTag = (ImageView) parent
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			// A non-null return is shown at once; null keeps the placeholder until the callback
			// fills it in.
			if (cachedImage == null) { // 返回的是空
				n_IvTuPian.setImageResource(R.drawable.rectangleloading);
			} else { // 返回的不是空
				n_IvTuPian.setImageDrawable(cachedImage);
			}
		}
		// 商品名称
		TextView n_SpName_tv = (TextView) rowView.findViewById(R.id.gouwuche_spname_tv);
		n_SpName_tv.setText(currentItem.getM_SpMc());
		n_SpName_tv.setTextSize(Util.TextSiZe12);
		n_SpName_tv.setTextColor(Color.BLACK);

		// 点击删除按钮执行的操作
		View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(position);
				}
			}
		};
		delete_action.setOnClickListener(mOnClickListener);
		TextView tv;
		// 商品原价
		tv = (TextView) rowView.findViewById(R.id.gwc_originalCost_tv);
		tv.setText(currentItem.getM_SporiginalCost());
		tv.setTextSize(Util.TextSiZe12);
		tv.setTextColor(Color.BLACK);
		// setFlags replaces the paint's flags with strike-through alone, drawing a line through
		// the original price.
		tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG ); // 中划线

		// 商品现在价格
		tv = (TextView) rowView.findViewById(R.id.gwc_currentPrice_tv);
		tv.setText(currentItem.getM_currentPrice());
		tv.setTextSize(Util.TextSiZe12);
		tv.setTextColor(Color.rgb(255, 88, 9));

		// 数量
		final EditText n_SpSl_et = (EditText) rowView.findViewById(R.id.gwc_spnum_et);
		n_SpSl_et.setText(currentItem.getM_SpSl());

		// 减号
		minus_iv = (ImageView) rowView.findViewById(R.id.gwc_spminus_iv);
		minus_iv.setImageBitmap(Util.readBitMap(getContext(), R.drawable.minus));
		minus_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The box is updated before alterSum_Show runs, so the fragment sees the new
				// count, for example "3" becoming "2".
				MinusCount(n_SpSl_et);
				m_Activity.alterSum_Show(position, n_SpSl_et);
			}
		});
		// 加号
		plussign_iv = (ImageView) rowView.findViewById(R.id.gwc_spplussign_iv);

		plussign_iv.setImageBitmap(Util.readBitMap(getContext(), R.drawable.plussign));

		plussign_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty or non-integer box counts as 0, so one press shows "1" before
				// alterSum_Show is called.
				plussignCount(n_SpSl_et);
				m_Activity.alterSum_Show(position, n_SpSl_et);
			}
		});
		// 选择框
		CheckBox n_checkbox = (CheckBox) rowView.findViewById(R.id.gwc_checkbox);
		// The listener is attached before setChecked below so that, on a recycled row, the change
		// fired by setChecked reaches this item's listener; in the other order the previous item's
		// listener would write the new state onto the wrong item.
		n_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					currentItem.setM_IsCheck(true);
					getTotalJinE();
				} else {
					currentItem.setM_IsCheck(false);
					getTotalJinE();
				}
			}
		});
		// Restoring the stored state may fire the listener above, which writes the same flag back
		// and recomputes the total.
		n_checkbox.setChecked(currentItem.isM_IsCheck());
		return rowView;

	}

	// 减
	protected void MinusCount(EditText n_SpSl_et) {
		int i = count(n_SpSl_et);
		i--;
		n_SpSl_et.setText(String.valueOf(i));
	}

	// 加
	protected void plussignCount(EditText n_SpSl_et) {
		int i = count(n_SpSl_et);
		i++;
		n_SpSl_et.setText(String.valueOf(i));
	}

	// 数量框为空或不是整数时按 0 计
	private int count(EditText n_SpSl_et) {
		try {
			return Integer.valueOf(n_SpSl_et.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Sums unit price times quantity over checked items only; for example "¥12.5" with quantity
	 * "2" plus "¥3" with quantity "1" gives 28.0. Quantities come from each item's stored value,
	 * not from the edit boxes.
	 */
	private String getTotalJinE() {
		float n_StrJinE = 0; // 总金额
		int m_GWCDataList_count = getCount();
		for (int i = 0; i < m_GWCDataList_count; i++) {
			// 判断是否为同类
			if (!(getItem(i) instanceof GWCListData)) {
				continue;
			}
			GWCListData n_Adapter = getItem(i);
			// 判断哪一项被选中
			if (n_Adapter.isM_IsCheck()) {
				// Only the "¥" sign is stripped before the price is parsed.
				float n_DanJia = Float.valueOf(n_Adapter.getM_currentPrice().replaceAll("¥", ""));
				int n_ShuLiang = Integer.valueOf(n_Adapter.getM_SpSl());
				// 总金额
				n_StrJinE += n_DanJia * n_ShuLiang;
			}
		}
		// The result goes straight into a field of the fragment, so that text view must exist
		// whenever a check box changes.
		m_Activity.m_CommodityExtendedPricedata_tv.setText(String.valueOf(n_StrJinE));
		return null;
	}

	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}
}
