/*
 * Shows a swipeable four-page guide on first launch and otherwise goes straight to
 * LoadingActivity. The choice rests on the firststart flag in the phone preferences. It defaults
 * to true and is set to false once the user swipes past the last page, which then opens
 * IndexFragmentActivity. The MyView indicator follows the selected page, and a click on a view
 * tagged with an Integer moves the pager to that page.
 */
package com.telvovan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvovan.R;
import com.telvovan.adapter.ViewPagerAdapter;
import com.telvovan.util.Util;
import com.telvovan.view.MyView;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;
	private OutputStream os;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private boolean flag;
	private MyView m_MyView;

	/**
	 * Guide images in page order; their count sets the number of pages and the range accepted by
	 * setCurView.
	 */
	private static final int[] pics = { R.drawable.welcome1, R.drawable.welcome2, R.drawable.welcome3, R.drawable.welcome4, };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcome_activity);

		IsFirst(); // 判断是不是第一次进入该应用方法

	}

	/**
	 * 判断是不是第一次进入
	 */
	private void IsFirst() {
		preferences = getSharedPreferences("phone", Context.MODE_PRIVATE);
		// A missing key reads as true, so a fresh install sees the guide.
		boolean isFirstIn = preferences.getBoolean("firststart", true);
		if (isFirstIn) {
			views = new ArrayList<View>();
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			for (int i = 0; i < pics.length; i++) {

				ImageView iv = new ImageView(this);
				iv.setLayoutParams(mParams);
				// Each image is read through Util.readBitMap from its resource Id and becomes its
				// own ImageView page.
				Bitmap map = Util.readBitMap(WelcomeActivity.this, pics[i]);

				// 设置要显示的图片
				iv.setImageBitmap(map);
				views.add(iv);
			}

			vp = (ViewPager) findViewById(R.id.viewpager);

			m_MyView = (MyView) findViewById(R.id.viewpager_myview);

			vpAdapter = new ViewPagerAdapter(views);

			vp.setAdapter(vpAdapter);
			// 绑定ViewPager中的滑动事件
			vp.setOnPageChangeListener(this);

		} else {
			Intent it = new Intent(this, LoadingActivity.class);
			startActivity(it);
			// finish removes this screen so Back does not return to it.
			finish();
		}
	}

	// 设置当前页面的位置
	private void setCurView(int position) {
		// Positions outside the guide are ignored, e.g. 4 with four pictures.
		if (position < 0 || position >= pics.length) {
			return;
		}

		m_MyView.setSeletion(position);

		vp.setCurrentItem(position);

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// A drag clears flag and settling sets it. Reaching idle on the last page with
		// flag still false means the drag ended without settling, that is, a swipe past the end.
		// That marks the guide as seen and opens IndexFragmentActivity.
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			if (vp.getCurrentItem() == vp.getAdapter().getCount() - 1 && !flag) {

				editor = preferences.edit();
				editor.putBoolean("firststart", false);
				// commit writes synchronously, so the flag is stored before the next screen
				// starts.
				editor.commit();
				Intent it = new Intent(WelcomeActivity.this, IndexFragmentActivity.class);
				startActivity(it);
				finish();
			}
			flag = true;
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			flag = false;
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			flag = true;
			break;
		default:

			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		m_MyView.setSeletion(position);
	}

	@Override
	public void onClick(View v) {
		// The clicked view's tag must hold an Integer page index; setCurView checks its range.
		int position = (Integer) v.getTag();
		setCurView(position);
	}

}
