/*
 * Registers a new user by phone number. The code button posts the phone number to request an SMS
 * code. A success reply starts a 60-second MyCount that swaps the button image and counts down in
 * the code field's hint. The register button checks every field through IsLogin and then posts the
 * form; a success reply saves the user info and closes the screen. Both requests share one
 * handler, which tells them apart by message code: 0 for the SMS reply, 2 for the registration
 * reply and 1 for a failed request.
 */
package com.telvovan.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.telvovan.util.isMobile;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {
	
	private ImageView mTopTurn_iv;
	private EditText mNickName_et;//昵称
	private EditText mMobile_et;//电话
	private EditText mEmail_et;//用户邮箱
	private EditText mPassword_et;//密码
	private EditText mAffirmpassword_et;//确认密码
	private EditText mNote_et;//请输入短信验证码
	private ImageView mNotecode_iv;//发送验证
	private ImageView mRegisterLogin_iv;//注册登录
	private MyCount mc;//验证码发送成功后时间倒数
	/**
	 * Normal image of the code button, restored when the countdown ends or a send fails.
	 */
	private BitmapDrawable mNotecodeDrawDraw;
	/**
	 * Image shown on the code button while the countdown runs.
	 */
	private BitmapDrawable mNotecodeDrawDrawxz;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		init();
	}
	
	private void init(){
		TextView nTop_tv = (TextView) findViewById(R.id.registeractivityt_top_tv);
		nTop_tv.setText(Util.MobileRegisterStr[Util.index]);
		nTop_tv.setTextSize(Util.TextSiZe16);
		nTop_tv.setTextColor(Color.WHITE);
		mTopTurn_iv = (ImageView) findViewById(R.id.registeractivityt_topturn_iv);
		Bitmap n_TopTurnDrawButtonbitmap = Util.decodeResource(this, R.drawable.topreturn, null);
        BitmapDrawable nTopTurnDrawDraw = Util.getBitmapDrawable(this,n_TopTurnDrawButtonbitmap);
        mTopTurn_iv.setImageDrawable(nTopTurnDrawDraw);
		mTopTurn_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mNickName_et = (EditText) findViewById(R.id.register_nickname_et);
		mNickName_et.setHint(Util.NickNameStr[Util.index]);
		mMobile_et = (EditText) findViewById(R.id.register_mobile_et);
		mMobile_et.setHint(Util.MobileStr[Util.index]);
		mEmail_et = (EditText) findViewById(R.id.register_email_et);
		mEmail_et.setHint(Util.EmailStr[Util.index]);
		mPassword_et = (EditText) findViewById(R.id.register_password_et);
		mPassword_et.setHint(Util.PassWordStr[Util.index]);
		mAffirmpassword_et = (EditText) findViewById(R.id.register_affirmpassword_et);
		mAffirmpassword_et.setHint(Util.AffirmpasswordStr[Util.index]);
		mNote_et = (EditText) findViewById(R.id.register_note_et);
		mNote_et.setHint(Util.NoteStr[Util.index]);
		mNotecode_iv = (ImageView) findViewById(R.id.register_note_iv);
		Bitmap n_NotecodeDrawButtonbitmap = Util.decodeResource(this, R.drawable.note, null);
        mNotecodeDrawDraw = Util.getBitmapDrawable(this,n_NotecodeDrawButtonbitmap);
        Bitmap n_NotecodeDrawButtonbitmapxz = Util.decodeResource(this, R.drawable.notexz, null);
        mNotecodeDrawDrawxz = Util.getBitmapDrawable(this,n_NotecodeDrawButtonbitmapxz);
		mNotecode_iv.setImageDrawable(mNotecodeDrawDraw);
        mNotecode_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// While the 60-second wait runs, no further code is requested.
				if (mc != null) {
					return;
				}
				// The number is rejected when isMobile.isMobileNO fails or the field is blank. The
				// countdown that blocks further taps starts only later, in NoteParse, after the
				// server reports success.
				if (isMobile.isMobileNO(mMobile_et.getText().toString()) == false|| TextUtils.isEmpty(mMobile_et.getText().toString().trim())) {
					Toast.makeText(RegisterActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
					mNotecode_iv.setImageDrawable(mNotecodeDrawDraw);
				}else {
					// Sent with code 0, the code whose reply handleMessage passes to NoteParse.
					Util.doPost(0, NoteStrJson(), Util.NoteURL[Util.index], handler, RegisterActivity.this);
				}
				
			}
		});
        
        mRegisterLogin_iv = (ImageView) findViewById(R.id.register_registerlogin_iv);
        Bitmap n_RegisterLoginDrawButtonbitmap = Util.decodeResource(this, R.drawable.registerlogin, null);
        BitmapDrawable nRegisterLoginDrawDraw = Util.getBitmapDrawable(this,n_RegisterLoginDrawButtonbitmap);
        mRegisterLogin_iv.setImageDrawable(nRegisterLoginDrawDraw);
        mRegisterLogin_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(IsLogin()==true){
					// Sent with code 2, whose reply handleMessage passes to Parse without the
					// empty-body check used for code 0.
					Util.doPost(2, CreatStrJson(), Util.RegisterActivityURL[Util.index], handler, RegisterActivity.this);
				}
				
			}
		});
        TextView nTreatyone_tv = (TextView) findViewById(R.id.register_treatyone_tv);
        nTreatyone_tv.setText("注册即视为您已同意");
        nTreatyone_tv.setTextSize(Util.TextSiZe14);
        nTreatyone_tv.setTextColor(Color.rgb(90, 90, 90));
        TextView nTreatytwo_tv = (TextView) findViewById(R.id.register_treatytwo_tv);
        nTreatytwo_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        nTreatytwo_tv.setText("服务协议");
        nTreatytwo_tv.setTextSize(Util.TextSiZe14);
        nTreatytwo_tv.setTextColor(Color.rgb(98, 158, 224));
        TextView nTreatythree_tv = (TextView) findViewById(R.id.register_treatythree_tv);
        nTreatythree_tv.setText("和");
        nTreatythree_tv.setTextSize(Util.TextSiZe14);
        nTreatythree_tv.setTextColor(Color.rgb(90, 90, 90));
        TextView nTreatyfour_tv = (TextView) findViewById(R.id.register_treatyfour_tv);
        nTreatyfour_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        nTreatyfour_tv.setText("隐私条款");
        nTreatyfour_tv.setTextSize(Util.TextSiZe14);
        nTreatyfour_tv.setTextColor(Color.rgb(98, 158, 224));
	}
	/**
	 * Runs the checks in a fixed order and reports only the first failure. For example, a blank
	 * email and a mismatched password show only the email message. The blank checks trim the text,
	 * but the password comparison and format checks use it untrimmed, so "abc " and "abc" count as
	 * different passwords.
	 */
	protected boolean IsLogin() {
		boolean Login = false;
		if(TextUtils.isEmpty(mNickName_et.getText().toString().trim())){
			Toast.makeText(RegisterActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(mMobile_et.getText().toString().trim())){
			Toast.makeText(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(mEmail_et.getText().toString().trim())){
			Toast.makeText(RegisterActivity.this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(mPassword_et.getText().toString().trim())){
			Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(mAffirmpassword_et.getText().toString().trim())){
			Toast.makeText(RegisterActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(!(mPassword_et.getText().toString().equals(mAffirmpassword_et.getText().toString()))){
			Toast.makeText(RegisterActivity.this, "输入密码与确认密码不一样请重新输入", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(mNote_et.getText().toString().trim())){
			Toast.makeText(RegisterActivity.this, "短信验证码不能为空", Toast.LENGTH_SHORT).show();
		}else if(isMobile.isMobileNO(mMobile_et.getText().toString())==false){
    		Toast.makeText(RegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}else if(isMobile.isEmailNO(mEmail_et.getText().toString())==false){
			Toast.makeText(RegisterActivity.this, "请输入正确的邮箱号码", Toast.LENGTH_SHORT).show();
		}else{
			Login = true;
		}
		return Login;
	}

	public Handler handler = new Handler(){     
        @Override      
        public void handleMessage(Message msg) {      
            super.handleMessage(msg);   
            // Every reply first closes the shared progress dialog, whichever request it answers.
            if(Util.pDialog !=null)
    		{
            	Util.pDialog.cancel();
            	Util.pDialog = null ;
    		}
            if(msg.what == 0){
            	String result = (String) msg.obj;
        		if(result.length()> 0){
        			NoteParse(result);
        		}else{
        			Toast.makeText(RegisterActivity.this, Util.shujuweikongstr[Util.index], Toast.LENGTH_SHORT).show();
        		}		
            }else if(msg.what == 1){
            	Toast.makeText(RegisterActivity.this, Util.wangluoqingqiueorrstr[Util.index], Toast.LENGTH_SHORT).show();
            }else if(msg.what == 2){
            	// Code 2 goes straight to Parse. An empty body fails to parse, and the
            	// JSONException is only printed.
            	String result = (String) msg.obj;               	        	    
    			Parse(result);  
            }
        }      
    };
    
    /**
     * Builds the registration form fields from the raw, untrimmed field text. The nickname is sent
     * as username.
     */
    protected List CreatStrJson() {
    	List strjson = new ArrayList(); 
    	strjson.add(new BasicNameValuePair("username", mNickName_et.getText().toString()));
		strjson.add(new BasicNameValuePair("password", mPassword_et.getText().toString()));
		strjson.add(new BasicNameValuePair("email", mEmail_et.getText().toString()));
	    strjson.add(new BasicNameValuePair("cellPhone", mMobile_et.getText().toString()));
	    strjson.add(new BasicNameValuePair("identifyCode", mNote_et.getText().toString()));
	    return strjson;
	}
    
    /**
     * Expects a message object holding type and content, plus a top-level userId. Because userId
     * is read before type is checked, a reply without it throws and shows no message, even on
     * failure. On success the nickname, password and returned userId are saved through
     * Util.saveUserinfo before the screen closes.
     */
    protected void Parse(String result) {
    	
    	try {
			JSONObject JSONStatus = new JSONObject(result);
			String messageStrCode = JSONStatus.getString("message");
			String userIdStrCode = JSONStatus.getString("userId");
			// getString hands back a nested object as JSON text, which is parsed again here.
			JSONObject MessageJSONStatus = new JSONObject(messageStrCode);
			String typeStrCode = MessageJSONStatus.getString("type");
			String contentStrCode = MessageJSONStatus.getString("content");
			if(typeStrCode.equals("success")){
				Toast.makeText(RegisterActivity.this, contentStrCode, Toast.LENGTH_SHORT).show();
				Userinfo userinfo = new Userinfo(mNickName_et.getText().toString(),mPassword_et.getText().toString(),userIdStrCode);
				Util.saveUserinfo(RegisterActivity.this, userinfo);
				finish();
			}else{
				Toast.makeText(RegisterActivity.this, "注册失败"+contentStrCode, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The countdown stops with the screen.
    	if (mc != null) {
    		mc.cancel();
    	}
    }
    /**
     * Only the phone number is sent to request a code.
     */
    protected List NoteStrJson() {
    	List strjson = new ArrayList(); 
    	strjson.add(new BasicNameValuePair("cellPhone",mMobile_et.getText().toString()));
	    return strjson;
	}
    /**
     * Reads type and content from the top level of the reply, unlike Parse. Success creates the
     * timer and sets mc, which blocks further taps on the code button until onFinish clears it.
     * Failure restores the normal button image.
     */
    protected void NoteParse(String result) {
    	
    	try {
			JSONObject JSONStatus = new JSONObject(result);
			String typeStrCode = JSONStatus.getString("type");
			String contentStrCode = JSONStatus.getString("content");
			if(typeStrCode.equals("success")){
				Toast.makeText(RegisterActivity.this, contentStrCode, Toast.LENGTH_SHORT).show();
				// Runs 60000 ms in total with a tick every 1000 ms, which gives about sixty ticks.
				mc = new MyCount(60000, 1000);  
            	mc.start();
            	mNotecode_iv.setImageDrawable(mNotecodeDrawDrawxz);
			}else{
				Toast.makeText(RegisterActivity.this, "短信发送失败", Toast.LENGTH_SHORT).show();
		    	mNotecode_iv.setImageDrawable(mNotecodeDrawDraw);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
    /**
     * Countdown for the SMS code button; while it runs, the code field's hint shows the seconds
     * remaining.
     */
    class MyCount extends CountDownTimer {  
        public MyCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);  
            // 参数millisInFuture表示以毫秒为单位倒计时的总数  
            // 例如 millisInFuture=1000 表示1秒  
            // 参数countDownInterval表示 间隔 多少毫秒 调用一次 onTick 方法  
            // 例如: countDownInterval =1000 ; 表示每 1000 毫秒调用一次 onTick()  
  
        }  
   
        @Override  
        public void onFinish() {  
        	// Restores the button image and the original hint, then clears mc so the code button
        	// accepts taps again.
        	mNotecode_iv.setImageDrawable(mNotecodeDrawDraw);
        	mNote_et.setHint(Util.NoteStr[Util.index]);
        	mc = null;
        }  
   
        @Override  
        public void onTick(long millisUntilFinished) {   	
        	// The seconds come from integer division, so with 45300 ms left the hint shows 45. The
        	// 60 in the text is fixed and does not follow the timer's length.
        	mNote_et.setHint("请等待" + "60" + "秒(" + millisUntilFinished / 1000+")...");
        }  
    }
}
