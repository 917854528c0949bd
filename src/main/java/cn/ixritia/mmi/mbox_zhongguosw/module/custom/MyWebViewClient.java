/*
 * Routes link taps in an article's WebView to MyBrowser, passing the URL and the article's title.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.custom;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ixritia.mmi.mbox_zhongguosw.module.link.MyBrowser;

/**
 * 文章页的WebViewClient: 文章中的网页链接在内置浏览器中打开，文章本身留在原页
 */
public class MyWebViewClient extends WebViewClient {

	private Context context;

	public MyWebViewClient(Context context) {
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only URLs starting with "http", which includes https, open the browser.
		if (url != null && url.startsWith("http")) {
			Intent intent = new Intent(context, MyBrowser.class);
			intent.putExtra("link_url", url);
			intent.putExtra("title", view.getTitle());
			context.startActivity(intent);
		}
		// Returning true for every URL keeps the article in place; non-http links therefore do
		// nothing.
		return true;
	}
}
