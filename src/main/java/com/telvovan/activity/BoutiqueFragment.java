/*
 * Builds the shop front page as a fragment. On first display it inflates a layout, fires one GET
 * and caches the view, and the reply fills that view in. The handler passes a non-empty reply to
 * Parse, which reads a category array and one featured product. Parse then calls init to bind the
 * widgets, loads the product image in the background and sets the category list adapter. init also
 * wires two image tabs that only swap their drawables, and category clicks that open HotActivity
 * or SearchActivity. The view field doubles as the cache flag: null means the next onCreateView
 * inflates and requests again.
 */
package com.telvovan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.R;
import com.telvovan.adapter.BoutiqueListAdapter;
import com.telvovan.data.Boutique;
import com.telvovan.util.AsyncImageLoader;
import com.telvovan.util.Util;
import com.telvovan.view.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoutiqueFragment extends Fragment{

	private IndexFragmentActivity guide;
	
	private LayoutInflater inflater;
	
	/**
	 * Cached root view, kept across onCreateView calls, so returning to the fragment reuses it
	 * with its loaded content.
	 */
	private View view;
	
	private ImageView mBoutiquefragment_hot_iv,mBoutiquefragment_newcommodity_iv,
	mSearchbtn_iv,mBoutiquefragment_ad_iv;
	
	/**
	 * Two drawables per tab: the first is shown when that tab is chosen, the second when the other
	 * tab is.
	 */
	private BitmapDrawable mboutiqueHotDraw,mboutiqueNewcommodityDraw,
	mboutiqueHothuiDraw,mboutiqueNewcommodityhuiDraw;
	
	private EditText mEditText;

	private MyListView myListView;
	
	private ArrayList<Boutique> mArrayList;
	
	private BoutiqueListAdapter adapter;
	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (Util.pDialog != null) { // 取消提示
				Util.pDialog.cancel();
				Util.pDialog = null;
			}
			// A reply for a page the user has already left is dropped with the cached page, so
			// coming back builds it again and asks again.
			if (getActivity() == null) {
				view = null;
				return;
			}
			// Code 0 is the page reply, matching the 0 given to Util.doGet, and code 1 is a
			// network failure. An empty body shows the empty-data toast and leaves the page
			// unbound, since init runs only from Parse.
			if(msg.what == 0){
				String result = (String) msg.obj;
				if(result.length()>0){
					Parse(result);
				}else{
					Toast.makeText(getActivity(), Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what == 1){
				Toast.makeText(getActivity(), Util.wangluoqingqiueorrstr[Util.index], Toast.LENGTH_SHORT).show();
			}
		}
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = LayoutInflater.from(getActivity());
		// The inflation and the request happen only while no cached view exists, so the page loads
		// once per fragment instance unless the handler clears view.
		if (view == null) {
			// 网络请求
			view = inflater.inflate(R.layout.boutique_fragment, container,false);
			Util.doGet(0, Util.BoutiqueFragmentURL[Util.index], getActivity(), handler);
		}
		// 缓存的view需要判断是否已经被加入parent， 如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
	
	/**
	 * 初始化操作
	 * 
	 * @param view
	 */
	private void init(View view) {
		// Runs each time Parse gets past the JSON reads, so the views are looked up again and the
		// tab and button bitmaps are decoded again on every reply.
		TextView nTop_tv = (TextView) view.findViewById(R.id.boutiquefragment_top_tv);
		nTop_tv.setText(Util.ShoppingMallStr[Util.index]);
		nTop_tv.setTextSize(Util.TextSiZe16);
		nTop_tv.setTextColor(Color.WHITE);
		
		mBoutiquefragment_ad_iv = (ImageView) view.findViewById(R.id.boutiquefragment_ad_iv);
		
		myListView = (MyListView) view.findViewById(R.id.boutiquefragment_list_lv);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Rows are told apart by name. The category whose name equals this literal,
				// ignoring case, opens HotActivity with no extras; every other row opens
				// SearchActivity with its categoryId.
				if(mArrayList.get(position).getM_categoryName().equalsIgnoreCase("软装案例")){
					Intent it = new Intent();
					it.setClass(getActivity(), HotActivity.class);
					startActivity(it);
				}else{
					Intent it = new Intent();
					it.setClass(getActivity(), SearchActivity.class);
					it.putExtra("categoryId", mArrayList.get(position).getM_categoryId());
					startActivity(it);
				}
			}
		});
		
		// 最热
		mBoutiquefragment_hot_iv = (ImageView) view.findViewById(R.id.boutiquefragment_hot_iv);
		Bitmap n_boutiqueDrawButtonbitmap = Util.decodeResource(getActivity(), R.drawable.hot, null);
		mboutiqueHotDraw = Util.getBitmapDrawable(getActivity(),n_boutiqueDrawButtonbitmap);
		
		Bitmap n_boutiquehuiDrawButtonbitmap = Util.decodeResource(getActivity(), R.drawable.hothui, null);
		mboutiqueHothuiDraw = Util.getBitmapDrawable(getActivity(),n_boutiquehuiDrawButtonbitmap);
		
		// The hot tab starts selected, and the new tab starts with its alternate drawable.
		mBoutiquefragment_hot_iv.setImageDrawable(mboutiqueHotDraw);
		mBoutiquefragment_hot_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicking only swaps the two tab images; no request is sent and the list stays as
				// it is.
				mBoutiquefragment_hot_iv.setImageDrawable(mboutiqueHotDraw);
				mBoutiquefragment_newcommodity_iv.setImageDrawable(mboutiqueNewcommodityhuiDraw);
			}
		});
		// 新品
		mBoutiquefragment_newcommodity_iv = (ImageView) view.findViewById(R.id.boutiquefragment_newcommodity_iv);
		Bitmap n_boutiquenewcommodityDrawButtonbitmap = Util.decodeResource(getActivity(), R.drawable.newcommodity, null);
		mboutiqueNewcommodityDraw = Util.getBitmapDrawable(getActivity(),n_boutiquenewcommodityDrawButtonbitmap);
		
		Bitmap n_boutiquehuinewcommodityDrawButtonbitmap = Util.decodeResource(getActivity(), R.drawable.newcommodityhui, null);
		mboutiqueNewcommodityhuiDraw = Util.getBitmapDrawable(getActivity(),n_boutiquehuinewcommodityDrawButtonbitmap);
		mBoutiquefragment_newcommodity_iv.setImageDrawable(mboutiqueNewcommodityhuiDraw);
		
		mBoutiquefragment_newcommodity_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mBoutiquefragment_hot_iv.setImageDrawable(mboutiqueHothuiDraw);
				mBoutiquefragment_newcommodity_iv.setImageDrawable(mboutiqueNewcommodityDraw);
			}
		});
		
		// 商城
		TextView nLjStore_tv = (TextView) view.findViewById(R.id.boutiquefragment_ljstore_tv);
		// This label and the title bar show the same ShoppingMallStr entry.
		nLjStore_tv.setText(Util.ShoppingMallStr[Util.index]);
		nLjStore_tv.setTextColor(Color.BLACK);
		nLjStore_tv.setTextSize(Util.TextSiZe14);
		
		// 搜索
		mEditText = (EditText) view.findViewById(R.id.boutiquefragment_search_et);
		
		mSearchbtn_iv = (ImageView) view.findViewById(R.id.boutiquefragment_searchbtn_iv);
		Bitmap n_SearchbtnButtonbitmap = Util.decodeResource(getActivity(), R.drawable.searchbtn, null);
		BitmapDrawable n_SearchbtnButtonDraw = Util.getBitmapDrawable(getActivity(),n_SearchbtnButtonbitmap);
		mSearchbtn_iv.setBackgroundDrawable(n_SearchbtnButtonDraw);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// guide is filled once from the host activity, which must be an IndexFragmentActivity or
		// the cast throws.
		if (guide == null) {
			guide = (IndexFragmentActivity) getActivity();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	protected void Parse(String result) {
		// The list is emptied before any JSON is read, so a reply that fails to parse leaves it
		// empty or partly filled.
		if(mArrayList==null){
			mArrayList = new ArrayList();
		}else{
			mArrayList.clear();
		}
		
		try {
			// 字符串实例化
			JSONObject JSONStatus = new JSONObject(result);
			String CategoryList = JSONStatus.getString("CategoryList");
			
			String productHot = JSONStatus.getString("productHot");
			String productImageURL_temp;
			JSONObject n_productHot = new JSONObject(productHot);
			// The keyword and id values are discarded, but getString still throws if either key is
			// missing. That sends the whole parse to the catch with nothing bound.
			n_productHot.getString("seoKeywords");
			productImageURL_temp = n_productHot.getString("productImage");
			n_productHot.getString("productId");
			
			JSONArray CategoryListArray = new JSONArray(CategoryList);
			String n_categoryName,n_categoryId,n_categoryImageURL,n_type;
			for (int i = 0; i < CategoryListArray.length(); i++) {
				JSONObject n_temp = CategoryListArray.getJSONObject(i);
				
				n_categoryName = n_temp.getString("categoryName");
				n_categoryId = n_temp.getString("categoryId");
				n_categoryImageURL = n_temp.getString("categoryImage");
				n_type = n_temp.getString("type");
				
				Boutique data = new Boutique(n_categoryName, n_categoryId, n_categoryImageURL, n_type);
				mArrayList.add(data);
			}
			// init must run before the calls below, since it assigns mBoutiquefragment_ad_iv and
			// myListView; both are null before the first successful reply.
			init(view);
			
			// 图片在后台下载，下载完成前显示默认图片
			new AsyncImageLoader(getActivity()).setImage(mBoutiquefragment_ad_iv, productImageURL_temp, R.drawable.rectangleloading);
			
			adapter = new BoutiqueListAdapter(getActivity(),mArrayList);
			myListView.setAdapter(adapter);
			
			ScrollView nScrollView_sv = (ScrollView) view.findViewById(R.id.boutiquefragment_sv);
			// Scrolls the outer ScrollView back to the top once the list has been filled.
			nScrollView_sv.smoothScrollTo(0, 0);
		} catch (JSONException e) {
			// Parse failures are only logged; no toast is shown, and the page stays unbound if the
			// failure came before init.
			e.printStackTrace();
		}
	}
}
