/*
 * Hosts the four main screens in one container and switches between them from a bottom bar. init
 * wires the four bar items, their labels and both icon sets, and onCreate then selects the home
 * tab. Every bar tap goes through setTabSelection, which recolours the bar and replaces the
 * container's content with that tab's lazily created fragment. The tab numbers double as positions
 * in the icon and label arrays, so the constants and the arrays must stay in the same order.
 */
package com.telvovan.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.util.Util;

/**
 * 主页面：底部四个标签（首页、商城、购物车、我的）在 R.id.fragment 中切换对应的 Fragment。
 * Fragment 实例只创建一次，切换回来时复用（各 Fragment 自己缓存视图）。
 * Fragment 用 startActivityForResult 打开的登录页，其结果由 FragmentActivity 自己转交给该 Fragment。
 */
public class IndexFragmentActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Each value is an index into all four tab arrays, so the values must stay 0 to 3 in bar
	 * order.
	 */
	private static final int TAB_HOMEPAGE = 0;
	private static final int TAB_BOUTIQUE = 1;
	private static final int TAB_GOUWUCHE = 2;
	private static final int TAB_MY = 3;

	private HomepageFragment mHomepageFragment;
	private BoutiqueFragment mBoutiqueFragment;
	private GouWuCheFragment mGouWuCheFragment;
	private MyFragment mMyFragment;

	/** 底部标签的图片与文字，顺序同 TAB_* */
	private ImageView[] mTab_iv = new ImageView[4];
	private TextView[] mTab_tv = new TextView[4];
	/** 未选中图片 */
	private BitmapDrawable[] mTabDraw = new BitmapDrawable[4];
	/** 选中图片 */
	private BitmapDrawable[] mTabDrawxz = new BitmapDrawable[4];

	/**
	 * Starts at -1 so that the first call, which selects TAB_HOMEPAGE, is never skipped by the
	 * same-tab check.
	 */
	private int mCurrentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_fragment_activity);
		init();
		setTabSelection(TAB_HOMEPAGE);
	}

	private void init() {
		LinearLayout nHomepage_ll = (LinearLayout) findViewById(R.id.bottom_homepage_layout_ly);
		nHomepage_ll.setOnClickListener(this);
		LinearLayout nBoutique_ll = (LinearLayout) findViewById(R.id.bottom_boutique_layout_ly);
		nBoutique_ll.setOnClickListener(this);
		LinearLayout nGouWuChe_ll = (LinearLayout) findViewById(R.id.bottom_gouwuche_layout_ly);
		nGouWuChe_ll.setOnClickListener(this);
		LinearLayout nMy_ll = (LinearLayout) findViewById(R.id.bottom_my_layout_ly);
		nMy_ll.setOnClickListener(this);

		mTab_iv[TAB_HOMEPAGE] = (ImageView) findViewById(R.id.homepage_bottom_bn);
		mTab_iv[TAB_BOUTIQUE] = (ImageView) findViewById(R.id.boutique_bottom_bn);
		mTab_iv[TAB_GOUWUCHE] = (ImageView) findViewById(R.id.gouwuche_bottom_bn);
		mTab_iv[TAB_MY] = (ImageView) findViewById(R.id.my_bottom_bn);

		mTab_tv[TAB_HOMEPAGE] = (TextView) findViewById(R.id.homepage_bottom_tv);
		mTab_tv[TAB_HOMEPAGE].setText(Util.HomepageStr[Util.index]);
		mTab_tv[TAB_BOUTIQUE] = (TextView) findViewById(R.id.boutique_bottom_tv);
		mTab_tv[TAB_BOUTIQUE].setText(Util.ShoppingMallStr[Util.index]);
		mTab_tv[TAB_GOUWUCHE] = (TextView) findViewById(R.id.gouwuche_bottom_tv);
		mTab_tv[TAB_GOUWUCHE].setText(Util.Shoppingcartstr[Util.index]);
		mTab_tv[TAB_MY] = (TextView) findViewById(R.id.my_bottom_tv);
		mTab_tv[TAB_MY].setText(Util.MyStr[Util.index]);
		for (int i = 0; i < mTab_tv.length; i++) {
			mTab_tv[i].setTextSize(Util.TextSiZe12);
		}

		// Both icon sets are decoded once here, so switching tabs only swaps drawables that are
		// already loaded.
		mTabDraw[TAB_HOMEPAGE] = readDrawable(R.drawable.homepage);
		mTabDrawxz[TAB_HOMEPAGE] = readDrawable(R.drawable.homepagexz);
		mTabDraw[TAB_BOUTIQUE] = readDrawable(R.drawable.boutique);
		mTabDrawxz[TAB_BOUTIQUE] = readDrawable(R.drawable.boutiquexz);
		mTabDraw[TAB_GOUWUCHE] = readDrawable(R.drawable.shoppingcart);
		mTabDrawxz[TAB_GOUWUCHE] = readDrawable(R.drawable.shoppingcartxz);
		mTabDraw[TAB_MY] = readDrawable(R.drawable.mylj);
		mTabDrawxz[TAB_MY] = readDrawable(R.drawable.myljxz);
	}

	private BitmapDrawable readDrawable(int resId) {
		Bitmap bitmap = Util.decodeResource(this, resId, null);
		return Util.getBitmapDrawable(this, bitmap);
	}

	/**
	 * 显示第 index 个标签的 Fragment，并把该标签标为选中。
	 */
	private void setTabSelection(int index) {
		// Tapping the tab that is already shown does nothing, so no replace transaction runs for
		// it.
		if (index == mCurrentTab) {
			return;
		}
		mCurrentTab = index;
		// Exactly one tab gets the selected icon and orange text. The other three get the normal
		// icon and gray text.
		for (int i = 0; i < mTab_iv.length; i++) {
			if (i == index) {
				mTab_iv[i].setImageDrawable(mTabDrawxz[i]);
				mTab_tv[i].setTextColor(Color.rgb(255, 88, 9));
			} else {
				mTab_iv[i].setImageDrawable(mTabDraw[i]);
				mTab_tv[i].setTextColor(Color.rgb(90, 90, 90));
			}
		}
		Fragment fragment;
		switch (index) {
		case TAB_BOUTIQUE:
			if (mBoutiqueFragment == null) {
				mBoutiqueFragment = new BoutiqueFragment();
			}
			fragment = mBoutiqueFragment;
			break;
		case TAB_GOUWUCHE:
			if (mGouWuCheFragment == null) {
				mGouWuCheFragment = new GouWuCheFragment();
			}
			fragment = mGouWuCheFragment;
			break;
		case TAB_MY:
			if (mMyFragment == null) {
				mMyFragment = new MyFragment();
			}
			fragment = mMyFragment;
			break;
		// default covers TAB_HOMEPAGE and any other index, so fragment is always assigned before
		// the transaction.
		default:
			if (mHomepageFragment == null) {
				mHomepageFragment = new HomepageFragment();
			}
			fragment = mHomepageFragment;
			break;
		}
		// replace removes the previous fragment from the container, but its instance stays in its
		// field. Returning to that tab reuses the same object instead of building a new one.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_homepage_layout_ly:
			setTabSelection(TAB_HOMEPAGE);
			break;
		case R.id.bottom_boutique_layout_ly:
			setTabSelection(TAB_BOUTIQUE);
			break;
		case R.id.bottom_gouwuche_layout_ly:
			setTabSelection(TAB_GOUWUCHE);
			break;
		case R.id.bottom_my_layout_ly:
			setTabSelection(TAB_MY);
			break;
		}
	}
}
