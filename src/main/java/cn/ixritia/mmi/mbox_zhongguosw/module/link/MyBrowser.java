/*
 * Shows the link_url extra in a WebView with JavaScript and DOM storage on, under a title bar that
 * shows the title extra. The back key walks the page history first, and the title bar's left
 * button closes the screen.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.link;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;

/**
 * 内置浏览器: 打开 link_url，标题栏显示 title
 */
public class MyBrowser extends Activity implements View.OnClickListener {

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mbox_t_link_detial);
		((TextView) findViewById(R.id.text_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.show_left).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.link_detial);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// 页面中的链接仍在本浏览器中打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("link_url"));
	}

	@Override
	public void onClick(View v) {
		// Only show_left is registered with this listener, so any click here closes the browser.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the pages visited here, and leaves the activity only when there is no
		// history.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
