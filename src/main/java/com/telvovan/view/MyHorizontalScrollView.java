/*
 * initDatas builds all item views up front, with no recycling, and lays them in one horizontal
 * LinearLayout. A shared click listener finds each tapped view's index at click time. After every
 * scroll, onScrollChanged recomputes the first visible item and reports it only when it differs
 * from mFirstIndex.
 */
package com.telvovan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.telvovan.adapter.HorizontalScrollViewAdapter;

/**
 * Horizontal strip of the adapter's views (the home page's mall strip, the case pictures in
 * HotActivity). The views sit in a row inside the LinearLayout child of the layout, or one made
 * here when the layout has none. Taps report the tapped item, and the first visible item is
 * reported after initDatas and whenever scrolling changes it.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/**
	 * 图片滚动时的回调接口
	 */
	public interface CurrentImageChangeListener {
		void onCurrentImgChanged(int position, View viewIndicator);
	}

	/**
	 * 条目点击时的回调
	 */
	public interface OnItemClickListener {
		void onClick(View view, int position);
	}

	private CurrentImageChangeListener mListener;
	private OnItemClickListener mOnClickListener;
	private LinearLayout mContainer;   // 放置条目的容器
	/**
	 * -1 means nothing has been reported yet, so the first computed index always triggers a
	 * callback.
	 */
	private int mFirstIndex = -1;      // 最后一次回调的第一个可见条目

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentImageChangeListener(CurrentImageChangeListener mListener) {
		this.mListener = mListener;
	}

	public void setOnItemClickListener(OnItemClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	/**
	 * 初始化数据，设置数据适配器. Replaces the views of any earlier call.
	 */
	public void initDatas(HorizontalScrollViewAdapter adapter) {
		LinearLayout container = getContainer();
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// No convertView is passed, so every item gets a new view from the adapter.
			View view = adapter.getView(i, null, container);
			view.setOnClickListener(mItemClick);
			container.addView(view);
		}
		scrollTo(0, 0);
		// Reset after the scroll so that item 0 is always reported below, whatever the scroll
		// handler recorded.
		mFirstIndex = -1;
		// An empty adapter leaves no items and fires no callback.
		if (container.getChildCount() > 0) {
			notifyCurrentImgChanged(0);
		}
	}

	// The layout's LinearLayout child, else a horizontal one added here.
	private LinearLayout getContainer() {
		if (mContainer == null) {
			// HorizontalScrollView accepts only one direct child, so a layout whose first child is
			// not a LinearLayout makes the addView below throw IllegalStateException.
			if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
				mContainer = (LinearLayout) getChildAt(0);
			} else {
				mContainer = new LinearLayout(getContext());
				mContainer.setOrientation(LinearLayout.HORIZONTAL);
				addView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		return mContainer;
	}

	private void notifyCurrentImgChanged(int position) {
		mFirstIndex = position;
		if (mListener != null) {
			// During initDatas the views have not been laid out yet, so their sizes may still be
			// zero.
			mListener.onCurrentImgChanged(position, mContainer.getChildAt(position));
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mContainer == null) {
			return;
		}
		// The first visible item is the first one whose right edge is past the scroll offset.
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			// Example: with items 100 px wide and a scroll offset of 150, item 0 ends at 100 and
			// item 1 at 200, so item 1 is reported. Offsets past the last item report nothing.
			if (mContainer.getChildAt(i).getRight() > l) {
				if (i != mFirstIndex) {
					notifyCurrentImgChanged(i);
				}
				return;
			}
		}
	}

	// 条目点击，位置在点击时查找，所以总是对应当前的条目
	private View.OnClickListener mItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mOnClickListener != null) {
				mOnClickListener.onClick(v, mContainer.indexOfChild(v));
			}
		}
	};
}
