/*
 * Builds the home page: on the first view creation it inflates the layout hidden, wires the
 * header, the image buttons, the ad gallery and the horizontal strip, and sends a GET whose reply
 * arrives at handler. handler shows the view and passes the reply text to HomeParse, which refills
 * the ad list, the strip list and the category id from the JSON and builds adapters for the
 * gallery and the strip. The click listeners read those lists by position, so they only have
 * targets after a parse has filled them. The inflated view is kept in a field and reused when the
 * fragment's view is created again.
 */
package com.telvovan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.R;
import com.telvovan.adapter.GalleryAdapter;
import com.telvovan.adapter.HorizontalScrollViewAdapter;
import com.telvovan.data.HomeGalleryImg;
import com.telvovan.data.mall;
import com.telvovan.util.Util;
import com.telvovan.view.MyGallery;
import com.telvovan.view.MyHorizontalScrollView;
import com.telvovan.view.MyView;

import dalvik.system.VMRuntime;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomepageFragment extends Fragment implements View.OnClickListener {

	private ImageView mNewProduct_iv,mSelection_iv,mBrand_iv,mLeXiLie_iv;  //新品
	private ArrayList<HomeGalleryImg> mHomeGalleryImgDataList;   //首页滚动图
	private GalleryAdapter mHomepageAdapter;
	private MyGallery m_HomeGallery;  //首页滚动图容器
	private TextView mTopCall_tv;
	private MyView m_MyView;

	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	/**
	 * Passed with TARGET_HEAP_UTILIZATION to VMRuntime each time onCreateView runs; 6 * 1024 *
	 * 1024 = 6,291,456.
	 */
	private static final int CWJ_HEAP_SIZE = 6* 1024* 1024 ;
	
	/**
	 * Cached root view: onCreateView returns it again instead of inflating, and handler sets it to
	 * null when a reply arrives with no activity attached.
	 */
	private View view;
	
	private HorizontalScrollViewAdapter mAdapter;
	private MyHorizontalScrollView mHorizontalListView;   //邻家说社区晒图
	private ArrayList<mall> m_HomeMallList;   //邻家说社区晒图
	
	/**
	 * Only written in onClick, just before it is sent as the "MorePage" extra.
	 */
	private int MorePage;
	/**
	 * Holds the productId of the last entry in the productCategory array, because the parse loop
	 * overwrites it per entry; with three entries the third one's id stays. It stays null until a
	 * parse reaches that array, and the lexilie click then sends a null extra.
	 */
	private String m_productCategoryproductId=null;		//乐悉列ID
	
	

	@Override                 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			                 Bundle savedInstanceState) {
			VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);  
			VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION); 
			
			// When the cached view exists, nothing is inflated and no request is sent, so the page
			// keeps the data from its earlier parse.
			if (view == null) {
				view = inflater.inflate(R.layout.homepage_fragment, container, false);
				
				// 数据加载完成后再显示
				view.setVisibility(View.GONE);
				
				init(view);
				// handler treats msg.what 0 as a reply carrying the response text and 1 as a
				// failed request.
				Util.doGet(0,Util.HomeURL[Util.index], getActivity(), handler);
			}

		return view;
	}

	private IndexFragmentActivity	guide;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (guide == null) {
			// The cast requires the host activity to be an IndexFragmentActivity; any other host
			// throws ClassCastException here.
			guide = (IndexFragmentActivity) getActivity();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDestroyView() {
		// The cached view is detached from its parent so that returning it from a later
		// onCreateView can add it to a new container, since a view that still has a parent cannot
		// be added again. removeAllViews clears every child of that parent, not only this view.
		super.onDestroyView();
		((ViewGroup)view.getParent()).removeAllViews();
	}

	private void init(View view){
		
		TextView nTop_tv = (TextView)view.findViewById(R.id.home_fragment_top_tv);
		// Util.index selects the entry of each Util string array, here and in the handler's
		// toasts.
		nTop_tv.setText(Util.ShengShiLeJuStr[Util.index]);
		nTop_tv.setTextSize(Util.TextSiZe16);
		nTop_tv.setTextColor(Color.WHITE);
		
		mTopCall_tv = (TextView)view.findViewById(R.id.home_fragment_topcall_tv);   //联系客服
		mTopCall_tv.setText(Util.LianXiKeFuStr[Util.index]);
		mTopCall_tv.setTextSize(Util.TextSiZe12);
		mTopCall_tv.setTextColor(Color.WHITE);
		mTopCall_tv.setOnClickListener(this);
		
		mNewProduct_iv = (ImageView)view.findViewById(R.id.homepage_fragment_newproduct_iv);   //  新品
		Bitmap n_NewProductDrawButtonbitmap = Util.decodeResource(getActivity(), R.drawable.newproduct, null);
		BitmapDrawable nNewProductDrawDraw = Util.getBitmapDrawable(getActivity(), n_NewProductDrawButtonbitmap);
		mNewProduct_iv.setImageDrawable(nNewProductDrawDraw);
		mNewProduct_iv.setOnClickListener(this);
		
		mSelection_iv = (ImageView)view.findViewById(R.id.homepage_fragment_selection_iv);   //  选购
		Bitmap n_SelectionDrawButtonbitmap = Util.decodeResource(getActivity(), R.drawable.selection, null);
		BitmapDrawable nSelectionDrawDraw = Util.getBitmapDrawable(getActivity(), n_SelectionDrawButtonbitmap);
		mSelection_iv.setImageDrawable(nSelectionDrawDraw);
		mSelection_iv.setOnClickListener(this);
		
		
		mBrand_iv = (ImageView)view.findViewById(R.id.homepage_fragment_brand_iv);   //  品牌
		Bitmap n_BrandDrawButtonbitmap = Util.decodeResource(getActivity(), R.drawable.brand, null);
		BitmapDrawable nBrandDrawDraw = Util.getBitmapDrawable(getActivity(), n_BrandDrawButtonbitmap);
		mBrand_iv.setImageDrawable(nBrandDrawDraw);
		mBrand_iv.setOnClickListener(this);
		
		
		m_HomeGallery = (MyGallery)view.findViewById(R.id.home_fragment_gallery);
		m_MyView = (MyView)view.findViewById(R.id.home_fragment_myview);
		// Ad click opens KeyedAdvertisingActivity with the clicked ad's linkUrl.
		m_HomeGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent it = new Intent(getActivity(),KeyedAdvertisingActivity.class);
				// position indexes mHomeGalleryImgDataList, the list the gallery adapter was built
				// from.
				it.putExtra("linkUrl", mHomeGalleryImgDataList.get(position).getMlinkUrl());
				startActivity(it);
			}
		});
		
		
		mHorizontalListView = (MyHorizontalScrollView)view.findViewById(R.id.horizontalScrollView);
		// 添加滚动回调
		mHorizontalListView
				.setCurrentImageChangeListener(new MyHorizontalScrollView.CurrentImageChangeListener() {
					@Override
					public void onCurrentImgChanged(int position,
							View viewIndicator) {
						// "#00000000" has alpha 0, so the indicator's background becomes fully
						// transparent.
						viewIndicator.setBackgroundColor(Color
								.parseColor("#00000000"));
					}
				});
		// 添加点击回调
		mHorizontalListView
				.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

					@Override
					public void onClick(View view, int position) {
						view.setBackgroundColor(Color.parseColor("#00000000"));
						Intent it = new Intent(getActivity(),ProductDetilsActivity.class);
						// position indexes m_HomeMallList, the list the strip adapter was built
						// from; the "mall" extra is always the string "true".
						it.putExtra("productId", m_HomeMallList.get(position).getProductIdStr());
						it.putExtra("mall", "true");
						startActivity(it);
					}
				});
		
		// No image is set on this view here, only the click listener that opens the category
		// product.
		mLeXiLie_iv = (ImageView)view.findViewById(R.id.homepage_fragment_lexilie_iv);
		mLeXiLie_iv.setOnClickListener(this);

	}
	
	/**
	 * A Handler created with no arguments binds to the looper of the thread that constructs the
	 * fragment, so handleMessage runs on that thread and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// The shared progress dialog is closed for every message, whether it carries data or
			// an error.
			if(Util.pDialog!=null)
			{
				Util.pDialog.cancel();
				Util.pDialog = null;
			}
			// A reply for a page the user has already left is dropped with the cached page, so
			// coming back builds it again and asks again.
			if (getActivity() == null) {
				view = null;
				return;
			}
            if (msg.what == 0)
            {
            	String result = (String) msg.obj;
            	// An empty reply counts as no data: the view stays GONE and a toast is shown.
            	if(result.length()>0)
            	{
            		// The view is made visible before parsing, so it also shows when the JSON
            		// fails to parse.
            		view.setVisibility(View.VISIBLE);
            		HomeParse(result);
            	}
            	else
            	{
            		Toast.makeText(getActivity(), Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
            	}
            }
            else if(msg.what == 1)
            {
            	Toast.makeText(getActivity(),Util.wangluoqingqiueorrstr[Util.index], Toast.LENGTH_SHORT).show();
            }
		}
	};
	
	
	/**
	 * Reads three keys in order: advert, productCategory, mall. A missing key or malformed value
	 * throws JSONException, which ends the parse with the lists only partly filled and no adapters
	 * built, because the adapters are created after all three loops. For example, with no "mall"
	 * key the ad list is filled but the gallery gets no adapter.
	 */
	protected void HomeParse(String result)
	{
		if(mHomeGalleryImgDataList == null)
		{
			mHomeGalleryImgDataList = new ArrayList<HomeGalleryImg>();
		}
		else
		{
			mHomeGalleryImgDataList.clear();
		}
		
		if(m_HomeMallList == null)
		{
			m_HomeMallList = new ArrayList<mall>();
		}
		else
		{
			m_HomeMallList.clear();
		}
		try {
			JSONObject JSONStatus = new JSONObject(result);
			
			// getString returns the array value as JSON text, which the next line parses again
			// into a JSONArray.
			String AdvertStrCode =  JSONStatus.getString("advert");
			JSONArray AdvertArrayCode = new JSONArray(AdvertStrCode);
			for (int i = 0; i < AdvertArrayCode.length(); i++) {
				JSONObject n_temp = AdvertArrayCode.getJSONObject(i);
				String n_imgUrl = n_temp.getString("imgUrl");
				String n_productId = n_temp.getString("productId");
				String n_linkUrl = n_temp.getString("linkUrl");
				HomeGalleryImg data = new HomeGalleryImg(n_imgUrl, n_productId, n_linkUrl);
				mHomeGalleryImgDataList.add(data);
			}
			
			String productCategory =  JSONStatus.getString("productCategory");
			JSONArray productCategoryArrayCode = new JSONArray(productCategory);
			for (int i = 0; i < productCategoryArrayCode.length(); i++) {
				JSONObject nTemp = productCategoryArrayCode.getJSONObject(i);
				 m_productCategoryproductId = nTemp.getString("productId");
			}
			
			String Mall =  JSONStatus.getString("mall");
			JSONArray MallArrayCode = new JSONArray(Mall);
			for (int i = 0; i < MallArrayCode.length(); i++) {
				JSONObject n_temp = MallArrayCode.getJSONObject(i);
				String n_imgUrl = n_temp.getString("imgUrl");
				String n_productId = n_temp.getString("productId");
				mall data = new mall(n_imgUrl, n_productId);
				m_HomeMallList.add(data);
			}
			mHomepageAdapter = new GalleryAdapter(getActivity(), mHomeGalleryImgDataList);
			// The indicator count is set from the adapter before the gallery shows it; with 4 ads
			// the indicator gets 4 positions.
			m_MyView.setCount(mHomepageAdapter.getCount());
			m_HomeGallery.setAdapter(mHomepageAdapter);
			// Each selection moves the indicator to the same position as the gallery.
			m_HomeGallery.setOnItemSelectedListener(GallerySelected);
			
			mAdapter = new HorizontalScrollViewAdapter(getActivity(),m_HomeMallList);
			mHorizontalListView.initDatas(mAdapter);

		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
	}

	public AdapterView.OnItemSelectedListener GallerySelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View itemView, int position,
				long id) {
			m_MyView.setSeletion(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			Toast.makeText(getActivity(), "arg0-->"+parent, Toast.LENGTH_LONG).show();
		}

	};

	@Override
	public void onClick(View v) {
		
		// Each case opens a different screen; the default case does nothing.
		switch (v.getId()) {
		case R.id.home_fragment_topcall_tv:
			String number = "555-0100";  
			// ACTION_CALL places the call without a dialer confirmation and needs the CALL_PHONE
			// permission, otherwise startActivity throws SecurityException.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
			startActivity(intent);

			break;
		case R.id.homepage_fragment_lexilie_iv:
			Intent it = new Intent(getActivity(),ProductDetilsActivity.class);
			it.putExtra("productId", m_productCategoryproductId);
			startActivity(it);
			break;
		case R.id.homepage_fragment_newproduct_iv:
			// MoreActivity receives 1 from the selection button, 2 from the new product button and
			// 3 from the brand button.
			MorePage = 2;
			Intent newit = new Intent(getActivity(),MoreActivity.class);
			newit.putExtra("MorePage", MorePage);
			startActivity(newit);
			break;
		case R.id.homepage_fragment_brand_iv:
			MorePage = 3;
			Intent recommendit = new Intent(getActivity(),MoreActivity.class);
			recommendit.putExtra("MorePage", MorePage);
			startActivity(recommendit);
			break;
		case R.id.homepage_fragment_selection_iv:
			MorePage = 1;
			Intent hotit = new Intent(getActivity(),MoreActivity.class);
			hotit.putExtra("MorePage", MorePage);
			startActivity(hotit);
			break;
		default:
			
			break;
		}
	}


}
