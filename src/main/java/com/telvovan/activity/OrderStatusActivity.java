/*
 * Lists the user's orders for one status and lets unpaid orders be paid from the list. onCreate
 * reads TypePage (default 1) and the stored user, sets the title, then posts the list request. The
 * reply arrives as what 0; MyOrderActivity.pareseJson fills orderDataList, and the adapter is
 * either created or refreshed. OrderStatusAdapter calls Orderpay with a row position. The payment
 * reply arrives as what 2, and on success PayParse reloads the list through the same what 0 path.
 */
package com.telvovan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.R;
import com.telvovan.adapter.OrderStatusAdapter;
import com.telvovan.data.OrderData;
import com.telvovan.util.Userinfo;
import com.telvovan.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按状态列出订单：TypePage 1 待付款，2 待收货，3 待评价。待付款订单可在列表中付款（Orderpay）。
 */
public class OrderStatusActivity extends Activity {

	// ******************** ui *******************************************
	private ImageView mTopTurn_iv;
	private ListView orderLv;

	// ********************data*****************************************
	private Userinfo userinfo;
	/** 1 待付款, 2 待收货, 3 待评价 */
	private int TypePage;
	/**
	 * Created once for the life of the activity. The adapter holds this same list, so the list
	 * must be refilled in place rather than replaced.
	 */
	private List<OrderData> orderDataList = new ArrayList<OrderData>();
	private OrderStatusAdapter adapter;
	/** 正在付款的订单在列表中的位置 */
	private int PayPosition = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The shared dialog is closed before any branch runs, network errors included.
			if (Util.pDialog != null) {
				Util.pDialog.cancel();
				Util.pDialog = null;
			}
			super.handleMessage(msg);
			if (msg.what == 0) {
				String result = (String) msg.obj;
				if (result.length() > 0) {
					// pareseJson 清空并重新填充同一个 orderDataList，已有 adapter 只需刷新
					MyOrderActivity.pareseJson(result, orderDataList);
					// The first reply creates and attaches the adapter. Later replies, such as the
					// reload after paying, only notify it.
					if (adapter == null) {
						adapter = new OrderStatusAdapter(OrderStatusActivity.this, orderDataList);
						orderLv.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(OrderStatusActivity.this, Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 1) {
				Toast.makeText(OrderStatusActivity.this, Util.wangluoqingqiueorrstr[Util.index], Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				String result = (String) msg.obj;
				if (result.length() > 0) {
					PayParse(result);
				} else {
					Toast.makeText(OrderStatusActivity.this, Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderstatus_activity);
		TypePage = getIntent().getIntExtra("TypePage", 1);
		// The user must be loaded before the first StrJson call, because StrJson reads the user id
		// from it.
		userinfo = Util.loadUserinfo(this);
		init();
		Util.doPost(0, StrJson(), Util.OrderStatusURL[Util.index], handler, this);
	}

	private void init() {
		TextView nTop_tv = (TextView) findViewById(R.id.orderstatusactivity_top_tv);
		// Types 2 and 3 get their own titles. Type 1, or any other value, shows the
		// waiting-for-payment title.
		if (TypePage == 2) {
			nTop_tv.setText(Util.WaitcollectgoodsStr[Util.index]);
		} else if (TypePage == 3) {
			nTop_tv.setText(Util.WaitevaluateStr[Util.index]);
		} else {
			nTop_tv.setText(Util.WaitpaymentStr[Util.index]);
		}
		nTop_tv.setTextSize(Util.TextSiZe16);
		nTop_tv.setTextColor(Color.WHITE);

		mTopTurn_iv = (ImageView) findViewById(R.id.orderstatusactivity_topturn_iv);
		Bitmap n_TopTurnDrawButtonbitmap = Util.decodeResource(this, R.drawable.topreturn, null);
		BitmapDrawable nTopTurnDrawDraw = Util.getBitmapDrawable(this, n_TopTurnDrawButtonbitmap);
		mTopTurn_iv.setImageDrawable(nTopTurnDrawDraw);
		mTopTurn_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		orderLv = (ListView) findViewById(R.id.orderstatusactivity_listview);
	}

	/**
	 * 请求参数：userId, type ("1" 未支付, "2" 待收货, "3" 待评价)
	 */
	private List StrJson() {
		List parameters = new ArrayList();
		parameters.add(new BasicNameValuePair("userId", userinfo.getuserId()));
		// TypePage is sent as its decimal text, so 2 becomes "2".
		parameters.add(new BasicNameValuePair("type", String.valueOf(TypePage)));
		return parameters;
	}

	/**
	 * 由 OrderStatusAdapter 对 "未支付" 的订单调用；position 是列表中的位置。回复走 msg.what 2。
	 */
	public void Orderpay(int position) {
		// The position is stored first because PayStrJson looks up the order id from it. Position
		// 0 sends the first order's id.
		PayPosition = position;
		Util.doPost(2, PayStrJson(), Util.OrderPayURL[Util.index], handler, this);
	}

	private List PayStrJson() {
		List parameters = new ArrayList();
		parameters.add(new BasicNameValuePair("userId", userinfo.getuserId()));
		parameters.add(new BasicNameValuePair("orderId", orderDataList.get(PayPosition).getMorderIdStrCode()));
		return parameters;
	}

	/**
	 * 付款成功后重新加载本页订单。
	 */
	protected void PayParse(String result) {
		try {
			JSONObject JSONStatus = new JSONObject(result);
			String MessageCode = JSONStatus.getString("message");
			JSONObject MessageJSONStatus = new JSONObject(MessageCode);
			String typeStrCode = MessageJSONStatus.getString("type");
			String contentStrCode = MessageJSONStatus.getString("content");
			// The server's content is shown whether or not the payment succeeded.
			Toast.makeText(this, contentStrCode, Toast.LENGTH_SHORT).show();
			if (typeStrCode.equals("success")) {
				// Only on success is the list fetched again, under what 0, so it shows the
				// server's state after payment.
				Util.doPost(0, StrJson(), Util.OrderStatusURL[Util.index], handler, this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
