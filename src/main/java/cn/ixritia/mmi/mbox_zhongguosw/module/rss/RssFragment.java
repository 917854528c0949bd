/*
 * Shows a module's list page in a WebView and opens each other link that page follows in a new
 * CommContainerFramgentActivity. onCreateView first builds the page URL and title from the
 * arguments, taken either from a TabModel or from plain url, refId and title values. It then
 * inflates the layout, sets up the left button and loads the URL. The WebViewClient sends link
 * clicks to checkURL and shows a spinner between page start and finish. The left button closes the
 * activity when no tab was given; otherwise it calls SwitchUtil.showLeftClick.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.rss;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

@SuppressLint("ValidFragment")
public class RssFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * The field is static, so all instances share it and the last onCreateView to run sets it;
	 * checkURL compares followed links against this value.
	 */
	public static String URL;
	private WebView rssWebview;
	private LoadingView mLoadingView;
	private RelativeLayout mRootLayout;
	private TabModel tab;
	private String title;

	// 浏览器WebViewClient
	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			checkURL(url);
			// Returning true means this WebView never leaves its own page. Other links open in a
			// new activity, and a link equal to URL does nothing.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			removeLoadingView();
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			addLoading();
			super.onPageStarted(view, url, favicon);
		}
	};

	@Override
	public void updateTitleBg() {
		// mRootLayout is assigned in onCreateView, so this call expects the view to have been
		// created.
		super.setTitleBg(mRootLayout);
	}

	private void getPageData() {
		tab = getArguments().getParcelable("tab");
		if (tab != null) {
			// For a tab with moduleId 12 and templateId 3, this gives
			// link?view=1&moduleId=12&templateId=3.
			URL = tab.link + "?view=1&moduleId=" + tab.moduleId
					+ "&templateId=" + tab.templateId;
		} else {
			// Without a tab, refId fills moduleId and the template id is fixed at 1. Only this
			// branch reads a title, which initView shows in place of tab.name.
			URL = getArguments().getString("url") + "?view=1&moduleId="
					+ getArguments().getInt("refId") + "&templateId=1";
			 title = getArguments().getString("title");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This must run first because initView reads tab and title, and initWebView loads URL.
		getPageData();
		// Inflate the layout for this fragment
		mRootLayout = (RelativeLayout) inflater.inflate(
				R.layout.mbox_t_comm_rss, null);
		ImageButton left = (ImageButton) mRootLayout
				.findViewById(R.id.show_left);
		left.setOnClickListener(this);
		// With no tab, the left button gets a back icon to match onClick, which finishes the
		// activity in that case.
		if (tab == null) {
			left.setBackgroundResource(R.drawable.product_back_selector);
		}
		setLeftMenuVisible(left);
		initView();
		initWebView();
		super.setTitleBg(mRootLayout);
		return mRootLayout;
	}

	private void initView() {
		rssWebview = (WebView) mRootLayout.findViewById(R.id.rss_webview);
		if (tab != null) {
			((TextView) mRootLayout.findViewById(R.id.text_title))
					.setText(tab.name);
		} else {
			((TextView) mRootLayout.findViewById(R.id.text_title))
			.setText(title);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		rssWebview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consuming the long click stops the WebView's default long-press handling.
				return true;
			}
		});
		rssWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings wetting = rssWebview.getSettings();
		wetting.setJavaScriptEnabled(true);
		wetting.setDomStorageEnabled(true);

		wetting.setSupportZoom(false);
		wetting.setBuiltInZoomControls(false);// not able to zoom
		wetting.setAppCacheEnabled(true);
		wetting.setCacheMode(WebSettings.LOAD_DEFAULT);

		// WebViewClient
		rssWebview.setWebViewClient(mWebViewClient);
		rssWebview.loadUrl(URL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			if (tab == null) {
				getActivity().finish();
				return;
			}
			SwitchUtil.showLeftClick();
			break;

		default:
			break;
		}
	}

	// 检查URL
	private void checkURL(String url) {
		// 其他链接在新页面打开
		if (StringUtil.isNotBlank(url) && !url.equals(URL)) {
			// This is reached only for a non-blank URL that differs from URL, so a link back to
			// the list page itself opens nothing.
			Intent i = new Intent(getActivity(),
					CommContainerFramgentActivity.class);
			i.putExtra("rssUrl", url);
			i.putExtra("type", 2);
			startActivity(i);
		}
	}

	private void addLoading() {
		mLoadingView = new LoadingView(getActivity(), getResources()
				.getColor(R.color.color_progress_bar));
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mRootLayout.addView(mLoadingView, param);
	}

	private void removeLoadingView() {
		if (mLoadingView != null) {
			mRootLayout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}
}
