/*
 * Opens the link module 106 through SwitchUtil with refType 4 and waits for its three links. It
 * then taps the second link and checks the MyBrowser page that this starts: its title, the URL its
 * WebView loaded, and that the back button finishes it.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.TestApp;
import cn.ixritia.mmi.mbox_zhongguosw.model.ComplexModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Link list of module 106 and the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

	@Test
	public void linkListOpensTheBrowser() throws Exception {
		TestApp.backend();
		ComplexModel block = new ComplexModel();
		block.refType = 4;
		block.refId = 106;
		block.name = "链接";
		Intent intent = SwitchUtil.selectComplexItemPage(RuntimeEnvironment.getApplication(), block, null, 0);
		// setup() creates, starts and resumes the container, so the list view exists at once; its
		// rows arrive later, hence the wait.
		FragmentActivity activity = Robolectric.buildActivity(CommContainerFramgentActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.website_list);
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		}, 15000);
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		// Robolectric only records the started intent, so it is built into MyBrowser by hand.
		Activity browser = Robolectric.buildActivity(MyBrowser.class, open).setup().get();
		assertEquals("帮助中心", ((TextView) browser.findViewById(R.id.text_title)).getText().toString());
		// The second link is loaded as a URL ending in /page/link/2, not as inline data.
		assertTrue(shadowOf((android.webkit.WebView) browser.findViewById(R.id.link_detial)).getLastLoadedUrl().endsWith("/page/link/2"));
		browser.findViewById(R.id.show_left).performClick();
		assertTrue(browser.isFinishing());
	}
}
