/*
 * Opens a shop's product list through CommContainerFramgentActivity and drives the category panel,
 * the price order, paging and the search screen with taps and touch events. Each step waits on the
 * list adapter or the loading view until a reload shows. Row-style shop 102 uses
 * ProductListFragment, and grid shop 103 uses ProductListFragment2, whose adapter has one item per
 * row of two products. TestApp.hold keeps replies back so a tap can land while a load is in
 * flight, and TestApp.settle lets queued work run.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.TestApp;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductInfo;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Product lists of a shop in both styles: category filter, price order, search and its results screen. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

	@Before
	public void setUp() throws Exception {
		// Both calls run before every test, so each shop opens on the same loaded data.
		Shopper.start();
		Shopper.loadTypes();
	}

	/** Opens a shop's product list as a composite block does (type 0, sub type 6). */
	private static FragmentActivity openShop(int moduleId, final int rows) throws Exception {
		// module_id and model_id both carry the shop's id; type 0 with sub type 6 selects the shop
		// list screen.
		Intent intent = new Intent().putExtra("type", 0).putExtra("sub_type", 6).putExtra("module_id", moduleId)
				.putExtra("model_id", moduleId).putExtra("model_title", "商城");
		FragmentActivity activity = Robolectric.buildActivity(CommContainerFramgentActivity.class, intent).setup().get();
		// The expected count is the adapter's, which for a grid shop means rows rather than
		// products.
		waitRows(activity, rows);
		return activity;
	}

	private static void waitRows(final FragmentActivity activity, final int rows) throws Exception {
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) activity.findViewById(R.id.listview);
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		}, 15000);
	}

	/**
	 * Joins the names of all adapter items with commas, so two items give "A,B"; every item must
	 * be a ProductModel, or the cast fails.
	 */
	private static String names(ListAdapter adapter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			sb.append(((ProductModel) adapter.getItem(i)).name).append(i + 1 < adapter.getCount() ? "," : "");
		}
		return sb.toString();
	}

	/** Taps a category of the slide-in panel: a child of a group, or a group without children. */
	private static void pickCategory(FragmentActivity activity, int group, int child) {
		// all opens the slide-in panel. A group with no children is tapped as a group view;
		// otherwise the group is expanded first, and then its child view is built and tapped.
		Shopper.click(activity, R.id.all);
		ExpandableListView cats = (ExpandableListView) activity.findViewById(R.id.category_items);
		if (child < 0) {
			// getGroupView builds a fresh view with no recycled one, and performClick runs
			// whatever listener the adapter put on it.
			cats.getExpandableListAdapter().getGroupView(group, false, null, cats).performClick();
		} else {
			cats.expandGroup(group);
			cats.getExpandableListAdapter().getChildView(group, child, false, null, cats).performClick();
		}
	}

	private static void search(FragmentActivity activity, String text) {
		Shopper.click(activity, R.id.search);
		EditText edit = (EditText) activity.findViewById(R.id.search_ed);
		shadowOf(activity).setCurrentFocus(edit); // Robolectric's activity reports no focus by itself
		edit.setText(text);
		// The search_cancle tap submits the typed text; the results screen is what the shop starts
		// next.
		Shopper.click(activity, R.id.search_cancle);
	}

	@Test
	public void rowStyleShopSortsFiltersAndSearches() throws Exception {
		// Shop 102 opens with four rows; the two price taps below must give the two opposite
		// orders.
		final FragmentActivity shop = openShop(102, 4);
		assertTrue(shop.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof ProductListFragment);
		assertEquals("服饰数码店", ((TextView) shop.findViewById(R.id.shop_name)).getText().toString());
		final ListView list = (ListView) shop.findViewById(R.id.listview);

		Shopper.click(shop, R.id.price);
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return names(list.getAdapter()).equals("纯棉T恤,纯棉休闲裤,修身牛仔裤,蓝牙耳机");
			}
		}, 15000);
		Shopper.click(shop, R.id.price_1);
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return names(list.getAdapter()).equals("蓝牙耳机,修身牛仔裤,纯棉休闲裤,纯棉T恤");
			}
		}, 15000);

		// An empty category shows the no_data view instead of rows.
		pickCategory(shop, 3, -1); // 食品: none in this shop
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shop.findViewById(R.id.no_data).getVisibility() == View.VISIBLE;
			}
		}, 15000);
		pickCategory(shop, 1, 0); // 服装 / 上衣
		waitRows(shop, 1);
		assertEquals("纯棉T恤", names(((ListView) shop.findViewById(R.id.listview)).getAdapter()));

		// Going back to all four rows before searching means the search runs over the whole shop.
		pickCategory(shop, 0, -1); // 查看全部
		waitRows(shop, 4);
		search(shop, "纯棉");
		final ResultListFragment results = Shopper.open(Shopper.nextStarted(shop));
		assertEquals("2个结果", ((TextView) results.findViewById(R.id.result_num)).getText().toString());
		final ListView found = (ListView) results.findViewById(R.id.listview);
		// Each sortResults tap flips the order of the two results; it is checked after the loading
		// view has gone.
		sortResults(results);
		assertEquals("纯棉T恤,纯棉休闲裤", names(found.getAdapter()));
		sortResults(results);
		assertEquals("纯棉休闲裤,纯棉T恤", names(found.getAdapter()));

		// Fault: the search cover stayed over the list; back from the results, touches reach the list and the title bar.
		Shopper.click(results, R.id.show_left);
		// Leaving the results with show_left must return to the shop list with its four rows.
		waitRows(shop, 4);
		// touch dispatches through the window instead of calling performClick, so any view left
		// covering the list would take the touch.
		touch(shop, list.getChildAt(0));
		assertEquals(6, Shopper.nextStarted(shop).getIntExtra("type", 0));
		touch(shop, shop.findViewById(R.id.show_left));
		// settle lets the back tap's finish run before isFinishing is read.
		TestApp.settle(200);
		assertTrue(shop.isFinishing());
	}

	/** A finger's tap on the middle of the view, handed to the window as the screen would. */
	private static void touch(FragmentActivity activity, View v) {
		// The point is the view's centre in window coordinates: a view at (0,100) sized 200 by 80
		// is touched at (100,140). DOWN at 0 ms and UP at 50 ms make a plain tap, not a long
		// press.
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		View window = activity.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps the price order of the results screen and waits until its loading view is gone. */
	private static void sortResults(ResultListFragment results) throws Exception {
		// layout holds the list plus, while a load runs, a loading view: two children right after
		// the tap, one once the reply is shown.
		final ViewGroup layout = (ViewGroup) results.findViewById(R.id.layout);
		Shopper.click(results, R.id.price_tx);
		assertEquals(2, layout.getChildCount());
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return layout.getChildCount() == 1;
			}
		}, 15000);
	}

	@Test
	public void gridStyleShopOpensAProduct() throws Exception {
		// Row 1 holds only the third product, so its second cell is hidden.
		FragmentActivity shop = openShop(103, 2); // three products, two to a row
		assertTrue(shop.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof ProductListFragment2);
		assertEquals("精品网格店", ((TextView) shop.findViewById(R.id.shop_name)).getText().toString());
		ListView list = (ListView) shop.findViewById(R.id.listview);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.second_layout).getVisibility());
		String name = ((TextView) row.findViewById(R.id.title)).getText().toString();
		// Tapping a row's first cell opens that product's page, with the same name in the
		// product_info extra.
		row.findViewById(R.id.first_layout).performClick();
		Intent page = Shopper.nextStarted(shop);
		assertEquals(6, page.getIntExtra("type", 0));
		assertEquals(name, ((ProductInfo) page.getParcelableExtra("product_info")).name);
		// Faults: a row recycled from the odd last row kept its second cell hidden, one from a row with an old price kept it.
		row = list.getAdapter().getView(0, row, list);
		// Reusing row 1's view for row 0 must show the second cell again with first-cell weight 1;
		// reusing it back for row 1 must leave price_old empty.
		assertEquals(View.VISIBLE, row.findViewById(R.id.second_layout).getVisibility());
		assertEquals(1f, ((LinearLayout.LayoutParams) row.findViewById(R.id.first_layout).getLayoutParams()).weight, 0f);
		assertEquals("", ((TextView) list.getAdapter().getView(1, row, list).findViewById(R.id.price_old)).getText().toString());
	}

	/** Waits until the list shows the names (a grid's adapter names as many products as it has rows) and no loading view is left. */
	private static void waitShown(final Activity a, final int layout, final String names) throws Exception {
		// Any LoadingView child still in the layout keeps the wait going, so a loading view that
		// never goes keeps it from ending.
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup g = (ViewGroup) a.findViewById(layout);
				for (int i = 0; i < g.getChildCount(); i++) {
					if (g.getChildAt(i) instanceof LoadingView) {
						return false;
					}
				}
				return names(((ListView) a.findViewById(R.id.listview)).getAdapter()).equals(names);
			}
		}, 15000);
	}

	/** Taps the price order twice, the second time while the first order is held at the network. */
	private static void priceTwice(Activity a, int price) {
		// The latch is counted down in finally, so the held replies are released even if a tap
		// throws.
		CountDownLatch held = TestApp.hold();
		try {
			Shopper.click(a, price);
			Shopper.click(a, price);
		} finally {
			held.countDown();
		}
	}

	/** Fault: a price tap while an order loaded added a loading view that stayed, and fetched nothing. */
	@Test
	public void aPriceTapWhileAnOrderLoadsFetchesTheNewOrder() throws Exception {
		// The shops' price order outlives a screen; the other tests leave it unsorted or descending.
		FragmentActivity shop = openShop(102, 4);
		// waitShown, unlike waitRows, also requires the loading view from the second tap to be
		// gone.
		priceTwice(shop, R.id.price);
		waitShown(shop, R.id.max_layout, "蓝牙耳机,修身牛仔裤,纯棉休闲裤,纯棉T恤");
		// The grid shop's names come one per row: two rows, two names.
		FragmentActivity grid = openShop(103, 2);
		priceTwice(grid, R.id.price);
		waitShown(grid, R.id.max_layout, "智能手机,坚果礼盒");
		search(shop, "纯棉");
		ResultListFragment results = Shopper.open(Shopper.nextStarted(shop));
		priceTwice(results, R.id.price_tx);
		waitShown(results, R.id.layout, "纯棉休闲裤,纯棉T恤");
		// Fault: after a row-style shop's search, a grid shop's results were ordered from the other shop.
		search(grid, "手机");
		results = Shopper.open(Shopper.nextStarted(grid));
		// The grid shop's results must be ordered on their own, one sort tap after they opened.
		sortResults(results);
		assertEquals("手机壳,智能手机", names(((ListView) results.findViewById(R.id.listview)).getAdapter()));
	}

	/** Faults: a category picked while an order loaded took that reply as its own; a touch on the list before its reply crashed. */
	@Test
	public void aCategoryPickedWhileAnOrderLoadsShowsOnlyItsRows() throws Exception {
		// The same steps run on the row shop, opened at four rows, and on the grid shop, opened at
		// two.
		int[] shops = { 102, 103 }, groups = { 1, 2 }; // 服装 / 上衣, 数码 / 手机
		String[] names = { "纯棉T恤", "智能手机" };
		for (int i = 0; i < 2; i++) {
			FragmentActivity shop = openShop(shops[i], i == 0 ? 4 : 2);
			((ScrollView) shop.findViewById(R.id.my_scroll_view)).scrollTo(0, shop.findViewById(R.id.shop_bar).getHeight() + 1);
			TestApp.settle(200); // the fragment hands touches over to the list
			ListView list = (ListView) shop.findViewById(R.id.listview);
			CountDownLatch held = TestApp.hold();
			try {
				// With replies held, the price tap and the category pick both wait on the network.
				// The touch and the item click then come before any reply has filled the list.
				Shopper.click(shop, R.id.price);
				pickCategory(shop, groups[i], 0);
				TestApp.settle(200);
				list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)); // beside the grid's cells
				// performItemClick with a null view at position 0 taps the first row while it may
				// still be empty.
				list.performItemClick(null, 0, 0);
			} finally {
				held.countDown();
			}
			// Once the latch releases both replies, only the picked category's single name may be
			// shown.
			waitShown(shop, R.id.max_layout, names[i]);
		}
	}

	/** Fault: the chosen category was kept in currentTypeId, while search and its results read currentType. */
	@Test
	public void searchKeepsTheChosenCategory() throws Exception {
		FragmentActivity shop = openShop(102, 4);
		// 服装 / 裤子 narrows the shop to two rows, and the 纯棉 search must keep that category before
		// and after sorting.
		pickCategory(shop, 1, 1); // 服装 / 裤子
		waitRows(shop, 2);
		search(shop, "纯棉");
		ResultListFragment results = Shopper.open(Shopper.nextStarted(shop));
		final ListView found = (ListView) results.findViewById(R.id.listview);
		assertEquals("纯棉休闲裤", names(found.getAdapter()));
		sortResults(results);
		assertEquals("纯棉休闲裤", names(found.getAdapter()));
	}

	/** Fault: the listener that keeps one category group open was never set. */
	@Test
	public void openingACategoryGroupClosesTheOther() throws Exception {
		FragmentActivity shop = openShop(103, 2);
		// all_1 opens the grid shop's category panel before its list is read.
		Shopper.click(shop, R.id.all_1);
		ExpandableListView cats = (ExpandableListView) shop.findViewById(R.id.category_items);
		// Expanding group 2 after group 1 must collapse group 1.
		cats.expandGroup(1);
		cats.expandGroup(2);
		assertFalse(cats.isGroupExpanded(1));
		assertTrue(cats.isGroupExpanded(2));
	}

	/** Next page: with the list scrolled past the shop bar, a touch at its last row loads page 2. */
	@Test
	public void touchAtTheLastRowLoadsTheNextPage() throws Exception {
		// The data file is read and 55 copies of its first product are added, with ids 1000 to
		// 1054, names T恤0 to T恤54 and sequence 100 to 154. The copies keep that product's
		// moduleId, and the result goes to a temporary file the backend loads.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(TestApp.DATA.toPath()), StandardCharsets.UTF_8));
		JSONArray products = data.getJSONArray("products");
		for (int i = 0; i < 55; i++) {
			products.put(new JSONObject(products.getJSONObject(0).toString()).put("id", 1000 + i).put("name", "T恤" + i).put("sequence", 100 + i));
		}
		// inShop counts every product, copies included, whose moduleId is 102; once page 2 loads,
		// the list must hold exactly that many.
		int inShop = 0;
		for (int i = 0; i < products.length(); i++) {
			inShop += products.getJSONObject(i).getLong("moduleId") == 102 ? 1 : 0;
		}
		File file = File.createTempFile("data", ".json");
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		// finally reloads the usual DATA file and deletes the temporary one, so other tests see
		// the normal products.
		try {
			TestApp.backend().load(file);
			// The first page fills exactly PAGE_SIZE rows.
			FragmentActivity shop = openShop(102, ProductListFragment.PAGE_SIZE);
			ScrollView scroll = (ScrollView) shop.findViewById(R.id.my_scroll_view);
			scroll.scrollTo(0, shop.findViewById(R.id.shop_bar).getHeight() + 1);
			TestApp.settle(200); // the fragment hands touches over to the list
			final ListView list = (ListView) shop.findViewById(R.id.listview);
			// A single DOWN event is dispatched; the wait then needs more rows than one page
			// holds.
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			TestApp.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return list.getAdapter().getCount() > ProductListFragment.PAGE_SIZE;
				}
			}, 15000);
			assertEquals(inShop, list.getAdapter().getCount());
		} finally {
			TestApp.backend().load(TestApp.DATA);
			file.delete();
		}
	}
}
