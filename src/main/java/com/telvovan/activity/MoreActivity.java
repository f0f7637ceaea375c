/*
 * Shows a paged product list for one plate chosen by the launching intent, and loads more pages
 * when the user stops the list on its loading footer. onCreate picks the plate and posts the first
 * request through Util.doPost. Replies come back to handler; message 0 goes to Parse, which
 * appends the products, records the next page number and rebuilds the adapter. onScroll tracks the
 * last visible row, and onScrollStateChanged schedules message 2 when that row is the footer;
 * message 2 posts the request for the next page. Tapping a product opens its detail screen.
 */
package com.telvovan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.telvovan.R;
import com.telvovan.adapter.MoreListAdapter;
import com.telvovan.data.MoreList;
import com.telvovan.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends Activity implements AbsListView.OnScrollListener {
	private static final String TAG = "MoreActivity";
	private ListView MoreList_lv;
	private String pageInfoCode;
	private String MoreStr;
	/**
	 * Index of the last row on screen, footer included; it is updated on every scroll callback.
	 */
	private int lastItem;
	/**
	 * Set by Parse to the adapter's item count. Because the footer follows the products, this is
	 * also the footer's position.
	 */
	private int count;
	/**
	 * Page sent with the next request. It starts at the first page and is replaced by the
	 * pageNumber the server returns in pageInfo.
	 */
	private String pageNumber = "1";
	/**
	 * First visible position saved when a load is triggered. Parse restores it, because setting a
	 * new adapter jumps the list back to the top.
	 */
	public int listHistoryPos = 0; 
	private ArrayList<MoreList> m_More_List;
	private MoreListAdapter m_ListViewadapter;
	private View moreView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		init();
		// Values other than 1, 2 or 3 leave MoreStr null.
		int MorePage = getIntent().getIntExtra("MorePage", 0);
		switch (MorePage) {
		case 1:// 热销商品
			MoreStr = "hot";
			break;
		case 2:// 最新上架
			MoreStr = "new";
			break;
		case 3:// 每日推荐
			MoreStr = "recommend";
			break;
		}
		Util.doPost(0, StrJson(), Util.MoreURL[Util.index], handler,
				MoreActivity.this);
	}

	private void init() {
		MoreList_lv = (ListView) findViewById(R.id.more_activity_listview);
		moreView = getLayoutInflater().inflate(R.layout.load, null);
		MoreList_lv.setOnScrollListener(this);
		// The footer is added before any adapter is set, which older ListView versions require for
		// addFooterView.
		MoreList_lv.addFooterView(moreView);
		
		MoreList_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The loading footer sits after the last product and opens nothing.
				if (position >= m_More_List.size()) {
					return;
				}
				Intent it = new Intent(MoreActivity.this,ProductDetilsActivity.class);
				it.putExtra("productId", m_More_List.get(position).getmProductId());
				it.putExtra("mall", "true");
				startActivity(it);
			}});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Log.i(TAG, "firstVisibleItem=" + firstVisibleItem
				+ "\nvisibleItemCount=" + visibleItemCount
				+ "\ntotalItemCount" + totalItemCount);
		// Example: first row 5 with 6 rows visible gives lastItem 10. With 10 products, count is
		// 10, so the footer is the last row on screen.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.i(TAG, "scrollState=" + scrollState);
		// Loading starts only once scrolling stops with the footer visible as the last row, not
		// while the list is still moving.
		if (lastItem == count && scrollState == SCROLL_STATE_IDLE) {
			Log.i(TAG, "拉到最底部");
            listHistoryPos = MoreList_lv.getFirstVisiblePosition();
			moreView.setVisibility(View.VISIBLE);
			// The next page is requested two seconds later, without holding up the UI thread;
			// coming to rest on the footer again meanwhile still asks for it once.
			handler.removeMessages(2);
			handler.sendEmptyMessageDelayed(2, 2000);
		}

	}

	/**
	 * Handler
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closes the shared progress dialog for every message type before acting on the
			// message.
			if (Util.pDialog != null) {
				Util.pDialog.cancel();
				Util.pDialog = null;
			}
			if (msg.what == 0) {
				String result = (String) msg.obj;
				if (result.length() > 0) {
					Parse(result);
				} else {
					Toast.makeText(MoreActivity.this,
							Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
				}
			}
			else if (msg.what == 1) {
				Toast.makeText(MoreActivity.this,
						Util.wangluoqingqiueorrstr[Util.index], Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 2) {
				// Only the request is sent here; the new rows arrive later as message 0, and Parse
				// installs them.
				Util.doPost(0, StrJson(), Util.MoreURL[Util.index], handler,
						MoreActivity.this);
				Util.pDialog.dismiss();
				m_ListViewadapter.notifyDataSetChanged();
				moreView.setVisibility(View.GONE);
				Log.i(TAG, "加载更多数据");
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A next page still waiting to be requested is dropped with the screen.
		handler.removeMessages(2);
	}

	/**
	 * Built fresh on each call, so every request carries the current plateType and pageNumber.
	 */
	private List StrJson() {
		List parameters = new ArrayList();
		parameters
				.add(new BasicNameValuePair("plateType", MoreStr));
		parameters.add(new BasicNameValuePair("pageNumber", pageNumber));
		return parameters;
	}

	@SuppressLint("ShowToast")
	protected void Parse(String result) {
		try {
			// Created once; each later page is appended, so the list grows across requests.
			if (m_More_List == null) {
				m_More_List = new ArrayList<MoreList>();
			}
			JSONObject JSONStatus = new JSONObject(result);
			String MoreCode = JSONStatus
					.getString("productList");
			JSONArray MoreArrayCode = new JSONArray(MoreCode);
			// A product missing any key throws out of the loop with the page's earlier products
			// already added. In that case pageNumber, count and the adapter keep their old values.
			for (int i = 0; i < MoreArrayCode.length(); i++) {
				JSONObject n_temp = MoreArrayCode.getJSONObject(i);
				String n_imgUrl = n_temp
						.getString("imgUrl");
				String n_productId = n_temp
						.getString("productId");
				String n_currentPrice = n_temp.getString("currentPrice");
				String n_productName = n_temp
						.getString("productName");
				String n_originalCost = n_temp
						.getString("originalCost");
				MoreList data = new MoreList(n_imgUrl, n_productId, n_currentPrice,
						n_productName , n_originalCost);
				m_More_List.add(data);
			}
			pageInfoCode = JSONStatus
					.getString("pageInfo");
			// A pageInfo holding the text null marks the last page. Once the footer is removed,
			// the last row index tops out at count - 1, so no further load is triggered.
			if (pageInfoCode.equals("null")) {
				Toast.makeText(this,
						"没有更多数据！", 3000).show();
				MoreList_lv.removeFooterView(moreView);
			} else {
				pageNumber = new JSONObject(pageInfoCode)
						.getString("pageNumber");
			}
			count = m_More_List.size();
			m_ListViewadapter = new MoreListAdapter(MoreActivity.this,
					m_More_List);
			// count ends as the adapter's count, which, with the footer after the products, is the
			// footer's position.
			count = m_ListViewadapter.getCount();
			MoreList_lv.setAdapter(m_ListViewadapter);
			MoreList_lv.setSelection(listHistoryPos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	}
