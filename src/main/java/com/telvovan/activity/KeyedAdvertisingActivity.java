/*
 * Shows an advertisement page in a WebView, loading the address from the linkUrl extra and hiding
 * the progress bar whenever a page finishes loading.
 */
package com.telvovan.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telvovan.R;

/**
 * 广告页：在 WebView 中打开首页广告的 linkUrl，页面加载期间显示进度条。
 */
public class KeyedAdvertisingActivity extends Activity {

	private WebView m_WebView;
	private ProgressBar m_ProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keyedadvertising_activity);
		init();
		String linkUrl = getIntent().getStringExtra("linkUrl");
		m_WebView.loadUrl(linkUrl);
	}

	private void init() {
		m_ProgressBar = (ProgressBar) findViewById(R.id.progressBar2);
		// The bar is shown before loadUrl so it is visible from the start. onPageStarted shows it
		// again for each later navigation.
		m_ProgressBar.setVisibility(View.VISIBLE);
		m_WebView = (WebView) findViewById(R.id.webview);
		// 设置了 WebViewClient 后，页面内的链接也在本 WebView 中打开
		m_WebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				m_ProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The bar is hidden after every page, so it toggles once per navigation.
				m_ProgressBar.setVisibility(View.GONE);
			}
		});
	}
}
