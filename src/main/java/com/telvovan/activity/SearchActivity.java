/*
 * Shows a paged product list for one category and loads further pages when the user stops
 * scrolling with the loading footer in view. Every request goes through Util.doPost with mHandler,
 * whose replies go to Parse. Parse appends products, stores the page number from the reply's
 * pageInfo, and binds a new adapter while keeping the scroll position. The scroll callbacks
 * compare the last visible row with count to spot the footer, then post a delayed message that
 * sends the next request. A category chosen in the picker screen empties the list and starts again
 * from page 1.
 */
package com.telvovan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.telvovan.R;
import com.telvovan.adapter.CommodityInformationListAdapter;
import com.telvovan.data.CommodityInformationList;
import com.telvovan.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements AbsListView.OnScrollListener {

	/**
	 * First visible row, saved when the footer is reached; Parse scrolls back to it after binding
	 * a new adapter, so the list does not jump to the top.
	 */
	public int listHistoryPos = 0;
	private static final String TAG = "SearchFragment";
	private ArrayList<CommodityInformationList> m_CommodityInformation_List; // 商品列表信息
	private CommodityInformationListAdapter m_ListViewadapter;
	/**
	 * Sent with every request; starts at 1 and afterwards holds the pageNumber read from the last
	 * reply's pageInfo.
	 */
	private String pageNumber = "1"; // 当前页码(列表初始化显示页面)
	private String pageInfoCode; // 分页信息编码
	private ListView mCommodityInformationList_lv; // 商品列表
	private View moreView; // 加载更多View
	/**
	 * Counts every ListView row, footer included, so it can equal count only when the footer is
	 * the last visible row.
	 */
	private int lastItem; // ListView最后一项
	/**
	 * Number of products in the adapter, which is also the footer's row index; set in Parse.
	 * Example: 10 products put the footer at row 10.
	 */
	private int count; // ListView总数

	private String m_categoryId; // 列表填充条件Id

	private static final int REQUEST_CODE = 1; // 请求码
	private View view;
	private LayoutInflater inflater;
	private IndexFragmentActivity guide;

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		// 当有消息发送出来的时候就执行Handler的这个方法
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Any reply or load-more message first closes the shared progress dialog, if one is
			// showing.
			if (Util.pDialog != null) {
				Util.pDialog.cancel();
				Util.pDialog = null;
			}

			// what 0 carries the reply text: a non-empty text is parsed, and an empty one only
			// shows the empty-data notice for the current Util.index.
			if (msg.what == 0) {
				String result = (String) msg.obj;
				if (result.length() > 0) {
					Parse(result);
				} else {
					Toast.makeText(SearchActivity.this, Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 1) {
				Toast.makeText(SearchActivity.this, Util.wangluoqingqiueorrstr[Util.index], Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) // 滚动到底部刷新数据
			{
				// what 2 comes from onScrollStateChanged; the request sends the pageNumber stored
				// from the last reply, and the footer is hidden again.
				Util.doPost(0, StrJson(), Util.SearchFragmentListURL[Util.index], mHandler, SearchActivity.this);
				Util.pDialog.dismiss();
				m_ListViewadapter.notifyDataSetChanged();
				moreView.setVisibility(View.GONE);
				Log.i(TAG, "加载更多数据");
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_fragment);
		init();
		// The category Id must be read before StrJson builds the first request below.
		m_categoryId = getIntent().getStringExtra("categoryId");
		/* 向服务器发送请求 */
		Util.doPost(0, StrJson(), Util.SearchFragmentListURL[Util.index], mHandler, this);

	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// A next page still waiting to be requested is dropped with the screen.
		mHandler.removeMessages(2);
	}

	private void init() {

		mCommodityInformationList_lv = (ListView) findViewById(R.id.search_fragment_listview);
		// The footer is inflated once and kept, so it can later be shown, hidden or removed.
		moreView = getLayoutInflater().inflate(R.layout.load, null);
		mCommodityInformationList_lv.setOnScrollListener(this);
		// Added before any adapter, the footer sits after all product rows, at index count.
		mCommodityInformationList_lv.addFooterView(moreView);
		mCommodityInformationList_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The loading footer sits after the last product and opens nothing.
				if (position >= m_CommodityInformation_List.size()) {
					return;
				}
				Intent it = new Intent(SearchActivity.this, ProductDetilsActivity.class);
				// List positions match product indexes because no header view is added.
				it.putExtra("productId", m_CommodityInformation_List.get(position).getM_productId());
				it.putExtra("mall", "true");
				startActivity(it);

			}
		});

	}

	// 判断是否滚动到底部代码
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		Log.i(TAG, "firstVisibleItem=" + firstVisibleItem + "\nvisibleItemCount=" + visibleItemCount + "\ntotalItemCount" + totalItemCount);
		// 计算最后可见条目的索引
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.i(TAG, "scrollState=" + scrollState);
		// 停止滚动且已到达底部时显示底部View并加载更多数据
		if (lastItem == count && scrollState == SCROLL_STATE_IDLE) {
			Log.i(TAG, "拉到最底部");
			listHistoryPos = mCommodityInformationList_lv.getFirstVisiblePosition();
			moreView.setVisibility(View.VISIBLE);
			// The next page is requested two seconds later, without holding up the UI thread;
			// coming to rest on the footer again meanwhile still asks for it once.
			mHandler.removeMessages(2);
			mHandler.sendEmptyMessageDelayed(2, 2000);
		}
	}

	/* 拼接请求参数 */
	private List StrJson() {
		// Form fields for Util.doPost: the category Id, which is null if the intent carried none,
		// and the current page number.
		List parameters = new ArrayList();
		parameters.add(new BasicNameValuePair("productCategoryId", m_categoryId)); // 商品分类ID
		parameters.add(new BasicNameValuePair("pageNumber", pageNumber));
		return parameters;
	}

	/* 解析服务器返回的Json数据 */
	@SuppressLint("ShowToast")
	protected void Parse(String result) {
		// Created on the first reply and then only appended to, so each page adds to the products
		// already shown; onActivityResult clears it for a new category.
		if (m_CommodityInformation_List == null) {
			m_CommodityInformation_List = new ArrayList<CommodityInformationList>();
		}
		JSONObject JSONStatus;
		JSONObject n_Categorytemp;
		JSONArray CategoryArrayStatus;

		String CategoryStrCode;

		String n_imgUrl;
		String n_productId;
		String n_productName;
		String n_originalCost;
		String n_currentPrice;

		try {
			JSONStatus = new JSONObject(result);

			// productList is read as text and parsed again, which works whether the reply holds an
			// array or a JSON string of one.
			CategoryStrCode = JSONStatus.getString("productList");
			CategoryArrayStatus = new JSONArray(CategoryStrCode);
			for (int i = 0; i < CategoryArrayStatus.length(); i++) {

				n_Categorytemp = CategoryArrayStatus.getJSONObject(i);

				// Each key is required; a missing one throws JSONException, ends the loop and
				// leaves this page's earlier products in the list without updating the adapter.
				n_imgUrl = n_Categorytemp.getString("imgUrl");
				n_productId = n_Categorytemp.getString("productId");
				n_productName = n_Categorytemp.getString("productName");
				n_originalCost = n_Categorytemp.getString("originalCost");
				n_currentPrice = n_Categorytemp.getString("currentPrice");

				CommodityInformationList data = new CommodityInformationList(n_productId, n_imgUrl, n_productName, n_originalCost, n_currentPrice);
				m_CommodityInformation_List.add(data);

			}

			// A JSON null pageInfo reads as the text null and marks the last page; removing the
			// footer means lastItem can no longer reach count, so no more loads start.
			pageInfoCode = JSONStatus.getString("pageInfo");

			if (pageInfoCode.equals("null")) {
				Toast.makeText(SearchActivity.this, "没有更多数据！", 3000).show();
				mCommodityInformationList_lv.removeFooterView(moreView);
			} else {
				JSONObject JSONStatuspageInfo = new JSONObject(pageInfoCode);
				// The reply's pageNumber becomes the value sent with the next request.
				pageNumber = JSONStatuspageInfo.getString("pageNumber");

			}

			// count is then overwritten from the new adapter, which wraps this same list, so both
			// give the product total.
			count = m_CommodityInformation_List.size();

			// A new adapter is bound on each reply; setSelection then returns to listHistoryPos,
			// which stays 0 until the footer has been reached once.
			m_ListViewadapter = new CommodityInformationListAdapter(SearchActivity.this, m_CommodityInformation_List);
			count = m_ListViewadapter.getCount();
			mCommodityInformationList_lv.setAdapter(m_ListViewadapter);
			mCommodityInformationList_lv.setSelection(listHistoryPos);

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * 接收 Intent的返回值
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the category picker's result applies. It swaps the category, empties the list
		// and starts again from page 1.
		if (requestCode == REQUEST_CODE && resultCode == AreaListActivity.REQUEST) {

			m_categoryId = data.getExtras().getString("categoryId");
			// Clearing the list and resetting pageNumber before the request makes the next Parse
			// rebuild from the new category's first page.
			m_CommodityInformation_List.clear();
			pageNumber = "1";
			Util.doPost(0, StrJson(), Util.SearchFragmentListURL[Util.index], mHandler, this);
		}
	}

}
