/*
 * Tests login, registration, logout, password change and password recovery, and supplies the
 * helpers that AddressTest imports. find looks for a view only in the page on screen, either T1's
 * content frame or the visible child of T2's tab container, so a menu or hidden tab cannot shadow
 * an id. type, click, text, waitVisible and waitToast build on find, and the waits poll
 * TestApp.waitUntil for up to 15 s. rootURL swaps AppContent's private RootURL by reflection and
 * returns the previous value so callers can restore it in finally. setUp starts the backend and
 * logs out by setting MBoxApplication.userID to -1.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.TestApp;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.ComplexModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t1.T1_Main;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, logout, login, find and modify password, personal centre: from a composite item and in T1. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

	@Before
	public void setUp() {
		TestApp.backend();
		MBoxApplication.userID = -1;
	}

	/** A view of the page: T1 holds its menu beside the page, so look in its content frame; T2 in the tab's page on screen. */
	public static View find(Activity a, int id) {
		// T1's content frame is the default search root; it is null when the activity has no such
		// frame.
		View frame = a.findViewById(R.id.content_frame);
		ViewGroup pages = (ViewGroup) a.findViewById(R.id.t2_fragment_content);
		// When T2's container exists, the last visible child is searched. For example, with three
		// tab pages of which only the second is visible, the second is used.
		for (int i = 0; pages != null && i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
				frame = pages.getChildAt(i);
			}
		}
		// When neither container exists, the whole window is searched.
		return (frame != null ? frame : a.getWindow().getDecorView()).findViewById(id);
	}

	/**
	 * The cast is unchecked, so the id must name an EditText in the chosen page.
	 */
	public static void type(Activity a, int id, String text) {
		((EditText) find(a, id)).setText(text);
	}

	/**
	 * An id that is missing from the chosen page throws NullPointerException here, which fails the
	 * test at once.
	 */
	public static void click(Activity a, int id) {
		find(a, id).performClick();
	}

	public static String text(Activity a, int id) {
		return ((TextView) find(a, id)).getText().toString();
	}

	/**
	 * isShown needs the view and all its ancestors to be visible, so a view inside a hidden tab
	 * page does not count.
	 */
	public static void waitVisible(final Activity a, final int id) throws Exception {
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				View v = find(a, id);
				return v != null && v.isShown();
			}
		}, 15000);
	}

	/**
	 * Only the latest toast is compared, so a step that repeats the previous toast's text is
	 * satisfied immediately.
	 */
	public static void waitToast(final String text) throws Exception {
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 15000);
	}

	/** Fills and sends the login form; returns after the task's toast. */
	public static void login(Activity a, String email, String password, String toast) throws Exception {
		type(a, R.id.email, email);
		type(a, R.id.password, password);
		click(a, R.id.login);
		// Returns only once the given toast is the latest, for both successful and refused logins.
		waitToast(toast);
	}

	/** From the login page, opens the register form, fills and sends it. */
	public static void register(Activity a, String name, String email, String password) throws Exception {
		// Nothing is awaited after submit; callers wait for the success or failure toast
		// themselves.
		click(a, R.id.to_regist);
		waitVisible(a, R.id.submit);
		type(a, R.id.name, name);
		type(a, R.id.email, email);
		type(a, R.id.password, password);
		click(a, R.id.submit);
	}

	/** Points the app at url (null: a server that answers every call with an empty body); returns the URL it had. */
	public static String rootURL(String url) throws Exception {
		// Port 0 lets the system choose a free port, which is read back from getAddress.
		if (url == null) {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					// Status 200 with length -1 sends no body at all. That empty reply is what the
					// pages must treat as a failure.
					ex.sendResponseHeaders(200, -1);
					ex.close();
				}
			});
			s.start();
			// The /mbox suffix keeps request paths in their usual shape, and the handler on "/"
			// answers all of them.
			url = "http://127.0.0.1:" + s.getAddress().getPort() + "/mbox";
		}
		Field root = AppContent.class.getDeclaredField("RootURL");
		root.setAccessible(true);
		// The old value is read before the set so that it can be returned for restoring.
		String old = (String) root.get(AppContent.getInstance());
		root.set(AppContent.getInstance(), url);
		return old;
	}

	/** The next activity the given one started, built as the system would. */
	public static FragmentActivity next(Activity a) {
		// getNextStartedActivity removes the intent it returns, so each call yields the next
		// started one. The activity is always built as CommContainerFramgentActivity, whatever
		// component the intent names.
		Intent intent = shadowOf(a).getNextStartedActivity();
		return Robolectric.buildActivity(CommContainerFramgentActivity.class, intent).setup().get();
	}

	@Test
	public void compositeItemRegisterLogoutLoginModifyAndFindPassword() throws Exception {
		// A unique email per run, so registration never meets an existing account.
		String email = "u" + System.nanoTime() + "@test.cn";
		ComplexModel item = new ComplexModel();
		item.typeId = 0;
		item.refType = 10;
		item.name = "个人中心";
		// This composite item makes selectComplexItemPage return an intent to the login page, as
		// the 登录 title check confirms.
		Intent intent = SwitchUtil.selectComplexItemPage(RuntimeEnvironment.getApplication(), item, null, 0);
		FragmentActivity a = Robolectric.buildActivity(CommContainerFramgentActivity.class, intent).setup().get();
		assertEquals("登录", text(a, R.id.text_title));

		// register
		register(a, "小明", email, "secret1");
		waitToast("注册成功");
		// A successful registration leaves the user logged in, so the centre shows the nickname
		// and email.
		waitVisible(a, R.id.exit_login);
		assertEquals("小明", text(a, R.id.nickname_text));
		assertEquals(email, text(a, R.id.nickname));

		// logout, then refused logins, then login
		click(a, R.id.exit_login);
		waitVisible(a, R.id.login);
		// Logging out resets userID to -1.
		assertEquals(-1, MBoxApplication.userID);
		// An email without @ is refused on the page itself: email_error shows and no toast is
		// awaited.
		type(a, R.id.email, "no-at-sign");
		type(a, R.id.password, "secret1");
		click(a, R.id.login);
		assertTrue(find(a, R.id.email_error).isShown());
		// A wrong password leaves userID at -1.
		login(a, email, "wrong-pass", "密码错误");
		assertEquals(-1, MBoxApplication.userID);
		login(a, email, "secret1", "登录成功");
		waitVisible(a, R.id.exit_login);
		assertTrue(MBoxApplication.userID > 0);

		// modify password from the personal centre
		click(a, R.id.modify_password_layout);
		FragmentActivity modify = next(a);
		type(modify, R.id.old_password, "secret1");
		type(modify, R.id.new_password, "secret2");
		type(modify, R.id.make_sure_new_password, "secret2");
		// A successful change logs the user out, setting userID back to -1, and shows
		// modify_ok_page.
		click(modify, R.id.to_modify);
		waitToast("修改密码成功");
		waitVisible(modify, R.id.modify_ok_page);
		assertEquals(-1, MBoxApplication.userID);
		// The centre activity a is logged out through its own button before the next logins.
		click(a, R.id.exit_login);
		waitVisible(a, R.id.login);
		// The old password is now refused, and only the new one logs in.
		login(a, email, "secret1", "密码错误");
		login(a, email, "secret2", "登录成功");

		// find a lost password: the login page opens the find page in a new container
		click(a, R.id.exit_login);
		waitVisible(a, R.id.find_old_password);
		// The find page opens in a new container, built by next.
		click(a, R.id.find_old_password);
		FragmentActivity find = next(a);
		assertEquals("找回密码", text(find, R.id.text_title));
		type(find, R.id.email, email);
		click(find, R.id.find);
		waitVisible(find, R.id.find_ok);
		assertTrue(text(find, R.id.send_to_email).contains(email));
		// After recovery, secret2 is refused, so recovery replaced the password.
		login(a, email, "secret2", "密码错误");
	}

	/** Faults: an empty reply counted as a login, a registration, a password change or a mailed password. */
	@Test
	public void emptyRepliesAreFailures() throws Exception {
		ComplexModel item = new ComplexModel();
		item.refType = 10;
		Intent intent = SwitchUtil.selectComplexItemPage(RuntimeEnvironment.getApplication(), item, null, 0);
		FragmentActivity a = Robolectric.buildActivity(CommContainerFramgentActivity.class, intent).setup().get();
		// The modify page is built before the switch to the empty server, while the real backend
		// still answers its set-up.
		FragmentActivity modify = Robolectric.buildActivity(CommContainerFramgentActivity.class,
				new Intent().putExtra("type", -1).putExtra("from", 7)).setup().get();
		String url = rootURL(null);
		try {
			// An empty login reply must give the failure toast.
			login(a, "e@test.cn", "secret1", "登录失败");
			click(a, R.id.find_old_password);
			FragmentActivity find = next(a);
			type(find, R.id.email, "e@test.cn");
			click(find, R.id.find);
			// For recovery, only find_result has to show, not find_ok.
			waitVisible(find, R.id.find_result);
			register(a, "小明", "e@test.cn", "secret1");
			waitToast("注册失败");
			// A logged-in id is set by hand so the change is sent. It must still be 5 after the
			// failed change, unlike the logout that follows a success.
			MBoxApplication.userID = 5;
			type(modify, R.id.old_password, "secret1");
			type(modify, R.id.new_password, "secret2");
			type(modify, R.id.make_sure_new_password, "secret2");
			click(modify, R.id.to_modify);
			// The failure toast carries the reason -1.
			waitToast("修改密码失败，原因=-1");
			assertEquals(5, MBoxApplication.userID);
		} finally {
			rootURL(url);
		}
	}

	@Test
	public void personalCentreTabInT1() throws Exception {
		String email = "t" + System.nanoTime() + "@test.cn";
		// The configured voType is saved and restored in finally, because configModel is shared by
		// later tests.
		int voType = AppContent.getInstance().configModel.voType;
		AppContent.getInstance().configModel.voType = 1;
		try {
			TabModel tab = new TabModel();
			tab.name = "个人中心";
			tab.type = TabModel.TYPE_PERSIONAL_CENTER;
			ArrayList<TabModel> tabs = new ArrayList<TabModel>();
			tabs.add(tab);
			// T1_Main takes its tabs as a parcelable list. With one personal-centre tab, find
			// searches its content frame.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), T1_Main.class).putParcelableArrayListExtra("tabs", tabs);
			T1_Main a = Robolectric.buildActivity(T1_Main.class, intent).setup().get();
			waitVisible(a, R.id.to_regist);
			click(a, R.id.to_regist);
			waitVisible(a, R.id.submit);
			type(a, R.id.name, "小红");
			type(a, R.id.email, email);
			type(a, R.id.password, "secret1");
			click(a, R.id.submit);
			waitToast("注册成功");
			waitVisible(a, R.id.exit_login);
			assertEquals("小红", text(a, R.id.nickname_text));
			click(a, R.id.exit_login);
			waitVisible(a, R.id.login);
			login(a, email, "secret1", "登录成功");
			waitVisible(a, R.id.exit_login);
			assertEquals(email, text(a, R.id.nickname));
		} finally {
			AppContent.getInstance().configModel.voType = voType;
		}
	}

	/** Fault: going back in the 2 s after a password change crashed when they ended. */
	@Test
	public void backRightAfterAPasswordChange() throws Exception {
		ComplexModel item = new ComplexModel();
		item.refType = 10;
		Intent intent = SwitchUtil.selectComplexItemPage(RuntimeEnvironment.getApplication(), item, null, 0);
		// Registering first logs a user in, so the password change below has an account to change.
		register(Robolectric.buildActivity(CommContainerFramgentActivity.class, intent).setup().get(), "小华",
				"m" + System.nanoTime() + "@test.cn", "secret1");
		waitToast("注册成功");
		ActivityController<CommContainerFramgentActivity> c = Robolectric.buildActivity(CommContainerFramgentActivity.class,
				new Intent().putExtra("type", -1).putExtra("from", 7)).setup();
		type(c.get(), R.id.old_password, "secret1");
		type(c.get(), R.id.new_password, "secret2");
		type(c.get(), R.id.make_sure_new_password, "secret2");
		click(c.get(), R.id.to_modify);
		waitToast("修改密码成功");
		// Goes back right after the success toast and destroys the activity. Settling 2500 ms
		// covers the 2 s delay, and the test passes if nothing throws.
		click(c.get(), R.id.show_left);
		c.pause().stop().destroy();
		TestApp.settle(2500);
	}

	/** The modify-password page and its task speak of changing the password, not of registering or finding it. */
	@Test
	public void modifyPasswordPageTitleDialogAndCancel() throws Exception {
		// Only the email is set; userID keeps its -1 from setUp, because the dialog is checked and
		// cancelled before any reply matters.
		MBoxApplication.email = "nobody@test.cn";
		Intent intent = new Intent().putExtra("type", -1).putExtra("from", 7);
		FragmentActivity a = Robolectric.buildActivity(CommContainerFramgentActivity.class, intent).setup().get();
		assertEquals("修改密码", text(a, R.id.text_title));
		type(a, R.id.old_password, "secret1");
		type(a, R.id.new_password, "secret2");
		type(a, R.id.make_sure_new_password, "secret2");
		click(a, R.id.to_modify);
		// The latest dialog is the task's progress dialog; its message must name the password
		// change.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在修改密码...", shadowOf(dialog).getMessage().toString());
		// Cancelling the dialog must produce the cancellation toast for the change.
		dialog.cancel();
		waitToast("您取消了修改密码...");
	}
}
