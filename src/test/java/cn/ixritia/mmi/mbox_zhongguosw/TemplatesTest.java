/*
 * Robolectric tests that serve a chosen voType, run the splash, check that its intent names the
 * expected main screen, and then drive that screen's tabs. T1 is driven through its sliding-menu
 * list, T2 through its tab bar, T3 through a scroll list and T4 through a paged grid; unknown
 * values are covered too. Each test starts from the served data and voType 1, which setUp and
 * restoreData put back because later tests depend on them. Replies and delayed posts only land
 * when the main looper is advanced, so each step waits through TestApp.waitUntil or settle.
 * TestApp.hold holds background replies back so a tab can be left before its reply arrives.
 */
package cn.ixritia.mmi.mbox_zhongguosw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.UserCentreTest;
import cn.ixritia.mmi.mbox_zhongguosw.module.custom.CustomListFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.product.ProductListFragment;
import cn.ixritia.mmi.mbox_zhongguosw.templete.DefaultGuide;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t1.DefaultMainContentFragment;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t1.T1_Main;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t2.T2_Main;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t3.T3_Main;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t4.T4_Main;
import cn.ixritia.mmi.mbox_zhongguosw.view.CircleFlowIndicator;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 3 to 7: the splash opens the template that voType names; each shows the tabs and a tap opens one. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

	@Before
	public void setUp() {
		// The returned server is not used; the call only makes sure the backend is serving before
		// each test.
		TestApp.backend();
	}

	@After
	public void restoreData() {
		// Some tests serve edited data through StartTest.use or useConfig, so the file's data is
		// loaded again for the next test.
		TestApp.backend().load(TestApp.DATA);
		AppContent.getInstance().configModel.voType = 1; // the other tests' screens are T1's
	}

	/** Serves the data with the given template and first tab type, runs the splash and opens what it starts. */
	private static Activity start(int voType, Class<?> expected) throws Exception {
		// launch does all the work, including the checks; start only unwraps the activity.
		return launch(voType, expected).get();
	}

	/** As start, but hands back the controller, to pause and resume the screen. */
	private static ActivityController<? extends Activity> launch(int voType, Class<?> expected) throws Exception {
		// The template value must be served before the splash runs, because the splash picks the
		// screen from it.
		StartTest.useConfig("voType", voType);
		Intent intent = StartTest.splash();
		// A wrong template fails here with the class names rather than as a cast error in the
		// caller.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// expected is a Class<?>, so asSubclass is needed before building; setup() takes the
		// screen to resumed and visible.
		ActivityController<? extends Activity> main = Robolectric.buildActivity(expected.asSubclass(Activity.class), intent).setup();
		// Runs the work the screen posted while it was set up, such as its first page, so callers
		// see it in place.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Taps the T2 tab at the given index. */
	private static void tab(Activity t2, int index) {
		((LinearLayout) t2.findViewById(R.id.tab_container)).getChildAt(index).performClick();
		// Idling applies the tab's page change before the caller asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the tab of that name on the T3 list or T4 grid and builds the page it starts. */
	private static ActivityController<CommContainerFramgentActivity> open(Activity main, String name) {
		// The assertion fails the test when no view on the screen carries that text or the tap was
		// not handled.
		assertTrue(tap(main.getWindow().getDecorView(), name));
		// The shadow records the intent of the last started activity and hands it out once, so
		// each open call consumes the one intent its tap started.
		return Robolectric.buildActivity(CommContainerFramgentActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/**
	 * Searches depth first and taps the first view whose text is name. GridView is checked before
	 * ViewGroup because its cells are built from the adapter (getView with no recycled view)
	 * rather than read as children. A grid with no match returns false without searching its
	 * children.
	 */
	private static boolean tap(View v, String name) {
		if (v instanceof GridView) {
			GridView grid = (GridView) v;
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				View item = grid.getAdapter().getView(i, null, grid);
				if (name.equals(((TextView) item.findViewById(R.id.item_text)).getText().toString())) {
					return item.performClick();
				}
			}
		} else if (v instanceof TextView) {
			// The && means only a matching label is clicked; performClick returns false when no
			// listener is set, so the search then goes on to later siblings.
			return name.equals(((TextView) v).getText().toString()) && v.performClick();
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (tap(((ViewGroup) v).getChildAt(i), name)) {
					return true;
				}
			}
		}
		// Reached when nothing under v matched, or when a matching view had no click listener.
		return false;
	}

	/** From the personal centre on screen, changes the password (which logs out); back on the centre, the login page shows. */
	private static void changePasswordAndComeBack(ActivityController<? extends Activity> page) throws Exception {
		UserCentreTest.click(page.get(), R.id.modify_password_layout);
		// The centre is paused while the password page is in front, and resumed at the end. The
		// resume is the point at which the centre is expected to show the login page.
		page.pause();
		FragmentActivity modify = UserCentreTest.next(page.get());
		UserCentreTest.type(modify, R.id.old_password, "secret1");
		UserCentreTest.type(modify, R.id.new_password, "secret2");
		UserCentreTest.type(modify, R.id.make_sure_new_password, "secret2");
		UserCentreTest.click(modify, R.id.to_modify);
		// The password page reports success with this toast; the wait returns only after it has
		// been shown.
		UserCentreTest.waitToast("修改密码成功");
		page.resume();
		UserCentreTest.waitVisible(page.get(), R.id.login);
	}

	/** Asserts that the intent opens the tab's own page: the article list for the type 5 tab "文章". */
	private static void opensArticles(Intent page) {
		// The intent must name the container page, and its fragment_content must then hold the
		// article list.
		assertEquals(CommContainerFramgentActivity.class.getName(), page.getComponent().getClassName());
		FragmentActivity activity = Robolectric.buildActivity(CommContainerFramgentActivity.class, page).setup().get();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof CustomListFragment);
	}

	@Test
	public void t1SlidingMenuListsTabsAndSwitchesContent() throws Exception {
		T1_Main t1 = (T1_Main) start(1, T1_Main.class);
		ListView menu = (ListView) t1.findViewById(android.R.id.list);
		// The menu has one row for each served tab: 9, the same count the T2 bar and the T3 list
		// show.
		assertEquals(9, menu.getAdapter().getCount());
		t1.toggle();
		// 300 ms is enough for the menu's opening animation to run on the looper clock.
		TestApp.settle(300);
		assertTrue(t1.getSlidingMenu().isMenuShowing());
		// Position 2 is the 文章 tab, the same tab that index 2 names on T3.
		menu.performItemClick(null, 2, 0);
		TestApp.settle(300);
		assertTrue(t1.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CustomListFragment);
		// Picking an item also closes the menu.
		assertFalse(t1.getSlidingMenu().isMenuShowing());
		// the product tab fetches its shop first; its list style 1 gives the row list
		final T1_Main main = t1;
		// Position 1 is the 商城 tab. Its page appears only after the shop has been fetched, hence
		// the wait of up to 15 s.
		menu.performItemClick(null, 1, 0);
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProductListFragment;
			}
		}, 15000);
		// Faults: the reply of a shop tapped before another tab opened the shop over that tab; a list left
		// before its first load (the shop's 300 ms) or its reply (the articles') came crashed
		menu.performItemClick(null, 2, 0);
		menu.performItemClick(null, 1, 0);
		menu.performItemClick(null, 2, 0);
		TestApp.settle(1500);
		assertTrue(t1.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CustomListFragment);
	}

	/** Fault: a link list's reply, or a shop's first page, that came after another tab was picked crashed. */
	@Test
	public void t1TabLeftBeforeItsReplyCameLeavesItAlone() throws Exception {
		final T1_Main t1 = (T1_Main) start(1, T1_Main.class);
		ListView menu = (ListView) t1.findViewById(android.R.id.list);
		// Every background task queued after this point waits on the latch, so the link tab's
		// request stays unanswered.
		CountDownLatch held = TestApp.hold();
		menu.performItemClick(null, 4, 0); // 链接
		TestApp.settle(300);
		// The tab is switched while the reply is held; the countDown after it lets the reply
		// arrive once the link tab is gone.
		menu.performItemClick(null, 2, 0);
		held.countDown();
		TestApp.settle(1000);
		menu.performItemClick(null, 1, 0); // 商城
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return t1.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProductListFragment;
			}
		}, 15000);
		// The shop's first page load is held the same way; the 500 ms lets it be queued before the
		// switch away.
		held = TestApp.hold();
		TestApp.settle(500);
		menu.performItemClick(null, 2, 0);
		held.countDown();
		TestApp.settle(1000);
		assertTrue(t1.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CustomListFragment);
	}

	/** Fault: a tab's page that was turned got a second page stacked on the one it restored. */
	@Test
	public void pageTurnedKeepsOnePage() throws Exception {
		// Index 2 of the splash's tabs extra is the 文章 tab.
		TabModel articles = StartTest.splash().<TabModel> getParcelableArrayListExtra("tabs").get(2);
		ActivityController<CommContainerFramgentActivity> c = Robolectric.buildActivity(CommContainerFramgentActivity.class,
				SwitchUtil.tabPage(RuntimeEnvironment.getApplication(), articles)).setup().recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.fragment_content)).getChildCount());
	}

	/**
	 * Faults: a shop of a list style other than 0 and 1 opened no list (the row list, as a cached shop gets);
	 * T1 crashed when left or turned while its shop loaded.
	 */
	@Test
	public void shopOfOtherListStyleAndT1LeftOrTurnedWhileItLoads() throws Exception {
		JSONObject data = StartTest.data();
		JSONArray tabs = data.getJSONArray("tabs");
		// Tab 1 is copied through its JSON text, so the new first tab is separate from tab 1. Its
		// moduleId is set to 103, so the first tab is also a shop.
		tabs.put(0, new JSONObject(tabs.getJSONObject(1).toString()).put("moduleId", 103));
		// Both shops get list style 2; the test expects a product row list from them.
		data.getJSONArray("shops").getJSONObject(0).put("listStyle", 2);
		data.getJSONArray("shops").getJSONObject(1).put("listStyle", 2);
		StartTest.use(data);
		// The cached shops are cleared, so the screens below have to fetch their shop instead of
		// reading the cache.
		MBoxApplication.shopInfo.clear();
		Intent intent = StartTest.splash();
		// a T3 or T4 tab opens the shop in the container page, here left while the shop loads, then one turned
		TabModel shop = intent.<TabModel> getParcelableArrayListExtra("tabs").get(1);
		Intent page = SwitchUtil.tabPage(RuntimeEnvironment.getApplication(), shop);
		// The page is paused, saved and stopped before the looper runs, so the shop arrives at a
		// stopped page. rowList then runs the looper until the list shows.
		rowList(loading(CommContainerFramgentActivity.class, page).pause().saveInstanceState(new Bundle()).stop().get(), R.id.fragment_content, null);
		// The previous page's fetch filled the cache again, so it is cleared for the turned page
		// to load.
		MBoxApplication.shopInfo.clear();
		rowList(loading(CommContainerFramgentActivity.class, page).recreate().get(), R.id.fragment_content, null);
		// T1 is left while the shop of its first tab loads, and again while that of its menu's shop tab loads
		ActivityController<T1_Main> c = loading(T1_Main.class, intent);
		c.pause().saveInstanceState(new Bundle()).stop();
		// The first tab's list is kept so that the later call can require a different list.
		Fragment first = rowList(c.get(), R.id.content_frame, null);
		c.restart().resume();
		TestApp.settle(1000);
		((ListView) c.get().findViewById(android.R.id.list)).performItemClick(null, 1, 0);
		// Stopped right after the menu's shop tab is picked, before its shop arrives. Passing
		// first makes the wait end only when that tab's own list replaced it.
		c.pause().saveInstanceState(new Bundle()).stop();
		rowList(c.get(), R.id.content_frame, first);
		// T1 turned while its first tab's shop loads
		rowList(loading(T1_Main.class, intent).recreate().get(), R.id.content_frame, null);
	}

	/** Builds the screen up to resumed without running the main looper, so a shop it loads has not arrived. */
	private static <T extends Activity> ActivityController<T> loading(Class<T> screen, Intent intent) {
		// Unlike setup(), the main looper is never idled here, so the fetches the screen posts are
		// still pending when this returns.
		return Robolectric.buildActivity(screen, intent).create().start().postCreate(null).resume();
	}

	/** Waits until the page in the frame is a product row list other than old, and returns it. */
	private static Fragment rowList(final FragmentActivity a, final int frame, final Fragment old) throws Exception {
		// A one-element array lets the callback hand back the fragment it found.
		final Fragment[] f = new Fragment[1];
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				f[0] = a.getSupportFragmentManager().findFragmentById(frame);
				// Passing the old fragment makes the wait end only when a new list replaces it;
				// null accepts any product list.
				return f[0] instanceof ProductListFragment && f[0] != old;
			}
		}, 15000);
		return f[0];
	}

	/** T1's 商城 tab: the list's menu button shows the menu picture, in the row style (shop 102) and the grid style (103). */
	@Test
	public void t1ShopTabMenuButtonHasItsPicture() throws Exception {
		JSONObject data = StartTest.data();
		for (int shop : new int[] { 102, 103 }) {
			// The same data object is edited and served again on each loop, with only tab 1's
			// moduleId changed.
			data.getJSONArray("tabs").getJSONObject(1).put("moduleId", shop);
			StartTest.use(data);
			final T1_Main t1 = Robolectric.buildActivity(T1_Main.class, StartTest.splash()).setup().get();
			((ListView) t1.findViewById(android.R.id.list)).performItemClick(null, 1, 0);
			TestApp.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					// The shop's bar exists only once the shop has loaded and its list page is
					// built.
					return t1.findViewById(R.id.shop_bar) != null;
				}
			}, 15000);
			View left = t1.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.show_left);
			Drawable menu = t1.getResources().getDrawable(android.R.drawable.ic_menu_more);
			// Drawables loaded separately are different objects but share one constant state when
			// they come from the same resource, so the states are compared.
			assertSame(menu.getConstantState(), left.getBackground().getConstantState());
		}
	}

	@Test
	public void t2TabBarShowsTabsAndSwitchesFragment() throws Exception {
		T2_Main t2 = (T2_Main) start(2, T2_Main.class);
		LinearLayout bar = (LinearLayout) t2.findViewById(R.id.tab_container);
		// One tab view per served tab, as in T1's menu.
		assertEquals(9, bar.getChildCount());
		bar.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(t2.getSupportFragmentManager().findFragmentById(R.id.t2_fragment_content) instanceof CustomListFragment);
		// each tab shows its own page, in whatever order they are first opened
		tab(t2, 1);
		assertEquals("商城", UserCentreTest.text(t2, R.id.text_title));
		tab(t2, 2);
		assertEquals("文章", UserCentreTest.text(t2, R.id.text_title));
		// T2 has no menu: the about page hides its menu button
		tab(t2, 6);
		assertEquals("关于我们", UserCentreTest.text(t2, R.id.text_title));
		// isShown is false when the view or any of its ancestors is not visible.
		assertFalse(UserCentreTest.find(t2, R.id.show_left).isShown());
	}

	/** T2: on the personal-centre tab register, log out, log in, change the password; the cart tab logs in and shows the cart. No menu button shows. */
	@Test
	public void t2PersonalCentreAndCartTabs() throws Exception {
		MBoxApplication.userID = -1;
		// nanoTime makes the address different on each run, so registration does not meet an
		// account the backend already holds.
		String email = "t2" + System.nanoTime() + "@test.cn";
		ActivityController<? extends Activity> c = launch(2, T2_Main.class);
		Activity t2 = c.get();
		// Index 7 is the personal-centre tab and 8 is the cart tab, as the title checks below
		// show.
		tab(t2, 7);
		assertFalse(UserCentreTest.find(t2, R.id.show_left).isShown());
		UserCentreTest.register(t2, "小蓝", email, "secret1");
		UserCentreTest.waitVisible(t2, R.id.exit_login);
		assertFalse(UserCentreTest.find(t2, R.id.show_left).isShown());
		UserCentreTest.click(t2, R.id.exit_login);
		UserCentreTest.waitVisible(t2, R.id.login);
		UserCentreTest.login(t2, email, "secret1", "登录成功");
		UserCentreTest.waitVisible(t2, R.id.exit_login);
		assertEquals(email, UserCentreTest.text(t2, R.id.nickname));
		// the password change logs out: back on the tab, the login page shows
		changePasswordAndComeBack(c);
		// the cart tab, logged out, shows the login page, and after login the cart
		tab(t2, 8);
		UserCentreTest.login(t2, email, "secret2", "登录成功");
		UserCentreTest.waitVisible(t2, R.id.no_content);
		assertEquals("购物车", UserCentreTest.text(t2, R.id.text_title));
		assertFalse(UserCentreTest.find(t2, R.id.show_left).isShown());
		MBoxApplication.userID = -1;
	}

	/** T2 keeps each tab's page: a login on the cart tab shows the centre on 个人中心, a logout there the login form on 购物车. */
	@Test
	public void t2TabShownAgainFollowsLogin() throws Exception {
		MBoxApplication.userID = -1;
		Activity t2 = start(2, T2_Main.class);
		tab(t2, 7);
		UserCentreTest.waitVisible(t2, R.id.login);
		tab(t2, 8);
		UserCentreTest.register(t2, "小紫", "t2k" + System.nanoTime() + "@test.cn", "secret1");
		UserCentreTest.waitVisible(t2, R.id.no_content);
		tab(t2, 7);
		UserCentreTest.waitVisible(t2, R.id.exit_login);
		UserCentreTest.click(t2, R.id.exit_login);
		UserCentreTest.waitVisible(t2, R.id.login);
		tab(t2, 8);
		UserCentreTest.waitVisible(t2, R.id.login);
		assertEquals("登录", UserCentreTest.text(t2, R.id.text_title));
	}

	@Test
	public void t3TapOnTabOpensItsPage() throws Exception {
		Activity t3 = start(3, T3_Main.class);
		LinearLayout list = (LinearLayout) t3.findViewById(R.id.t3_scrollview_container);
		assertEquals(9, list.getChildCount());
		assertEquals("文章", ((TextView) list.getChildAt(2)).getText().toString());
		list.getChildAt(2).performClick();
		opensArticles(shadowOf(t3).getNextStartedActivity());
		// the cart tab's page has no menu to open: its left button goes back
		long user = MBoxApplication.userID;
		MBoxApplication.userID = 1;
		try {
			list.getChildAt(8).performClick();
			Activity cart = Robolectric.buildActivity(CommContainerFramgentActivity.class, shadowOf(t3).getNextStartedActivity()).setup().get();
			cart.findViewById(R.id.show_left).performClick();
			// isFinishing shows that the left button closed the page rather than opening a menu.
			assertTrue(cart.isFinishing());
		} finally {
			MBoxApplication.userID = user;
		}
	}

	/** T3 and T4: the cart tab, logged out, leads to login and register and back to the cart; T4's personal centre shows the login page after a password change. */
	@Test
	public void t3AndT4CartTabLoginRegisterAndPasswordChange() throws Exception {
		MBoxApplication.userID = -1;
		Activity t3 = start(3, T3_Main.class);
		Activity cart = open(t3, "购物车").get();
		UserCentreTest.click(cart, R.id.to_regist);
		// The register form is shown once its submit button is visible. The left button then
		// returns to the login form on the same page, which is seen by to_regist being visible
		// again.
		UserCentreTest.waitVisible(cart, R.id.submit);
		UserCentreTest.click(cart, R.id.show_left);
		UserCentreTest.waitVisible(cart, R.id.to_regist);

		// T4: the cart's login page goes back to the grid; opened again, register leads to the cart
		String email = "t4" + System.nanoTime() + "@test.cn";
		Activity t4 = start(4, T4_Main.class);
		cart = open(t4, "购物车").get();
		UserCentreTest.click(cart, R.id.show_left);
		assertTrue(cart.isFinishing());
		cart = open(t4, "购物车").get();
		UserCentreTest.register(cart, "小绿", email, "secret1");
		UserCentreTest.waitVisible(cart, R.id.no_content);
		assertEquals("购物车", UserCentreTest.text(cart, R.id.text_title));
		// change the password in the personal centre, then come back to it: the login page shows
		ActivityController<CommContainerFramgentActivity> centre = open(t4, "个人中心");
		changePasswordAndComeBack(centre);
		// login from the cart leads to the cart
		cart = open(t4, "购物车").get();
		UserCentreTest.login(cart, email, "secret2", "登录成功");
		UserCentreTest.waitVisible(cart, R.id.no_content);
		MBoxApplication.userID = -1;
	}

	@Test
	public void t4GridShowsTabsTapOpensPageAndDotsFollow() throws Exception {
		ActivityController<? extends Activity> c = launch(4, T4_Main.class);
		T4_Main t4 = (T4_Main) c.get();
		ViewPager pager = (ViewPager) t4.findViewById(R.id.view_pager);
		// Nine tabs make two pages, 8 cells on the first grid and the rest on the second.
		assertEquals(2, pager.getAdapter().getCount());
		GridView grid = findGrid(pager);
		assertEquals(8, grid.getAdapter().getCount());
		View item = grid.getAdapter().getView(2, null, grid);
		assertEquals("文章", ((TextView) item.findViewById(R.id.item_text)).getText().toString());
		item.performClick();
		opensArticles(shadowOf(t4).getNextStartedActivity());
		// The page dots are the first child of the bottom bar.
		CircleFlowIndicator dots = (CircleFlowIndicator) ((LinearLayout) t4.findViewById(R.id.bottom_layout)).getChildAt(0);
		pager.setCurrentItem(1);
		// current is private, so reflection is used to read which dot is lit after the pager moves
		// to page 1.
		Field current = CircleFlowIndicator.class.getDeclaredField("current");
		current.setAccessible(true);
		assertEquals(1, current.getInt(dots));
		// Fault: a page rebuilt after a process restore had no constructor to be made with
		c.recreate();
		// After recreate the pager's first page is looked up by the tag that FragmentPagerAdapter
		// gives its pages: android:switcher:, the pager id, and the position.
		grid = findGrid(((FragmentActivity) c.get()).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0").getView());
		assertEquals(8, grid.getAdapter().getCount());
		grid.getAdapter().getView(2, null, grid).performClick();
		opensArticles(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void unknownTemplateAndTabTypeGetFallbackPages() throws Exception {
		// 9 matches none of the templates, so the splash opens DefaultGuide.
		Activity other = start(9, DefaultGuide.class);
		assertEquals("出错啦", ((TextView) other.findViewById(R.id.text_title)).getText().toString());
		JSONObject data = StartTest.data();
		// Type 99 on the first tab matches no page, so T1 shows DefaultMainContentFragment under
		// the title 首页.
		data.getJSONArray("tabs").getJSONObject(0).put("type", 99);
		StartTest.use(data);
		Intent intent = StartTest.splash();
		T1_Main t1 = Robolectric.buildActivity(T1_Main.class, intent).setup().get();
		assertTrue(t1.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DefaultMainContentFragment);
		assertEquals("首页", ((TextView) t1.findViewById(R.id.text_title)).getText().toString());
	}

	/**
	 * Depth-first search that returns the first GridView under v, or null when there is none.
	 */
	private static GridView findGrid(View v) {
		if (v instanceof GridView) {
			return (GridView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GridView g = findGrid(((ViewGroup) v).getChildAt(i));
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}
}
