/*
 * Builds the order confirmation screen for either a direct purchase or a cart checkout, chosen by
 * the Interface extra. onCreate copies the user, product, quantity and cart ids from the intent,
 * looks up the views in init, then posts the settlement request. Its reply reaches handler as what
 * 0, and Parse fills in the receiver, thumbnails, delivery, prices and total. Tapping the receiver
 * or address rows opens AddressActivity, whose result replaces m_ReceiverId and the shown address.
 * Submitting posts the same ids plus m_ReceiverId, and that reply reaches CreateParse as what 2.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.R;
import com.telvovan.util.AsyncImageLoader;
import com.telvovan.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写订单：Interface "1" 立即购买（ProductDetilsActivity），"2" 购物车结算（GouWuCheFragment）。
 * 打开时向服务器结算（OrderInfoURL），显示收货人、商品、价格和运费；点地址可从 AddressActivity 另选；
 * 提交订单走 OrderCreateURL。
 */
public class FillInOrderFormActivity extends Activity implements View.OnClickListener {

	/** AddressActivity 以此请求码打开，并以同一结果码返回选中的地址 */
	public static final int ADDRESS_REQUSET = 3;

	private ImageView mTopTurn_iv;
	private TextView m_Name_tv;//收货人
	private TextView m_PhoneNumber_tv;//电话
	private TextView m_AddressInformation_tv;//地址
	/**
	 * Three fixed thumbnail slots. Parse fills at most three and hides the unused ones, however
	 * many products the reply lists.
	 */
	private ImageView[] m_ProductImage_iv = new ImageView[3];//商品图片
	private TextView m_ProductImage_tv;//共几件
	private TextView m_Distributiondata_tv;//配送方式
	private TextView m_Invoicedata_tv;//发票
	private TextView m_CommodityPricedata_tv;//商品金额
	private TextView m_Freightdata_tv;//运费
	private TextView m_Sum_tv;//实付款

	private AsyncImageLoader asyncImageLoader;

	/**
	 * These are copied from the launching intent once in onCreate and sent unchanged in both the
	 * settlement request and the create request. Any extra the caller left out stays null.
	 */
	private String m_Interface, m_UserId, m_ProductId, m_Quantity, m_CartId;
	/** 收货地址id：结算回复中的默认地址，或从 AddressActivity 选中的地址 */
	private String m_ReceiverId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fillinorderform_activity);
		Intent intent = getIntent();
		m_Interface = intent.getStringExtra("Interface");
		m_UserId = intent.getStringExtra("userId");
		m_ProductId = intent.getStringExtra("productId");
		m_Quantity = intent.getStringExtra("quantity");
		m_CartId = intent.getStringExtra("cartId");
		init();
		// init must run before this call, because the reply handler writes into the views that
		// init looks up. The leading 0 is the msg.what that the handler treats as the settlement
		// reply.
		Util.doPost(0, InfoStrJson(), Util.OrderInfoURL[Util.index], handler, this);
	}

	private void init() {
		asyncImageLoader = new AsyncImageLoader(this);

		TextView nTop_tv = (TextView) findViewById(R.id.fillinorderformactivity_top_tv);
		nTop_tv.setText(Util.FillInOrderFormStr[Util.index]);
		nTop_tv.setTextSize(Util.TextSiZe16);
		nTop_tv.setTextColor(Color.WHITE);
		mTopTurn_iv = (ImageView) findViewById(R.id.fillinorderformactivity_topturn_iv);
		Bitmap n_TopTurnDrawButtonbitmap = Util.decodeResource(this, R.drawable.topreturn, null);
		BitmapDrawable nTopTurnDrawDraw = Util.getBitmapDrawable(this, n_TopTurnDrawButtonbitmap);
		mTopTurn_iv.setImageDrawable(nTopTurnDrawDraw);
		mTopTurn_iv.setOnClickListener(this);

		// 右箭头
		Bitmap n_ArrowBitmap = Util.decodeResource(this, R.drawable.right_arrow, null);
		// This arrow is decoded once and set on the address, product, delivery and invoice rows.
		BitmapDrawable nArrowDraw = Util.getBitmapDrawable(this, n_ArrowBitmap);

		//收货人信息
		RelativeLayout nPersonalInformation_rl = (RelativeLayout) findViewById(R.id.fillinorderformactivity_ersonalInformation_rl);
		// The whole receiver block and the address row both open the same address picker (see
		// onClick).
		nPersonalInformation_rl.setOnClickListener(this);
		m_Name_tv = (TextView) findViewById(R.id.fillinorderformactivity_name_tv);
		m_Name_tv.setTextSize(Util.TextSiZe14);
		m_Name_tv.setTextColor(Color.BLACK);
		m_PhoneNumber_tv = (TextView) findViewById(R.id.fillinorderformactivity_phonenumber_tv);
		m_PhoneNumber_tv.setTextSize(Util.TextSiZe14);
		m_PhoneNumber_tv.setTextColor(Color.BLACK);
		RelativeLayout nAddressInformation_rl = (RelativeLayout) findViewById(R.id.fillinorderformactivity_addressinformation_rl);
		nAddressInformation_rl.setOnClickListener(this);
		m_AddressInformation_tv = (TextView) findViewById(R.id.fillinorderformactivity_addressinformation_tv);
		m_AddressInformation_tv.setTextSize(Util.TextSiZe14);
		m_AddressInformation_tv.setTextColor(Color.GRAY);
		ImageView nAddressInformation_iv = (ImageView) findViewById(R.id.fillinorderformactivity_addressinformation_iv);
		nAddressInformation_iv.setImageDrawable(nArrowDraw);

		//商品
		m_ProductImage_iv[0] = (ImageView) findViewById(R.id.fillinorderformactivity_productimage1_iv);
		m_ProductImage_iv[1] = (ImageView) findViewById(R.id.fillinorderformactivity_productimage2_iv);
		m_ProductImage_iv[2] = (ImageView) findViewById(R.id.fillinorderformactivity_productimage3_iv);
		m_ProductImage_tv = (TextView) findViewById(R.id.fillinorderformactivity_productimage_tv);
		m_ProductImage_tv.setTextSize(Util.TextSiZe14);
		m_ProductImage_tv.setTextColor(Color.GRAY);
		ImageView nProductImage_iv = (ImageView) findViewById(R.id.fillinorderformactivity_productimage_iv);
		nProductImage_iv.setImageDrawable(nArrowDraw);

		//配送方式
		TextView nDistribution_tv = (TextView) findViewById(R.id.fillinorderformactivity_distribution_tv);
		nDistribution_tv.setText(Util.DistributionmodeStr[Util.index]);
		nDistribution_tv.setTextSize(Util.TextSiZe14);
		nDistribution_tv.setTextColor(Color.BLACK);
		m_Distributiondata_tv = (TextView) findViewById(R.id.fillinorderformactivity_distributiondata_tv);
		m_Distributiondata_tv.setTextSize(Util.TextSiZe14);
		m_Distributiondata_tv.setTextColor(Color.GRAY);
		ImageView nDistribution_iv = (ImageView) findViewById(R.id.fillinorderformactivity_distribution_iv);
		nDistribution_iv.setImageDrawable(nArrowDraw);

		//发票
		TextView nInvoice_tv = (TextView) findViewById(R.id.fillinorderformactivity_invoice_tv);
		nInvoice_tv.setText(Util.InvoiceStr[Util.index]);
		nInvoice_tv.setTextSize(Util.TextSiZe14);
		nInvoice_tv.setTextColor(Color.BLACK);
		m_Invoicedata_tv = (TextView) findViewById(R.id.fillinorderformactivity_invoicedata_tv);
		// Fixed text. Nothing in this class changes the invoice choice afterwards.
		m_Invoicedata_tv.setText("不开发票");
		m_Invoicedata_tv.setTextSize(Util.TextSiZe14);
		m_Invoicedata_tv.setTextColor(Color.GRAY);
		ImageView nInvoice_iv = (ImageView) findViewById(R.id.fillinorderformactivity_invoice_iv);
		nInvoice_iv.setImageDrawable(nArrowDraw);

		//商品金额
		TextView nCommodityPrice_tv = (TextView) findViewById(R.id.fillinorderformactivity_commodityprice_tv);
		nCommodityPrice_tv.setText(Util.ProductcostStr[Util.index]);
		nCommodityPrice_tv.setTextSize(Util.TextSiZe14);
		nCommodityPrice_tv.setTextColor(Color.BLACK);
		m_CommodityPricedata_tv = (TextView) findViewById(R.id.fillinorderformactivity_commoditypricedata_tv);
		m_CommodityPricedata_tv.setTextSize(Util.TextSiZe14);
		m_CommodityPricedata_tv.setTextColor(Color.rgb(255, 88, 9));

		//运费
		TextView nFreight_tv = (TextView) findViewById(R.id.fillinorderformactivity_freight_tv);
		nFreight_tv.setText(Util.FreightStr[Util.index]);
		nFreight_tv.setTextSize(Util.TextSiZe14);
		nFreight_tv.setTextColor(Color.BLACK);
		m_Freightdata_tv = (TextView) findViewById(R.id.fillinorderformactivity_freightdata_tv);
		m_Freightdata_tv.setTextSize(Util.TextSiZe14);
		m_Freightdata_tv.setTextColor(Color.rgb(255, 88, 9));

		//实付款
		m_Sum_tv = (TextView) findViewById(R.id.fillinorderformactivity_sum_tv);
		m_Sum_tv.setTextSize(Util.TextSiZe16);
		m_Sum_tv.setTextColor(Color.rgb(255, 88, 9));

		//提交订单
		RelativeLayout nSubmitOrders_rl = (RelativeLayout) findViewById(R.id.fillinorderformactivity_submitorders_rl);
		// Both the row and its text listen for clicks, so a tap on either one submits the order.
		nSubmitOrders_rl.setOnClickListener(this);
		TextView nSubmitOrders_tv = (TextView) findViewById(R.id.fillinorderformactivity_submitorders_tv);
		nSubmitOrders_tv.setText(Util.SubmitOrdersStr[Util.index]);
		nSubmitOrders_tv.setTextSize(Util.TextSiZe16);
		nSubmitOrders_tv.setTextColor(Color.WHITE);
		nSubmitOrders_tv.setOnClickListener(this);
	}

	/**
	 * 是否购物车结算（Interface "2"），此时请求里另带 cartId。
	 */
	private boolean isCart() {
		// The comparison starts from the literal, so a null or any other Interface value counts as
		// a direct purchase and no cartId is added to either request.
		return "2".equals(m_Interface);
	}

	//结算请求参数：userId, productId, quantity (+cartId)
	protected List InfoStrJson() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", m_UserId));
		params.add(new BasicNameValuePair("productId", m_ProductId));
		params.add(new BasicNameValuePair("quantity", m_Quantity));
		if (isCart()) {
			params.add(new BasicNameValuePair("cartId", m_CartId));
		}
		return params;
	}

	//提交订单参数：userId, receiverId, productId, quantity (+cartId)
	protected List CreateStrJson() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", m_UserId));
		// This holds the default address id from the settlement reply, unless the user has since
		// picked another one in AddressActivity. Until one of those happens it keeps its initial
		// value.
		params.add(new BasicNameValuePair("receiverId", m_ReceiverId));
		params.add(new BasicNameValuePair("productId", m_ProductId));
		params.add(new BasicNameValuePair("quantity", m_Quantity));
		if (isCart()) {
			params.add(new BasicNameValuePair("cartId", m_CartId));
		}
		return params;
	}

	/**
	 * 结算回复：message 与 detail{username, producePrice, address, receiverId, cartId, productList,
	 * cellPhone, freightCost, payment}。
	 */
	protected void Parse(String result) {
		try {
			JSONObject JSONStatus = new JSONObject(result);
			// message is read as text and then parsed again. This works whether the server sends a
			// nested object or a JSON string, because org.json getString turns a nested object
			// into its JSON text.
			String MessageStrCode = JSONStatus.getString("message");
			JSONObject MessageJSONStatus = new JSONObject(MessageStrCode);
			String typeStrCode = MessageJSONStatus.getString("type");
			String contentStrCode = MessageJSONStatus.getString("content");
			// On failure only the server's content is shown. detail is never read, so the form
			// stays unfilled.
			if (!typeStrCode.equals("success")) {
				Toast.makeText(this, contentStrCode, Toast.LENGTH_SHORT).show();
				return;
			}
			String DetailStrCode = JSONStatus.getString("detail");
			JSONObject DetailJSONStatus = new JSONObject(DetailStrCode);
			//联系人
			String usernameStrCode = DetailJSONStatus.getString("username");
			//商品价格
			String producePriceStrCode = DetailJSONStatus.getString("producePrice");
			//地址
			String addressStrCode = DetailJSONStatus.getString("address");
			//收货人id
			String receiverIdStrCode = DetailJSONStatus.getString("receiverId");
			//商品列表
			String productListStrCode = DetailJSONStatus.getString("productList");
			//电话
			String cellPhoneStrCode = DetailJSONStatus.getString("cellPhone");
			//运费
			String freightCostStrCode = DetailJSONStatus.getString("freightCost");
			//支付方式
			String paymentStrCode = DetailJSONStatus.getString("payment");

			// Every key was read above before any view changes. A missing key therefore throws
			// before this point and leaves the form blank rather than half filled. The receiver id
			// is stored so that a submit without picking an address uses the default one.
			m_ReceiverId = receiverIdStrCode;
			showAddress(usernameStrCode, cellPhoneStrCode, addressStrCode);

			JSONArray productListArray = new JSONArray(productListStrCode);
			// The loop walks the three slots, not the list. With five products the first three
			// images load and the label reads 共5件. With one product, slots two and three are
			// hidden.
			for (int i = 0; i < m_ProductImage_iv.length; i++) {
				if (i < productListArray.length()) {
					String imgUrl = productListArray.getJSONObject(i).getString("imgUrl");
					m_ProductImage_iv[i].setVisibility(View.VISIBLE);
					asyncImageLoader.setImage(m_ProductImage_iv[i], imgUrl, R.drawable.rectangleloading);
				} else {
					m_ProductImage_iv[i].setVisibility(View.GONE);
				}
			}
			m_ProductImage_tv.setText("共" + productListArray.length() + "件");

			// The payment text comes from the server. The delivery part of the label is fixed.
			m_Distributiondata_tv.setText(paymentStrCode + "/快递配送");
			m_CommodityPricedata_tv.setText("￥" + producePriceStrCode);
			m_Freightdata_tv.setText("￥" + freightCostStrCode);
			// 实付款 = 商品金额 + 运费，保留两位小数
			BigDecimal sum = new BigDecimal(producePriceStrCode).add(new BigDecimal(freightCostStrCode))
					.setScale(2, RoundingMode.HALF_UP);
			// BigDecimal keeps the decimal strings exact. For example, producePrice 99.9 plus
			// freightCost 10 gives 109.90, and 12.345 plus 0 rounds half-up to 12.35.
			m_Sum_tv.setText(Util.TotalStr[Util.index] + "：￥" + sum.toPlainString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used by both the settlement reply and the AddressActivity result. An empty or null address
	 * shows a prompt to choose one, while name and phone are set exactly as given.
	 */
	private void showAddress(String name, String phone, String address) {
		m_Name_tv.setText(name);
		m_PhoneNumber_tv.setText(phone);
		if (TextUtils.isEmpty(address)) {
			m_AddressInformation_tv.setText("请选择收货地址");
		} else {
			m_AddressInformation_tv.setText(address);
		}
	}

	/**
	 * 提交订单回复：成功则提示并关闭本页，否则提示服务器内容。
	 */
	protected void CreateParse(String result) {
		try {
			JSONObject JSONStatus = new JSONObject(result);
			String MessageStrCode = JSONStatus.getString("message");
			JSONObject MessageJSONStatus = new JSONObject(MessageStrCode);
			String typeStrCode = MessageJSONStatus.getString("type");
			String contentStrCode = MessageJSONStatus.getString("content");
			// The server's content is shown for both outcomes. Only success closes the form, so
			// after a failed submit the same fields can be sent again.
			Toast.makeText(this, contentStrCode, Toast.LENGTH_SHORT).show();
			if (typeStrCode.equals("success")) {
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fillinorderformactivity_topturn_iv:
			finish();
			break;
		// Both receiver areas open the same picker. The request code must match the check in
		// onActivityResult.
		case R.id.fillinorderformactivity_ersonalInformation_rl:
		case R.id.fillinorderformactivity_addressinformation_rl:
			Intent it = new Intent(this, AddressActivity.class);
			startActivityForResult(it, ADDRESS_REQUSET);
			break;
		case R.id.fillinorderformactivity_submitorders_rl:
		case R.id.fillinorderformactivity_submitorders_tv:
			// Posting with 2 routes the reply to CreateParse instead of Parse.
			Util.doPost(2, CreateStrJson(), Util.OrderCreateURL[Util.index], handler, this);
			break;
		}
	}

	/**
	 * AddressActivity 以结果码 3 返回 addressId, receiverName, telephone, areaName。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both this request code and AddressActivity's result code are required. Leaving the
		// picker without choosing keeps the current receiver id and address text.
		if (requestCode == ADDRESS_REQUSET && resultCode == AddressActivity.FillInOrderFormActivityREQUSET
				&& data != null) {
			// The id sent on submit and the displayed address are changed together here.
			m_ReceiverId = data.getStringExtra("addressId");
			showAddress(data.getStringExtra("receiverName"), data.getStringExtra("telephone"),
					data.getStringExtra("areaName"));
		}
	}

	/**
	 * The handler is created while the activity is built on the main thread, so it uses that
	 * looper and can update views directly. what 0 is the settlement reply, 1 is a network error,
	 * and 2 is the create reply.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The shared Util.pDialog is cancelled and cleared on every reply, errors included,
			// before any branch runs.
			if (Util.pDialog != null) {
				Util.pDialog.cancel();
				Util.pDialog = null;
			}
			if (msg.what == 0) {
				String result = (String) msg.obj;
				// An empty body is reported as no data instead of being parsed.
				if (result.length() > 0) {
					Parse(result);
				} else {
					Toast.makeText(FillInOrderFormActivity.this, Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 1) {
				Toast.makeText(FillInOrderFormActivity.this, Util.wangluoqingqiueorrstr[Util.index], Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				String result = (String) msg.obj;
				if (result.length() > 0) {
					CreateParse(result);
				} else {
					Toast.makeText(FillInOrderFormActivity.this, Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
