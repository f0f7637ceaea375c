/*
 * Shows one order's details: receiver, phone, address, payment and shipping methods, costs, date
 * and its product rows. onCreate builds and styles every view in init, reads the orderId extra,
 * then posts it to the details service. The handler closes the shared progress dialog and sends
 * code 0 replies to Parse and code 1 to a network error toast. Parse fills a product list and the
 * text views in one pass and binds a new MyOrderFormDetailsAdapter to the MyListView. Label views
 * get their text from Util string arrays indexed by Util.index, while data views get text only in
 * Parse.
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
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.R;
import com.telvovan.adapter.MyOrderFormDetailsAdapter;
import com.telvovan.data.OrderFormDetails;
import com.telvovan.util.Util;
import com.telvovan.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFormDetailsActivity extends Activity implements
		View.OnClickListener {

	// ***************************************************************

	// ******************** ui *******************************************
	private ImageView mTopTurn_iv;

	/**
	 * Data views are styled in init and get their text only from Parse.
	 */
	private TextView m_orderformnumber_tv;
	private TextView m_addressname_tv;
	private TextView m_telephone_tv;
	private TextView m_address_tv;

	private TextView m_paymentmethodsdata_tv;

	private TextView m_distributionmodedata_tv;

	private TextView m_productcostdata_tv;

	private TextView m_shippingcostdata_tv;

	private TextView m_totaldata_tv;

	private MyListView m_ListView;

	private TextView m_Datedata_tv;
	// ***************data*******************
	private ArrayList<OrderFormDetails> m_ArrayList;
	/**
	 * Replaced with a new instance on every successful Parse, wrapping m_ArrayList.
	 */
	private MyOrderFormDetailsAdapter m_adapter;

	/**
	 * Set from the launching intent in onCreate and read by StrJson when the request is built.
	 */
	private String OrderIdStr;

	// ********************* thread ************************************
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is cancelled for every message code and its static reference cleared.
			if (Util.pDialog != null) {
				Util.pDialog.cancel();
				Util.pDialog = null;
			}
			if (msg.what == 0) {
				String result = (String) msg.obj;
				// An empty reply body shows the empty-data toast and leaves every view as init
				// left it.
				if (result.length() > 0) {
					Parse(result);
				}else{
					Toast.makeText(OrderFormDetailsActivity.this, Util.shujuweikongstr[Util.index],Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what == 1){
				Toast.makeText(OrderFormDetailsActivity.this, Util.wangluoqingqiueorrstr[Util.index],Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderformdetails_activity);
		init();
		// The launching intent must carry extras; if the orderId key is absent, getString yields
		// null and StrJson puts that null into the request.
		OrderIdStr = getIntent().getExtras().getString("orderId");
		// OrderIdStr is assigned just before this call because StrJson reads it while building the
		// parameters.
		Util.doPost(0, StrJson(),Util.OrderFormDetailsActivity_URL[Util.index], handler, this);
	}

	private void init() {
		// ****************** Top ui *****************/
		TextView nTop_tv = (TextView) findViewById(R.id.orderformdetailsactivity_top_tv);
		// The title text is chosen by the current language index; each label below uses the same
		// pattern.
		nTop_tv.setText(Util.OrderFormDetailsStr[Util.index]);
		nTop_tv.setTextSize(Util.TextSiZe16);
		nTop_tv.setTextColor(Color.WHITE);

		mTopTurn_iv = (ImageView) findViewById(R.id.orderformdetailsactivity_topturn_iv);
		Bitmap n_TopTurnDrawButtonbitmap = Util.decodeResource(this, R.drawable.topreturn, null);
		BitmapDrawable nTopTurnDrawDraw = Util.getBitmapDrawable(this,n_TopTurnDrawButtonbitmap);
		mTopTurn_iv.setImageDrawable(nTopTurnDrawDraw);
		// The activity itself is the click listener, and onClick finishes it for this view's id.
		mTopTurn_iv.setOnClickListener(this);

		// ******************第一行ui **************** /

		m_orderformnumber_tv = (TextView) findViewById(R.id.orderformdetailsactivity_orderformnumber_tv);

		// Text stays empty here; Parse later sets it to a label followed by the order id.
		m_orderformnumber_tv.setTextSize(Util.TextSiZe14);
		m_orderformnumber_tv.setTextColor(Color.BLACK);

		// ********************** 第二行 *********************/

		m_addressname_tv = (TextView) findViewById(R.id.orderformdetailsactivity_addressname_tv);

		m_addressname_tv.setTextSize(Util.TextSiZe14);
		m_addressname_tv.setTextColor(Color.BLACK);

		m_telephone_tv = (TextView) findViewById(R.id.orderformdetailsactivity_telephone_tv);

		m_telephone_tv.setTextSize(Util.TextSiZe14);
		m_telephone_tv.setTextColor(Color.BLACK);

		// ********************** 第三行 *********************/

		m_address_tv = (TextView) findViewById(R.id.orderformdetailsactivity_address_tv);

		m_address_tv.setTextSize(Util.TextSiZe14);
		m_address_tv.setTextColor(Color.GRAY);

		// ********************** 第四行 *********************/

		TextView m_paymentmethods_tv = (TextView) findViewById(R.id.orderformdetailsactivity_paymentmethods_tv);
		m_paymentmethods_tv.setText(Util.PaymentmethodsStr[Util.index]);
		m_paymentmethods_tv.setTextSize(Util.TextSiZe14);
		m_paymentmethods_tv.setTextColor(Color.GRAY);

		m_paymentmethodsdata_tv = (TextView) findViewById(R.id.orderformdetailsactivity_paymentmethodsdata_tv);
		m_paymentmethodsdata_tv.setTextSize(Util.TextSiZe14);
		m_paymentmethodsdata_tv.setTextColor(Color.BLACK);

		// ************************第五行****************************/

		TextView m_distributionmode_tv = (TextView) findViewById(R.id.orderformdetailsactivity_distributionmode_tv);
		m_distributionmode_tv.setText(Util.DistributionmodeStr[Util.index]);
		m_distributionmode_tv.setTextSize(Util.TextSiZe14);
		m_distributionmode_tv.setTextColor(Color.GRAY);

		m_distributionmodedata_tv = (TextView) findViewById(R.id.orderformdetailsactivity_distributionmodedata_tv);
		m_distributionmodedata_tv.setTextSize(Util.TextSiZe14);
		m_distributionmodedata_tv.setTextColor(Color.BLACK);
		
		//*************************第六行***********************************/
		
		TextView m_productcost_tv = (TextView) findViewById(R.id.orderformdetailsactivity_productcost_tv);
		m_productcost_tv.setText(Util.ProductcostStr[Util.index]);
		m_productcost_tv.setTextSize(Util.TextSiZe14);
		m_productcost_tv.setTextColor(Color.GRAY);
		
		m_productcostdata_tv = (TextView) findViewById(R.id.orderformdetailsactivity_productcostdata_tv);
		m_productcostdata_tv.setTextSize(Util.TextSiZe14);
		// Product, shipping and total values are drawn in red; their labels are gray, except the
		// total label, which is black.
		m_productcostdata_tv.setTextColor(Color.RED);
		
		//************************第七行************************************/
		
		TextView m_Shippingcost_tv = (TextView) findViewById(R.id.orderformdetailsactivity_shippingcost_tv);
		m_Shippingcost_tv.setText(Util.FreightStr[Util.index]);
		m_Shippingcost_tv.setTextSize(Util.TextSiZe14);
		m_Shippingcost_tv.setTextColor(Color.GRAY);
		
		m_shippingcostdata_tv = (TextView) findViewById(R.id.orderformdetailsactivity_shippingcostdata_tv);
		m_shippingcostdata_tv.setTextSize(Util.TextSiZe14);
		m_shippingcostdata_tv.setTextColor(Color.RED);
		
		//**********************第八行*****************************************/
		TextView m_Total_tv = (TextView) findViewById(R.id.orderformdetailsactivity_total_tv);
		m_Total_tv.setText(Util.TotalStr[Util.index]);
		m_Total_tv.setTextSize(Util.TextSiZe14);
		m_Total_tv.setTextColor(Color.BLACK);
		
		m_totaldata_tv = (TextView) findViewById(R.id.orderformdetailsactivity_totaldata_tv);
		m_totaldata_tv.setTextSize(Util.TextSiZe14);
		m_totaldata_tv.setTextColor(Color.RED);
		
		//*************************第九行 ****************************************/
		
		m_Datedata_tv = (TextView) findViewById(R.id.orderformdetailsactivity_date_tv);
		// Filled by Parse with the OrderFormDateStr label followed by createDate exactly as the
		// server sent it.
		m_Datedata_tv.setTextSize(Util.TextSiZe14);
		m_Datedata_tv.setTextColor(Color.GRAY);
		
		// Holds the product rows; it gets an adapter only after a Parse that completes without
		// error.
		m_ListView = (MyListView) findViewById(R.id.orderformdetailsactivity_lv); 
	}

	@Override
	public void onClick(View v) {
		// Only the back image is handled; any other id falls through to the empty default.
		switch (v.getId()) {
		case R.id.orderformdetailsactivity_topturn_iv:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	private List StrJson() {
		List parameters = new ArrayList();
		// The details request carries just this single orderId parameter.
		parameters.add(new BasicNameValuePair("orderId", OrderIdStr));
		return parameters;
	}
	
	/**
	 * 解析json字符串
	 * @param result
	 */
	protected void Parse(String result) {
		// Created on first use and cleared on later calls, so a repeated reply replaces the rows
		// rather than appending to them.
		if (m_ArrayList == null) {
			m_ArrayList = new ArrayList<OrderFormDetails>();
		} else {
			m_ArrayList.clear();
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Top-level keys are read first, and any missing one throws JSONException before any
			// view changes.
			String orderIdStrCode = jsonObject.getString("orderId");
			String receiverNameStrCode = jsonObject.getString("receiverName");
			String telephoneStrCode = jsonObject.getString("telephone");
			String paymentMethodNameStrCode = jsonObject.getString("paymentMethodName");
			String shippingMethodNameStrCode = jsonObject.getString("shippingMethodName");
			String productCostStrCode = jsonObject.getString("productCost");
			String shippingCostStrCode = jsonObject.getString("shippingCost");
			String totalCostStrCode = jsonObject.getString("totalCost");
			String createDateStrCode = jsonObject.getString("createDate");
			String addressStrCode = jsonObject.getString("address");
			String productListStrCode = jsonObject.getString("productList");
			// productList is read as a string and parsed again as an array, one object per
			// product.
			JSONArray groupArr = new JSONArray(productListStrCode);
			for (int i = 0; i < groupArr.length(); i++) {
				JSONObject OrderDataJson = groupArr.getJSONObject(i);
			
				// Each product needs total, productCode, productCost, quantity, productName and
				// imgUrl; all stay strings and go to the OrderFormDetails constructor in a
				// different order, with the image URL first.
				String TotalStrCode = OrderDataJson.getString("total");
				String ProductCodeStrCode = OrderDataJson.getString("productCode");
				String ProductCostStrCode = OrderDataJson.getString("productCost");
				String QuantityStrCode = OrderDataJson.getString("quantity");
				String ProductNameStrCode = OrderDataJson.getString("productName");
				String UrlStrCode = OrderDataJson.getString("imgUrl");
				OrderFormDetails data = new OrderFormDetails(UrlStrCode,TotalStrCode,ProductCodeStrCode,ProductCostStrCode,QuantityStrCode,ProductNameStrCode);
				m_ArrayList.add(data);
			}
			// 总的数据设置
			 m_orderformnumber_tv.setText(Util.OrderIdstr[Util.index]+orderIdStrCode);
			 // Views are updated only after the whole product array has parsed, so a bad product
			 // entry leaves every text view unchanged and binds no new adapter.
			 m_addressname_tv.setText(receiverNameStrCode);
			 m_telephone_tv.setText(telephoneStrCode);
			 m_address_tv.setText(addressStrCode);
			 m_paymentmethodsdata_tv.setText(paymentMethodNameStrCode);
			 m_distributionmodedata_tv.setText(shippingMethodNameStrCode);
			 m_shippingcostdata_tv.setText(shippingCostStrCode);
			 m_productcostdata_tv.setText(productCostStrCode);
			 m_totaldata_tv.setText(totalCostStrCode);
			 m_Datedata_tv.setText(Util.OrderFormDateStr[Util.index]+createDateStrCode);
			 
			// 显示adapter
			 m_adapter = new MyOrderFormDetailsAdapter(this, m_ArrayList);
			 // A fresh adapter is created and set each time rather than notified, so the list view
			 // shows the rows just parsed.
			 m_ListView.setAdapter(m_adapter);
		} catch (JSONException e) {
			// Parse errors are only printed to the log stream; the user sees no message.
			e.printStackTrace();
		}
	}
}
