/*
 * Shows the logged-in user's saved addresses, lets the user add, edit or delete one, and returns
 * the tapped address to its caller. onCreate checks login through isLogin, which also loads
 * userinfo, and either requests the list or opens Login_Activity first. Every request goes through
 * Util.doPost with the one handler, which sends what 0 replies to Parse and what 2 replies to
 * DeleteParse. Adding and editing happen in AddAddressActivity, and onActivityResult reloads the
 * whole list when that screen reports success. DeleteAddress_Show and EditAddress_Show take a list
 * position and work on m_addressList, which Parse fills.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.R;
import com.telvovan.adapter.AddressAdapter;
import com.telvovan.data.AddressData;
import com.telvovan.util.Userinfo;
import com.telvovan.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends Activity implements View.OnClickListener {
	private TextView Addressactivity_add_tv;
	private ListView mAddressLv;
	private ArrayList<AddressData> m_addressList;
	private ImageView mTopTurn_iv;
	/**
	 * Request code for the login screen. The list loads after that screen returns RESULT_OK and a
	 * user id is now stored.
	 */
	public static final int REQUSET = 1;
	/**
	 * Result code sent back with the chosen address when a row is tapped.
	 */
	public static final int FillInOrderFormActivityREQUSET = 3;
	/**
	 * Request code for adding. It matches AddAddressActivity.REQUEST (2), the result code that
	 * screen sends on success.
	 */
	private static final int REQUEST_CODE = 2;
	/**
	 * Request code for editing. It equals AddAddressActivity.Request_edit (4), which is also that
	 * screen's success result code.
	 */
	private static final int Request_edit = 4;
	private AddressAdapter mAdapter;
	private Userinfo userinfo;
	/**
	 * Index of the row being deleted. It is set before the request, used by deleteStrJson and read
	 * again by DeleteParse when the reply arrives.
	 */
	private int DeleteAddressPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_activity);
		init();
		// Without a stored user id the list is not requested here: Login_Activity runs first and
		// onActivityResult loads the list afterwards.
		if (isLogin()) {
			Util.doPost(0, AddressStrJson(), Util.ORDER_Address_URL[Util.index],
					handler, this);
		} else {
			Intent it = new Intent(this, Login_Activity.class);
			startActivityForResult(it, REQUSET);
		}

	}

	private void init() {
		TextView nTop_tv = (TextView) findViewById(R.id.addressactivity_top_tv);
		nTop_tv.setText(Util.MyAddressstr[Util.index]);
		nTop_tv.setTextSize(Util.TextSiZe16);
		nTop_tv.setTextColor(Color.WHITE);
		mTopTurn_iv = (ImageView) findViewById(R.id.addressactivity_topturn_iv);
		Bitmap n_TopTurnDrawButtonbitmap = Util.decodeResource(this, R.drawable.topreturn, null);
		BitmapDrawable nTopTurnDrawDraw = Util.getBitmapDrawable(this, n_TopTurnDrawButtonbitmap);
		mTopTurn_iv.setImageDrawable(nTopTurnDrawDraw);
		mTopTurn_iv.setOnClickListener(this);
		mAddressLv = (ListView) findViewById(R.id.addressactivity_lv);
		mAddressLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Only addressId, receiverName, telephone and areaName of the tapped row go back
				// to the caller; address, zip code and isDefault do not.
				String addressId = m_addressList.get(position).getM_addressId();
				String receiverName = m_addressList.get(position)
						.getM_receiverName();
				String telephone = m_addressList.get(position).getM_telephone();
				String areaName = m_addressList.get(position).getM_areaName();
				Intent intent = new Intent();
				intent.putExtra("addressId", addressId);
				intent.putExtra("receiverName", receiverName);
				intent.putExtra("telephone", telephone);
				intent.putExtra("areaName", areaName);
				// The caller receives FillInOrderFormActivityREQUSET (3) as the result code, and
				// then this screen closes.
				setResult(FillInOrderFormActivityREQUSET, intent);
				finish();
			}

		});
		Addressactivity_add_tv = (TextView) findViewById(R.id.addressactivity_add_tv);
		Addressactivity_add_tv.setText(Util.Addressstr[Util.index]);
		Addressactivity_add_tv.setTextSize(Util.TextSiZe16);
		Addressactivity_add_tv.setTextColor(Color.WHITE);
		Addressactivity_add_tv.setOnClickListener(this);
	}

	private boolean isLogin() {
		// Reloads userinfo on every call, so AddressStrJson, deleteStrJson and onClick read the
		// latest stored user id.
		userinfo = Util.loadUserinfo(this);
		if (TextUtils.isEmpty(userinfo.getuserId())) {
			return false;
		}
		return true;
	}

	protected void DeleteParse(String result) {
		try {
			JSONObject JSONStatus = new JSONObject(result);
			String MessageCode = JSONStatus.getString("message");
			JSONObject MessageJSONStatus = new JSONObject(MessageCode);
			String typeStrCode = MessageJSONStatus.getString("type");
			String contentStrCode = MessageJSONStatus.getString("content");
			if (typeStrCode.equals("success")) {
				Toast.makeText(this, contentStrCode, Toast.LENGTH_SHORT).show();
				// DeleteAddressPosition is an int, so this calls remove(int) and removes by index,
				// not by object.
				m_addressList.remove(DeleteAddressPosition);
				// On success only the local list changes and no reload is requested, so the
				// adapter redraws from the shortened list.
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, contentStrCode, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("rawtypes")
	private List AddressStrJson() {

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The list request carries only the user id.
		pairs.add(new BasicNameValuePair("userId", userinfo.getuserId()));
		return pairs;
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closes the shared Util.pDialog before any branch, including failures and empty
			// replies.
			if (Util.pDialog != null) {
				Util.pDialog.cancel();
				Util.pDialog = null;
			}
			if (msg.what == 0) {
				String result = (String) msg.obj;
				if (result.length() > 0) {
					Parse(result);
				} else {
					Toast.makeText(AddressActivity.this,
							Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 1) {

				Toast.makeText(AddressActivity.this,
						Util.wangluoqingqiueorrstr[Util.index], Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				String result = (String) msg.obj;
				if (result.length() > 0) {
					DeleteParse(result);
				} else {
					Toast.makeText(AddressActivity.this,
							Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
				}
			}

		}
	};

	/**
	 * Rebuilds m_addressList from the reply's "addressList" array, creating the list on first use
	 * and clearing it otherwise, then attaches a new AddressAdapter. Each entry needs all seven
	 * string fields. A missing field throws JSONException, which is only logged: the entries read
	 * so far stay in the list, and the adapter is not replaced.
	 */
	protected void Parse(String result) {
		if (m_addressList == null) {
			m_addressList = new ArrayList<AddressData>();
		} else {
			m_addressList.clear();
		}
		try {
			JSONObject JSONStatus = new JSONObject(result);
			String addressList = JSONStatus.getString("addressList");
			JSONArray addressListArray = new JSONArray(addressList);
			for (int i = 0; i < addressListArray.length(); i++) {
				JSONObject n_temp = addressListArray.getJSONObject(i);
				String n_addressId = n_temp.getString("addressId");
				String n_receiverName = n_temp.getString("receiverName");
				String n_isDefault = n_temp.getString("isDefault");
				String n_zipCode = n_temp.getString("zipCode");
				String n_telephone = n_temp.getString("telephone");
				String n_areaName = n_temp.getString("areaName");
				String n_address = n_temp.getString("address");
				AddressData data = new AddressData(n_addressId, n_receiverName,
						n_isDefault, n_zipCode, n_telephone, n_areaName,
						n_address);
				m_addressList.add(data);
			}
			mAdapter = new AddressAdapter(this, m_addressList);
			mAddressLv.setAdapter(mAdapter);
		} catch (JSONException e) {

			e.printStackTrace();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addressactivity_add_tv:
			Intent it = new Intent(this, AddAddressActivity.class);
			// Adding needs only the user id, and the result comes back under REQUEST_CODE.
			it.putExtra("SaveUserId", userinfo.getuserId());
			startActivityForResult(it, REQUEST_CODE);
			break;
		case R.id.addressactivity_topturn_iv:
			finish();
			break;
		}
	}

	@SuppressWarnings("rawtypes")
	private List deleteStrJson() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Reads the row at DeleteAddressPosition, so that field must be set first, as
		// DeleteAddress_Show does.
		pairs.add(new BasicNameValuePair("addressId", m_addressList.get(
				DeleteAddressPosition).getM_addressId()));
		pairs.add(new BasicNameValuePair("userId", userinfo.getuserId()));
		return pairs;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After login the list loads only if RESULT_OK came back and isLogin now finds a user id.
		if (requestCode == REQUSET && resultCode == RESULT_OK && isLogin()) {
			Util.doPost(0, AddressStrJson(), Util.ORDER_Address_URL[Util.index],
					handler, this);
		}
		if (requestCode == REQUEST_CODE) {
			// Backing out of AddAddressActivity gives RESULT_CANCELED, not 2, so the extras are
			// read only when that screen has set isAddress.
			if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE
					&& data.getExtras().getString("isAddress").equals("true")) {
				Util.doPost(0, AddressStrJson(),
						Util.ORDER_Address_URL[Util.index], handler, this);
			}
		}
		if (requestCode == Request_edit) {
			// An edit likewise reloads only on result code 4 with isEdit "true". Each reload uses
			// what 0, so its reply goes through Parse.
			if (requestCode == Request_edit && resultCode == Request_edit
					&& data.getExtras().getString("isEdit").equals("true")) {
				Util.doPost(0, AddressStrJson(),
						Util.ORDER_Address_URL[Util.index], handler, this);
			}
		}
	}

	/**
	 * Stores the position, then posts the delete with what 2. The row is removed locally only when
	 * DeleteParse sees success.
	 */
	public void DeleteAddress_Show(int position) {
		DeleteAddressPosition = position;
		Util.doPost(2, deleteStrJson(), Util.DeleteAddress_URL[Util.index],
				handler, this);
	}

	/**
	 * Copies every field of the row into extras for AddAddressActivity's edit mode, with isEdit
	 * "true" and the user id as EditUserId.
	 */
	public void EditAddress_Show(int position) {
		Intent it = new Intent(this, AddAddressActivity.class);
		it.putExtra("EditUserId", userinfo.getuserId());
		it.putExtra("isEdit", "true");
		it.putExtra("addressId", m_addressList.get(position).getM_addressId());
		it.putExtra("receiverName", m_addressList.get(position)
				.getM_receiverName());
		it.putExtra("areaName", m_addressList.get(position).getM_areaName());
		it.putExtra("address", m_addressList.get(position).getM_address());
		it.putExtra("zipCode", m_addressList.get(position).getM_zipCode());
		it.putExtra("telephone", m_addressList.get(position).getM_telephone());
		it.putExtra("isDefault", m_addressList.get(position).getM_isDefault());
		startActivityForResult(it, Request_edit);
	}
}
