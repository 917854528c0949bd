/*
 * Drives the article module end to end under Robolectric. open builds the container activity for a
 * module id, and types, typelessPopupCloses and loaded poll the screen through TestApp.waitUntil.
 * The tests chain these from the list, through the type filter, to the article page and its share.
 * Every step waits on a condition seen on screen, since lists and pages fill in later, and the two
 * popup helpers are public so the gallery tests reuse them.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;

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

/** Article list of module 104 (types 公司新闻 / 行业动态), an article page and its share; module 112 has a type but no articles. */
@RunWith(RobolectricTestRunner.class)
public class CustomTest {

	/**
	 * Calls TestApp.backend() first, then routes a ComplexModel with refType 5 and the given refId
	 * through SwitchUtil; setup() takes the activity through create, start and resume, so its
	 * views exist on return.
	 */
	static FragmentActivity open(int moduleId) {
		TestApp.backend();
		ComplexModel block = new ComplexModel();
		block.refType = 5;
		block.refId = moduleId;
		block.name = "文章";
		Intent intent = SwitchUtil.selectComplexItemPage(RuntimeEnvironment.getApplication(), block, null, 0);
		return Robolectric.buildActivity(CommContainerFramgentActivity.class, intent).setup().get();
	}

	/** Opens the type popup and returns its list once the types are in (the image-set gallery's popup too). */
	public static ListView types(FragmentActivity activity) throws Exception {
		activity.findViewById(R.id.show_right).performClick();
		// The click only asks for the popup; its first child becomes a ListView once the types
		// have arrived, so the latest popup window is polled until then.
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				RelativeLayout popup = (RelativeLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
				return popup.getChildAt(0) instanceof ListView;
			}
		}, 15000);
		return (ListView) ((RelativeLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
	}

	/** A module without types: the popup closes once the empty type list is in, instead of asking again and again (the gallery's too). */
	public static void typelessPopupCloses(FragmentActivity activity) throws Exception {
		activity.findViewById(R.id.show_right).performClick();
		// The popup must be showing right after the click, so the wait below shows that it closed
		// itself and did not simply fail to open.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing();
			}
		}, 5000);
	}

	/** No loading view is left on the list's page. */
	static Callable<Boolean> loaded(final ListView list) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Only the list's direct parent is scanned, so a LoadingView nested deeper is not
				// seen.
				ViewGroup page = (ViewGroup) list.getParent();
				for (int i = 0; i < page.getChildCount(); i++) {
					if (page.getChildAt(i) instanceof LoadingView) {
						return false;
					}
				}
				return true;
			}
		};
	}

	@Test
	public void listFiltersByTypeAndOpensAnArticleWhichShares() throws Exception {
		final FragmentActivity activity = open(104);
		final ListView list = (ListView) activity.findViewById(R.id.cutome_list);
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Four rows is the unfiltered list of module 104; the null check covers the time
				// before any adapter is set.
				return list.getAdapter() != null && list.getAdapter().getCount() == 4;
			}
		}, 15000);

		// the first type picked in the popup filters the list; a pick while the last one still loads wins
		ListView types = types(activity);
		assertEquals(3, types.getAdapter().getCount()); // 全部, 公司新闻, 行业动态
		// Position 0 is the all-types entry counted above, so positions 1 and 2 are the two types,
		// picked back to back without waiting.
		types.performItemClick(null, 1, 0); // 公司新闻, at once replaced by
		types.performItemClick(null, 2, 0); // 行业动态
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		}, 15000);
		// Called once rather than waited on: by the time the count is 2, no loading view may
		// remain.
		assertTrue(loaded(list).call());
		assertEquals("冬季消费趋势", ((CustomModel) list.getAdapter().getItem(0)).title);
		// getChildCount counts the row views actually laid out, unlike the adapter count, so rows
		// left over from the four-article list would show here.
		assertEquals(2, list.getChildCount()); // only its rows show
		assertEquals("冬季消费趋势", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		// The article id travels in the extra "id"; the same 3 later appears in the shared link
		// /page/custom/3.
		assertEquals(3, open.getIntExtra("id", 0));
		final FragmentActivity page = Robolectric.buildActivity(CommContainerFramgentActivity.class, open).setup().get();
		final ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.news_detial));
		// The detail page fills its WebView through loadDataWithBaseURL, so the shadow's record of
		// that call stays null until the HTML is in.
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return web.getLastLoadDataWithBaseURL() != null;
			}
		}, 15000);
		String html = web.getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("冬季消费趋势") && html.contains("<h3>趋势</h3>") && html.contains("share3.png"));

		((CustomDetialActivity.JsInterface) web.getJavascriptInterface("android")).share();
		// getNextStartedActivity removes the intent it returns, so each poll takes the next one;
		// the share arrives wrapped, with the text in its EXTRA_INTENT.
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

	@Test
	public void pickingATypeBeforeAnyArticleCameKeepsTheListEmpty() throws Exception {
		FragmentActivity activity = open(112);
		ListView list = (ListView) activity.findViewById(R.id.cutome_list);
		// Waits for the first load to end, so the type pick follows it.
		TestApp.waitUntil(loaded(list), 15000);
		types(activity).performItemClick(null, 0, 0); // 通知公告
		TestApp.waitUntil(loaded(list), 15000);
		assertEquals(0, list.getCount());
		assertEquals(0, list.getChildCount()); // no row shows
		// Module 999 serves as one without types, the case typelessPopupCloses expects.
		typelessPopupCloses(open(999));
	}
}
