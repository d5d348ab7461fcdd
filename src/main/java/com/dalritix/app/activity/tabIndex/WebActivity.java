/*
 * Shows a web page in a WebView. start puts the URL in the "web_url" extra, and loadDatas loads
 * that URL into the injected WebView with a default WebChromeClient.
 */
package com.dalritix.app.activity.tabIndex;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import butterknife.InjectView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;

public class WebActivity extends BaseActivity{
	
	@InjectView(R.id.webView)
	public WebView webView;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_web;
	}
	
	public static void start(Activity startActivity,String url) {
		Intent intent = new Intent(startActivity,WebActivity.class);
		intent.putExtra("web_url", url);
		startActivity.startActivity(intent);
	}
	
	@Override
	protected void loadDatas() {
		super.loadDatas();
		// webView must already be injected here, or this call throws NullPointerException.
		webView.setWebChromeClient(new WebChromeClient());
		
		webView.loadUrl(getIntent().getStringExtra("web_url"));
	}
}
