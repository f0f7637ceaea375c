/*
 * Shows a list the user walks down level by level, through areas or through categories, and hands
 * the final pick back to the calling activity. onCreate posts an area request, a category request
 * or both, depending on which extras arrive. The handler routes each reply by its message code to
 * Parse or SearchParse, and both rebuild mArrayList and the adapter. A click either posts a
 * request for the next level or finishes with a result. Area mode returns the joined area name
 * under RESULT_CODE, and category mode returns categoryId under REQUEST. The area path lives in
 * the static Util.m_areaName, so it outlives this screen.
 */
package com.telvovan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.telvovan.R;
import com.telvovan.adapter.AreaListAdapter;
import com.telvovan.data.AreaList;
import com.telvovan.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 地区列表
public class AreaListActivity extends Activity {

	// 接收返回信息
	public final static  int REQUEST = 1;
	/**
	 * Sent as the result code when an area leaf is picked; the category branch sends REQUEST as
	 * its result code instead.
	 */
	public final static  int RESULT_CODE = 3;
	
	private String m_areaId,m_Search;
	
	private String m_categoryIsNext;
	
	/**
	 * Parent sent by SearchStrJson; "4" is the starting level. A click replaces it with the
	 * clicked row's id, and while a reply is parsed it takes each row's id in turn.
	 */
	private String m_parentCategory = "4";
	private ListView mListView;
	
	private ArrayList<AreaList> mArrayList;
	
	private AreaListAdapter madapter;
	
	private String m_isNext;
	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, success or failure, dismisses and clears the shared progress dialog
			// before its code is examined.
			if (Util.pDialog != null) { // 取消提示
				Util.pDialog.cancel();
				Util.pDialog = null;
			}
			// Code 0 carries an area reply, 1 a network failure and 2 a category reply; these
			// match the first argument given to Util.doPost. An empty body shows the empty-data
			// toast instead of being parsed.
			if(msg.what == 0){
				String result = (String) msg.obj;
				if(result.length()>0){
					Parse(result);
				}else{
					Toast.makeText(AreaListActivity.this, Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what == 1){
				Toast.makeText(AreaListActivity.this, Util.wangluoqingqiueorrstr[Util.index], Toast.LENGTH_SHORT).show();
			}
			if(msg.what == 2){
				String result = (String) msg.obj;
				if(result.length()>0){
					SearchParse(result);
				}else{
					Toast.makeText(AreaListActivity.this, Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arealist_activity);
		init();
		// The extras bundle must be present. "root" starts area mode and "search" starts category
		// mode, and both requests go out if both keys are set. "areaName" seeds the path that Next
		// appends to.
		m_areaId = this.getIntent().getExtras().getString("root");
		Util.m_areaName = this.getIntent().getExtras().getString("areaName");
		if(m_areaId != null){
			Util.doPost(0, StrJson(), Util.AreaListActivity_URL[Util.index], handler, AreaListActivity.this);
		}
		m_Search = this.getIntent().getExtras().getString("search");
		if(m_Search != null){
			Util.doPost(2, SearchStrJson(), Util.SearchCategoryURL[Util.index], handler, AreaListActivity.this);
		}
	}
	
	private void init(){
		mListView = (ListView) findViewById(R.id.arealistactivity_lv);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Non-null means an area reply with at least one row has been parsed, so clicks go
				// down the area tree; otherwise the rows are categories.
				if(m_isNext != null){
					Next(position);
				}else{
					// A category row flagged "true" loads its children into this same screen; any
					// other value, including "TRUE", counts as a leaf and is returned.
					if(mArrayList.get(position).getM_isNext().equals("true")){
						m_parentCategory = mArrayList.get(position).getM_areaId();
						Util.doPost(2, SearchStrJson(), Util.SearchCategoryURL[Util.index], handler, AreaListActivity.this);
					}else{
						Intent intent=new Intent();  
						intent.putExtra("categoryId", mArrayList.get(position).getM_areaId());
						setResult(REQUEST,intent);  
						finish();
					}
				}
			}
		});
	}
	
	protected void Next(int position) {
		StringBuffer buf = new StringBuffer();
        // The row name is appended with no separator, so path "A" plus row "B" gives "AB". This
        // happens before the leaf test, so each level visited adds to the path.
        buf.append(Util.m_areaName).append(mArrayList.get(position).getM_areaName());
        Util.m_areaName = buf.toString();
		// Each row carries its own next-level flag.
		if(mArrayList.get(position).getM_isNext().equals("true")){
			m_areaId = mArrayList.get(position).getM_areaId();
			Util.doPost(0, StrJson(), Util.AreaListActivity_URL[Util.index], handler, AreaListActivity.this);
		}else{
			Intent intent=new Intent();  
			intent.putExtra("areaName", Util.m_areaName);  
			setResult(RESULT_CODE,intent);  
			finish();
		}
	}
	
	/**
	 * Builds the one form pair from the current m_areaId, so Next must set m_areaId before it
	 * posts.
	 */
	private List StrJson() {
		// 请求参数
		List parameters = new ArrayList();
		parameters.add(new BasicNameValuePair("areaId", m_areaId));
		return parameters;
	}
	
	private List SearchStrJson() {
		// 请求参数
		List parameters = new ArrayList();
		parameters.add(new BasicNameValuePair("parentCategory", m_parentCategory));
		return parameters;
	}
	
	protected void SearchParse(String result) {
		// The shown list is emptied only once the new one has been read.
		if(mArrayList==null){
			mArrayList = new ArrayList();
		}

		try {
			// 字符串实例化
			JSONObject JSONStatus = new JSONObject(result);
			// JSON索引取值
			String addressList = JSONStatus.getString("secondLevelCategoryList");
			JSONArray addressListArray = new JSONArray(addressList);
			mArrayList.clear();
			String n_categoryName;
			for (int i = 0; i < addressListArray.length(); i++) {
				JSONObject n_temp = addressListArray.getJSONObject(i);

				// After the loop, m_categoryIsNext and m_parentCategory hold the last row's
				// values; a click sets m_parentCategory again before any new request.
				m_categoryIsNext = n_temp.getString("isNext");
				n_categoryName = n_temp.getString("categoryName");
				m_parentCategory = n_temp.getString("categoryId");
				

				AreaList data = new AreaList(n_categoryName, m_parentCategory);
				data.setM_isNext(m_categoryIsNext);
				mArrayList.add(data);
			}
			
			// Each reply gets a new adapter rather than a notice to the old one.
			madapter = new AreaListAdapter(AreaListActivity.this,mArrayList);
			mListView.setAdapter(madapter);
			
		} catch (JSONException e) {
			// A malformed reply is only logged; no toast is shown.
			e.printStackTrace();
		}
		
	}

	protected void Parse(String result) {
		// The shown list is emptied only once the new one has been read.
		if(mArrayList==null){
			mArrayList = new ArrayList();
		}
		try {
			// 字符串实例化
			JSONObject JSONStatus = new JSONObject(result);
			// JSON索引取值
			String addressList = JSONStatus.getString("childrenArea");
			JSONArray addressListArray = new JSONArray(addressList);
			mArrayList.clear();
			String n_areaName,n_areaId;
			for (int i = 0; i < addressListArray.length(); i++) {
				JSONObject n_temp = addressListArray.getJSONObject(i);
				
				n_areaName = n_temp.getString("areaName");
				n_areaId = n_temp.getString("areaId");
				// Kept with each row; the field only marks that an area list has loaded.
				m_isNext = n_temp.getString("isNext");
				
				AreaList data = new AreaList(n_areaName, n_areaId);
				data.setM_isNext(m_isNext);
				mArrayList.add(data);
			}
			
			madapter = new AreaListAdapter(AreaListActivity.this,mArrayList);
			mListView.setAdapter(madapter);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
