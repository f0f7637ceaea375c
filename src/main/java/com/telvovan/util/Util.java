/*
 * Shared static helpers: fixed server endpoints and interface text held in one-element arrays,
 * form-encoded HTTP requests whose replies reach a caller's Handler, bitmap decoding and scaling,
 * and the saved login user. doGet and doPost build a body, request shows a progress dialog and
 * starts a thread, and download does the blocking HTTP exchange, which AsyncImageLoader also uses.
 * The dialog stays in pDialog for the reply handler to dismiss. The login fields live in one
 * private preferences file, read and written by key.
 */
package com.telvovan.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 公共工具：服务器地址、界面文字、网络请求、图片和登录用户的保存。
 */
public class Util {

	/** 每个文字和地址数组按 index 取值 */
	public static int index = 0;

	/**
	 * These sizes are in sp when passed to TextView.setTextSize(float), as AreaListAdapter does.
	 */
	public static final float TextSiZe12 = 12;
	public static final float TextSiZe14 = 14;
	public static final float TextSiZe16 = 16;

	/** 请求时显示的进度框，收到回复的 Handler 负责关闭并清空 */
	public static ProgressDialog pDialog;

	/** 地区列表逐级选择时拼接的地区名 */
	public static String m_areaName;

	/** 服务器地址，可用系统属性 shop.server 指向别处 */
	public static final String SERVER = System.getProperty("shop.server", "http://192.168.20.20:8080");
	/**
	 * Every endpoint below is built from this prefix once, at class load, so changing the
	 * shop.server property later has no effect.
	 */
	private static final String ROOT = SERVER + "/sslj8/";

	// ************************ 接口地址 ************************
	public static final String[] HomeURL = { ROOT + "mobile_index/home.jhtml" };
	public static final String[] BoutiqueFragmentURL = { ROOT + "mobile_category/list.jhtml" };
	public static final String[] MoreURL = { ROOT + "mobile_product/plate.jhtml" };
	public static final String[] SearchFragmentListURL = { ROOT + "mobile_product/list.jhtml" };
	/**
	 * This URL and the next end in '/' rather than in a page, so they serve as bases for a further
	 * path segment.
	 */
	public static final String[] ProductDetilsActivityURL = { ROOT + "mobile_product/content/" };
	public static final String[] ProductListURL = { ROOT + "mobile_product/style/" };
	public static final String[] AddGouWuCheURL = { ROOT + "mobile_cart/add.jhtml" };
	public static final String[] GouWuCheFragmentURL = { ROOT + "mobile_cart/list.jhtml" };
	public static final String[] SumGouWuCheURL = { ROOT + "mobile_cart/edit.jhtml" };
	public static final String[] DeLeTeGouWuCheURL = { ROOT + "mobile_cart/delete.jhtml" };
	public static final String[] MyLeJuURL = { ROOT + "mobile_member/index.jhtml" };
	public static final String[] LoginURL = { ROOT + "mobile_member/login.jhtml" };
	public static final String[] NoteURL = { ROOT + "mobile_register/send_code.jhtml" };
	public static final String[] RegisterActivityURL = { ROOT + "mobile_register/submit.jhtml" };
	public static final String[] ForgetPasswordURL = { ROOT + "mobile_password/send_code.jhtml" };
	public static final String[] FindPasswordURL = { ROOT + "mobile_password/reset.jhtml" };
	public static final String[] ORDER_Address_URL = { ROOT + "mobile_receiver/list.jhtml" };
	public static final String[] AddAddress_URL = { ROOT + "mobile_receiver/save.jhtml" };
	public static final String[] EditAddress_URL = { ROOT + "mobile_receiver/update.jhtml" };
	public static final String[] DeleteAddress_URL = { ROOT + "mobile_receiver/delete.jhtml" };
	public static final String[] AreaListActivity_URL = { ROOT + "mobile_area/children.jhtml" };
	public static final String[] SearchCategoryURL = { ROOT + "mobile_category/children.jhtml" };
	public static final String[] ORDER_LIST_URL = { ROOT + "mobile_order/list.jhtml" };
	public static final String[] OrderStatusURL = { ROOT + "mobile_order/status.jhtml" };
	public static final String[] OrderPayURL = { ROOT + "mobile_order/payment.jhtml" };
	public static final String[] ORDER_DeleTe_URL = { ROOT + "mobile_order/delete.jhtml" };
	public static final String[] OrderFormDetailsActivity_URL = { ROOT + "mobile_order/view.jhtml" };
	public static final String[] OrderInfoURL = { ROOT + "mobile_order/info.jhtml" };
	public static final String[] OrderCreateURL = { ROOT + "mobile_order/create.jhtml" };

	// ************************ 界面文字 ************************
	public static final String[] ShengShiLeJuStr = { "盛世乐居" };
	public static final String[] LianXiKeFuStr = { "联系客服" };
	public static final String[] ShoppingMallStr = { "商城" };
	public static final String[] Shoppingcartstr = { "购物车" };
	public static final String[] shujuweikongstr = { "数据为空" };
	public static final String[] wangluoqingqiueorrstr = { "网络请求失败" };
	public static final String[] LoginStr = { "登录/注册" };
	public static final String[] AccountbalanceStr = { "账户余额" };
	public static final String[] IntegralStr = { "积分" };
	public static final String[] CollectStr = { "收藏商品" };
	public static final String[] WaitpaymentStr = { "待付款" };
	public static final String[] WaitcollectgoodsStr = { "待收货" };
	public static final String[] WaitevaluateStr = { "待评价" };
	public static final String[] AllorderformStr = { "全部订单" };
	public static final String[] CollectgoodsStr = { "收货地址" };
	public static final String[] ContactusStr = { "联系我们" };
	public static final String[] ExitStr = { "退出登录" };
	public static final String[] CommodityExtendedPricestr = { "商品总价：" };
	public static final String[] SettlementStr = { "去结算" };
	public static final String[] AddMerchandisestr = { "请选择要结算的商品" };
	public static final String[] OriginalCoststr = { "原价" };
	public static final String[] CurrentPricestr = { "现价" };
	public static final String[] orderCoststr = { "返订金" };
	public static final String[] Stylestr = { "尺寸样式" };
	public static final String[] commodityevaluateStr = { "商品评价" };
	public static final String[] commodityparticularsStr = { "商品详情" };
	public static final String[] TransactionrecordStr = { "交易记录" };
	public static final String[] PurchaseStr = { "立即购买" };
	public static final String[] AddShoppingcartstr = { "加入购物车" };
	public static final String[] AddGWCSucceedStr = { "已加入购物车" };
	public static final String[] MobileRegisterStr = { "手机注册" };
	public static final String[] NickNameStr = { "用户名" };
	public static final String[] MobileStr = { "手机号码" };
	public static final String[] EmailStr = { "邮箱" };
	public static final String[] PassWordStr = { "密码" };
	public static final String[] AffirmpasswordStr = { "确认密码" };
	public static final String[] NoteStr = { "短信验证码" };
	public static final String[] NewPassWordStr = { "新密码" };
	public static final String[] ForgetPasswordStr = { "忘记密码?" };
	public static final String[] MyAddressstr = { "收货地址" };
	public static final String[] Addressstr = { "新增地址" };
	public static final String[] AddDefaultStr = { "默认地址" };
	public static final String[] Editstr = { "编辑" };
	public static final String[] Deletestr = { "删除" };
	public static final String[] NewAddressStr = { "新增收货地址" };
	public static final String[] receiverNameStr = { "收货人" };
	public static final String[] TelephoneStr = { "联系方式" };
	public static final String[] AreaNameStr = { "所在地区" };
	public static final String[] AddressStr = { "详细地址" };
	public static final String[] ZipCodeStr = { "邮政编码" };
	public static final String[] isDefaultStr = { "设为默认地址" };
	public static final String[] SaveStr = { "保存" };
	public static final String[] MyorderformStr = { "我的订单" };
	public static final String[] OrderFormDetailsStr = { "订单详情" };
	public static final String[] OrderIdstr = { "订单编号：" };
	public static final String[] OrderFormDateStr = { "下单时间：" };
	public static final String[] PaymentmethodsStr = { "支付方式" };
	public static final String[] DistributionmodeStr = { "配送方式" };
	public static final String[] ProductcostStr = { "商品金额" };
	public static final String[] TotalStr = { "实付款" };
	public static final String[] HomepageStr = { "首页" };
	public static final String[] MyStr = { "我的" };
	public static final String[] FillInOrderFormStr = { "填写订单" };
	public static final String[] InvoiceStr = { "发票" };
	public static final String[] FreightStr = { "运费" };
	public static final String[] SubmitOrdersStr = { "提交订单" };

	/**
	 * GET 请求：显示进度框，在后台线程取回内容，以同一个 what 把内容字符串发给 handler；失败时发 what 1。
	 */
	public static void doGet(int what, String url, Context context, Handler handler) {
		// A null form is what makes download send a GET.
		request(what, url, null, context, handler);
	}

	/**
	 * POST 请求：params 中的 NameValuePair 以表单提交，回复同 doGet。
	 */
	@SuppressWarnings("rawtypes")
	public static void doPost(int what, List params, String url, Handler handler, Context context) {
		// Builds an application/x-www-form-urlencoded body. For the pairs (q, "a b") and (t, null)
		// it yields q=a+b&t=, because URLEncoder turns spaces into '+' and a null value leaves
		// only the '='.
		StringBuilder form = new StringBuilder();
		try {
			for (Object param : params) {
				// Any element that is not a NameValuePair throws ClassCastException here, on the
				// caller's thread, before any dialog is shown.
				NameValuePair pair = (NameValuePair) param;
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not reached
			// in practice.
			throw new IllegalStateException(e);
		}
		// An empty params list gives an empty but non-null form, so the request is still a POST,
		// with zero body bytes.
		request(what, url, form.toString(), context, handler);
	}

	private static void request(final int what, final String url, final String form, Context context, final Handler handler) {
		// ProgressDialog.show needs a context that can host a window, such as an Activity, and a
		// thread with a Looper, normally the main one; the dialog is not dismissed here.
		pDialog = ProgressDialog.show(context, null, "加载中...");
		// Each call starts a new thread and nothing limits how many run at once; pDialog holds
		// only the latest dialog.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] body = form == null ? null : form.getBytes("UTF-8");
					// On success the message carries the whole reply, decoded as UTF-8, in obj
					// under the caller's what. A caller that also uses what 1 for a request cannot
					// tell its success from a failure.
					handler.obtainMessage(what, new String(download(url, body), "UTF-8")).sendToTarget();
				} catch (Exception e) {
					// Every failure, from a malformed URL to a non-200 status or a timeout,
					// becomes what 1 with no obj and no exception detail.
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/** 取回 url 的内容，body 不为空时以表单 POST 提交 */
	static byte[] download(String url, byte[] body) throws Exception {
		// Package-private so AsyncImageLoader can reuse it. It blocks, and Android forbids network
		// access on the main thread.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The connect and each read wait at most 10 s; a timeout throws and becomes a failure
		// upstream.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (body != null) {
				// Enabling output turns the request into a POST, and the content type matches the
				// encoding doPost produces.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// Any status but 200, even another 2xx code, throws, with the code and URL in the
			// message.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Copies the reply into memory in 4096-byte chunks until read returns -1, so the whole
			// body must fit in memory.
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toByteArray();
		} finally {
			// Runs even when writing or reading throws, so the connection is always released.
			conn.disconnect();
		}
	}

	/** 读取资源图片 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel and no alpha, instead of ARGB_8888's 4: a 100 × 100
		// image takes 20,000 bytes rather than 40,000.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return decodeResource(context, resId, opt);
	}

	/** 读取资源图片（opt 为空时按默认方式解码），读完关闭资源流 */
	public static Bitmap decodeResource(Context context, int resId, BitmapFactory.Options opt) {
		InputStream in = context.getResources().openRawResource(resId);
		try {
			// decodeStream returns null when the data cannot be decoded; the stream is closed
			// either way.
			return BitmapFactory.decodeStream(in, null, opt);
		} finally {
			try {
				in.close();
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static BitmapDrawable getBitmapDrawable(Context context, Bitmap bitmap) {
		// Passing the resources lets the drawable scale to the screen density.
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/** 把图片缩放到 newWidth × newHeight */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		Matrix matrix = new Matrix();
		// Each scale factor is target over source for its axis. Going from 200 × 100 to 100 × 100
		// gives 0.5 horizontally and 1.0 vertically, so the aspect ratio is not kept.
		matrix.postScale((float) newWidth / bm.getWidth(), (float) newHeight / bm.getHeight());
		// The whole source is transformed, with filtering turned on by the true flag.
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	// ************************ 登录用户 ************************
	private static SharedPreferences userPreferences(Context context) {
		// All login fields live in the private preferences file named userinfo.
		return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	/** 读取登录用户，未登录时 userId 为空串 */
	public static Userinfo loadUserinfo(Context context) {
		SharedPreferences sp = userPreferences(context);
		// Missing keys read as empty strings, so an empty userId means no one is logged in.
		return new Userinfo(sp.getString("userName", ""), sp.getString("password", ""), sp.getString("userId", ""));
	}

	public static void saveUserinfo(Context context, Userinfo userinfo) {
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		userPreferences(context).edit().putString("userName", userinfo.getUserName())
				.putString("password", userinfo.getPassword()).putString("userId", userinfo.getuserId()).commit();
	}

	public static void clearUserinfo(Context context) {
		// Clears every key in the file, so the next loadUserinfo returns three empty strings.
		userPreferences(context).edit().clear().commit();
	}
}
