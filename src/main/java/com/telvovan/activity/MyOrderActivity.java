/*
 * Shows the signed-in user's orders in a list and lets a row's order be deleted. onCreate builds
 * the header and back button, then either posts the userId to the order list service or opens the
 * login screen, retrying in onActivityResult when login returns RESULT_OK. Replies come back
 * through one handler: code 0 refills orderDataList via pareseJson and binds or refreshes a single
 * MyOrderAdapter, code 1 shows a network error, and code 2 is a delete reply. alterDelete_Show
 * records the row index in DelPosition and DeLeTeParse later removes that same index, so the list
 * must not change between the two.
 */
package com.telvovan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.R;
import com.telvovan.adapter.MyOrderAdapter;
import com.telvovan.data.OrderData;
import com.telvovan.data.OrderGoodsData;
import com.telvovan.util.Userinfo;
import com.telvovan.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends Activity{
	
	private  static final String TAG = "MyOrderActivity";
	
	// ***************************************************************
	private static final int ORDER_LIST_WHAT = 0;

	// ******************** ui *******************************************
	private ImageView mTopTurn_iv;
	/**
	 * Bound once to the adapter created on the first list reply.
	 */
	private ListView orderLv;
	
	// ********************data*****************************************
	private Userinfo userinfo;

	/**
	 * Shared with the adapter and refilled in place by pareseJson, so the adapter sees new orders
	 * without being rebuilt.
	 */
	private List<OrderData> orderDataList = new ArrayList<OrderData>();
	private MyOrderAdapter adapter;

	/**
	 * Request code for the login screen; onActivityResult reloads the list only for this code.
	 */
	public static final int REQUSET = 1;
	/**
	 * Index of the row whose delete is in flight; DeleteStrJson reads it to build the request and
	 * DeLeTeParse reads it again when the reply succeeds.
	 */
	private int DelPosition  = 0;
	// ********************* thread ************************************

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message code, success or error, first closes the shared progress dialog and
			// clears its static reference.
			if (Util.pDialog != null) {
				Util.pDialog.cancel();
				Util.pDialog = null;
			}

			super.handleMessage(msg);
			if (msg.what == ORDER_LIST_WHAT) {
				String result = (String) msg.obj;

				// The list is cleared and refilled in place before the adapter is touched.
				pareseJson(result, orderDataList);
				if(result != null){
							// 显示adapter
							if (adapter == null) {
								// The first reply creates the adapter and attaches it; later
								// replies only notify it, since it holds the same orderDataList
								// instance.
								adapter = new MyOrderAdapter(
										MyOrderActivity.this, orderDataList);
								orderLv.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
				}
			}else if(msg.what == 1){
				// The text is picked from a per-language string array by Util.index, the same
				// pattern used for all messages here.
				Toast.makeText(MyOrderActivity.this, Util.wangluoqingqiueorrstr[Util.index], Toast.LENGTH_SHORT).show();
			}else if(msg.what == 2){
				String result = (String) msg.obj;
				// An empty body skips parsing and shows the empty-data message instead, leaving
				// the row in the list.
				if (result.length() > 0) {
					DeLeTeParse(result);
				}else{
					Toast.makeText(MyOrderActivity.this, Util.shujuweikongstr[Util.index],Toast.LENGTH_SHORT).show();
				}

			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allorderform_activity);
		initData();
		if (isLogin()) {
			// The list is only requested when a userId is stored; otherwise the login screen opens
			// with REQUSET.
			Util.doPost(ORDER_LIST_WHAT,accessService(),Util.ORDER_LIST_URL[Util.index], handler,MyOrderActivity.this);// 网络请求线程
		} else {
			Intent it = new Intent(MyOrderActivity.this, Login_Activity.class);
			startActivityForResult(it, REQUSET);
		}
	}
	
	private void initData() {
		
		userinfo = Util.loadUserinfo(this);
		
		// *************TOP ui */
		TextView nTop_tv = (TextView) findViewById(R.id.allorderformactivity_top_tv);
		nTop_tv.setText(Util.MyorderformStr[Util.index]);
		nTop_tv.setTextSize(Util.TextSiZe16);
		nTop_tv.setTextColor(Color.WHITE);

		mTopTurn_iv = (ImageView) findViewById(R.id.allorderformactivity_topturn_iv);
		Bitmap n_TopTurnDrawButtonbitmap = Util.decodeResource(this, R.drawable.topreturn, null); 
		BitmapDrawable nTopTurnDrawDraw = Util.getBitmapDrawable(this, n_TopTurnDrawButtonbitmap);
		mTopTurn_iv.setImageDrawable(nTopTurnDrawDraw);
		mTopTurn_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// **************MID ui  */
		orderLv = (ListView) findViewById(R.id.allorderformactivity_lv);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three checks must pass; a cancelled login, or one that still leaves no userId, sends
		// no new request.
		if (requestCode == REQUSET && resultCode == RESULT_OK && isLogin()) {
			Util.doPost(ORDER_LIST_WHAT,accessService(),Util.ORDER_LIST_URL[Util.index], handler,MyOrderActivity.this);
		}
	}

	public  void alterDelete_Show(final int position){
		
		// DelPosition must be set before DeleteStrJson runs, because that method reads it. It
		// indexes orderDataList, so it must be within the currently parsed list. The reply arrives
		// as msg.what 2.
		DelPosition = position;
		Util.doPost(2,DeleteStrJson(),Util.ORDER_DeleTe_URL[Util.index], handler, MyOrderActivity.this);
		
	}
	
	/**
	 * 请求参数封装
	 * 
	 * @return
	 */
	private List accessService() {
		// The list request carries just the userId from the userinfo that isLogin loaded.
		List parameters = new ArrayList();
		parameters.add(new BasicNameValuePair("userId", userinfo.getuserId()));
		Log.i(TAG, "orderRequest:" + parameters);
		return parameters;
	}
	
	/**
	 * 解析json字符串
	 * 
	 * @param json
	 */
 	static void pareseJson(String json, List<OrderData> orderDataList) {
		// Clearing first means a failed parse leaves only the orders read before the error, or
		// none.
		orderDataList.clear();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// detail is read as a string and parsed again as a JSON array, one object per order.
			String detailStrCode = jsonObject.getString("detail");
			JSONArray groupArr = new JSONArray(detailStrCode);
			for (int i = 0; i < groupArr.length(); i++) {
				JSONObject OrderDataJson = groupArr.getJSONObject(i);
				// Every order needs createDate, userId, orderAmount, orderStatus, orderId and an
				// orderList array; any missing key throws and ends the whole loop.
				String CreateDateStrCode = OrderDataJson.getString("createDate");
				String userIdStrCode = OrderDataJson.getString("userId");
				String orderAmountStrCode = OrderDataJson.getString("orderAmount");
				String orderStatusStrCode = OrderDataJson.getString("orderStatus");
				String orderIdStrCode = OrderDataJson.getString("orderId");
				List<OrderGoodsData> listDatas = new ArrayList<OrderGoodsData>();
				JSONArray dataListArr = OrderDataJson.getJSONArray("orderList");  
				// Each goods entry needs productName, productPrice, quantity and imgUrl; all
				// values stay strings, with no number parsing.
				for (int j = 0; j < dataListArr.length(); j++) {
					JSONObject goodsJson = dataListArr.getJSONObject(j);
					String goods_name = goodsJson.getString("productName");
					String goods_price =goodsJson.getString("productPrice");
					String goods_num =goodsJson.getString("quantity");
					String goods_image_url =goodsJson.getString("imgUrl");
					OrderGoodsData listData = new OrderGoodsData(goods_name,goods_price,
							goods_num,goods_image_url);
					listDatas.add(listData);
				}
				OrderData orderData = new OrderData(listDatas,
						 userIdStrCode,  orderIdStrCode,
						 orderAmountStrCode,  CreateDateStrCode,orderStatusStrCode);
				orderDataList.add(orderData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private boolean isLogin() {
		// Reloads userinfo on each call, so a userId saved by the login screen is seen when
		// onActivityResult checks again.
		userinfo = Util.loadUserinfo(this);
		if (!TextUtils.isEmpty(userinfo.getuserId())) {
			return true;
		} else
			return false;
	}
	
	private List DeleteStrJson(){
		List parameters = new ArrayList();
		parameters.add(new BasicNameValuePair("userId", userinfo.getuserId()));
		// The order id comes from the parsed list, so the request targets the order shown at that
		// row.
		parameters.add(new BasicNameValuePair("orderId", orderDataList.get(DelPosition).getMorderIdStrCode()));
		Log.i(TAG, "orderRequest:" + parameters);
		return parameters;
	}
	

	protected void DeLeTeParse(String result) {
		try {
			JSONObject JSONStatus = new JSONObject(result);
			// The reply's message value is read as a string and parsed again; its content text is
			// shown whatever the outcome.
			JSONObject MessageJSONStatus = new JSONObject(JSONStatus.getString("message"));
			String contentStrCode = MessageJSONStatus.getString("content");
			Toast.makeText(this, contentStrCode, Toast.LENGTH_SHORT).show();
			// Only a type of exactly success removes the row: deleting position 2 from five orders
			// leaves four, and the rows after it shift up one.
			if (MessageJSONStatus.getString("type").equals("success")) {
				orderDataList.remove(DelPosition);
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
