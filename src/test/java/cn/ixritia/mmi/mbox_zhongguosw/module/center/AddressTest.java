/*
 * Drives the shipping-address pages end to end under Robolectric against the backend that
 * TestApp.backend starts, using UserCentreTest's view helpers to type, click and wait. Each test
 * starts with a newly registered user, whose id setUp stores in MBoxApplication.userID, and an
 * emptied local address table, so list counts start from zero. waitRows and tap poll the address
 * list through TestApp.waitUntil because loads finish asynchronously, and next builds the activity
 * that a click started. Two tests swap AppContent's RootURL and restore it in finally, because
 * that field is shared by every later test.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.center;

import static cn.ixritia.mmi.mbox_zhongguosw.module.center.UserCentreTest.click;
import static cn.ixritia.mmi.mbox_zhongguosw.module.center.UserCentreTest.next;
import static cn.ixritia.mmi.mbox_zhongguosw.module.center.UserCentreTest.text;
import static cn.ixritia.mmi.mbox_zhongguosw.module.center.UserCentreTest.type;
import static cn.ixritia.mmi.mbox_zhongguosw.module.center.UserCentreTest.waitToast;
import static cn.ixritia.mmi.mbox_zhongguosw.module.center.UserCentreTest.waitVisible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.TestApp;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.DBManager;
import cn.ixritia.mmi.mbox_zhongguosw.model.AddressModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Addresses from the personal centre: list, add with the province and city picker, edit, delete, pick for an order. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@Before
	public void setUp() throws Exception {
		// The backend has to be up before the registration request below is sent to AppContent's
		// root URL.
		TestApp.backend();
		// Emptying the cached table lets the first test's empty-list check hold even if an earlier
		// test left rows behind.
		DBManager.getInstance(RuntimeEnvironment.getApplication()).clearDatas("address");
		// nanoTime makes the email unique on each run, so registration cannot clash with an
		// account an earlier run left behind.
		String email = "a" + System.nanoTime() + "@test.cn";
		// The user is registered by posting straight to the backend, so set-up does not depend on
		// the login pages.
		HttpURLConnection c = (HttpURLConnection) new URL(AppContent.getInstance().getRootURL() + "/user/regist?").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("nickname=a&password=secret1&phone=&email=" + URLEncoder.encode(email, "UTF-8")).getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		// The \A delimiter matches only at the start of input, so next() returns the whole body.
		// Its data.id becomes the logged-in user for the address pages.
		MBoxApplication.userID = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data").getLong("id");
		in.close();
	}

	/** Waits until the shown address list holds the given number of rows (0: the empty prompt shows). */
	private static ListView waitRows(final Activity a, final int rows) throws Exception {
		// A count of zero is checked through the view found by id 11111, not through the adapter.
		// Any other count needs a non-null adapter with exactly that many items, for example 1
		// after one save.
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter ad = ((ListView) a.findViewById(R.id.address_list)).getAdapter();
				return rows == 0 ? a.findViewById(11111) != null : ad != null && ad.getCount() == rows;
			}
		}, 15000);
		// The list is looked up again after the wait, so the caller gets the view as it is now.
		return (ListView) a.findViewById(R.id.address_list);
	}

	/** Waits for the row of the shown list whose text view (given id) shows the text, and taps it. */
	private static void tap(final Activity a, final int textId, final String text) throws Exception {
		// The one-element array lets the anonymous Callable pass the matching row out, because
		// captured locals must be final.
		final View[] row = new View[1];
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) a.findViewById(R.id.address_list);
				ListAdapter ad = list.getAdapter();
				// The adapter is read again on every poll, so rows that arrive late are still
				// found; a null adapter just means the list is not ready yet.
				for (int i = 0; ad != null && i < ad.getCount(); i++) {
					// Each item gets a newly built row with no recycled view, so the text checked
					// is exactly what the adapter binds for that position.
					row[0] = ad.getView(i, null, list);
					TextView t = (TextView) row[0].findViewById(textId);
					if (t != null && text.equals(t.getText().toString())) {
						return true;
					}
				}
				return false;
			}
		}, 15000);
		// Clicks the row kept from the poll that matched.
		row[0].performClick();
	}

	/**
	 * Sets all four form fields each time, so every resubmit below sends a complete form that
	 * differs in one field.
	 */
	private static void fill(Activity a, String road, String name, String mobile, String zip) {
		type(a, R.id.road_edit, road);
		type(a, R.id.name_edit, name);
		type(a, R.id.mobile_edit, mobile);
		type(a, R.id.zipcode_edit, zip);
	}

	@Test
	public void addEditPickAndDelete() throws Exception {
		// the personal centre opens the list, empty for a new user
		FragmentActivity centre = Robolectric.buildActivity(CommContainerFramgentActivity.class,
				new Intent().putExtra("type", -1).putExtra("from", 3)).setup().get();
		// The address entry of the personal centre starts a new container activity, which next
		// builds.
		click(centre, R.id.order_address_layout);
		FragmentActivity a = next(centre);
		waitRows(a, 0);

		// add: province, city, then the form
		click(a, R.id.show_right);
		// Adding begins with the province list and then the cities of the chosen province, both in
		// the same list view and matched on address_item_id.
		tap(a, R.id.address_item_id, "广东省");
		tap(a, R.id.address_item_id, "深圳市");
		waitVisible(a, R.id.road_edit);
		// The picker writes the province and then the city into one field, with no separator
		// between them.
		assertEquals("广东省深圳市", text(a, R.id.provice_city_edit));
		// A five-digit mobile number is refused on the page: its notice shows and no toast is
		// expected.
		fill(a, "深南大道1001号", "李四", "12345", "518000");
		click(a, R.id.show_right);
		assertTrue(UserCentreTest.find(a, R.id.mobile_notice).isShown());
		// With a valid mobile but a four-digit zip code, the zip notice must show and the mobile
		// notice must be hidden again. Every submit therefore re-checks every field.
		fill(a, "深南大道1001号", "李四", "13912345678", "5180");
		click(a, R.id.show_right);
		assertTrue(UserCentreTest.find(a, R.id.zipcode_notice).isShown());
		assertFalse(UserCentreTest.find(a, R.id.mobile_notice).isShown());
		fill(a, "深南大道1001号", "李四", "13912345678", "518000");
		click(a, R.id.show_right);
		// The success toast comes only after the save finishes. The list then reopens as a new
		// activity.
		waitToast("收获地址添加成功");
		a = next(a);
		ListView list = waitRows(a, 1);
		// The row's road_info shows the area, which is the same text as the picker field.
		assertEquals("广东省深圳市", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.road_info)).getText().toString());

		// edit: the form is filled from the cache; rename and make it the default
		tap(a, R.id.main_info, "李四");
		waitVisible(a, R.id.add_del_btn);
		assertEquals("修改地址", text(a, R.id.text_title));
		assertEquals("13912345678", text(a, R.id.mobile_edit));
		type(a, R.id.name_edit, "王五");
		((CheckBox) a.findViewById(R.id.add_sel_box)).setChecked(true);
		click(a, R.id.show_right);
		waitToast("收获地址更新成功");
		a = next(a);
		waitRows(a, 1);
		assertEquals("1", DBManager.getInstance(a).findDefault().isdefault);

		// pick it for an order, as the order confirmation page opens the list
		FragmentActivity pick = Robolectric.buildActivity(CommContainerFramgentActivity.class,
				new Intent().putExtra("type", -1).putExtra("from", 5).putExtra("from_page", "makeSure")).setup().get();
		// A second container is opened with from_page makeSure. A tapped row is handed back in the
		// result intent under "address", and the page finishes instead of opening the form.
		tap(pick, R.id.main_info, "王五");
		AddressModel picked = shadowOf(pick).getResultIntent().getParcelableExtra("address");
		assertEquals("王五", picked.contact);
		assertTrue(pick.isFinishing());

		// delete from the edit form
		tap(a, R.id.main_info, "王五");
		waitVisible(a, R.id.add_del_btn);
		click(a, R.id.add_del_btn);
		waitToast("收获地址删除成功");
		// After the delete, the reopened list must show the empty state again.
		waitRows(next(a), 0);
	}

	/** Faults: an empty reply to saving or deleting an address was taken as done, and one to the list as no address, which emptied the cache. */
	@Test
	public void emptyRepliesAreFailures() throws Exception {
		FragmentActivity a = Robolectric.buildActivity(CommContainerFramgentActivity.class,
				new Intent().putExtra("type", -1).putExtra("from", 5)).setup().get();
		waitRows(a, 0);
		click(a, R.id.show_right);
		tap(a, R.id.address_item_id, "广东省");
		tap(a, R.id.address_item_id, "深圳市");
		waitVisible(a, R.id.road_edit);
		fill(a, "深南大道1001号", "李四", "13912345678", "518000");
		// rootURL(null) points the app at a local server that answers with empty bodies, and
		// returns the real URL so it can be restored.
		String url = UserCentreTest.rootURL(null);
		try {
			click(a, R.id.show_right);
			waitToast("收获地址添加失败,请重试");
			// Restoring the real backend returns the empty server's URL. It is kept so the test
			// can switch back to it for the delete.
			String empty = UserCentreTest.rootURL(url);
			click(a, R.id.show_right);
			waitToast("收获地址添加成功");
			a = next(a);
			tap(a, R.id.main_info, "李四");
			waitVisible(a, R.id.add_del_btn);
			// The delete is sent to the empty server, so only the failure toast may follow.
			UserCentreTest.rootURL(empty);
			click(a, R.id.add_del_btn);
			waitToast("收获地址删除失败,请重试");
			// A fresh list is loaded against the empty server. After settling, the empty prompt
			// must be absent and the cache must still hold the one saved address.
			FragmentActivity list = Robolectric.buildActivity(CommContainerFramgentActivity.class,
					new Intent().putExtra("type", -1).putExtra("from", 5)).setup().get();
			TestApp.settle(2000);
			assertNull(list.findViewById(11111));
			assertEquals(1, DBManager.getInstance(a).getAllAdd().size());
		} finally {
			// Restored even when an assertion fails, because RootURL is shared by later tests.
			UserCentreTest.rootURL(url);
		}
	}

	/** Faults: leaving the list, or the province and city picker, before its delayed step ran crashed on the gone activity. */
	@Test
	public void pagesLeftBeforeTheirDelayedSteps() throws Exception {
		ActivityController<CommContainerFramgentActivity> c = Robolectric.buildActivity(CommContainerFramgentActivity.class,
				new Intent().putExtra("type", -1).putExtra("from", 5)).setup();
		// The add button is pressed right after setup, before the list's own load has come back.
		click(c.get(), R.id.show_right); // before the list's load
		tap(c.get(), R.id.address_item_id, "广东省");
		tap(c.get(), R.id.address_item_id, "深圳市");
		// The activity is destroyed right after the city tap, and 500 ms then pass so any delayed
		// step runs against the dead activity. The test passes if nothing throws.
		c.pause().stop().destroy(); // back before the form opens
		TestApp.settle(500);
	}

	/** Without the backend the list shows the addresses cached by the last load. */
	@Test
	public void cachedAddressesShowWhenBackendIsDown() throws Exception {
		// The row is inserted straight into the cache. It must appear even though the list's load
		// cannot reach a server.
		AddressModel cached = new AddressModel();
		cached.addressid = 7;
		cached.contact = "赵六";
		cached.area = "北京市海淀区";
		cached.address = "中关村大街1号";
		cached.phone = "13800000000";
		cached.postCode = "100080";
		cached.isdefault = "1";
		DBManager.getInstance(RuntimeEnvironment.getApplication()).insertAdd(cached);
		Field root = AppContent.class.getDeclaredField("RootURL");
		root.setAccessible(true);
		Object url = root.get(AppContent.getInstance());
		// Binding port 0 and closing the socket gives a local port that most likely has no
		// listener, so connections there are refused quickly.
		ServerSocket s = new ServerSocket(0);
		s.close();
		// The same /mbox suffix as the real root keeps request paths in their usual shape.
		root.set(AppContent.getInstance(), "http://127.0.0.1:" + s.getLocalPort() + "/mbox");
		try {
			FragmentActivity a = Robolectric.buildActivity(CommContainerFramgentActivity.class,
					new Intent().putExtra("type", -1).putExtra("from", 5)).setup().get();
			// One row, found in the cache, must be listed under its contact name.
			ListView list = waitRows(a, 1);
			assertEquals("赵六", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.main_info)).getText().toString());
		} finally {
			root.set(AppContent.getInstance(), url);
		}
	}
}
