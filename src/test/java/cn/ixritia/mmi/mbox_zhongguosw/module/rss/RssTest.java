/*
 * Drives the RSS module through WebViews that Robolectric never really loads. The shadow records
 * the last loaded URL, and the test calls the WebViewClient itself to imitate link taps and page
 * events. It checks the list URL built from the block. It then checks that a link opens a detail
 * container loading that URL and that the spinner is gone after two page starts and one finish.
 * Finally it checks that share starts a chooser and that back finishes the page.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.TestApp;
import cn.ixritia.mmi.mbox_zhongguosw.model.ComplexModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RSS list page of module 107: a link in it opens the detail page, which shares and goes back. */
@RunWith(RobolectricTestRunner.class)
public class RssTest {

	@Test
	public void rssListOpensADetailPage() throws Exception {
		TestApp.backend();
		ComplexModel block = new ComplexModel();
		// refId 107 becomes the moduleId in the list URL checked below.
		block.refType = 2;
		block.refId = 107;
		block.name = "资讯";
		block.url = "http://127.0.0.1:8765/rss/list";
		Intent intent = SwitchUtil.selectComplexItemPage(RuntimeEnvironment.getApplication(), block, null, 0);
		FragmentActivity activity = Robolectric.buildActivity(CommContainerFramgentActivity.class, intent).setup().get();
		WebView list = (WebView) activity.findViewById(R.id.rss_webview);
		assertEquals(block.url + "?view=1&moduleId=107&templateId=1", shadowOf(list).getLastLoadedUrl());

		String detail = "http://127.0.0.1:8765/rss/detail/2";
		// Calling the client directly imitates a tap on a link. true means the page took the URL
		// itself and started the detail instead of loading it in place.
		assertTrue(shadowOf(list).getWebViewClient().shouldOverrideUrlLoading(list, detail));
		Intent open = shadowOf(activity).getNextStartedActivity();
		// The detail is a new container built from the intent the list started.
		FragmentActivity page = Robolectric.buildActivity(CommContainerFramgentActivity.class, open).setup().get();
		assertEquals(detail, shadowOf((WebView) page.findViewById(R.id.rss_detail_webview)).getLastLoadedUrl());
		// a redirect starts a page before the last one finished: its spinner goes when the page finishes
		WebView web = (WebView) page.findViewById(R.id.rss_detail_webview);
		shadowOf(web).getWebViewClient().onPageStarted(web, detail, null);
		shadowOf(web).getWebViewClient().onPageStarted(web, detail, null);
		shadowOf(web).getWebViewClient().onPageFinished(web, detail);
		ViewGroup root = (ViewGroup) page.findViewById(R.id.rss_detail_layout);
		assertFalse(root.getChildAt(root.getChildCount() - 1) instanceof LoadingView);
		page.findViewById(R.id.rss_share).performClick();
		// The share goes through a chooser, whose EXTRA_INTENT holds the send intent with the
		// text.
		Intent share = (Intent) shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(detail));
		page.findViewById(R.id.rss_back).performClick();
		// Back finishes the detail page rather than starting another one.
		assertTrue(page.isFinishing());
	}
}
