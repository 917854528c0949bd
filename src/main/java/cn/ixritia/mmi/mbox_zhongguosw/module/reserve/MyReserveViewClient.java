/*
 * Sends every URL that the service page's WebView tries to open to another app through an
 * ACTION_VIEW intent.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.reserve;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client of the service page: a link tapped in the page's content opens in the browser, so the
 * page itself stays on the service.
 */
public class MyReserveViewClient extends WebViewClient {

	private Context context;

	public MyReserveViewClient(Context context) {
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		// Returning true stops the WebView from loading the URL itself.
		return true;
	}
}
