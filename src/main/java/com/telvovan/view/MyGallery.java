/*
 * Adds nothing to Gallery; it provides only the constructor used when inflating from XML.
 */
package com.telvovan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

// 首页、商品详情、商品列表的滚动图画廊
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
