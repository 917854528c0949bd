/*
 * Exercises the composite home page: loading modules through SwitchUtil's intents, the tag strip,
 * the row styles and the target each block opens. It also covers custom view drawing and races
 * between tag picks and slow replies. open waits until the complex list has rows, and rows builds
 * each row off-screen, then measures it 480 px wide, lays it out and draws it so size-dependent
 * code runs. started reads the next started intent and fails when there is none. setUp fixes
 * MBoxApplication's screen values and clears keyTowebViews, both static state shared between
 * tests. The race tests hold replies back with TestApp.hold latches and use passed() to wait for
 * the serial AsyncTask queue.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.complex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.CustomImageView;
import cm.yicha.mmi.comm.view.CustomImageView1;
import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.StartTest;
import cn.ixritia.mmi.mbox_zhongguosw.TestApp;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.ComplexModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.link.MyBrowser;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t1.T1_Main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Composite home page (module 101 with tags "推荐"/"活动", module 111 without tags) and its blocks. */
@RunWith(RobolectricTestRunner.class)
public class ComplexTest {

	@Before
	public void setUp() {
		TestApp.backend();
		// as the splash does
		MBoxApplication.screenWidth = 480;
		MBoxApplication.density = 1.5f;
		// keyTowebViews is static; clearing it stops a video row left by an earlier test from
		// answering the lookup at key 5.
		MBoxApplication.keyTowebViews.clear();
	}

	/** The intent of a composite block of type 0 / module 7. */
	static Intent page(int moduleId) {
		// Only refType, refId and name are set, and refId carries the module id, for example 101
		// or 111.
		ComplexModel block = new ComplexModel();
		block.refType = 7;
		block.refId = moduleId;
		block.name = "首页";
		return SwitchUtil.selectComplexItemPage(RuntimeEnvironment.getApplication(), block, null, 0);
	}

	/** Opens a composite page the way a composite block of type 0 / module 7 does. */
	static FragmentActivity open(int moduleId) throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(CommContainerFramgentActivity.class, page(moduleId)).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.complex_list);
		// The adapter is set only after the module loads, so the wait needs both a non-null
		// adapter and a count above zero.
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		}, 15000);
		return activity;
	}

	static View[] rows(FragmentActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.complex_list);
		// Rows are built with no convertView, so they are separate from the list's own children.
		View[] rows = new View[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = list.getAdapter().getView(i, null, list);
			// shown: measured, laid out and drawn as the list would
			rows[i].measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			rows[i].layout(0, 0, 480, rows[i].getMeasuredHeight());
			// The height is at least 1 because createBitmap rejects a zero height, which an empty
			// row would give.
			rows[i].draw(new Canvas(Bitmap.createBitmap(480, Math.max(1, rows[i].getMeasuredHeight()), Bitmap.Config.ARGB_8888)));
		}
		return rows;
	}

	static Intent started(FragmentActivity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		return intent;
	}

	static void tap(View view) {
		// DOWN at time 0 and UP 10 ms later at point (5, 5) make a short tap. It goes through
		// dispatchTouchEvent, so touch listeners see it, which performClick would bypass.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	static String text(View row, int layout, int id) {
		// The sub-layout is found first, so the same id in another style layout of the row is not
		// picked.
		return ((TextView) row.findViewById(layout).findViewById(id)).getText().toString();
	}

	@Test
	public void pageShowsTagsAndStylesAndEachBlockOpensItsTarget() throws Exception {
		final FragmentActivity activity = open(101);
		LinearLayout tags = (LinearLayout) activity.findViewById(R.id.tag_layout);
		// 推荐 has two tags, and its rows come first.
		assertEquals(2, tags.getChildCount());
		assertEquals("推荐", ((TextView) tags.getChildAt(0)).getText().toString());
		final ListView list = (ListView) activity.findViewById(R.id.complex_list);
		View[] rows = rows(activity);
		assertEquals(8, rows.length);
		assertEquals(View.VISIBLE, rows[0].findViewById(R.id.complex_type_8_style_0).getVisibility());
		assertEquals(View.VISIBLE, rows[3].findViewById(R.id.mbox_t_complex_type_17_17).getVisibility());

		// With a null view and id 0, performItemClick still calls the item-click listener for
		// position 1.
		list.performItemClick(null, 1, 0); // RSS article
		Intent rss = started(activity);
		assertEquals(2, rss.getIntExtra("type", -1));
		assertTrue(rss.getStringExtra("rssUrl").contains("rssId=1"));
		// Row 2's four items each open a different target. Each started intent is read right after
		// its click, so they come back in order.
		rows[2].findViewById(R.id.type_4_item_1).performClick(); // image set
		assertEquals(1, started(activity).getIntExtra("imgset_id", 0));
		rows[2].findViewById(R.id.type_4_item_2).performClick(); // link
		Intent link = started(activity);
		assertEquals(MyBrowser.class.getName(), link.getComponent().getClassName());
		assertTrue(link.getStringExtra("link_url").endsWith("/page/link/1"));
		rows[2].findViewById(R.id.type_4_item_3).performClick(); // module page
		assertEquals(9, started(activity).getIntExtra("sub_type", 0));
		rows[2].findViewById(R.id.type_4_item_4).performClick(); // store
		assertEquals(1, started(activity).getIntExtra("storeId", 0));
		list.performItemClick(null, 4, 0); // reservation
		assertEquals(1, started(activity).getIntExtra("reserveId", 0));
		rows[7].findViewById(R.id.mbox_t_complex_type_16_call_1).performClick();
		// The call button starts a tel: URI made from the block's number.
		assertEquals("tel:01012345678", started(activity).getDataString());
		// A single tap must start exactly one player intent; a second intent in the queue fails
		// the assertion.
		tap(rows[5].findViewById(R.id.myWebView));
		Intent video = started(activity);
		assertNull("one tap opens one player", shadowOf(activity).getNextStartedActivity());
		// Building the player from that intent must load a URL ending in /video/1.
		WebView player = (WebView) Robolectric.buildActivity(FullScreenVideoActivity.class, video).setup().get()
				.findViewById(R.id.video_webview);
		assertTrue(shadowOf(player).getLastLoadedUrl().endsWith("/video/1"));
		// The product row starts its page only after a task finishes, so the queue is polled until
		// an intent with type 6 turns up.
		list.performItemClick(null, 3, 0); // product: its task opens the product page
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent product = shadowOf(activity).getNextStartedActivity();
				return product != null && product.getIntExtra("type", -1) == 6;
			}
		}, 15000);

		// Picking 活动 replaces the rows; its list has 13 of them.
		tags.getChildAt(1).performClick();
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 13;
			}
		}, 15000);
		rows = rows(activity);
		// style 14: 文章 (coloured block), 门店 (picture with a name strip), 我的, each sized as its own tile
		TextView name = (TextView) rows[9].findViewById(R.id.left_textview);
		// The text view must be wider than its padding, otherwise 文章 would have no room.
		assertTrue("文章 has room", name.getWidth() > name.getPaddingLeft() + name.getPaddingRight());
		View left = rows[9].findViewById(R.id.left_layout);
		// The left tile starts at the parent's left padding, because the 7dp margins belong to the
		// other tiles.
		assertEquals(((View) left.getParent()).getPaddingLeft(), left.getLeft()); // the 7dp margins are the other tiles'
		int tile = rows[9].findViewById(R.id.center_layout).getWidth();
		// The centre picture and its name strip both take the full width of the centre tile.
		assertEquals(tile, rows[9].findViewById(R.id.center_img).getWidth());
		assertEquals(tile, rows[9].findViewById(R.id.center_textview).getWidth());
		// In 活动, position 1 is an article with id 3 that opens as type 5.
		list.performItemClick(null, 1, 0); // article
		Intent article = started(activity);
		assertEquals(5, article.getIntExtra("type", -1));
		assertEquals(3, article.getIntExtra("id", 0));
	}

	/** Draws the view at 100 x 100 twice, as any redraw does, and gives the second picture. */
	static Bitmap drawnAgain(View view) {
		// Measured exactly 100 × 100. Each pass of the loop draws into a fresh bitmap, so only
		// state left by the first draw can affect the second, which is returned.
		view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 100, 100);
		Bitmap bitmap = null;
		for (int i = 0; i < 2; i++) {
			bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
		}
		return bitmap;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void circleAndLoadingViewsShowWhenDrawnAgainOrUnbounded() {
		Context context = RuntimeEnvironment.getApplication();
		// a circle block as handleType13 sets it up, and the older circle view
		CustomImageView1 circle = new CustomImageView1(context);
		circle.setData(null, "新品", "#E67E22", 1, "#FFFFFF");
		// The centre pixel must carry the circle's colour even on the second draw.
		assertEquals(Color.parseColor("#E67E22"), drawnAgain(circle).getPixel(50, 50));
		assertEquals(Color.parseColor("#E67E22"), drawnAgain(new CustomImageView(context, null, null, "新品", "#E67E22", 1)).getPixel(50, 50));
		// inflated from a layout, the loading view spins a red arc
		Bitmap loading = drawnAgain(new LoadingView(context, null));
		int red = 0;
		// Counts red pixels over all 10,000; index i maps to x = i % 100 and y = i / 100.
		for (int i = 0; i < 100 * 100; i++) {
			red += loading.getPixel(i % 100, i / 100) == Color.RED ? 1 : 0;
		}
		assertTrue("no red arc", red > 0);
		// in a scrolling list: the older view takes its bitmap's size, the block without one draws nothing
		int unbounded = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		CustomImageView sized = new CustomImageView(context, null, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), "新品", "#E67E22", 1);
		sized.measure(unbounded, unbounded);
		// The older view with a 40 × 40 bitmap measures 40 wide.
		assertEquals(40, sized.getMeasuredWidth());
		// The block without a bitmap is measured unbounded and laid out at 0 × 0, and drawing it
		// into a 1 × 1 canvas must not throw.
		circle.measure(unbounded, unbounded);
		circle.layout(0, 0, 0, 0);
		circle.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
	}

	/** Counted down once the background tasks queued before it have run and posted their replies. */
	static CountDownLatch passed() {
		final CountDownLatch latch = new CountDownLatch(1);
		// The serial executor runs tasks one after another, so this runnable runs only after every
		// task queued before it. Their posted replies still need the main looper to be idled.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				latch.countDown();
			}
		});
		return latch;
	}

	@Test
	public void aTagPickedAgainBeforeOrAfterItsRowsComeShowsThemOnce() throws Exception {
		// Pass 0 re-picks 推荐 after its rows arrive while 活动 is shown, and pass 1 re-picks it
		// before they arrive. Either way the end list must hold 推荐's 8 rows once.
		for (int pass = 0; pass < 2; pass++) {
			// All three start as the same latch, so the finally block can count down whichever
			// ones were never replaced.
			CountDownLatch tags = TestApp.hold(), rows = tags, other = tags;
			try {
				FragmentActivity activity = Robolectric.buildActivity(CommContainerFramgentActivity.class, page(101)).setup().get();
				// Held before the tags are released, so the rows request made once the tags arrive
				// waits.
				rows = TestApp.hold(); // 推荐's rows wait
				tags.countDown();
				final LinearLayout tagLayout = (LinearLayout) activity.findViewById(R.id.tag_layout);
				TestApp.waitUntil(new Callable<Boolean>() {
					public Boolean call() {
						return tagLayout.getChildCount() == 2;
					}
				}, 15000);
				// Taken before 活动 is picked, so it waits only for tasks already queued, 推荐's rows
				// among them.
				CountDownLatch first = passed();
				other = TestApp.hold(); // and so do 活动's
				tagLayout.getChildAt(1).performClick();
				if (pass == 1) {
					tagLayout.getChildAt(0).performClick(); // 推荐 asked for again
				}
				rows.countDown();
				first.await();
				// Idling runs the replies that the finished tasks posted to the main thread.
				shadowOf(android.os.Looper.getMainLooper()).idle();
				if (pass == 0) {
					tagLayout.getChildAt(0).performClick(); // 推荐's rows came while 活动 was shown
				}
				other.countDown();
				passed().await();
				shadowOf(android.os.Looper.getMainLooper()).idle();
				assertEquals(8, ((ListView) activity.findViewById(R.id.complex_list)).getAdapter().getCount());
			} finally {
				// Counting down again does no harm, and it frees any task still waiting if an
				// assertion failed midway.
				tags.countDown();
				rows.countDown();
				other.countDown();
			}
		}
	}

	@Test
	public void aMenuTabPickedWhileTheHomePageLoadsLeavesItsLateReplyAlone() throws Exception {
		// StartTest.splash gives the intent the splash would start T1_Main with.
		Intent main = StartTest.splash();
		CountDownLatch tags = TestApp.hold(), rows = null;
		try {
			final T1_Main t1 = Robolectric.buildActivity(T1_Main.class, main).setup().get();
			rows = TestApp.hold(); // 首页's tags come, its rows do not yet
			tags.countDown();
			final LinearLayout tagLayout = (LinearLayout) t1.findViewById(R.id.tag_layout);
			TestApp.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return tagLayout.getChildCount() == 2;
				}
			}, 15000);
			// toggle opens T1's menu, and settling lets its slide and the click below take effect.
			t1.toggle();
			TestApp.settle(300);
			((ListView) t1.findViewById(android.R.id.list)).performItemClick(null, 2, 0); // 文章
			TestApp.settle(300);
			// 首页's rows are released only after 文章 is shown. The article list must still end with
			// its 4 rows.
			rows.countDown();
			TestApp.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					ListView articles = (ListView) t1.findViewById(R.id.cutome_list);
					return articles.getAdapter() != null && articles.getAdapter().getCount() == 4;
				}
			}, 15000);
		} finally {
			tags.countDown();
			// rows is still null if building T1_Main threw before the second hold.
			if (rows != null) {
				rows.countDown();
			}
		}
	}

	@Test
	public void rowsFillTheSubLayoutTheyShow() throws Exception {
		// Module 111 has no tags, so its rows come straight into the list.
		View[] rows = rows(open(111));
		// style 1, style type 1
		assertEquals(View.VISIBLE, rows[8].findViewById(R.id.complex_type_1_style_0).getVisibility());
		assertEquals("到店预约", text(rows[8], R.id.complex_type_1_style_0, R.id.type_1_title));
		// style 3, style type 1
		assertEquals(View.VISIBLE, rows[4].findViewById(R.id.complex_type_3_style_0).getVisibility());
		assertEquals("年会回顾", text(rows[4], R.id.complex_type_3_style_0, R.id.type_3_title));
		// style 14: three coloured tiles, each named in its own view
		assertEquals("图集", text(rows[6], R.id.left_layout, R.id.left_textview));
		assertEquals("链接", text(rows[6], R.id.center_layout, R.id.center_textview));
		assertEquals("资讯", text(rows[6], R.id.right_layout, R.id.right_textview));
		// The left tile also gets a picture, as well as its name.
		assertNotNull(((android.widget.ImageView) rows[6].findViewById(R.id.left_img)).getDrawable());
	}

	@Test
	public void blocksLackingAValueShowNoneInItsPlace() throws Exception {
		FragmentActivity activity = open(101);
		ComplexModel product = new ComplexModel(), second = new ComplexModel(), phone = new ComplexModel();
		// The chained assignment gives both products style 16, and product's guoup holds second,
		// which makes a pair.
		product.styleId = second.styleId = 16;
		// Only the first product has an oldPrice; second has just a price.
		product.productVo = "{\"price\": \"129.00\", \"oldPrice\": \"169.00\"}";
		second.productVo = "{\"price\": \"99.00\"}";
		product.guoup = new ArrayList<ComplexModel>(Arrays.asList(second));
		phone.typeId = 16;
		phone.url = "{\"type\": 1, \"fontColor\": \"#2266AA\", \"phone\": \"01012345678\"}";
		// The adapter is built straight on the page's fragment with four items: a pair, a lone
		// product, the pair again and a phone block.
		ComplexAdapter adapter = new ComplexAdapter((ComplexListFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_content), new ArrayList<ComplexModel>(Arrays.asList(product, second, product, phone)));
		ListView list = (ListView) activity.findViewById(R.id.complex_list);
		View row = adapter.getView(0, null, list);
		// The pair's second product has no oldPrice, so price_old_1 must be empty.
		assertEquals("", text(row, R.id.mbox_t_complex_type_17_17, R.id.price_old_1));
		// the row recycled for a lone product, then for a pair again
		assertEquals("", text(adapter.getView(1, row, list), R.id.mbox_t_complex_type_17_17, R.id.price_old));
		// Reused again for the pair, second_layout must be visible again.
		assertEquals(View.VISIBLE, adapter.getView(2, row, list).findViewById(R.id.second_layout).getVisibility());
		// The phone block takes its number from the JSON in url.
		assertEquals("01012345678", text(adapter.getView(3, null, list), R.id.mbox_t_complex_type_16_call_1, R.id.telphone_layout).trim());
	}

	@Test
	public void videoRowIsReloadedOnPauseAndFoundWhenScrolledTo() throws Exception {
		FragmentActivity activity = open(101);
		View[] rows = rows(activity);
		WebView video = (WebView) rows[5].findViewById(R.id.myWebView);
		// Drawing row 5 registers its WebView under key 5.
		assertEquals(video, MBoxApplication.keyTowebViews.get(5));
		Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
		// onPause is called on the fragment directly, outside the lifecycle, and must reload the
		// video.
		page.onPause();
		assertTrue(shadowOf(video).getReloadInvocations() > 0);

		ListView list = (ListView) activity.findViewById(R.id.complex_list);
		// Selecting position 4 and idling lays the list out with fewer than five rows shown, row 5
		// among them.
		list.setSelection(4);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		int first = list.getFirstVisiblePosition();
		int count = list.getChildCount();
		assertTrue("rows " + first + "+" + count, first + count > 5 && count < 5);
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		// The scroll listener is driven by hand. After the range with total 8 and then idle, the
		// page must store 5 as visiablePostion.
		listener.onScroll(list, first, count, 8);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(Integer.valueOf(5), MBoxApplication.visiablePostion);
	}

	@Test
	public void productListOpenedFromABannerGetsItsTitle() throws Exception {
		FragmentActivity activity = open(101);
		// SwitchUtil.isFromComplex is static, so it is set explicitly before the banner tap.
		SwitchUtil.isFromComplex = false;
		View banner = rows(activity)[0].findViewById(R.id.type_8);
		((android.support.v4.view.ViewPager) banner).setCurrentItem(301);
		tap(banner);
		Intent shop = started(activity);
		assertEquals(6, shop.getIntExtra("sub_type", 0));
		final FragmentActivity list = Robolectric.buildActivity(CommContainerFramgentActivity.class, shop).setup().get();
		// The product list fragment is added asynchronously, so the test waits for it before
		// reading its arguments.
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getSupportFragmentManager().findFragmentById(R.id.fragment_content) != null;
			}
		}, 15000);
		Fragment products = list.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
		// The fragment must get the banner's shop name as its title argument.
		assertEquals("精品网格店", products.getArguments().getString("title"));
	}
}
