/*
 * Shows one article page in a WebView inside a fragment. onCreateView reads the "rssUrl" argument,
 * then initView binds the views, and initWebView configures the WebView and loads the page through
 * loadWeb. The WebViewClient routes every followed link back into loadWeb, so each load passes the
 * same URL check. The client's start and finish callbacks share mLoadingView with addLoading and
 * removeLoadingView: a centred spinner shows and network images are held back until the page
 * finishes. The back button walks the WebView history before closing the host activity.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.rss;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseBlankFragment;
import cn.ixritia.mmi.mbox_zhongguosw.util.ShareUtil;

@SuppressLint("ValidFragment")
public class RssDetailActivity extends BaseBlankFragment implements View.OnClickListener {
	private WebView mWebView;
	private String url;
	private LoadingView mLoadingView;
	private RelativeLayout mRootLayout;
	private ImageButton mIBtnBack;
	private ImageButton mIBtnShare;
	View view;
	
	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			removeLoadingView();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from navigating on its own, so every followed link
			// goes through loadWeb; a skipped link leaves the current page showing.
			loadWeb(url);
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			webviewPageFinished();
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			webviewPageStarted(url);
			super.onPageStarted(view, url, favicon);
		}
		
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() is null for a fragment created without a bundle, so any caller must
		// supply one holding this key.
		url = getArguments().getString("rssUrl");
		view = inflater.inflate(R.layout.mbox_t_comm_rss_detail, null);
		// initView must run first because it fills mWebView from view, and initWebView then
		// configures that WebView.
		initView();
		initWebView(url);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rss_back: {// 返回按钮
			backClick();
			break;
		}
		case R.id.rss_share: {// 分享
			// This uses the url field set from the arguments, so after the user follows links the
			// shared text still ends with the first page's URL.
			String shareTest = "我通过示例云MBox平台分享了资讯"+url;
			ShareUtil.share(getActivity(), shareTest);
			break;
		}
		}
	}

	/**
	 * Back steps through pages opened inside this WebView first; only when there is no history
	 * left does it finish the whole host activity, not just this fragment.
	 */
	private void backClick() {
		// 判断网页能否后退
		if(mWebView.canGoBack()){
			//可以后退
			mWebView.goBack();
		}else{
			//内存回收机制
			System.gc();
			//关闭当前 
			getActivity().finish();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(String url) {
		WebSettings wetting = mWebView.getSettings();
		wetting.setJavaScriptEnabled(true);
		wetting.setDomStorageEnabled(true);
		wetting.setSupportZoom(false);
		wetting.setBuiltInZoomControls(false);// not able to zoom
		wetting.setAppCacheEnabled(true);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {// 加快渲染速度
			wetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
			wetting.setPluginState(WebSettings.PluginState.ON);
		}
		wetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.setWebViewClient(mWebViewClient);
		loadWeb(url);
	}
	
	private void loadWeb(String url) {
		try {
			// indexOf returns 0 only when the URL begins with the word. A URL that contains it
			// later (index 7, say) or not at all (-1) is still loaded.
			int index = url.indexOf("taobao");
			if (index != 0) {// 不加载以 taobao 开头的链接
				mWebView.loadUrl(url);
				mWebView.freeMemory();
			}
		} catch (Exception e) {
			// A null url or a failing load lands here, and the spinner is cleared so it does not
			// stay on screen.
			removeLoadingView();
			e.printStackTrace();
		}
	}
	
	private void webviewPageFinished() {
		removeLoadingView();
		// This re-enables the image downloads that webviewPageStarted blocked, so images are
		// fetched once the rest of the page has finished.
		mWebView.getSettings().setBlockNetworkImage(false);//加载图片
	}

	/**
	 * This runs for every page start. A URL starting with the word gets no spinner and keeps
	 * images enabled, but webviewPageFinished still runs for it.
	 */
	private void webviewPageStarted(String url) {
		int index = url.indexOf("taobao");
		if (index != 0) {// 非 taobao 开头的链接才显示加载框
			addLoading();
			mWebView.getSettings().setBlockNetworkImage(true);//不加载图片
		}
	}

	private void initView() {
		mWebView = (WebView) view.findViewById(R.id.rss_detail_webview);
		mRootLayout = (RelativeLayout) view.findViewById(R.id.rss_detail_layout);
		mIBtnBack = (ImageButton) view.findViewById(R.id.rss_back);
		mIBtnShare = (ImageButton)view.findViewById(R.id.rss_share);
		
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {//长按失效
			@Override
			public boolean onLongClick(View v) {
				// Consuming the long click stops the WebView's default long-press handling.
				return true;
			}
		});
		
		mIBtnBack.setOnClickListener(this);
		mIBtnShare.setOnClickListener(this);
	}
	
	/**
	 * Each call replaces the centred LoadingView shown, if any, so a page started before the last
	 * one finished leaves no spinner behind.
	 */
	private void addLoading() {
		removeLoadingView();
		mLoadingView = new LoadingView(getActivity(), getResources().getColor(R.color.color_progress_bar));
	    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	    mRootLayout.addView(mLoadingView, param);
	}
	
	private void removeLoadingView() {
		// Clearing the field turns repeated calls from the error, exception and finish paths into
		// no-ops.
		if (mLoadingView != null) {
			mRootLayout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}
}
