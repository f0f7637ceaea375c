/*
 * Shows the logged-in user's shopping cart as a swipe-to-delete list, keeps a total for the ticked
 * rows and passes those rows to the order form. The first time its view is built it either posts a
 * cart request or opens the login screen, and a successful login comes back through
 * onActivityResult to send the same request. Requests go through Util.doPost with codes 0 (load),
 * 2 (delete) and 3 (quantity change). The shared handler routes each reply by the matching
 * msg.what to Parse, DeLeTeParse or SumParse, and msg.what 1 reports a failed request. Each parser
 * rebuilds m_GWCDataList and the adapter and stores the cart id that later requests send; the
 * delete and quantity paths also recompute the total.
 */
package com.telvovan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.R;
import com.telvovan.adapter.GWCSPListAdapter;
import com.telvovan.data.GWCListData;
import com.telvovan.util.Userinfo;
import com.telvovan.util.Util;
import com.telvovan.view.DelSlideListView;
import com.telvovan.view.ListViewonSingleTapUpListenner;
import com.telvovan.view.OnDeleteListioner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives swipe-delete callbacks from the list and its adapter, tap callbacks from the list, and
 * dialog cancels. Of these, only isCandelete and onDelete do any work; the other callbacks are
 * empty.
 */
@SuppressLint("InflateParams") public class GouWuCheFragment extends Fragment implements OnDeleteListioner,
		ListViewonSingleTapUpListenner, DialogInterface.OnCancelListener {

	/**
	 * Set once in onCreate by casting the host activity, so this fragment must be hosted by an
	 * IndexFragmentActivity or that cast throws.
	 */
	private IndexFragmentActivity guide;
	private LayoutInflater inflater;
	/**
	 * Refilled by every isLogin call. StrJson and the checkout intent read its user id, so isLogin
	 * must run before either of them.
	 */
	private Userinfo userinfo;
	
	private DelSlideListView m_LvGWCSP;
	/**
	 * Holds the total as text. Checkout parses it back with Float.valueOf, so it must always hold
	 * a plain number.
	 */
	public TextView m_CommodityExtendedPricedata_tv;
	private RelativeLayout m_QuJieSuan_rl;
	private GWCSPListAdapter m_GWCSPAdapter;
	private ArrayList<GWCListData> m_GWCDataList;
	
	/**
	 * Overwritten by every successful parse from the reply's "cartid" field. The delete request,
	 * the quantity request and the checkout intent all send it.
	 */
	private String m_CartidStr;
	/**
	 * Request code for the login activity, matched again in onActivityResult.
	 */
	public static final int REQUSET = 2;
	/**
	 * Index of the row a delete request is about.
	 */
	int delPosition = 0;
	private String pageInfoCode;
	/**
	 * Starts at "1"; Parse replaces it with the page number the server reports, and StrJson sends
	 * it.
	 */
	private String pageNumber = "1";
	/**
	 * Cached across onCreateView calls, so the layout is inflated and the first request sent only
	 * while this is null.
	 */
	private View view;
	
	public GouWuCheFragment() {
	
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the stored field comes from the activity; the inflater passed in is the one used to
		// inflate the layout below.
		this.inflater = LayoutInflater.from(getActivity());
		
		if (view==null) {
			view = inflater.inflate(R.layout.frament_gouwuche, container, false);
			init(view);
			if (isLogin()) {
				Util.doPost(0,StrJson(), Util.GouWuCheFragmentURL[Util.index], handler,getActivity());
			} else {
				Intent it = new Intent(getActivity(), Login_Activity.class);
				startActivityForResult(it, REQUSET);
			}
		}
		
		// A cached view can still be attached to the previous container. Returning it without
		// detaching it first would make the new container throw IllegalStateException when it adds
		// a child that already has a parent.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}	
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (guide == null) {
			guide = (IndexFragmentActivity) getActivity();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((ViewGroup) view.getParent()).removeAllViews();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取登录信息，判断是否登录
	 */
	private boolean isLogin() {
		// TextUtils.isEmpty treats both null and "" as empty, so either one counts as logged out.
		userinfo=Util.loadUserinfo(getActivity());
		if (TextUtils.isEmpty(userinfo.getuserId())) {
			return false;
		}
		return true;
	}
	
	/**
	 * 初始化页面方法
	 */
	private void init(View view) {
		// Labels come from string arrays indexed by Util.index, the same index that selects each
		// request URL.
		TextView n_Shoppingcart_tv=(TextView) view.findViewById(R.id.gouwuche_top_tv);
		n_Shoppingcart_tv.setText(Util.Shoppingcartstr[Util.index]);
		n_Shoppingcart_tv.setTextSize(Util.TextSiZe16);
		n_Shoppingcart_tv.setTextColor(Color.WHITE);
		
		m_LvGWCSP=(DelSlideListView)view.findViewById(R.id.gouwuche_gwc_lv);
		TextView n_CommodityExtendedPrice_tv=(TextView) view.findViewById(R.id.gouwuche_spzj_tv);
		n_CommodityExtendedPrice_tv.setText(Util.CommodityExtendedPricestr[Util.index]);
		n_CommodityExtendedPrice_tv.setTextSize(Util.TextSiZe14);
		n_CommodityExtendedPrice_tv.setTextColor(Color.BLACK);
		
		m_CommodityExtendedPricedata_tv=(TextView) view.findViewById(R.id.gouwuche_spzjdata_tv);
		// "0.00" parses to 0, so checkout stays blocked until getTotalJinE writes a total.
		m_CommodityExtendedPricedata_tv.setText("0.00");
		m_CommodityExtendedPricedata_tv.setTextSize(Util.TextSiZe14);
		m_CommodityExtendedPricedata_tv.setTextColor(Color.rgb(255, 88, 9));
		
		TextView n_QuJieSuan_tv=(TextView) view.findViewById(R.id.gouwuche_jiesuan_tv);
		n_QuJieSuan_tv.setText(Util.SettlementStr[Util.index]);
		n_QuJieSuan_tv.setTextSize(Util.TextSiZe14);
		n_QuJieSuan_tv.setTextColor(Color.WHITE);
		
		m_QuJieSuan_rl=(RelativeLayout)view.findViewById(R.id.gouwuche_jiesuan_rl);
		// Only ACTION_UP acts. Every branch returns true, so this layout consumes the whole
		// gesture and other touch handling never sees it.
		m_QuJieSuan_rl.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Checkout is gated on a non-zero total and a non-empty cart list.
					if (Float.valueOf(m_CommodityExtendedPricedata_tv.getText().toString()) != 0 && !m_GWCDataList.isEmpty()) {
						StringBuffer sb = new StringBuffer();
						StringBuffer sbSl = new StringBuffer();
						// The ticked rows' product ids and quantities are joined in the same order,
						// so the i-th id pairs with the i-th quantity. For example, ids "12,7" go
						// with quantities "1,3".
						for (int i = 0; i < m_GWCDataList.size(); i++) {
							if (m_GWCDataList.get(i).isM_IsCheck()) {
								sb.append(m_GWCDataList.get(i).getM_productId()).append(",");
								sbSl.append(m_GWCDataList.get(i).getM_SpSl()).append(",");
							}
						}
						// A non-zero total means at least one row is ticked, so each buffer ends
						// with one trailing comma to drop.
						sb.deleteCharAt(sb.length() - 1);
						sbSl.deleteCharAt(sbSl.length() - 1);
						String str = sb.toString();
						String Slstr = sbSl.toString();
						// The order form receives the cart id, the user id and the two comma
						// lists, with "Interface" set to "2".
						Intent it=new Intent(getActivity(),FillInOrderFormActivity.class);
						it.putExtra("Interface", "2");
						it.putExtra("userId", userinfo.getuserId());
						it.putExtra("cartId", m_CartidStr);
						it.putExtra("productId", str);
						it.putExtra("quantity", Slstr);
						GouWuCheFragment.this.startActivity(it);
						return true;
					} else {
						Toast.makeText(getActivity(), Util.AddMerchandisestr[Util.index], Toast.LENGTH_SHORT).show();
					}
				} else {
					return true;
				}
				return true;
			}
		});
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog shared through Util.pDialog is closed and cleared on every
			// reply, including failures.
			if (Util.pDialog != null) {
				Util.pDialog.cancel();
				Util.pDialog = null;
			}
			// A reply for a page the user has already left is dropped with the cached page, so
			// coming back builds it again and asks again.
			if (getActivity() == null) {
				view = null;
				return;
			}
			if (msg.what == 0) {
				String result = (String) msg.obj;
				// An empty reply body is treated as no data and never reaches the parser.
				if (result.length() > 0) {
					Parse(result);
				} else {
					Toast.makeText(getActivity(),Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 1) {
				Toast.makeText(getActivity(),Util.wangluoqingqiueorrstr[Util.index], Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				String result = (String) msg.obj;
				if (result.length() > 0) {
					DeLeTeParse(result);
				} else {
					Toast.makeText(getActivity(),Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 3) {
				String result = (String) msg.obj;
				if (result.length() > 0) {
					SumParse(result);
				} else {
					Toast.makeText(getActivity(),Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * 对话框取消回调
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onSingleTapUp() {
	}

	@Override
	public boolean isCandelete(int position) {
		return true;
	}

	@Override
	public void onDelete(int position) {
		// DeLeTeStrJson reads delPosition, so it must be set before the request is built. It is a
		// position in m_GWCDataList.
		delPosition = position;
		Util.doPost(2,DeLeTeStrJson(), Util.DeLeTeGouWuCheURL[Util.index], handler, getActivity());
	}

	@Override
	public void onBack() {
	}

	/**
	 * whichButton 0 removes the row from the list view and refreshes the adapter. Other values are
	 * ignored.
	 */
	public void onClick(int whichButton) {
		switch (whichButton) {
		case 0:
			m_LvGWCSP.deleteItem();
			m_GWCSPAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Index of the row whose quantity is being sent.
	 */
	private int SumPosition = 0;

	/**
	 * Example: a field showing "0" is reset to "1" and a toast is shown, with no request. A field
	 * showing "3" sends quantity 3 for that row. Integer.valueOf throws NumberFormatException if
	 * the text is not a whole number.
	 */
	public void alterSum_Show(int position, EditText n_SpSl_et) {
		if (Integer.valueOf(n_SpSl_et.getText().toString()) < 1) {
			n_SpSl_et.setText(String.valueOf(Integer.valueOf(n_SpSl_et.getText().toString()) + 1));
			Toast.makeText(getActivity(),"购物车数量不能小于0",Toast.LENGTH_LONG).show();
		} else {
			// SumStrJson reads SumPosition, so it is set before the request is built.
			SumPosition = position;
			Util.doPost(3, SumStrJson(n_SpSl_et),Util.SumGouWuCheURL[Util.index], handler, getActivity());
		}
	}

	/**
	 * Sends the field's current text as the new quantity for the product at SumPosition.
	 */
	private List SumStrJson(EditText n_SpSl_et) {
		List paramters =new ArrayList();
		paramters.add(new BasicNameValuePair("cartId",m_CartidStr));
		paramters.add(new BasicNameValuePair("productId",m_GWCDataList.get(SumPosition).getM_productId()));
		paramters.add(new BasicNameValuePair("quantity",n_SpSl_et.getText().toString()));
		return paramters;
	}

	/**
	 * The reply's "message" holds type and content. Its content is toasted whether the type is
	 * success or not.
	 */
	protected void SumParse(String result) {

		// The server returns the whole cart, so on success the list is emptied and refilled
		// rather than patched; a refusal leaves it as it is.
		if (m_GWCDataList == null) {
			m_GWCDataList = new ArrayList<GWCListData>();
		}
		System.out.println("AAAAAAAAAAA" + result);
		try {
			JSONObject JSONStatus = new JSONObject(result);
			String MessageStrCode = JSONStatus.getString("message");
			// "message" is JSON text, so it is parsed a second time to reach type and content.
			JSONObject MessageJSONStatus = new JSONObject(MessageStrCode);
			String typeStrCode = MessageJSONStatus.getString("type");
			String contentStrCode = MessageJSONStatus.getString("content");
			if (typeStrCode.equals("success")) {
				Toast.makeText(getActivity(), contentStrCode,Toast.LENGTH_SHORT).show();
				String productList = JSONStatus.getString("productList");
				m_CartidStr = JSONStatus.getString("cartid");
				JSONArray productListArrayCode = new JSONArray(productList);
				m_GWCDataList.clear();
				for (int i = 0; i < productListArrayCode.length(); i++) {
					JSONObject n_temp = productListArrayCode.getJSONObject(i);
					String productId = n_temp.getString("productId");
					String productName = n_temp.getString("productName");
					String imgUrl = n_temp.getString("imgUrl");
					String originalCost = n_temp.getString("originalCost");
					String currentPrice = n_temp.getString("currentPrice");
					String quantity = n_temp.getString("quantity");
					String cartItemID = n_temp.getString("cartItemId");
					// Every rebuilt row is created ticked, so after a refresh the total covers all
					// rows and earlier unticks are lost.
					GWCListData data = new GWCListData(productId, imgUrl,
							originalCost, currentPrice, productName, quantity,
							cartItemID, true);
					m_GWCDataList.add(data);
				}
				// A new adapter is built and every listener registered again, because the list
				// view gets a fresh adapter each time.
				m_GWCSPAdapter = new GWCSPListAdapter(GouWuCheFragment.this, m_GWCDataList);
				m_LvGWCSP.setAdapter(m_GWCSPAdapter);
				m_LvGWCSP.setDeleteListioner(GouWuCheFragment.this);
				m_LvGWCSP.setSingleTapUpListenner(GouWuCheFragment.this);
				m_GWCSPAdapter.setOnDeleteListioner(GouWuCheFragment.this);
				m_GWCSPAdapter.notifyDataSetChanged();
				getTotalJinE();
			} else {
				Toast.makeText(getActivity(), contentStrCode,Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Besides the product id, the cart item id of the row at delPosition is sent.
	 */
	private List DeLeTeStrJson() {
		List paramters =new ArrayList();
		paramters.add(new BasicNameValuePair("cartId",m_CartidStr));
		paramters.add(new BasicNameValuePair("productId",m_GWCDataList.get(delPosition).getM_productId()));
		paramters.add(new BasicNameValuePair("cartItemId",m_GWCDataList.get(delPosition).getM_cartItemID()));
		return paramters;
	}

	/**
	 * Same reply layout and rebuild as SumParse; the server returns the cart as it stands after
	 * the delete.
	 */
	protected void DeLeTeParse(String result) {

		if (m_GWCDataList == null) {
			m_GWCDataList = new ArrayList<GWCListData>();
		}
		try {
			JSONObject JSONStatus = new JSONObject(result);
			String MessageStrCode = JSONStatus.getString("message");
			JSONObject MessageJSONStatus = new JSONObject(MessageStrCode);
			String typeStrCode = MessageJSONStatus.getString("type");
			String contentStrCode = MessageJSONStatus.getString("content");
			if (typeStrCode.equals("success")) {
				Toast.makeText(getActivity(), contentStrCode,Toast.LENGTH_SHORT).show();
				String productList = JSONStatus.getString("productList");
				m_CartidStr = JSONStatus.getString("cartid");
				JSONArray productListArrayCode = new JSONArray(productList);
				m_GWCDataList.clear();
				for (int i = 0; i < productListArrayCode.length(); i++) {
					JSONObject n_temp = productListArrayCode.getJSONObject(i);
					String productId = n_temp.getString("productId");
					String productName = n_temp.getString("productName");
					String imgUrl = n_temp.getString("imgUrl");
					String originalCost = n_temp.getString("originalCost");
					String currentPrice = n_temp.getString("currentPrice");
					String quantity = n_temp.getString("quantity");
					String cartItemID = n_temp.getString("cartItemId");
					GWCListData data = new GWCListData(productId, imgUrl,
							originalCost, currentPrice, productName, quantity,
							cartItemID, true);
					m_GWCDataList.add(data);
				}
				m_GWCSPAdapter = new GWCSPListAdapter(GouWuCheFragment.this, m_GWCDataList);
				m_LvGWCSP.setAdapter(m_GWCSPAdapter);
				m_LvGWCSP.setDeleteListioner(GouWuCheFragment.this);
				m_LvGWCSP.setSingleTapUpListenner(GouWuCheFragment.this);
				m_GWCSPAdapter.setOnDeleteListioner(GouWuCheFragment.this);
				m_GWCSPAdapter.notifyDataSetChanged();
				getTotalJinE();
			} else {
				Toast.makeText(getActivity(), contentStrCode,Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parameters for the load request: the user id and the current page number.
	 */
	private List StrJson(){
		List paramters =new ArrayList();
		paramters.add(new BasicNameValuePair("userId",userinfo.getuserId()));
		paramters.add(new BasicNameValuePair("pageNumber",pageNumber));
		return paramters;
	}
		
	/**
	 * The load reply has no message wrapper, so there is no success check and no toast.
	 */
	@SuppressLint("ShowToast")
	protected void Parse(String result) {
		// The shown list is emptied only once the new one has been read.
		if (m_GWCDataList == null) {
			m_GWCDataList = new ArrayList<GWCListData>();
		}
		try {
			JSONObject JSONStatus = new JSONObject(result);
			String productList = JSONStatus.getString("productList");
			m_CartidStr = JSONStatus.getString("cartid");
			// The value is discarded, but getString throws JSONException when the key is absent.
			// That ends the parse after the cart id is stored and before the list is cleared.
			JSONStatus.getString("totalQuantity");
			JSONArray productListArrayCode = new JSONArray(productList);
			m_GWCDataList.clear();
			for (int i = 0; i < productListArrayCode.length(); i++) {
				JSONObject n_temp = productListArrayCode.getJSONObject(i);
				String productId = n_temp.getString("productId");
				String productName = n_temp.getString("productName");
				String imgUrl = n_temp.getString("imgUrl");
				String originalCost = n_temp.getString("originalCost");
				String currentPrice = n_temp.getString("currentPrice");
				String quantity = n_temp.getString("quantity");
				String cartItemId = n_temp.getString("cartItemId");
				GWCListData data = new GWCListData(productId, imgUrl,
						originalCost, currentPrice, productName, quantity,
						cartItemId, true);
				m_GWCDataList.add(data);
			}
			// org.json returns the text "null" for a JSON null. That value means there is no
			// further page; any other value is an object holding the next page number.
			pageInfoCode = JSONStatus.getString("pageInfo");
			if (pageInfoCode.equals("null")) {
				Toast.makeText(getActivity()," 没有更多数据 !!!", 3000).show();
			} else {
				JSONObject obj = new JSONObject(pageInfoCode);
				pageNumber = obj.getString("pageNumber");
			}
			m_GWCSPAdapter = new GWCSPListAdapter(GouWuCheFragment.this, m_GWCDataList);
			m_LvGWCSP.setAdapter(m_GWCSPAdapter);
			m_LvGWCSP.setDeleteListioner(GouWuCheFragment.this);
			m_LvGWCSP.setSingleTapUpListenner(GouWuCheFragment.this);
			m_GWCSPAdapter.setOnDeleteListioner(GouWuCheFragment.this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sums price times quantity over the adapter's ticked rows, after the yen sign (U+00A5) is
	 * stripped from each price. Example: ticked rows "¥12.50" x2 and "¥3" x1 give 25.0 + 3.0 =
	 * 28.0, shown as "28.0". The adapter must already be set, or getCount fails.
	 */
	private String getTotalJinE() {
		GWCListData data;
		float n_StrJinE = 0;
		int count = m_GWCSPAdapter.getCount();
		for (int i = 0; i < count; i++) {
			if (m_GWCSPAdapter.getItem(i) instanceof GWCListData) {
				data = m_GWCSPAdapter.getItem(i);
				if (data.isM_IsCheck()) {
					float n_DanJia = Float.valueOf(data.getM_currentPrice().replaceAll("\u00a5", ""));
					int n_ShuLiang = Integer.valueOf(data.getM_SpSl());
					n_StrJinE += (n_ShuLiang * n_DanJia);
				}
			}
		}
		m_CommodityExtendedPricedata_tv.setText(String.valueOf(n_StrJinE));
		return null;
	}

	/**
	 * The cart is loaded only if login returns RESULT_OK and a user id is now stored. Otherwise
	 * the list stays empty.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUSET) {
			if (resultCode == Activity.RESULT_OK) {
				if (isLogin()) {
					Util.doPost(0,StrJson(), Util.GouWuCheFragmentURL[Util.index], handler,getActivity());
				}
			}
		}
	}
}
