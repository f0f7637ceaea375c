/*
 * Collects a user name and password, checks that neither is blank, and posts them to the login
 * address. The reply arrives on handler as what 0. Parse shows the server's message and, on
 * success, saves the typed name, the password and the returned userId through Util.saveUserinfo
 * before returning RESULT_OK to the caller. The register and forgot-password links open their
 * screens without waiting for a result. The back arrow closes the screen with no result set.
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
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.R;
import com.telvovan.util.Userinfo;
import com.telvovan.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面。登录成功后保存用户信息，并以 RESULT_OK 返回调用者。
 */
public class Login_Activity extends Activity implements View.OnClickListener {

	private ImageView mLoginTurn_iv;
	private EditText mUserName_et;//用户名
	private EditText mPassword_et;//密码
	private ImageView mLogin_iv;//登录
	private TextView mRegister_tv;//注册
	private TextView mForgetPassword_tv;//忘记密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		init();
	}

	private void init() {
		mLoginTurn_iv = (ImageView) findViewById(R.id.loginactivity_loginturn_iv);
		Bitmap n_LoginTurnDrawButtonbitmap = Util.decodeResource(this, R.drawable.loginturn, null);
		BitmapDrawable nLoginTurnDrawDraw = Util.getBitmapDrawable(this, n_LoginTurnDrawButtonbitmap);
		mLoginTurn_iv.setImageDrawable(nLoginTurnDrawDraw);
		mLoginTurn_iv.setOnClickListener(this);

		mUserName_et = (EditText) findViewById(R.id.loginactivity_username_et);
		mUserName_et.setHint(Util.NickNameStr[Util.index]);
		mPassword_et = (EditText) findViewById(R.id.loginactivity_password_et);
		mPassword_et.setHint(Util.PassWordStr[Util.index]);

		mLogin_iv = (ImageView) findViewById(R.id.loginactivity_login_iv);
		Bitmap n_LoginDrawButtonbitmap = Util.decodeResource(this, R.drawable.login, null);
		BitmapDrawable nLoginDrawDraw = Util.getBitmapDrawable(this, n_LoginDrawButtonbitmap);
		mLogin_iv.setImageDrawable(nLoginDrawDraw);
		mLogin_iv.setOnClickListener(this);

		mRegister_tv = (TextView) findViewById(R.id.loginactivity_register_tv);
		mRegister_tv.setText(Util.MobileRegisterStr[Util.index]);
		mRegister_tv.setTextSize(Util.TextSiZe14);
		mRegister_tv.setTextColor(Color.rgb(98, 158, 224));
		mRegister_tv.setOnClickListener(this);

		mForgetPassword_tv = (TextView) findViewById(R.id.loginactivity_forgetpassword_tv);
		mForgetPassword_tv.setText(Util.ForgetPasswordStr[Util.index]);
		mForgetPassword_tv.setTextSize(Util.TextSiZe14);
		mForgetPassword_tv.setTextColor(Color.rgb(98, 158, 224));
		mForgetPassword_tv.setOnClickListener(this);
	}

	/**
	 * 用户名、密码都不能为空（去掉首尾空格后判断）。
	 */
	protected boolean IsLogin() {
		// The user name is checked first, so with both fields blank only the user-name message
		// appears. Input made only of spaces counts as empty.
		boolean Login = false;
		if (TextUtils.isEmpty(mUserName_et.getText().toString().trim())) {
			Toast.makeText(Login_Activity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mPassword_et.getText().toString().trim())) {
			Toast.makeText(Login_Activity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			Login = true;
		}
		return Login;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginactivity_loginturn_iv:
			// No result is set before finishing, so the caller receives RESULT_CANCELED.
			finish();
			break;
		case R.id.loginactivity_login_iv:
			if (IsLogin()) {
				// Nothing is posted when validation fails. The 0 is the msg.what that the handler
				// passes to Parse.
				Util.doPost(0, LoginStrJson(), Util.LoginURL[Util.index], handler, Login_Activity.this);
			}
			break;
		case R.id.loginactivity_register_tv:
			Intent registerIt = new Intent(Login_Activity.this, RegisterActivity.class);
			// Started without requesting a result, so returning from registration leaves this
			// screen open and unchanged.
			startActivity(registerIt);
			break;
		case R.id.loginactivity_forgetpassword_tv:
			Intent forgetIt = new Intent(Login_Activity.this, ForgetPasswordActivity.class);
			startActivity(forgetIt);
			break;
		}
	}

	protected List LoginStrJson() {
		List<NameValuePair> strjson = new ArrayList<NameValuePair>();
		// The field text is sent as typed, and Parse later saves this same text.
		strjson.add(new BasicNameValuePair("username", mUserName_et.getText().toString()));
		strjson.add(new BasicNameValuePair("password", mPassword_et.getText().toString()));
		return strjson;
	}

	/**
	 * {"message": {"type", "content"}, "userId"}：成功时保存用户并返回 RESULT_OK，否则提示服务器内容。
	 */
	protected void Parse(String result) {
		try {
			JSONObject JSONStatus = new JSONObject(result);
			String messageStrCode = JSONStatus.getString("message");
			JSONObject MessageJSONStatus = new JSONObject(messageStrCode);
			String typeStrCode = MessageJSONStatus.getString("type");
			String contentStrCode = MessageJSONStatus.getString("content");
			if (typeStrCode.equals("success")) {
				// userId is read only on success, so a failure reply does not need to carry it.
				String userIdStrCode = JSONStatus.getString("userId");
				Toast.makeText(Login_Activity.this, contentStrCode, Toast.LENGTH_SHORT).show();
				Userinfo userinfo = new Userinfo(mUserName_et.getText().toString(),
						mPassword_et.getText().toString(), userIdStrCode);
				// The user is saved before setResult and finish, so the stored user is already in
				// place when the caller receives RESULT_OK.
				Util.saveUserinfo(Login_Activity.this, userinfo);
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(Login_Activity.this, contentStrCode, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The shared dialog is cancelled and cleared on every reply, whether it succeeded or
			// failed at the network.
			if (Util.pDialog != null) {
				Util.pDialog.cancel();
				Util.pDialog = null;
			}
			if (msg.what == 0) {
				String result = (String) msg.obj;
				if (result.length() > 0) {
					Parse(result);
				} else {
					Toast.makeText(Login_Activity.this, Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 1) {
				// what 1 marks a network failure and has no body to parse.
				Toast.makeText(Login_Activity.this, Util.wangluoqingqiueorrstr[Util.index], Toast.LENGTH_SHORT).show();
			}
		}
	};
}
