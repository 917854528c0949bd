/*
 * Plays the page given in the intent's url extra inside a WebView with JavaScript on. When the
 * page's player asks for full screen, its view takes the WebView's place in the container. Either
 * the page or the back key restores the WebView. The customView and customViewCallback fields hold
 * that full-screen state between onShowCustomView and hideCustomView.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.complex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.ixritia.mmi.mbox_zhongguosw.R;

/**
 * 全屏播放综合模块中的视频页面(url)
 */
public class FullScreenVideoActivity extends Activity {

	private FrameLayout container;
	private WebView webView;
	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_video_main);
		container = (FrameLayout) findViewById(R.id.container);
		webView = (WebView) findViewById(R.id.video_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Lets the page's video start without a tap, because the page is opened only to play it.
		webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			// 页面中的播放器请求全屏时，把它的视图铺满容器
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				customView = view;
				customViewCallback = callback;
				// Hides the WebView so that only the player's view is visible in the shared
				// container.
				webView.setVisibility(View.GONE);
				container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}

			@Override
			public void onHideCustomView() {
				hideCustomView();
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	private void hideCustomView() {
		// A null customView means nothing is in full screen. This makes repeated calls, from back
		// and from onHideCustomView, do nothing.
		if (customView != null) {
			container.removeView(customView);
			customView = null;
			// customView is cleared before the callback, so a nested onHideCustomView call finds
			// null and returns. The callback tells the page's player that full screen ended.
			customViewCallback.onCustomViewHidden();
			webView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first leaves full screen, and only then closes the activity.
		if (customView != null) {
			hideCustomView();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		// Pauses the WebView's page and media along with the activity; onResume reverses this.
		webView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
