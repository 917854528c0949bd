/*
 * Robolectric tests of booking. Each test starts the backend through TestApp.backend and reaches
 * it through a private form-POST helper. The first test drives the service page, login, the form
 * with its time and store pickers, confirmation and the notice. Robolectric launches no started
 * activity by itself, so each page is built from the intent that was started, and each picker's
 * result is handed back with receiveResult. The second test opens the time picker alone with
 * hand-built extras. The third saves two bookings over HTTP, cancels both through
 * cancelFirstUndone and checks the canceled tab. MBoxApplication.userID decides which user the app
 * acts for.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.wheel.widget.WheelView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.TestApp;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.ComplexModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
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
import org.robolectric.shadows.ShadowDialog;

/** Booking from a composite block through login, form, time, store, confirm and notice; my reservations and cancel. */
@RunWith(RobolectricTestRunner.class)
public class ReserveTest {
	/** The service of data.json that asks for a count, a time and a store. */
	private static final int SERVICE_ID = 4;

	@Before
	public void setUp() {
		// Runs before every test, so the server is there before any request reaches port 8765.
		TestApp.backend();
	}

	/**
	 * Same form encoding as Shopper.post, but the path follows the /mbox/ prefix, so callers pass
	 * it without a leading slash.
	 */
	private static JSONObject post(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/mbox/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		// The \A delimiter makes the whole response a single token; an empty body would throw
		// NoSuchElementException.
		return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
	}

	/** Registers a fresh user and returns its id. */
	private static long register(String email) throws Exception {
		// Returns the new id from data; a refused registration carries no id, and getLong throws.
		return post("user/regist", "nickname", "预约", "password", "secret1", "email", email, "phone", "13800000000")
				.getJSONObject("data").getLong("id");
	}

	private static Activity open(Intent intent) {
		// The component named in the intent is ignored: every page is built as the container, so
		// only the intent's extras tell the pages apart.
		return Robolectric.buildActivity(CommContainerFramgentActivity.class, intent).setup().get();
	}

	private static Intent waitForStart(final Activity activity, final View tap) throws Exception {
		// The tap is clicked again on every poll until a start appears, so a click made before the
		// page is ready is repeated. peek leaves the intent queued for the getNextStartedActivity
		// below, which then takes it.
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				if (tap != null) {
					tap.performClick();
				}
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		}, 15000);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void loggedOutUserLogsInBooksWithTimeAndStoreAndGetsNumber() throws Exception {
		String email = "book" + System.nanoTime() + "@test.cn";
		register(email);
		// -1 makes the app treat the user as logged out, which the login intent asserted below
		// depends on.
		MBoxApplication.userID = -1;
		ComplexModel block = new ComplexModel();
		block.typeId = 12;
		block.refId = SERVICE_ID;
		Activity service = open(SwitchUtil.selectComplexItemPage(RuntimeEnvironment.getApplication(), block, null, 0));
		// The book button is pressed until the service page starts something; with no user, that
		// start must be the login page, marked fromReserve.
		Intent toLogin = waitForStart(service, service.findViewById(R.id.add_sub_btn));
		assertTrue(toLogin.getBooleanExtra("fromReserve", false));

		// Login and the form share one activity: after a successful login, the same page shows
		// name_edt, which the wait below polls for.
		final Activity page = open(toLogin);
		((EditText) page.findViewById(R.id.email)).setText(email);
		((EditText) page.findViewById(R.id.password)).setText("secret1");
		page.findViewById(R.id.login).performClick();
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.name_edt) != null;
			}
		}, 15000);
		((EditText) page.findViewById(R.id.name_edt)).setText("张三");
		((EditText) page.findViewById(R.id.mobile_edt)).setText("13900000000");
		// Without a time the form refuses and says so.
		page.findViewById(R.id.add_sub_btn).performClick();
		assertEquals("请选择预约时间", ((TextView) page.findViewById(R.id.error_info)).getText().toString());
		assertTrue(shadowOf(page).peekNextStartedActivity() == null);

		// Time: the second day on the wheels, the first morning hour.
		page.findViewById(R.id.choice_time_btn).performClick();
		// The picker's intent is kept so that its result can be paired with it in receiveResult.
		Intent timeIntent = shadowOf(page).getNextStartedActivity();
		Activity timePage = open(timeIntent);
		((WheelView) timePage.findViewById(R.id.day)).setCurrentItem(1);
		ViewGroup am = (ViewGroup) timePage.findViewById(R.id.sel_am);
		((ViewGroup) am.getChildAt(0)).getChildAt(0).performClick();
		timePage.findViewById(R.id.show_right).performClick();
		// 10 is also the code the result is handed back with below.
		assertEquals(10, shadowOf(timePage).getResultCode());
		String time = shadowOf(timePage).getResultIntent().getStringExtra("time");
		// Service 4 starts on 2026-12-01 and its first morning hour is 9.
		assertEquals("2026-12-02 09:00", time);
		// The result is delivered to the form with the same intent and code that an activity
		// result would carry.
		shadowOf(page).receiveResult(timeIntent, 10, shadowOf(timePage).getResultIntent());
		assertEquals(time, ((TextView) page.findViewById(R.id.time_edt)).getText().toString());

		// Store: the first one of the list.
		page.findViewById(R.id.choice_shop_btn).performClick();
		Intent shopIntent = shadowOf(page).getNextStartedActivity();
		final Activity shops = open(shopIntent);
		final ListView list = (ListView) shops.findViewById(R.id.shop_list);
		// The store list fills only after a backend call, so the wait runs until the adapter has a
		// row.
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		}, 15000);
		// getView with a null convertView builds a fresh row for position 0; clicking it runs the
		// row's listener, which sets the shops page's result.
		list.getAdapter().getView(0, null, list).performClick();
		// Only the result intent is used here: it is handed back with code 0, and the form takes
		// the store name from it.
		shadowOf(page).receiveResult(shopIntent, 0, shadowOf(shops).getResultIntent());
		assertTrue(((TextView) page.findViewById(R.id.shop_edt)).getText().length() > 0);

		((ViewGroup) page.findViewById(R.id.serives)).getChildAt(0).performClick();
		page.findViewById(R.id.add_sub_btn).performClick();
		// With name, time and store filled, the form now starts the confirm page instead of
		// showing an error.
		Activity confirm = open(shadowOf(page).getNextStartedActivity());
		confirm.findViewById(R.id.makesure_sub_btn).performClick();
		assertEquals("张三", ((TextView) confirm.findViewById(R.id.name_text)).getText().toString());
		assertEquals(time, ((TextView) confirm.findViewById(R.id.time_text)).getText().toString());
		// No tap is given: the submit above already ran, so this only waits for the notice to
		// start.
		Intent toNotice = waitForStart(confirm, null);
		assertTrue(toNotice.getBooleanExtra("isSuccess", false));
		// orderId holds the booking number returned by the save, which the notice shows after its
		// label.
		String number = toNotice.getStringExtra("orderId");
		Activity notice = open(toNotice);
		assertEquals("预约编号 : " + number, ((TextView) notice.findViewById(R.id.order_id)).getText().toString());
	}

	@Test
	public void aSlotTappedAgainAfterAnotherIsPickedIsTheTime() {
		// Built by hand: the picker opens without the form or the backend, from a one-month range
		// and semicolon-separated hours.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommContainerFramgentActivity.class);
		intent.putExtra("type", -1);
		intent.putExtra("from", 10);
		intent.putExtra("startTime", "2026-12-01 00:00:00");
		intent.putExtra("endTime", "2026-12-31 23:59:59");
		// Two hours per half-day, so each row has two slots to switch between.
		intent.putExtra("am", "9;10");
		intent.putExtra("pm", "14;15");
		Activity page = open(intent);
		// In the morning, then in the afternoon: the first hour, the second, the first again.
		for (int id : new int[] { R.id.sel_am, R.id.sel_pm }) {
			// Each group's first child is the row that holds its hour slots.
			ViewGroup row = (ViewGroup) ((ViewGroup) page.findViewById(id)).getChildAt(0);
			row.getChildAt(0).performClick();
			row.getChildAt(1).performClick();
			row.getChildAt(0).performClick();
			// show_right sets a new result each time, so the second pass reads the afternoon
			// choice, not the morning one.
			page.findViewById(R.id.show_right).performClick();
			// The wheel stays on its first day, so the expected time is the range's start date
			// followed by slot 0's text.
			assertEquals("2026-12-01 " + ((TextView) row.getChildAt(0)).getText(), shadowOf(page).getResultIntent().getStringExtra("time"));
		}
	}

	/** Taps the first row of the undone tab, cancels that booking on its detail and hands the result back. */
	private static Activity cancelFirstUndone(Activity listPage) throws Exception {
		((ListView) ((ViewGroup) listPage.findViewById(R.id.order_pager)).getChildAt(0)).performItemClick(null, 0, 0);
		// The started intent is kept so the detail's result can be handed back against it.
		Intent toDetail = shadowOf(listPage).getNextStartedActivity();
		final Activity detail = open(toDetail);
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// s_id turns visible once the detail has loaded the booking; before that, the
				// status read below would not hold it yet.
				return detail.findViewById(R.id.s_id).getVisibility() == View.VISIBLE;
			}
		}, 15000);
		// Only an undone booking shows this status; the backend's cancelBook refuses any booking
		// whose status is above 1.
		assertEquals("待确认", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
		detail.findViewById(R.id.makesure_backe_btn).performClick();
		// getLatestDialog returns the confirmation dialog that the cancel button just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.sure).performClick();
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The detail finishes only after the backend has answered the cancel.
				return detail.isFinishing();
			}
		}, 15000);
		assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("isSucess", false));
		// Handing the result back lets the list reload. The code is RESULT_CANCELED, while the
		// intent carries isSucess.
		shadowOf(listPage).receiveResult(toDetail, Activity.RESULT_CANCELED, shadowOf(detail).getResultIntent());
		// The finished detail is returned so the caller can still read its fields.
		return detail;
	}

	@Test
	public void myReservationsListByStatusOpenDetailAndCancel() throws Exception {
		// Bookings are saved straight over HTTP, so this user never goes through the login page.
		long user = register("list" + System.nanoTime() + "@test.cn");
		// One booking without time, store or services, then one with all of them, which lists first.
		final String plain = post("appointment/saveBook", "bookServiceId", "2", "bookingTime", "", "bookClientId", "" + user,
				"bookCount", "2", "clientName", "李四", "storeId", "0", "bookingDescription", "", "phone", "13700000000",
				"services", "").getString("data");
		// Saved second; the backend lists a user's bookings newest first, so this one appears at
		// row 0.
		String full = post("appointment/saveBook", "bookServiceId", "" + SERVICE_ID, "bookingTime", "2030-01-02 09:00",
				"bookClientId", "" + user, "bookCount", "1", "clientName", "王五", "storeId", "1",
				"bookingDescription", "靠窗", "phone", "13700000000", "services", "清洗").getString("data");
		// userID is set only now, because the saves above name the user through bookClientId.
		MBoxApplication.userID = user;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommContainerFramgentActivity.class);
		intent.putExtra("type", -1);
		intent.putExtra("from", 8);
		CommContainerFramgentActivity listPage = Robolectric.buildActivity(CommContainerFramgentActivity.class, intent).setup().get();
		// The fragment at fragment_content holds one adapter per tab, read directly below.
		final MyReserveListActivity reservations = (MyReserveListActivity) listPage.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_content);
		// Child 0 of the pager is the undone tab's list.
		final ListView undone = (ListView) ((ViewGroup) listPage.findViewById(R.id.order_pager)).getChildAt(0);
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// getChildCount counts laid-out rows, so the wait also covers the list drawing
				// both.
				return undone.getChildCount() == 2;
			}
		}, 15000);
		assertEquals(full, reservations.adapters[0].getItem(0).getId());
		// The time line puts a label before the booking time.
		assertEquals("申请时间 : 2030-01-02 09:00", ((TextView) undone.getChildAt(0).findViewById(R.id.reserve_time)).getText().toString());

		cancelFirstUndone(listPage);
		// The booking left has no time; its row, the one the other booking had, shows none.
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions are checked: the count alone could match before the remaining
				// booking has moved into row 0.
				return undone.getChildCount() == 1 && reservations.adapters[0].getItem(0).getId().equals(plain);
			}
		}, 15000);
		assertEquals(View.GONE, undone.getChildAt(0).findViewById(R.id.reserve_time).getVisibility());

		// The second cancel takes the plain booking, which is now row 0.
		Activity detail = cancelFirstUndone(listPage);
		assertEquals("李四", ((TextView) detail.findViewById(R.id.name_text)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.num_text).getVisibility());
		// The backend builds this text from bookCount: 2 gives 2人, 11 gives 10人以上 and 0 gives an
		// empty text.
		assertEquals("2人", ((TextView) detail.findViewById(R.id.num_text)).getText().toString());
		// No booking is left undone: the tab empties; both show under the canceled tab, as canceled by the user.
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return reservations.adapters[0].getCount() == 0;
			}
		}, 15000);
		// The canceled tab's adapter exists only once the tab is opened, hence the null check in
		// the wait.
		listPage.findViewById(R.id.canceled).performClick();
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return reservations.adapters[1] != null && reservations.adapters[1].getCount() == 2;
			}
		}, 15000);
		// 4 is the status the backend's cancelBook stores.
		assertEquals(4, reservations.adapters[1].getItem(0).getStatus());
		assertEquals(4, reservations.adapters[1].getItem(1).getStatus());
	}
}
