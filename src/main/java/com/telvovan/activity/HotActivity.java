/*
 * Shows a page of design types. onCreate binds the views and requests a fixed path on Util.SERVER;
 * handler passes the reply text to Parse, which fills m_TypeList, loads the top and bottom images,
 * lays out the grid with one column per type and shows the type at Position. Tapping a grid cell
 * runs showType for that index. showType parses that type's stored items JSON into m_HotList and a
 * flat picture list, rebuilds the horizontal strip from the pictures and loads the first item's
 * two images.
 */
package com.telvovan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.R;
import com.telvovan.adapter.HorizontalScrollViewAdapter;
import com.telvovan.data.items;
import com.telvovan.data.mall;
import com.telvovan.data.typeList;
import com.telvovan.util.AsyncImageLoader;
import com.telvovan.util.Util;
import com.telvovan.view.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotActivity extends Activity {

	private ImageView mBoutiquefragment_ad_iv, mBoutiquefragment_Stylepic_iv,
			mBoutiquefragment_Itemspic_iv, mBoutiquefragment_Bottompic_iv;
	private GridView gridView;
	/**
	 * Index of the type shown after a parse; init sets it to 0.
	 */
	private int Position;
	private ArrayList<typeList> m_TypeList;
	private ArrayList<items> m_HotList;
	/**
	 * Pictures of every item of the selected type in one list: two items with 3 and 2 pictures
	 * give 5 entries.
	 */
	private ArrayList<mall> m_HotpicList;
	private HorizontalScrollViewAdapter mAdapter;
	private MyHorizontalScrollView mHorizontalListView;
	private AsyncImageLoader asyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_activity);
		init();
		// handler reads msg.what 0 as a reply with the response text and 1 as a failed request.
		Util.doGet(0, Util.SERVER + "/sslj8/mobile_search/interior_design.jhtml", this, handler);
	}

	private void init() {
		Position = 0;
		// 图片在后台下载，下载完成前显示默认图片
		asyncImageLoader = new AsyncImageLoader(this);
		mBoutiquefragment_ad_iv = (ImageView) findViewById(R.id.boutiquefragment_ad_iv);
		mBoutiquefragment_Stylepic_iv = (ImageView) findViewById(R.id.boutiquefragment_stylepic_iv);
		mBoutiquefragment_Itemspic_iv = (ImageView) findViewById(R.id.boutiquefragment_itemspic_iv);
		mBoutiquefragment_Bottompic_iv = (ImageView) findViewById(R.id.boutiquefragment_bottompic_iv);
		gridView = (GridView) findViewById(R.id.boutiquefragment_gridview_gv);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// showType replaces mAdapter, so this notifies the adapter it just created. The
				// grid only has items after Parse, so m_TypeList is filled before any click can
				// happen.
				showType(position);
				mAdapter.notifyDataSetChanged();
			}
		});

		mHorizontalListView = (MyHorizontalScrollView) findViewById(R.id.horizontalScrollView);
	}

	/**
	 * Requires m_TypeList to hold an entry at position. Each call empties both lists first, so
	 * they only ever hold the selected type.
	 */
	private void showType(int position) {
		if (m_HotList == null) {
			m_HotList = new ArrayList<items>();
		} else {
			m_HotList.clear();
		}
		if (m_HotpicList == null) {
			m_HotpicList = new ArrayList<mall>();
		} else {
			m_HotpicList.clear();
		}
		try {
			JSONArray itemsArray = new JSONArray(m_TypeList.get(position)
					.getM_items());
			for (int j = 0; j < itemsArray.length(); j++) {
				JSONObject temp = itemsArray.getJSONObject(j);
				String id = temp.getString("id");
				String items_pic = temp.getString("items_pic");
				String name = temp.getString("name");
				String pic = temp.getString("pic");
				String center_pic = temp.getString("center_pic");
				items data = new items(id, items_pic, name, pic, center_pic);
				m_HotList.add(data);
				// The item's "pic" field is itself JSON array text; each entry's url and id go
				// into a mall, with the url as the first argument.
				JSONArray picArray = new JSONArray(pic);
				for (int k = 0; k < picArray.length(); k++) {
					JSONObject temps = picArray.getJSONObject(k);
					String nid = temps.getString("id");
					String nurl = temps.getString("url");
					mall picdata = new mall(nurl, nid);
					m_HotpicList.add(picdata);
				}
			}
			
			mAdapter = new HorizontalScrollViewAdapter(HotActivity.this,
					m_HotpicList);
			// The strip is rebuilt from the new adapter on every type change.
			mHorizontalListView.initDatas(mAdapter);
			
			// A type without items has no first item to show.
			if (!m_HotList.isEmpty()) {
				asyncImageLoader.setImage(mBoutiquefragment_Itemspic_iv,
						m_HotList.get(0).getM_items_pic(), R.drawable.rectangleloading);

				asyncImageLoader.setImage(mBoutiquefragment_Stylepic_iv,
						m_HotList.get(0).getM_center_pic(), R.drawable.rectangleloading);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Requires a non-empty m_TypeList, which Parse checks before calling. Each column width is the
	 * screen width divided by the number of types, using integer division: 1080 px and 4 types
	 * give 270 px, while 7 types give 154 px and leave 2 px unused. With zero spacing and
	 * NO_STRETCH, the columns lie side by side and are not widened to fill that remainder.
	 */
	private void setGridView() {
		int size = m_TypeList.size();

		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels; // 满屏幕宽度

		int gridviewWidth = width; // GridView宽度等于屏幕宽度

		int itemWidth = (gridviewWidth / size); // 设置GridView每个item条目的宽度




		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(

		gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);

		gridView.setLayoutParams(params); // 重点

		gridView.setColumnWidth(itemWidth); // 重点

		gridView.setHorizontalSpacing(0); // 重点，必须设置为0

		gridView.setStretchMode(GridView.NO_STRETCH);

		gridView.setNumColumns(size); // 重点,设置GridView列数的时候等于要显示的总的列数

		// Cells are inflated with the application context.
		GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(),
				m_TypeList);

		gridView.setAdapter(adapter);

	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (Util.pDialog != null) {
				Util.pDialog.cancel();
				Util.pDialog = null;
			}
			// Both the empty reply and the failed request show the same "data empty" toast.
			if (msg.what == 0) {
				String result = (String) msg.obj;
				if (result.length() > 0) {
					Parse(result);
				} else {
					Toast.makeText(HotActivity.this,
							Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT)
							.show();
				}
			} else if (msg.what == 1) {
				Toast.makeText(HotActivity.this,
						Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * setGridView must run before showType, and both read the m_TypeList filled here.
	 */
	protected void Parse(String result) {
		// The list is cleared and reused, so a new parse replaces the types rather than adding to
		// them.
		if (m_TypeList == null) {
			m_TypeList = new ArrayList<typeList>();
		} else {
			m_TypeList.clear();
		}
		try {
			JSONObject JSONStatus = new JSONObject(result);
			// Any of these keys missing throws JSONException, and no image, grid or type is shown.
			String title_pic = JSONStatus.getString("title_pic");
			String typeList = JSONStatus.getString("typeList");
			String bottom_pic = JSONStatus.getString("bottom_pic");
			JSONArray CategoryListArray = new JSONArray(typeList);
			for (int i = 0; i < CategoryListArray.length(); i++) {
				JSONObject n_temp = CategoryListArray.getJSONObject(i);
				String n_id = n_temp.getString("id");
				// items is kept as raw JSON text and only parsed when its type is chosen in
				// showType.
				String n_items = n_temp.getString("items");
				String n_name = n_temp.getString("name");
				typeList data = new typeList(n_id, n_items, n_name);
				m_TypeList.add(data);
			}

			// Each image shows R.drawable.rectangleloading until its download finishes.
			asyncImageLoader.setImage(mBoutiquefragment_ad_iv, title_pic, R.drawable.rectangleloading);

			asyncImageLoader.setImage(mBoutiquefragment_Bottompic_iv, bottom_pic, R.drawable.rectangleloading);

			// With no types there is no column to size and no type to show.
			if (!m_TypeList.isEmpty()) {
				setGridView();
				showType(Position);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The adapter holds the list it is given, so grid positions match m_TypeList indices in
	 * showType.
	 */
	public class GridViewAdapter extends BaseAdapter {
		List<typeList> list;

		Context context;

		/**
		 * The adapter keeps the list it is given, so later changes to m_TypeList show up after the
		 * grid redraws.
		 */
		public GridViewAdapter(Context _context, List<typeList> _list) {
			list = _list;
			context = _context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new cell that shows only the type's name.
			View view = LayoutInflater.from(context).inflate(R.layout.hotgridview,
					null);

			TextView tvName = (TextView) view.findViewById(R.id.tvCity);

			tvName.setText(list.get(position).getM_name());

			return view;
		}
	}
}
