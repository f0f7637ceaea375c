/*
 * Shows the products of one category: onCreate requests a JSON document for the category id passed
 * in the intent, and the handler hands a non-empty body to Parse. Parse sets the top banner image,
 * fills a style list that feeds the gallery and its page indicator, and fills an advert image-URL
 * list that feeds the list view. Selecting a gallery item moves the indicator and shows that
 * style's name. All of this runs on the main thread, where the handler was created.
 */
package com.telvovan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.R;
import com.telvovan.adapter.ProductListGalleryAdapter;
import com.telvovan.adapter.ProductListViewAdapter;
import com.telvovan.data.StyleData;
import com.telvovan.util.AsyncImageLoader;
import com.telvovan.util.Util;
import com.telvovan.view.MyGallery;
import com.telvovan.view.MyListView;
import com.telvovan.view.MyView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivity extends Activity {
	
	private MyGallery m_StyleGallery;
	private MyView    m_MyView;
	private ArrayList<StyleData> m_StyleArrayList;
	private ArrayList<String>  mArrayList;
	private String m_TopproductId;
	private TextView mStyleGallery_tv;
	private ProductListGalleryAdapter mGalleryadapter;
	private MyListView mListView;
	private ProductListViewAdapter mListViewadapter;
	private LinearLayout mlinearlayout;
	private ImageView mTopImageView;
	private AsyncImageLoader asyncImageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.produclist_activity);
		String ProductCategoryId = this.getIntent().getStringExtra("productcategoryid");
		// Starting the request before init works because the handler was created on the main
		// thread. Its message is handled only after onCreate returns, and by then init has looked
		// up the views.
		Util.doGet(0, Util.ProductListURL[Util.index] + ProductCategoryId + ".jhtml", this, handler);
		init();
	}

	private void init() {
		
		mTopImageView = (ImageView) findViewById(R.id.ProductListActivity_top_iv);
		mlinearlayout = (LinearLayout) findViewById(R.id.productlist_top_ll);
		m_StyleGallery = (MyGallery) findViewById(R.id.productList_activity_gallery);
		m_MyView = (MyView) findViewById(R.id.productList_activity_myview);
		mStyleGallery_tv = (TextView) findViewById(R.id.productListactivity_style_tv);
		m_StyleGallery.setOnItemSelectedListener(GallerySelected);
		mListView = (MyListView) findViewById(R.id.ProductListActivity_lv);

	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);				
			if(Util.pDialog !=null)
			{
				Util.pDialog.cancel();
				Util.pDialog = null ;
			}
			
			if(msg.what == 0){
				String result = (String) msg.obj;
				if(result.length()> 0){
					Parse(result);
				}else{
					Toast.makeText(ProductListActivity.this, Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
				}		
			}else if(msg.what == 1){
				Toast.makeText(ProductListActivity.this, Util.wangluoqingqiueorrstr[Util.index], Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Both lists are cleared rather than appended to, so a repeated response doesn't duplicate
	 * entries. A JSONException at any step is only printed. The lists then keep whatever was read
	 * before the failure, and the adapters are not replaced.
	 */
	protected void Parse(String result) {
		if(m_StyleArrayList == null){
			m_StyleArrayList = new ArrayList<StyleData>();
		}else{
			m_StyleArrayList.clear();
		}
		if(mArrayList == null){
			mArrayList = new ArrayList<String>();
		}else{
			mArrayList.clear();
		}
		asyncImageLoader = new AsyncImageLoader(ProductListActivity.this);
		try {
			JSONObject JSONStatus = new JSONObject(result);
			// getString returns a nested object's JSON text, which is parsed again here. The same
			// happens for the style and advert arrays.
			String AdvertStrCode = JSONStatus.getString("top"); 
			JSONObject JSONStr = new JSONObject(AdvertStrCode);
			String nTopImgURL = JSONStr.getString("imgUrl");
			if(nTopImgURL != null){
				// The tag must be set before loading. The callback finds its target by searching
				// mlinearlayout for a view tagged with the loaded URL, so it relies on the top
				// image being inside that layout.
				mTopImageView.setTag(nTopImgURL);
				Drawable cachedImage = asyncImageLoader.loadDrawable(nTopImgURL, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) mlinearlayout.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}

					}
				});
				
				// A non-null return is shown at once. Null shows the loading placeholder until the
				// callback supplies the image.
				if(cachedImage == null){
					mTopImageView.setImageResource(R.drawable.rectangleloading);
				}else{
					mTopImageView.setImageDrawable(cachedImage);
				}
				
				String Style = JSONStatus.getString("style"); 
				JSONArray StyleArrayCode = new JSONArray(Style);					
				for(int i = 0; i< StyleArrayCode.length(); i++)
				{		    
					JSONObject n_temp = StyleArrayCode.getJSONObject(i);
					String n_imgUrl = n_temp.getString("imgUrl");//商品图片url
					String n_productId = n_temp.getString("productId");//商品ID
					String n_styleName = n_temp.getString("styleName");//车型名称

					StyleData data = new StyleData(n_imgUrl, n_productId, n_styleName);
					m_StyleArrayList.add(data);
				}
				String Advert = JSONStatus.getString("advert"); 
				JSONArray AdvertArrayCode = new JSONArray(Advert);				
				for(int i = 0; i< AdvertArrayCode.length(); i++)
				{		    
					JSONObject jsonItemData = AdvertArrayCode.getJSONObject(i);
					String n_imgUrl = jsonItemData.getString("imgUrl");
					mArrayList.add(n_imgUrl);
				}
				
				mGalleryadapter = new ProductListGalleryAdapter(this, m_StyleArrayList);
				// The indicator gets the same count as the gallery, so selection positions line
				// up.
				m_MyView.setCount(mGalleryadapter.getCount());
				m_StyleGallery.setAdapter(mGalleryadapter);
				
				mListViewadapter = new ProductListViewAdapter(this, mArrayList);
				mListView.setAdapter(mListViewadapter);
			} else {
				mTopImageView.setImageResource(R.drawable.rectangleloading);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	public AdapterView.OnItemSelectedListener GallerySelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View itemView, int position,
				long id) {
			m_MyView.setSeletion(position);
			// position indexes m_StyleArrayList directly. This holds because the gallery adapter
			// was built from that same list.
			mStyleGallery_tv.setText(m_StyleArrayList.get(position).getMstyleName());
			mStyleGallery_tv.setTextSize(Util.TextSiZe12);
			mStyleGallery_tv.setTextColor(Color.WHITE);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			Toast.makeText(ProductListActivity.this, "arg0-->" + parent, Toast.LENGTH_LONG).show();

		}
	};
}
