/*
 * Android screen for resetting a forgotten password with an SMS verification code. init fills
 * every view with text picked by Util.index, and onClick sends one of two POST requests through
 * Util.doPost, passing the shared handler and a request code. The handler takes replies by
 * msg.what: 0 goes to NoteParse, 2 goes to Parse and 1 shows a network error. A successful code
 * request starts the 60-second MyCount timer stored in mc. While mc is non-null, onClick ignores
 * further code requests, and MyCount.onFinish clears it again.
 */
package com.telvovan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.R;
import com.telvovan.util.Util;
import com.telvovan.util.isMobile;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// 忘记密码
public class ForgetPasswordActivity extends Activity implements OnClickListener{
	// 控件初始化
	private ImageView mTopTurn_iv;//返回
	/**
	 * Acts as the send-code button and swaps between the normal and selected drawables held below.
	 */
	private ImageView mForgetPassword_Note_iv;//短信
	private EditText mForgetPassword_UserName_et,mForgetPassword_Telephone_et,mForgetPassword_VerificationCode_et,mForgetPassword_NewPassword_et;
	private TextView mForgetPassword_tv;
	/**
	 * Non-null only while a code countdown runs; it is set in NoteParse, cleared in
	 * MyCount.onFinish and checked in onClick.
	 */
	private MyCount mc;
	
	/**可以设置 短信背景*/
	private BitmapDrawable mNotecodeDrawDraw,mNotecodeDrawDrawxz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword_activity);	
		init();// 界面初始化控件
	}
	
	// 设置 界面数据
	private void init() {
		TextView nTop_tv=(TextView)findViewById(R.id.forgetpassword_top_tv);
		// Every literal question mark is removed from the localized title, so a title ending in
		// "?" shows without it.
		nTop_tv.setText(Util.ForgetPasswordStr[Util.index].replaceAll("\\?", ""));
		nTop_tv.setTextSize(Util.TextSiZe16);
		nTop_tv.setTextColor(Color.WHITE);
		
		mTopTurn_iv=(ImageView)findViewById(R.id.forgetpassword_topturn_iv);
		Bitmap n_TopTurnDrawButtonbitmap = Util.decodeResource(this, R.drawable.topreturn, null);
		BitmapDrawable nTopTurnDrawDraw = Util.getBitmapDrawable(this, n_TopTurnDrawButtonbitmap);
		mTopTurn_iv.setImageDrawable(nTopTurnDrawDraw);
		mTopTurn_iv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ForgetPasswordActivity.this.finish();
			}
		});
		
		mForgetPassword_Telephone_et=(EditText)findViewById(R.id.forgetpassword_telephone_et);
		mForgetPassword_Telephone_et.setHint(Util.MobileStr[Util.index]);
		mForgetPassword_Note_iv=(ImageView)findViewById(R.id.forgetpassword_verificationcode_iv);
		// Both note icons are decoded once here, so clicks and timer ticks later only swap
		// drawables instead of decoding again.
		Bitmap n_NotecodeDrawButtonbitmap = Util.decodeResource(this, R.drawable.note, null);
		mNotecodeDrawDraw = Util.getBitmapDrawable(this, n_NotecodeDrawButtonbitmap);
		Bitmap n_NotecodeDrawButtonbitmapxz = Util.decodeResource(this, R.drawable.notexz, null);
		mNotecodeDrawDrawxz = Util.getBitmapDrawable(this, n_NotecodeDrawButtonbitmapxz);
		mForgetPassword_Note_iv.setImageDrawable(mNotecodeDrawDraw);
		mForgetPassword_Note_iv.setOnClickListener(this);
		
		mForgetPassword_UserName_et=(EditText)findViewById(R.id.forgetpassword_username_et);
		mForgetPassword_UserName_et.setHint(Util.NickNameStr[Util.index]);
		
		mForgetPassword_VerificationCode_et=(EditText)findViewById(R.id.forgetpassword_verificationcode_et);
		mForgetPassword_VerificationCode_et.setHint(Util.NoteStr[Util.index]);
		
		mForgetPassword_NewPassword_et=(EditText)findViewById(R.id.forgetpassword_newpassword_et);
		mForgetPassword_NewPassword_et.setHint(Util.NewPassWordStr[Util.index]);
		
		mForgetPassword_tv=(TextView)findViewById(R.id.forgetpassword_tv);
		mForgetPassword_tv.setText("确认修改密码");
		mForgetPassword_tv.setTextSize(Util.TextSiZe14);
		mForgetPassword_tv.setTextColor(Color.WHITE);
		mForgetPassword_tv.setOnClickListener(this);
	}

	// 按钮点击
	@SuppressLint("HandlerLeak")
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.forgetpassword_verificationcode_iv:// 短信按钮
			// While the 60-second wait runs, no further code is requested.
			if (mc != null) {
				break;
			}
			// The format check reads the raw text, while the emptiness check reads the trimmed
			// text. Request code 0 sends the reply to NoteParse through the handler.
			if (isMobile.isMobileNO(mForgetPassword_Telephone_et.getText().toString()) && !TextUtils.isEmpty(mForgetPassword_Telephone_et.getText().toString().trim())) {
				Util.doPost(0, NoteStrJson(), Util.ForgetPasswordURL[Util.index], handler, this);
			}else {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				// A rejected number puts the icon back to its normal state.
				mForgetPassword_Note_iv.setImageDrawable(mNotecodeDrawDraw);
			}
			break;
		case R.id.forgetpassword_tv:// 确认更改密码
			if (IsResetPassword()) {
				// Request code 2 sends the server reply to Parse.
				Util.doPost(2, CreatStrJson(), Util.FindPasswordURL[Util.index], handler, this);
			}
			break;
		}
	}
	
	/**
	 * Returns true only when all four fields are non-blank after trimming and the phone passes
	 * isMobileNO. Checks run in a fixed order and only the first failure shows a toast, so with an
	 * empty username and an empty phone the user sees only the username message.
	 */
	private boolean IsResetPassword() {
		boolean nResult = false;
		if (TextUtils.isEmpty(mForgetPassword_UserName_et.getText().toString().trim())) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(mForgetPassword_Telephone_et.getText().toString().trim())) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(mForgetPassword_NewPassword_et.getText().toString().trim())) {
			Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(mForgetPassword_VerificationCode_et.getText().toString().trim())) {
			Toast.makeText(this, "短信验证码不能为空", Toast.LENGTH_SHORT).show();
		}else if (!isMobile.isMobileNO(mForgetPassword_Telephone_et.getText().toString())) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}else {
			nResult = true;
		}
		return nResult;
	}

	// 验证码 Json
	private List NoteStrJson() {
		// A code request carries only the telephone field.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("telephone", mForgetPassword_Telephone_et.getText().toString()));
		return parameters;		
	}

	// 用户名 + 密码 + 手机号 ... Json
	private List CreatStrJson() {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// Values are sent exactly as typed, without trimming, even though IsResetPassword trims
		// them before checking.
		parameters.add(new BasicNameValuePair("userName", mForgetPassword_UserName_et.getText().toString()));
		parameters.add(new BasicNameValuePair("telephone", mForgetPassword_Telephone_et.getText().toString()));
		parameters.add(new BasicNameValuePair("identifyCode", mForgetPassword_VerificationCode_et.getText().toString()));
		parameters.add(new BasicNameValuePair("newPassword", mForgetPassword_NewPassword_et.getText().toString()));
		return parameters;		
	}
	
	// 0: 短信结果, 1: 网络错误, 2: 修改密码结果
    @SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, whether success or network error, closes the shared progress dialog and
			// nulls the static reference.
			if (Util.pDialog != null) {
			Util.pDialog.cancel();
			Util.pDialog = null;
			}
			if (msg.what == 0) {
				String addStr=(String)msg.obj;
				// An empty body shows the localized empty-data message instead of being parsed.
				if (addStr.length() > 0) {
					NoteParse(addStr);
				}else {
					Toast.makeText(ForgetPasswordActivity.this, Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what == 1){
				Toast.makeText(ForgetPasswordActivity.this, Util.wangluoqingqiueorrstr[Util.index], Toast.LENGTH_SHORT).show();
			}else if (msg.what == 2) {
				String addStr=(String)msg.obj;
				Parse(addStr);
			}
		}
	};
	
	
	/**
	 * Runs on the main thread's callbacks and touches this activity's views directly, so it must
	 * not outlive the screen.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// When the countdown ends, the normal note icon comes back, the telephone field gets its
			// mobile-number hint back and a new code may be requested.
			mForgetPassword_Note_iv.setImageDrawable(mNotecodeDrawDraw);
			mForgetPassword_Telephone_et.setHint(Util.MobileStr[Util.index]);
			mc = null;
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59500 ms left gives "(59)". The hint is visible only
			// while the telephone field is empty. Each tick also keeps the selected icon showing.
			mForgetPassword_Telephone_et.setHint("请等待60秒" + "(" + millisUntilFinished / 1000 + ")..."); 
			mForgetPassword_Note_iv.setImageDrawable(mNotecodeDrawDrawxz);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown stops with the screen.
		if (mc != null) {
			// Without cancel, further ticks and onFinish would keep updating the views of a
			// destroyed activity.
			mc.cancel();
		}
	}

	// 修改密码 Parse
	protected void Parse(String result) {
		try {
			JSONObject JSONAllStatus = new JSONObject(result);
			String messageStrCode = JSONAllStatus.getString("message");
			JSONObject MessageJSONStatus = new JSONObject(messageStrCode);
		    String typeStrCode = MessageJSONStatus.getString("type");  
		    String contentStrCode = MessageJSONStatus.getString("content");        
		    if(typeStrCode.equals("success")){			
			   Toast.makeText(this, contentStrCode, Toast.LENGTH_SHORT).show();
			   finish();
		    }else{
			   Toast.makeText(this, contentStrCode, Toast.LENGTH_SHORT).show();
		    }
		} catch (JSONException e) { 
            e.printStackTrace();
		}
	}

	// 短信 Parse
	protected void NoteParse(String result) {
			try {
				JSONObject JSONStatus = new JSONObject(result);
			    String typeStrCode = JSONStatus.getString("type");    
			    String contentStrCode = JSONStatus.getString("content");        
			    if(typeStrCode.equals("success")){		
			    	Toast.makeText(this, contentStrCode, Toast.LENGTH_SHORT).show();
                	// 60 * 1000 = 60000 ms in total with a 1000 ms interval, so the hint counts
                	// down about once a second for a minute. Assigning mc here is what makes
                	// onClick refuse new code requests.
                	mc = new MyCount(60 * 1000, 1000);
    				mc.start();
    				// The normal icon is set here, but the first onTick soon replaces it with the
    				// selected one.
    				mForgetPassword_Note_iv.setImageDrawable(mNotecodeDrawDraw);
			    }else{
			    	Toast.makeText(this, "短信发送失败", Toast.LENGTH_SHORT).show();
			    	mForgetPassword_Note_iv.setImageDrawable(mNotecodeDrawDraw);
			    }
			} catch (JSONException e) { 
	            e.printStackTrace();
			}
	}
}
