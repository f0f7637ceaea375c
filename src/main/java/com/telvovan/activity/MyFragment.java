/*
 * Shows the signed-in user's account summary with links to order, address and contact screens, or
 * a login entry when no user is stored. onCreateView builds the views through init and calls
 * isLogin, which loads the stored Userinfo. With a user id it shows the account panel and posts
 * that id through Util.doPost; the reply reaches handler, and Parse fills balance, level,
 * favourites, points, name and phone. Without one, GoneView shows the login entry, which starts
 * the login screen for a result; RESULT_OK reloads the user and repeats the request. The exit
 * button clears the stored user and returns to the login state.
 */
package com.telvovan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.R;
import com.telvovan.util.Userinfo;
import com.telvovan.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的（页面）
 */
public class MyFragment extends Fragment implements View.OnClickListener {
	/**
	 * Request code for the login screen; onActivityResult acts only on results that carry it.
	 */
	public static final int REQUSET = 1;

	/** IndexFragmentActivity */
	private IndexFragmentActivity guide;

	/** login TextView */
	private TextView m_Login_tv;
	/** 用户背景rl */
	private RelativeLayout userbackgroundRL;
	/** 用户名 TextView */
	private TextView m_UserName_tv;
	/** 用户等级 TextView */
	private TextView m_Member_tv;
	/** 用户联系电话 TextView */
	private TextView m_PhoneNumber_tv;
	/** 账户余额 TextView */
	private TextView m_Account_tv;
	/** 积分 TextView */
	private TextView m_Integral_tv;
	/** 收藏商品 TextView */
	private TextView m_Collect_tv;
	/** 待付款 TextView */
	private TextView m_Waitpayment_tv;
	/** 待收货 TextView */
	private TextView m_Waitcollectgoods_tv;
	/** 待评价 TextView */
	private TextView m_Waitevaluate_tv;
	/** 全部订单 TextView */
	private TextView m_Allorderform_tv;
	/** 收货地址 TextView */
	private TextView m_Collectgoods_tv;
	/** 联系我们 TextView */
	private TextView m_Contactus_tv;
	/** 退出 Button */
	private Button m_Exit_tv;

	/**
	 * Order status chosen last, sent to OrderStatusActivity as the TypePage extra: 1, 2 or 3 for
	 * the waiting-payment, waiting-receipt and waiting-review entries.
	 */
	private int TypePage;

	/** Userinfo */
	private Userinfo userinfo;

	/**
	 * Kept from onCreateView and replaced each time the view is rebuilt.
	 */
	private LayoutInflater inflater;

	/**
	 * Handler
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The shared progress dialog is closed before the attachment check, so it is not left
			// open after the fragment has gone.
			if (Util.pDialog != null) {
				Util.pDialog.cancel();
				Util.pDialog = null;
			}
			// A reply for a page the user has already left is dropped; coming back asks again.
			if (getActivity() == null) {
				return;
			}
			// Message 0 carries the reply text. An empty reply only shows the no-data toast and
			// leaves the views as they were.
			if (msg.what == 0) {
				String result = (String) msg.obj;
				if (result.length() > 0) {
					Parse(result);
				} else {
					Toast.makeText(getActivity(),
							Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 1) {
				// Message 1 signals a failed request; only a toast is shown.
				Toast.makeText(getActivity(),
						Util.wangluoqingqiueorrstr[Util.index], Toast.LENGTH_SHORT).show();
			}
		};
	};

	/**
	 * 创建一个返回View
	 * 
	 * @see {@link Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.my_fragment, container, false);
		// init must run first, since updateView and GoneView change the visibility of views it
		// looks up.
		init(view);

		// The account request is sent every time the view is created, so returning to this page
		// refreshes the figures.
		if (isLogin()) {
			updateView();
		} else {
			GoneView();
		}

		return view;
	}

	/**
	 * GoneView
	 */
	private void GoneView() {
		// The login text gets its click listener only here, so it starts the login screen only in
		// the logged-out state.
		m_Login_tv.setVisibility(View.VISIBLE);
		m_Login_tv.setOnClickListener(this);
		userbackgroundRL.setVisibility(View.GONE);
		m_Exit_tv.setVisibility(View.GONE);
	}

	/**
	 * updataView
	 */
	private void updateView() {
		userbackgroundRL.setVisibility(View.VISIBLE);
		m_Exit_tv.setVisibility(View.VISIBLE);
		m_Login_tv.setVisibility(View.GONE);
		// StrJson reads userinfo, so isLogin or onActivityResult must have loaded it before this
		// call.
		Util.doPost(0, StrJson(), Util.MyLeJuURL[Util.index], this.handler,
				getActivity());
	}

	/**
	 * Keeps a reference to the hosting IndexFragmentActivity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host activity to be an IndexFragmentActivity; any other host
		// throws ClassCastException.
		if (null == guide)
			guide = (IndexFragmentActivity) getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * init
	 * 
	 * @param view
	 */
	private void init(View view) {
		/** Login */
		userbackgroundRL = (RelativeLayout) view
				.findViewById(R.id.my_fragment_userbackground_rl);
		// Hidden until isLogin confirms a stored user.
		userbackgroundRL.setVisibility(View.GONE);

		m_Login_tv = (TextView) view.findViewById(R.id.my_fragment_login_tv);
		m_Login_tv.setText(Util.LoginStr[Util.index]);
		m_Login_tv.setTextSize(Util.TextSiZe12);
		m_Login_tv.setTextColor(Color.WHITE);

		RelativeLayout LoginRL = (RelativeLayout) view
				.findViewById(R.id.my_fragment_login_rl);
		// The banner background is decoded from a resource and wrapped through Util helpers before
		// being set.
		Bitmap n_LoginImgRLDrawButtonbitmap = Util.readBitMap(getActivity(),
				R.drawable.myljbackground);
		BitmapDrawable nLoginImgRLDrawDraw = Util.getBitmapDrawable(
				getActivity(), n_LoginImgRLDrawButtonbitmap);
		LoginRL.setBackgroundDrawable(nLoginImgRLDrawDraw);

		ImageView m_UserImg_iv = (ImageView) view
				.findViewById(R.id.my_fragment_userimg_iv);
		// The default head picture is scaled to 160 by 160 before display.
		Bitmap newbitmap = Util.zoomImg(Util.readBitMap(getActivity(),
				R.drawable.headportrait), 160, 160);
		BitmapDrawable nUserImgDrawDraw = Util.getBitmapDrawable(
				getActivity(), newbitmap);
		m_UserImg_iv.setImageDrawable(nUserImgDrawDraw);

		m_UserName_tv = (TextView) view.findViewById(R.id.my_fragment_username_tv);
		m_UserName_tv.setTextSize(Util.TextSiZe16);
		m_UserName_tv.setTextColor(Color.WHITE);
		
		m_Member_tv = (TextView) view.findViewById(R.id.my_fragment_member_tv);
		m_Member_tv.setTextSize(Util.TextSiZe12);
		m_Member_tv.setTextColor(Color.RED);
		
		m_PhoneNumber_tv = (TextView) view.findViewById(R.id.my_fragment_phonenumber_tv);
		m_PhoneNumber_tv.setTextSize(Util.TextSiZe16);
		m_PhoneNumber_tv.setTextColor(Color.WHITE);
		
		/** 账户余额 */
		TextView nAccount_tv = (TextView) view.findViewById(R.id.my_fragment_account_tv);
		nAccount_tv.setText(Util.AccountbalanceStr[Util.index]);
		nAccount_tv.setTextSize(Util.TextSiZe14);
		nAccount_tv.setTextColor(Color.rgb(90, 90, 90));
		
		m_Account_tv = (TextView) view.findViewById(R.id.my_fragment_accountdata_tv);
		// The figure views use a fixed size of 10 rather than Util's size constants; their text
		// comes only from Parse.
		m_Account_tv.setTextSize(10.0F);
		m_Account_tv.setTextColor(Color.rgb(255, 88, 9));
		
		/** 积分 */
		TextView nIntegral_tv = (TextView) view.findViewById(R.id.my_fragment_integral_tv);
		nIntegral_tv.setText(Util.IntegralStr[Util.index]);
		nIntegral_tv.setTextSize(Util.TextSiZe14);
		nIntegral_tv.setTextColor(Color.rgb(90, 90, 90));
		
		m_Integral_tv = (TextView) view.findViewById(R.id.my_fragment_integraldata_tv);
		m_Integral_tv.setTextSize(10.0F);
		m_Integral_tv.setTextColor(Color.rgb(255, 88, 9));
		
		/** 收藏商品 */
		TextView nCollect_tv = (TextView) view.findViewById(R.id.my_fragment_collect_tv);
		nCollect_tv.setText(Util.CollectStr[Util.index]);
		nCollect_tv.setTextSize(Util.TextSiZe14);
		nCollect_tv.setTextColor(Color.rgb(90, 90, 90));
		
		m_Collect_tv = (TextView) view.findViewById(R.id.my_fragment_collectdata_tv);
		m_Collect_tv.setTextSize(10.0F);
		m_Collect_tv.setTextColor(Color.rgb(255, 88, 9));
		
		/** 订单状态 */
		m_Waitpayment_tv = (TextView) view.findViewById(R.id.my_fragment_waitpayment_tv);
		m_Waitpayment_tv.setText(Util.WaitpaymentStr[Util.index]);
		m_Waitpayment_tv.setTextSize(Util.TextSiZe14);
		m_Waitpayment_tv.setTextColor(Color.BLACK);
		m_Waitpayment_tv.setOnClickListener(this);
		
		m_Waitcollectgoods_tv = (TextView) view.findViewById(R.id.my_fragment_waitcollectgoods_tv);
		m_Waitcollectgoods_tv.setText(Util.WaitcollectgoodsStr[Util.index]);
		m_Waitcollectgoods_tv.setTextSize(Util.TextSiZe14);
		m_Waitcollectgoods_tv.setTextColor(Color.BLACK);
		m_Waitcollectgoods_tv.setOnClickListener(this);
		
		m_Waitevaluate_tv = (TextView) view.findViewById(R.id.my_fragment_waitevaluate_tv);
		m_Waitevaluate_tv.setText(Util.WaitevaluateStr[Util.index]);
		m_Waitevaluate_tv.setTextSize(Util.TextSiZe14);
		m_Waitevaluate_tv.setTextColor(Color.BLACK);
		m_Waitevaluate_tv.setOnClickListener(this);
		
		/** 全部订单 */
		m_Allorderform_tv = (TextView) view.findViewById(R.id.my_fragment_allorderform_tv);
		m_Allorderform_tv.setText(Util.AllorderformStr[Util.index]);
		m_Allorderform_tv.setTextSize(Util.TextSiZe14);
		m_Allorderform_tv.setTextColor(Color.BLACK);
		RelativeLayout Allorderform = (RelativeLayout) view.findViewById(R.id.my_fragment_allorderform_rl);
		// The whole row takes the click, and its id is the one onClick matches, not the label's
		// id.
		Allorderform.setOnClickListener(this);
		
		RelativeLayout Collectaddress = (RelativeLayout) view.findViewById(R.id.my_fragment_collectaddress_rl);
		// As with the orders row, the address click is registered on the row layout.
		Collectaddress.setOnClickListener(this);
		
		m_Collectgoods_tv = (TextView) view.findViewById(R.id.my_fragment_collectaddress_tv);
		m_Collectgoods_tv.setText(Util.CollectgoodsStr[Util.index]);
		m_Collectgoods_tv.setTextSize(Util.TextSiZe14);
		m_Collectgoods_tv.setTextColor(Color.BLACK);
		
		m_Contactus_tv = (TextView) view.findViewById(R.id.my_fragment_contactus_tv);
		m_Contactus_tv.setText(Util.ContactusStr[Util.index]);
		m_Contactus_tv.setTextSize(Util.TextSiZe14);
		m_Contactus_tv.setTextColor(Color.BLACK);
		m_Contactus_tv.setOnClickListener(this);
		
		m_Exit_tv = (Button) view.findViewById(R.id.my_fragment_exit_btn);
		m_Exit_tv.setText(Util.ExitStr[Util.index]);
		m_Exit_tv.setTextSize(Util.TextSiZe14);
		m_Exit_tv.setTextColor(Color.BLACK);
		m_Exit_tv.setOnClickListener(this);
	}

	/**
	 * 请求参数
	 * 
	 * @return List
	 */
	private List StrJson() {
		// The only parameter is the stored user id.
		List parameters = new ArrayList();
		parameters.add(new BasicNameValuePair("userId", userinfo
				.getuserId()));
		return parameters;
	}

	protected void Parse(String result) {
		try {
			// All six keys are read before any view is changed. A reply missing one of them throws
			// JSONException and leaves every figure as it was.
			JSONObject JSONStatus = new JSONObject(result);
			String balance = JSONStatus.getString("balance");
			String collectNumber = JSONStatus.getString("collectNumber");
			String score = JSONStatus.getString("score");
			String memberLevel = JSONStatus.getString("memberLevel");
			String userName = JSONStatus.getString("userName");
			String telephone = JSONStatus.getString("telephone");
			m_Account_tv.setText(balance);// 账户余额
			m_Member_tv.setText(memberLevel);// 用户等级
			m_Collect_tv.setText(collectNumber);// 收藏商品
			m_Integral_tv.setText(score);// 积分
			m_UserName_tv.setText(userName);// 用户名
			m_PhoneNumber_tv.setText(telephone);// 用户联系电话
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * isLogin
	 * 
	 * @return true / false
	 */
	private boolean isLogin() {
		// Reloads the stored user on each call and caches it in userinfo for StrJson; a null or
		// empty user id counts as logged out.
		userinfo = Util.loadUserinfo(getActivity());
		return !TextUtils.isEmpty(userinfo.getuserId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_fragment_login_tv:
			Intent it = new Intent(getActivity(), Login_Activity.class);
			// Started for a result so that the REQUSET branch of onActivityResult can refresh once
			// login succeeds.
			startActivityForResult(it, REQUSET);
			break;
		case R.id.my_fragment_waitpayment_tv:
			// Each status entry sets TypePage and opens the same OrderStatusActivity.
			TypePage = 1;
			Intent StatusIt1 = new Intent(getActivity(), OrderStatusActivity.class);
			StatusIt1.putExtra("TypePage", TypePage);
			startActivity(StatusIt1);
			break;
		case R.id.my_fragment_waitcollectgoods_tv:
			TypePage = 2;
			Intent StatusIt2 = new Intent(getActivity(), OrderStatusActivity.class);
			StatusIt2.putExtra("TypePage", TypePage);
			startActivity(StatusIt2);
			break;	
		case R.id.my_fragment_waitevaluate_tv:
			TypePage = 3;
			Intent StatusIt3 = new Intent(getActivity(), OrderStatusActivity.class);
			StatusIt3.putExtra("TypePage", TypePage);
			startActivity(StatusIt3);
			break;		
		case R.id.my_fragment_allorderform_rl:
			Intent MyOrderit = new Intent(getActivity(),MyOrderActivity.class);
			startActivity(MyOrderit);
			break;
		case R.id.my_fragment_collectaddress_rl:
			Intent CollectAddressit = new Intent(getActivity(),AddressActivity.class);
			startActivity(CollectAddressit);
			break;
		case R.id.my_fragment_contactus_tv:
			String number = "400-0000-000";
			// ACTION_CALL places the call without showing the dialer first, and it needs the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + number));
			startActivity(intent);
			break;	
		case R.id.my_fragment_exit_btn:
			// After the stored user is cleared, only visibility changes; the old figures stay in
			// the hidden panel until the next successful Parse.
			Util.clearUserinfo(getActivity());
			GoneView();
			Toast.makeText(getActivity(), "注销成功", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed login leaves the logged-out layout untouched.
		if (requestCode == REQUSET) {
			if (resultCode == Activity.RESULT_OK) {
				// The user is reloaded before updateView because StrJson sends userinfo's id.
				userinfo = Util.loadUserinfo(getActivity());
				updateView();
			}
		}
	}
}
