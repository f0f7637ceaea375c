/*
 * Lets the user enter a delivery address and posts it to the server, either as a new address or as
 * an edit of an existing one, depending on the "isEdit" extra. onCreate builds the form through
 * init and, in edit mode, pre-fills it from the extras. The area field is filled only from those
 * extras or from the area picker's result. Pressing save runs IsSave, then posts the pairs from
 * StrJson or EditStrJson; the reply arrives on handler, which routes it by msg.what to Parse or
 * EditParse. On a success reply the activity returns a flag to its caller through setResult and
 * finishes.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telvovan.R;
import com.telvovan.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends Activity implements View.OnClickListener {
	private ImageView mTopTurn_iv;
	/**
	 * Result code sent back after a successful add. AddressActivity starts this screen for adding
	 * with request code 2 and checks for this same value as the result code.
	 */
	public static final int REQUEST = 2;
	/**
	 * Result code sent back after a successful edit. It equals the request code AddressActivity
	 * uses for editing (4), which it checks on return.
	 */
	public static final int Request_edit = 4;
	private EditText m_Addaddressactivity_addressname_et;
	private ToggleButton m_isDefault_tb;
	private TextView m_Addaddressactivity_areadata_tv;
	private EditText m_Addaddressactivity_address_et;
	private EditText m_Addaddressactivity_zipcode_et;
	private EditText m_Addaddressactivity_telephone_et;
	/**
	 * Request code for AreaListActivity; onActivityResult accepts the picked area only when the
	 * result code is this same value.
	 */
	private static final int REQUEST_CODE = 3;
	private String m_areaName;
	private String m_receiverName;
	private String m_address;
	private String m_zipCode;
	private String m_telephone;
	/**
	 * User id for a new address, read from the "SaveUserId" extra and sent only by StrJson.
	 */
	private String m_SaveUserId;
	/**
	 * User id for an edit, read from the "EditUserId" extra and sent only by EditStrJson, so each
	 * mode needs just the extra its caller sets.
	 */
	private String m_EditUserId;
	/**
	 * Holds the raw "isEdit" extra. Edit mode is on only when it equals "true" exactly, so null or
	 * any other text means add mode.
	 */
	private String m_IsEdit;
	private String m_addressIdStr;
	private String m_isDefault;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addaddress_activity);
		// init must run first because it assigns the view fields that the edit branch below writes
		// into.
		init();
		// getExtras() is used without a check, so the starting Intent must carry at least one
		// extra; AddressActivity always sets SaveUserId or EditUserId.
		m_SaveUserId = getIntent().getExtras().getString("SaveUserId");
		m_EditUserId = getIntent().getExtras().getString("EditUserId");
		m_IsEdit = getIntent().getExtras().getString("isEdit");
		if (m_IsEdit != null && m_IsEdit.equals("true")) {
			m_addressIdStr = getIntent().getExtras().getString("addressId");
			m_receiverName = getIntent().getExtras().getString("receiverName");
			m_areaName = getIntent().getExtras().getString("areaName");
			m_address = getIntent().getExtras().getString("address");
			m_zipCode = getIntent().getExtras().getString("zipCode");
			m_telephone = getIntent().getExtras().getString("telephone");
			m_isDefault = getIntent().getExtras().getString("isDefault");
			m_Addaddressactivity_addressname_et.setText(m_receiverName);
			m_Addaddressactivity_telephone_et.setText(m_telephone);
			m_Addaddressactivity_areadata_tv.setText(m_areaName);
			m_Addaddressactivity_address_et.setText(m_address);
			m_Addaddressactivity_zipcode_et.setText(m_zipCode);
			// Boolean.parseBoolean yields true only for "true" in any letter case; a null or any
			// other value leaves the toggle off.
			m_isDefault_tb.setChecked(Boolean.parseBoolean(m_isDefault));

		}
	}

	private void init() {
		TextView nTop_tv = (TextView) findViewById(R.id.addaddressactivity_top_tv);
		// Util.index picks the entry of each Util string array used for the labels on this screen.
		nTop_tv.setText(Util.NewAddressStr[Util.index]);
		nTop_tv.setTextSize(Util.TextSiZe16);
		nTop_tv.setTextColor(Color.WHITE);
		mTopTurn_iv = (ImageView) findViewById(R.id.addaddressactivity_topturn_iv);
		Bitmap n_TopTurnDrawButtonbitmap = Util.decodeResource(this, R.drawable.topreturn, null);
		BitmapDrawable nTopTurnDrawDraw = Util.getBitmapDrawable(this, n_TopTurnDrawButtonbitmap);
		mTopTurn_iv.setImageDrawable(nTopTurnDrawDraw);
		// The back arrow, the area row and the save button all use this activity as click
		// listener, and onClick tells them apart by view id.
		mTopTurn_iv.setOnClickListener(this);
		// 收货人姓名
		TextView nAddressname_tv = (TextView) findViewById(R.id.addaddressactivity_addressname_tv);
		nAddressname_tv.setText(Util.receiverNameStr[Util.index]);
		nAddressname_tv.setTextSize(Util.TextSiZe16);
		nAddressname_tv.setTextColor(Color.GRAY);
		m_Addaddressactivity_addressname_et = (EditText) findViewById(R.id.addaddressactivity_addressname_et);
		// 联系方式
		TextView nTelephone_tv = (TextView) findViewById(R.id.addaddressactivity_telephone_tv);
		nTelephone_tv.setText(Util.TelephoneStr[Util.index]);
		nTelephone_tv.setTextSize(Util.TextSiZe16);
		nTelephone_tv.setTextColor(Color.GRAY);
		m_Addaddressactivity_telephone_et = (EditText) findViewById(R.id.addaddressactivity_telephone_et);
		// 所在地区
		TextView nArea_tv = (TextView) findViewById(R.id.addaddressactivity_area_tv);
		nArea_tv.setText(Util.AreaNameStr[Util.index]);
		nArea_tv.setTextSize(Util.TextSiZe16);
		nArea_tv.setTextColor(Color.GRAY);
		// 详细地址
		TextView nAddress_tv = (TextView) findViewById(R.id.addaddressactivity_address_tv);
		nAddress_tv.setText(Util.AddressStr[Util.index]);
		nAddress_tv.setTextSize(Util.TextSiZe16);
		nAddress_tv.setTextColor(Color.GRAY);
		// The area is a TextView, not an EditText, so only the picker result or the edit pre-fill
		// can set it.
		m_Addaddressactivity_areadata_tv = (TextView) findViewById(R.id.addaddressactivity_areadata_tv);
		m_Addaddressactivity_areadata_tv.setTextSize(Util.TextSiZe16);
		m_Addaddressactivity_areadata_tv.setTextColor(Color.BLACK);
		m_Addaddressactivity_address_et = (EditText) findViewById(R.id.addaddressactivity_address_et);
		// 邮政编码
		TextView nZipcode_tv = (TextView) findViewById(R.id.addaddressactivity_zipcode_tv);
		nZipcode_tv.setText(Util.ZipCodeStr[Util.index]);
		nZipcode_tv.setTextSize(Util.TextSiZe16);
		nZipcode_tv.setTextColor(Color.GRAY);
		m_Addaddressactivity_zipcode_et = (EditText) findViewById(R.id.addaddressactivity_zipcode_et);
		// 设为默认地址
		TextView nDefault_tv = (TextView) findViewById(R.id.addaddressactivity_default_tv);
		nDefault_tv.setText(Util.isDefaultStr[Util.index]);
		nDefault_tv.setTextSize(Util.TextSiZe16);
		nDefault_tv.setTextColor(Color.GRAY);
		m_isDefault_tb = (ToggleButton) findViewById(R.id.addaddressactivity_default_tb);
		// Tapping anywhere in the area row opens the area picker.
		RelativeLayout nArea_rl = (RelativeLayout) findViewById(R.id.addaddressactivity_area_rl);
		nArea_rl.setOnClickListener(this);
		TextView naddressactivity_save_tv = (TextView) findViewById(R.id.addressactivity_save_tv);
		naddressactivity_save_tv.setText(Util.SaveStr[Util.index]);
		naddressactivity_save_tv.setTextSize(Util.TextSiZe16);
		naddressactivity_save_tv.setTextColor(Color.WHITE);
		naddressactivity_save_tv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addaddressactivity_topturn_iv:
			finish();
			break;
		case R.id.addaddressactivity_area_rl:
			// The "root" extra goes to AreaListActivity with REQUEST_CODE, and the chosen area
			// comes back in onActivityResult.
			Intent it = new Intent(this, AreaListActivity.class);
			it.putExtra("root", "root");
			startActivityForResult(it, REQUEST_CODE);
			break;
		case R.id.addressactivity_save_tv:
			// Nothing is sent unless every field passes IsSave. The first argument of doPost
			// matches the msg.what value the handler branches on: 2 for an edit reply and 0 for an
			// add reply.
			if (IsSave()) {
				if (m_IsEdit != null && m_IsEdit.equals("true")) {
					Util.doPost(2, EditStrJson(),
							Util.EditAddress_URL[Util.index], handler, this);
				} else {
					Util.doPost(0, StrJson(), Util.AddAddress_URL[Util.index],
							handler, this);
				}
			}
			break;
		}
	}

	/**
	 * Checks the fields in screen order: receiver, telephone, area, address, zip code. The first
	 * field that is empty after trimming gets a toast and ends the check, so at most one message
	 * shows. A field of only spaces fails, since "  " trims to "". The values that are actually
	 * posted are not trimmed.
	 */
	protected boolean IsSave() {
		if (TextUtils.isEmpty(m_Addaddressactivity_addressname_et.getText()
				.toString().trim())) {
			Toast.makeText(this, "收货人不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			if (TextUtils.isEmpty(m_Addaddressactivity_telephone_et.getText()
					.toString().trim())) {
				Toast.makeText(this, "联系方式不能为空", Toast.LENGTH_SHORT).show();
				return false;
			} else {
				if (TextUtils.isEmpty(m_Addaddressactivity_areadata_tv
						.getText().toString().trim())) {
					Toast.makeText(this, "所在地区不能为空", Toast.LENGTH_SHORT)
							.show();
					return false;
				} else {
					if (TextUtils.isEmpty(m_Addaddressactivity_address_et
							.getText().toString().trim())) {
						Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT)
								.show();
						return false;
					} else {
						if (TextUtils.isEmpty(m_Addaddressactivity_zipcode_et
								.getText().toString().trim())) {
							Toast.makeText(this, "邮编不能为空", Toast.LENGTH_SHORT)
									.show();
							return false;
						}
						return true;
					}
				}
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private List EditStrJson() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("userId", m_EditUserId));
		pairs.add(new BasicNameValuePair("addressId", m_addressIdStr));
		pairs.add(new BasicNameValuePair("receiverName",
				m_Addaddressactivity_addressname_et.getText().toString()));
		pairs.add(new BasicNameValuePair("areaName",
				m_Addaddressactivity_areadata_tv.getText().toString()));
		pairs.add(new BasicNameValuePair("address",
				m_Addaddressactivity_address_et.getText().toString()));
		pairs.add(new BasicNameValuePair("zipCode",
				m_Addaddressactivity_zipcode_et.getText().toString()));
		pairs.add(new BasicNameValuePair("telephone",
				m_Addaddressactivity_telephone_et.getText().toString()));
		// String.valueOf on the toggle state sends the text "true" or "false".
		pairs.add(new BasicNameValuePair("isDefault", String
				.valueOf(m_isDefault_tb.isChecked())));

		return pairs;
	}

	/**
	 * Expects a JSON object whose "message" field is itself a JSON string holding "type" and
	 * "content". When type is "success" it shows content, returns Request_edit with isEdit "true"
	 * and closes. Any other type only shows content and keeps the form open. A parse error is
	 * logged and nothing is shown.
	 */
	protected void EditParse(String result) {

		try {
			JSONObject JSONStatus = new JSONObject(result);
			String MessageCode = JSONStatus.getString("message");
			JSONObject MessageJSONStatus = new JSONObject(MessageCode);
			String typeStrCode = MessageJSONStatus.getString("type");
			String contentStrCode = MessageJSONStatus.getString("content");
			if (typeStrCode.equals("success")) {
				Toast.makeText(this, contentStrCode, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("isEdit", "true");
				// AddressActivity reloads its list only when both this result code and the isEdit
				// extra match.
				setResult(Request_edit, intent);
				finish();
			} else {
				Toast.makeText(this, contentStrCode, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings("rawtypes")
	private List StrJson() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("userId", m_SaveUserId));
		pairs.add(new BasicNameValuePair("receiverName",
				m_Addaddressactivity_addressname_et.getText().toString()));
		pairs.add(new BasicNameValuePair("areaName",
				m_Addaddressactivity_areadata_tv.getText().toString()));
		pairs.add(new BasicNameValuePair("address",
				m_Addaddressactivity_address_et.getText().toString()));
		pairs.add(new BasicNameValuePair("zipCode",
				m_Addaddressactivity_zipcode_et.getText().toString()));
		pairs.add(new BasicNameValuePair("telephone",
				m_Addaddressactivity_telephone_et.getText().toString()));
		pairs.add(new BasicNameValuePair("isDefault", String
				.valueOf(m_isDefault_tb.isChecked())));

		return pairs;
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The shared Util.pDialog is closed before any branch, so it also goes away after a
			// failure or an empty reply.
			if (Util.pDialog != null) {
				Util.pDialog.cancel();
				Util.pDialog = null;
			}
			if (msg.what == 0) {
				String result = (String) msg.obj;
				// An empty body counts as no data: it shows Util.shujuweikongstr and is not
				// parsed.
				if (result.length() > 0) {
					Parse(result);
				} else {
					Toast.makeText(AddAddressActivity.this, Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT)
							.show();
				}
			} else if (msg.what == 1) {
				Toast.makeText(AddAddressActivity.this, Util.wangluoqingqiueorrstr[Util.index], Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 2) {
				String result = (String) msg.obj;
				if (result.length() > 0) {
					EditParse(result);
				} else {
					Toast.makeText(AddAddressActivity.this, Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT)
							.show();
				}
			}

		}
	};

	/**
	 * Reads the same reply format as EditParse. On success it returns REQUEST with isAddress
	 * "true", which AddressActivity checks before reloading.
	 */
	protected void Parse(String result) {
		try {
			JSONObject JSONStatus = new JSONObject(result);
			String MessageCode = JSONStatus.getString("message");
			JSONObject MessageJSONStatus = new JSONObject(MessageCode);
			String typeStrCode = MessageJSONStatus.getString("type");
			String contentStrCode = MessageJSONStatus.getString("content");
			if (typeStrCode.equals("success")) {
				Toast.makeText(this, contentStrCode, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("isAddress", "true");
				setResult(REQUEST, intent);
				finish();
			} else {
				Toast.makeText(this, contentStrCode, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			if (requestCode == REQUEST_CODE) {// 请求码区分是哪个activity返回的
				if (resultCode == REQUEST_CODE) {// 结果码是地区列表在setResult中设置的
					// replaceAll removes every literal "null" substring from the picked area text,
					// even inside a word, so "Xnull" becomes "X".
					String str = data.getExtras().getString("areaName");
					m_Addaddressactivity_areadata_tv.setText(str.replaceAll(
							"null", ""));
				}
			}
		}
	}
}
