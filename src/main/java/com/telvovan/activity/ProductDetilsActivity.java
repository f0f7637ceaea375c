/*
 * Shows one product's details and lets the user buy it or add it to the cart. onCreate builds the
 * views through init, reads the "productId" and "mall" extras, and starts a GET whose reply
 * reaches the shared handler with code 0. The handler routes each code to its method: 0 to Parse,
 * 1 to a network-error toast, 2 to OrderFormParse and 3 to AddGouWuCheParse. Parse stores
 * productIdStrCode and the buy and cart buttons read it, so until the details have been parsed
 * they pass null as the product id. Both buttons call isLogin first, and it reloads the userinfo
 * field that the request parameters and extras read.
 */
package com.telvovan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.R;
import com.telvovan.adapter.GalleryAdapter;
import com.telvovan.adapter.ProductDetilsGridViewAdapter;
import com.telvovan.data.HomeGalleryImg;
import com.telvovan.data.ProductDetilsgridviewdata;
import com.telvovan.util.Userinfo;
import com.telvovan.util.Util;
import com.telvovan.view.MyGallery;
import com.telvovan.view.MyGridView;
import com.telvovan.view.MyView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName:ProductDetilsActivity<br/>
 * Function:商品页面<br/>
 */
public class ProductDetilsActivity extends Activity{
	
	/**
	 * Parse gives it the gallery's item count, and GallerySelected gives it each newly selected
	 * gallery position.
	 */
	private MyView m_MyView;
	private MyGallery m_Gallery;

	/**
	 * A new adapter is built on every Parse over the reused mGalleryArrayList.
	 */
	private GalleryAdapter Galleryadapter;
	// 图片集合
	private ArrayList<HomeGalleryImg> mGalleryArrayList;
	/**
	 * One entry per style row, holding the style's own product id. Parse creates this list on
	 * first use and clears it on later calls.
	 */
	private ArrayList<ProductDetilsgridviewdata> mGridViewArrayList;
	private ProductDetilsGridViewAdapter mGridViewAdapter;
	//名称
	private TextView mproductdetils_tradename_tv,
					 //原价
					 mproductdetils_pricesdata_tv,
					 //现价
					 mproductdetils_currentPricedata_tv,
					 //购买
					 mPurchase_tv,
					 //购物车
				     mshoppingcart_tv,
				     //返订金
				     mproductdetils_orderCostdata_tv;
	//尺寸样式布局
	private LinearLayout Productdetils_style_ll;
	//尺寸样式
	private MyGridView myGridView;
	//购买
	private RelativeLayout mPurchase_rl;
	//添加购物车
	private RelativeLayout mShoppingcart_rl;
	
	
	/**
	 * productIdStrCode comes from productInfo in Parse. mIsHome holds the "mall" extra: null shows
	 * the order-cost row, and any value hides it.
	 */
	private String productIdStrCode,mIsHome;
	/**
	 * Null until the first isLogin call, which reloads it on every button tap.
	 */
	private Userinfo userinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productdetils_activity);
		// init must run before the request, because Parse writes into the views that init looks
		// up.
		init();
		Intent intent = getIntent();
		String productId = intent.getStringExtra("productId");
		mIsHome = intent.getStringExtra("mall");
		// The base URL is picked by Util.index and the id is appended with ".jhtml": id "25" gives
		// base + "25.jhtml". Code 0 sends the reply to Parse.
		Util.doGet(0, Util.ProductDetilsActivityURL[Util.index]+productId+".jhtml", ProductDetilsActivity.this, handler);
	}
	
	private void init() {
		Productdetils_style_ll = (LinearLayout) findViewById(R.id.productdetils_style_ll);
		m_Gallery = (MyGallery) findViewById(R.id.productdetils_gv);
		m_MyView = (MyView) findViewById(R.id.productdetils_myview);
		//名称
		mproductdetils_tradename_tv = (TextView) findViewById(R.id.productdetils_tradename_tv);
		// Text sizes and every label string come from Util tables, and the labels are indexed by
		// Util.index.
		mproductdetils_tradename_tv.setTextSize(Util.TextSiZe14);
		mproductdetils_tradename_tv.setTextColor(Color.BLACK);
		//上面文字
		TextView productdetils_Top_tv = (TextView) findViewById(R.id.productdetils_top_tv);
		productdetils_Top_tv.setTextSize(Util.TextSiZe16);
		productdetils_Top_tv.setTextColor(Color.WHITE);
		// The title reuses the same text as the product-details label further down.
		productdetils_Top_tv.setText(Util.commodityparticularsStr[Util.index]);
		//返订金
		mproductdetils_orderCostdata_tv = (TextView) findViewById(R.id.productdetils_ordercostdata_tv);
		mproductdetils_orderCostdata_tv.setTextSize(Util.TextSiZe14);
		// This orange is shared by the order-cost value and the current-price value.
		mproductdetils_orderCostdata_tv.setTextColor(Color.rgb(0xff, 0x58, 0x09));
		//原价字体
		mproductdetils_pricesdata_tv = (TextView) findViewById(R.id.productdetils_pricesdata_tv);
		mproductdetils_pricesdata_tv.setTextSize(Util.TextSiZe12);
		mproductdetils_pricesdata_tv.setTextColor(Color.GRAY);
		//原价文字
		TextView mproductdetils_prices_tv = (TextView) findViewById(R.id.productdetils_prices_tv);
		mproductdetils_prices_tv.setText(Util.OriginalCoststr[Util.index]);
		mproductdetils_prices_tv.setTextSize(Util.TextSiZe12);
		mproductdetils_prices_tv.setTextColor(Color.BLACK);
		//现价文字
		TextView mproductdetils_currentPrice_tv = (TextView) findViewById(R.id.productdetils_commodityprice_tv);
		mproductdetils_currentPrice_tv.setText(Util.CurrentPricestr[Util.index]);
		mproductdetils_currentPrice_tv.setTextSize(Util.TextSiZe12);
		mproductdetils_currentPrice_tv.setTextColor(Color.BLACK);
		//现价字体
		mproductdetils_currentPricedata_tv = (TextView) findViewById(R.id.productdetils_commoditypricedata_tv);
		mproductdetils_currentPricedata_tv.setTextSize(Util.TextSiZe12);
		mproductdetils_currentPricedata_tv.setTextColor(Color.rgb(0xff, 0x58, 0x09));
		//尺寸样式
		myGridView = (MyGridView) findViewById(R.id.productdetils_mygridview);
		//尺寸样式模式
		TextView productdetils_Style_tv = (TextView) findViewById(R.id.productdetils_style_tv);
		productdetils_Style_tv.setText(Util.Stylestr[Util.index]);
		productdetils_Style_tv.setTextSize(Util.TextSiZe12);
		productdetils_Style_tv.setTextColor(Color.BLACK);
		//商品评价
		TextView productdetils_commodityevaluate_tv = (TextView) findViewById(R.id.productdetils_commodityevaluate_tv);
		productdetils_commodityevaluate_tv.setText(Util.commodityevaluateStr[Util.index]);
		productdetils_commodityevaluate_tv.setTextSize(Util.TextSiZe12);
		productdetils_commodityevaluate_tv.setTextColor(Color.BLACK);
		//商品详情
		TextView productdetils_commodityparticulars_tv = (TextView) findViewById(R.id.productdetils_commodityparticulars_tv);
		productdetils_commodityparticulars_tv.setText(Util.commodityparticularsStr[Util.index]);
		productdetils_commodityparticulars_tv.setTextSize(Util.TextSiZe12);
		productdetils_commodityparticulars_tv.setTextColor(Color.BLACK);
		//交易记录
		TextView productdetils_Transactionrecord_tv = (TextView) findViewById(R.id.productdetils_Transactionrecord_tv);
		productdetils_Transactionrecord_tv.setText(Util.TransactionrecordStr[Util.index]);
		productdetils_Transactionrecord_tv.setTextSize(Util.TextSiZe12);
		productdetils_Transactionrecord_tv.setTextColor(Color.BLACK);
		//购买
		mPurchase_tv = (TextView) findViewById(R.id.productdetils_purchase_tv);
		mPurchase_tv.setText(Util.PurchaseStr[Util.index]);
		mPurchase_tv.setTextSize(Util.TextSiZe16);
		mPurchase_tv.setTextColor(Color.WHITE);
		//购物车
		mshoppingcart_tv = (TextView) findViewById(R.id.productdetils_shoppingcart_tv);
		mshoppingcart_tv.setText(Util.AddShoppingcartstr[Util.index]);
		mshoppingcart_tv.setTextSize(Util.TextSiZe16);
		mshoppingcart_tv.setTextColor(Color.WHITE);
		//购买
		mPurchase_rl = (RelativeLayout) findViewById(R.id.productdetils_purchase_rl);
		// A logged-out user is sent to the login screen and nothing else happens. A logged-in user
		// goes straight to FillInOrderFormActivity with "Interface" "1", the user id, the product
		// id and quantity "1". No request is sent here, so this click never produces code 2.
		mPurchase_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isLogin also refreshes userinfo, which the else branch reads.
				if (!isLogin()) {
					Intent loginIntent = new Intent(ProductDetilsActivity.this, Login_Activity.class);
					startActivity(loginIntent);
				}else{
					// productId,quantity,userId
					Intent it = new Intent(ProductDetilsActivity.this, FillInOrderFormActivity.class);
					it.putExtra("Interface", "1"); //立即购买接口
					it.putExtra("userId", userinfo.getuserId());
					it.putExtra("productId", productIdStrCode);
					it.putExtra("quantity", "1");
					startActivity(it);
				}
			}
		});
		//添加到购物车
		mShoppingcart_rl = (RelativeLayout) findViewById(R.id.productdetils_shoppingcart_rl);
		// The cart request is posted with code 3, so its reply reaches AddGouWuCheParse through
		// the handler.
		mShoppingcart_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isLogin()) {
					Intent loginIntent = new Intent(ProductDetilsActivity.this, Login_Activity.class);
					startActivity(loginIntent);
				}else{
					// AddGWCStrJson reads userinfo, which the isLogin call just above has loaded.
					Util.doPost(3, AddGWCStrJson(),
									Util.AddGouWuCheURL[Util.index],
									handler, ProductDetilsActivity.this);
				}
			}
		});
	}
	//立即购买字符串
	protected List OrderFormStrJson() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userinfo.getuserId()));
		params.add(new BasicNameValuePair("productId", productIdStrCode));
		params.add(new BasicNameValuePair("quantity", "1"));
		return params;
	}
	//判断是否登录过
	private boolean isLogin() {
		userinfo = Util.loadUserinfo(this);
		if (!TextUtils.isEmpty(userinfo.getuserId())) {
			return true;
		}
		return false;
	}
	//添加购物车字符串
	protected List AddGWCStrJson() {
		// userId,productId,quantity
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userinfo.getuserId()));
		params.add(new BasicNameValuePair("productId", productIdStrCode));
		params.add(new BasicNameValuePair("quantity", "1"));
		return params;
	}
	//添加到购物车
	protected void AddGouWuCheParse(String result) {
		// message
		try {
			JSONObject JSONStatus = new JSONObject(result);
			String MessageStrCode = JSONStatus.getString("message");
			JSONObject MessageJSONStatus = new JSONObject(MessageStrCode);
			String typeStrCode = MessageJSONStatus.getString("type");
			String contentStrCode = MessageJSONStatus.getString("content");
			if (typeStrCode.equals("success")) {
				Toast.makeText(this, Util.AddGWCSucceedStr[Util.index],
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(this, contentStrCode, Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//立即购买
	protected void  OrderFormParse(String result){
		// message,细节detail
		try {
			JSONObject JSONStatus = new JSONObject(result);
			String MessageStrCode = JSONStatus.getString("message");
			JSONObject MessageJSONStatus = new JSONObject(MessageStrCode);
			String typeStrCode = MessageJSONStatus.getString("type");
			String contentStrCode = MessageJSONStatus.getString("content");
			if (typeStrCode.equals("success")) {
				Toast.makeText(this, contentStrCode, Toast.LENGTH_SHORT).show();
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
				String cartIdStrCode = DetailJSONStatus.getString("cartId");
				//商品列表
				String productListStrCode = DetailJSONStatus.getString("productList");
				//电话
				String cellPhoneStrCode = DetailJSONStatus.getString("cellPhone");
				//运费
				String freightCostStrCode = DetailJSONStatus.getString("freightCost");
				//支付方式
				String paymentStrCode = DetailJSONStatus.getString("payment");
				Intent intent = new Intent(this, FillInOrderFormActivity.class);
				intent.putExtra("username", usernameStrCode);
				intent.putExtra("address", addressStrCode);
				intent.putExtra("cellPhone", cellPhoneStrCode);
				intent.putExtra("freightCost", freightCostStrCode);
				intent.putExtra("payment", paymentStrCode);
				intent.putExtra("productList", productListStrCode);
				intent.putExtra("producePrice", producePriceStrCode);
				intent.putExtra("receiverId", receiverIdStrCode);
				intent.putExtra("cartId", cartIdStrCode);
				startActivity(intent);
			} else {
				Toast.makeText(this, contentStrCode, Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//商品详情转换
		protected void Parse(String result){
			if (mGalleryArrayList == null) {
				mGalleryArrayList = new ArrayList<HomeGalleryImg>();
			}else{
				mGalleryArrayList.clear();
			}
			if(mGridViewArrayList == null){
				mGridViewArrayList = new ArrayList<ProductDetilsgridviewdata>();
			}else{
				mGridViewArrayList.clear();
			}
			try {
				//productInfo
				JSONObject JSONStatus = new JSONObject(result);
				// productInfo is itself a JSON object, read as a string and parsed again below.
				String AdvertStrCode = JSONStatus.getString("productInfo");
				TextView productdetils_orderCost_tv = (TextView) findViewById(R.id.productdetils_ordercost_tv);
				JSONObject JSONStatus1 = new JSONObject(AdvertStrCode);
				//productId, orderCost, productImgUrl, productName, originalCost, currentPrice, productStyle
				productIdStrCode = JSONStatus1.getString("productId");
				// With no "mall" extra, the order-cost label and value are filled and shown. With
				// any value, both are hidden.
				if (mIsHome == null) {
					String orderCostStrCode = JSONStatus1.getString("orderCost");
					productdetils_orderCost_tv.setTextSize(Util.TextSiZe14);
					productdetils_orderCost_tv.setTextColor(Color.BLACK);
					productdetils_orderCost_tv.setText(Util.orderCoststr[Util.index]);
					productdetils_orderCost_tv.setVisibility(View.VISIBLE);
					mproductdetils_orderCostdata_tv.setText(orderCostStrCode);
					mproductdetils_orderCostdata_tv.setVisibility(View.VISIBLE);
				}else{
					productdetils_orderCost_tv.setVisibility(View.GONE);
					mproductdetils_orderCostdata_tv.setVisibility(View.GONE);
				}
				
				String productStyleStrCode = JSONStatus1.getString("productStyle");
				String productImgUrlStrCode = JSONStatus1.getString("productImgUrl");
				String tradenameStrCode = JSONStatus1.getString("productName");
				String originalCostStrCode = JSONStatus1.getString("originalCost");
				String currentPriceStrCode = JSONStatus1.getString("currentPrice");
				// The style block is hidden when the style string is empty, and the parsing below
				// then sees an empty array.
				if (productStyleStrCode == null ||  productStyleStrCode.length() == 0) {
					Productdetils_style_ll.setVisibility(View.GONE);
				}else{
					Productdetils_style_ll.setVisibility(View.VISIBLE);
				}
				// An empty style string is read as no styles.
				JSONArray productStyleArrayStrCode = new JSONArray(productStyleStrCode.length() == 0 ? "[]" : productStyleStrCode);
				// Each style object becomes one grid entry holding its styleName and its own
				// productId.
				for(int i = 0;i<productStyleArrayStrCode.length();i++){
					JSONObject n_temp = productStyleArrayStrCode.getJSONObject(i);
					String n_styleName = n_temp.getString("styleName");
					String n_productId = n_temp.getString("productId");
					ProductDetilsgridviewdata data = new ProductDetilsgridviewdata(n_styleName, n_productId);
					mGridViewArrayList.add(data);
				}
				
				// Each image object gives one gallery entry holding its imgUrl and the current
				// product id. For example, two entries give a gallery count of 2.
				JSONArray ImgUrlArrayStrCode = new JSONArray(productImgUrlStrCode);
				for(int i = 0;i<ImgUrlArrayStrCode.length();i++){
					JSONObject n_temp = ImgUrlArrayStrCode.getJSONObject(i);
					String n_imgUrl = n_temp.getString("imgUrl");
					HomeGalleryImg data = new HomeGalleryImg(n_imgUrl,productIdStrCode,null);
					mGalleryArrayList.add(data);
				}
				// The per-square-metre suffix is appended to both prices: "120" is shown as
				// "120元/㎡".
				mproductdetils_currentPricedata_tv.setText(currentPriceStrCode+"元/㎡");
				mproductdetils_tradename_tv.setText(tradenameStrCode);
				mproductdetils_pricesdata_tv.setText(originalCostStrCode+"元/㎡");
				// The underline under the original price is resized once the price has been laid
				// out; the listener then removes itself, as the resize asks for another layout and
				// so another draw. Returning true lets the draw go ahead.
				final ViewTreeObserver vto = mproductdetils_pricesdata_tv.getViewTreeObserver();  
				vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
					
					@Override  
					public boolean onPreDraw() { 
						// 原价下划线宽度跟随原价文字宽度
						int newwidth = mproductdetils_pricesdata_tv.getMeasuredWidth();
					    View v = findViewById(R.id.productdetilsactivity_view);
						ViewGroup.LayoutParams laParams = v.getLayoutParams();
						// The underline is 10 px narrower than the measured text: a price 80 px
						// wide gets a 70 px line.
						laParams.width = (newwidth - 10);
						v.setLayoutParams(laParams);
						mproductdetils_pricesdata_tv.getViewTreeObserver().removeOnPreDrawListener(this);
						return true;  
					}  
				}); 
				Galleryadapter = new GalleryAdapter(this, mGalleryArrayList);
				// The count is taken from the new adapter, so it matches the number of images just
				// parsed.
				m_MyView.setCount(Galleryadapter.getCount());
				m_Gallery.setOnItemSelectedListener(GallerySelected);
				m_Gallery.setAdapter(Galleryadapter);
				mGridViewAdapter = new ProductDetilsGridViewAdapter(this, mGridViewArrayList);
				// The grid is rebuilt from mGridViewArrayList, which may be empty when the product
				// has no styles.
				myGridView.setAdapter(mGridViewAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
	/**
	 * The only selection listener on the gallery. Parse attaches it before setting the adapter.
	 */
	public AdapterView.OnItemSelectedListener GallerySelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View itemView, int position,
				long id) {
			// The selected gallery position is passed through unchanged to the indicator.
			m_MyView.setSeletion(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// The toast shows the parent's toString text.
			Toast.makeText(ProductDetilsActivity.this, "arg0-->" + parent,
					Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * Receives every request result for this screen, and msg.what identifies the request: 0
	 * details, 1 network error, 2 order, 3 cart. msg.obj is cast to String for codes 0, 2 and 3.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Util.pDialog is a shared static dialog. It is cancelled and cleared on every
			// message, whatever its code, so a later request starts without it.
			if (Util.pDialog != null) {
				Util.pDialog.cancel();
				Util.pDialog = null;
			}
			if (msg.what == 0) {
				String result = (String) msg.obj;
				// An empty reply shows the "no data" toast instead of being parsed. The same check
				// guards codes 2 and 3.
				if (result.length() > 0) {
					Parse(result);
				}else{
					Toast.makeText(ProductDetilsActivity.this, Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
				}
			}else if (msg.what == 1) {
				// Code 1 carries no result to parse, only the network-error text chosen by
				// Util.index.
				Toast.makeText(ProductDetilsActivity.this, Util.wangluoqingqiueorrstr[Util.index], Toast.LENGTH_SHORT).show();
			}else if (msg.what == 2) {
				String result = (String) msg.obj;
				if (result.length() > 0) {
					OrderFormParse(result);
				}else{
					Toast.makeText(ProductDetilsActivity.this, Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
				}
			}else if (msg.what == 3) {
				String result = (String) msg.obj;
				if (result.length() > 0) {
					// A successful cart reply ends with finish(), so this screen closes after an
					// item is added.
					AddGouWuCheParse(result);
				}else{
					Toast.makeText(ProductDetilsActivity.this, Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
