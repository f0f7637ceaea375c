/*
 * Opens the main tab screen at once and finishes itself, so pressing back from the main screen
 * does not return here.
 */
package com.telvovan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvovan.R;

/**
 * 启动页：WelcomeActivity 在非首次启动时打开这里，随即进入 IndexFragmentActivity。
 */
public class LoadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_activity);
		Intent it = new Intent(this, IndexFragmentActivity.class);
		startActivity(it);
		finish();
	}
}
