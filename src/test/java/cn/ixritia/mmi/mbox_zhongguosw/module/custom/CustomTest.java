package cn.ixritia.mmi.mbox_zhongguosw.module.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.TestApp;
import cn.ixritia.mmi.mbox_zhongguosw.model.ComplexModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.CustomModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Article list of module 104 (types 公司新闻 / 行业动态), an article page and its share. */
@RunWith(RobolectricTestRunner.class)
public class CustomTest {

	@Test
	public void listFiltersByTypeAndOpensAnArticleWhichShares() throws Exception {
		TestApp.backend();
		ComplexModel block = new ComplexModel();
		block.refType = 5;
		block.refId = 104;
		block.name = "文章";
		Intent intent = SwitchUtil.selectComplexItemPage(RuntimeEnvironment.getApplication(), block, null, 0);
		final FragmentActivity activity = Robolectric.buildActivity(CommContainerFramgentActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.cutome_list);
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 4;
			}
		}, 15000);

		// the first type picked in the popup filters the list
		activity.findViewById(R.id.show_right).performClick();
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				RelativeLayout popup = (RelativeLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
				return popup.getChildAt(0) instanceof ListView;
			}
		}, 15000);
		RelativeLayout popup = (RelativeLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView types = (ListView) popup.getChildAt(0);
		assertEquals(2, types.getAdapter().getCount());
		types.performItemClick(null, 1, 0); // 行业动态
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		}, 15000);
		assertEquals("冬季消费趋势", ((CustomModel) list.getAdapter().getItem(0)).title);

		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(3, open.getIntExtra("id", 0));
		final FragmentActivity page = Robolectric.buildActivity(CommContainerFramgentActivity.class, open).setup().get();
		final ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.news_detial));
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return web.getLastLoadDataWithBaseURL() != null;
			}
		}, 15000);
		String html = web.getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("冬季消费趋势") && html.contains("<h3>趋势</h3>") && html.contains("share3.png"));

		((CustomDetialActivity.JsInterface) web.getJavascriptInterface("android")).share();
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent share = shadowOf(page).getNextStartedActivity();
				if (share == null) {
					return false;
				}
				String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
				return text.contains("冬季消费趋势") && text.contains("/page/custom/3");
			}
		}, 15000);
	}
}
