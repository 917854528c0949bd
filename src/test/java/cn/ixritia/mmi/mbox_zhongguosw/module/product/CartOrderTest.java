/*
 * Exercises the shop's cart and orders against the backend that Shopper drives. Each test logs in,
 * then fills the cart or saves orders through Shopper calls. It opens the container activity with
 * the cart or order-list extras and works the screens as a user would. The helpers poll with one
 * fixed timeout, bind rows through the adapters, gather option labels and find the order tab that
 * holds a given order. Results that screens hand each other, such as the chosen address or a
 * cancelled order's id, are fed back by hand with receiveResult, because Robolectric only records
 * started activities.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.TestApp;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.AddressModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.MyCartModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.OrderModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.UserCentreTest;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.cart.CartMakeSureAcitity;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.order.OrderDetialPage;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cart (list, quantities, delete), checkout from the cart, and the orders by status with detail and cancel. */
@RunWith(RobolectricTestRunner.class)
public class CartOrderTest {

	@Before
	public void setUp() {
		// Shopper.start() runs before every test, ahead of the login and cart calls each test
		// makes.
		Shopper.start();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// One timeout for every wait in this class.
		TestApp.waitUntil(condition, 15000);
	}

	/** Opens the cart as the product page does. */
	private static ListView openCart(final int rows) throws Exception {
		Intent intent = new Intent().putExtra("type", -1).putExtra("from", 11).putExtra("fromProduct", true);
		FragmentActivity activity = Robolectric.buildActivity(CommContainerFramgentActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.cartlistView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// rows is the exact count expected; a cart with more or fewer lines times out.
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
		return list;
	}

	/** The cart row of a product, bound by the cart's own adapter. */
	private static View row(ListView list, String productId) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (productId.equals(((MyCartModel.CartItem) adapter.getItem(i)).productId)) {
				// getView with a null convertView binds a fresh row for that item, not the one on
				// screen, so clicks on it go through whatever listeners the adapter attached for
				// that position.
				return adapter.getView(i, null, list);
			}
		}
		throw new AssertionError("no row " + productId);
	}

	@Test
	public void cartQuantitiesDeleteAndCheckout() throws Exception {
		AddressModel address = Shopper.login();
		Shopper.addToCart(1, "尺码:S;颜色:白色;");
		Shopper.addToCart(3, "");
		ListView list = openCart(2);
		FragmentActivity activity = (FragmentActivity) list.getContext();
		// The first show_right click switches the button to 完成; the second click, further down,
		// leaves that mode, and the save is awaited through the 成功更新购物车 toast.
		Shopper.click(activity, R.id.show_right);
		assertEquals("完成", Shopper.text(activity, R.id.show_right));
		row(list, "3").findViewById(R.id.add).performClick();
		row(list, "3").findViewById(R.id.add).performClick();
		row(list, "3").findViewById(R.id.min).performClick();
		// Product 3 goes from 1 to 3 and back to 2 at 199.00 each, which is 398.00, so the rest of
		// the 457.00 total, 59.00, is product 1's line.
		assertTrue(Shopper.text(activity, R.id.total_money).contains("457.00"));
		row(list, "1").findViewById(R.id.del).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.sure).performClick();
		assertEquals(1, list.getAdapter().getCount());
		Shopper.click(activity, R.id.show_right);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "成功更新购物车".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// A fresh cart activity shows only what was kept: one line, product 3, at quantity 2.
		list = openCart(1);
		activity = (FragmentActivity) list.getContext();
		MyCartModel.CartItem item = (MyCartModel.CartItem) list.getAdapter().getItem(0);
		assertEquals("3", item.productId);
		assertEquals(2, item.count);

		Shopper.click(activity, R.id.to_order);
		final CartMakeSureAcitity sure = Shopper.open(Shopper.nextStarted(activity));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Shopper.text(sure, R.id.p_yunfei).length() > 0;
			}
		});
		assertEquals("商品运费:0.0", Shopper.text(sure, R.id.p_yunfei)); // 398.00 is above the free-shipping 199.00
		assertEquals("订单总额:398.00", Shopper.text(sure, R.id.all_price));
		Shopper.click(sure, R.id.address_layout);
		// The address page is never run; the logged-in user's address is handed to the confirm
		// screen as that page's result.
		shadowOf(sure).receiveResult(shadowOf(sure).getNextStartedActivity(), 0, new Intent().putExtra("address", address));
		assertTrue(Shopper.text(sure, R.id.send_name).contains("张三"));
		Shopper.click(sure, R.id.unline_sel_box_title);
		((EditText) sure.findViewById(R.id.msg)).setText("周末送货");
		Shopper.click(sure, R.id.submit_order);
		Intent order = Shopper.nextStarted(sure);
		assertTrue(order.getBooleanExtra("isOkay", false));
		// Submitting also empties the cart screen left behind, and the backend's cart list
		// confirms that no line remains.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_content).getVisibility());
		JSONObject cart = Shopper.post("/shoppingcart/list", "userId", String.valueOf(MBoxApplication.userID));
		assertEquals(0, cart.getJSONObject("data").getJSONArray("shoppingCarts").length());
	}

	/** Faults: an empty reply to the cart's update was taken as saved; one to its list, or to the freight of its checkout, crashed. */
	@Test
	public void emptyRepliesAreFailures() throws Exception {
		Shopper.login();
		Shopper.addToCart(3, "");
		ListView list = openCart(1);
		FragmentActivity activity = (FragmentActivity) list.getContext();
		Shopper.click(activity, R.id.to_order);
		Intent sure = Shopper.nextStarted(activity);
		MBoxApplication.freight = null;
		// rootURL(null) returns the root in use and replaces it; the finally block puts the old
		// root back for the tests that follow.
		String url = UserCentreTest.rootURL(null);
		// The cart was loaded and the confirm intent taken before the swap, so only the requests
		// made inside the try see it.
		try {
			Shopper.open(sure);
			UserCentreTest.waitToast("获取数据异常");
			// Entering and leaving edit mode sends the cart update, which must report failure.
			Shopper.click(activity, R.id.show_right);
			Shopper.click(activity, R.id.show_right);
			UserCentreTest.waitToast("获取购物车失败,请稍后再试");
			// Cleared so that the wait below sees a toast from the new cart activity, not the one
			// just shown with the same text.
			ShadowToast.reset();
			activity = Robolectric.buildActivity(CommContainerFramgentActivity.class, new Intent().putExtra("type", -1)
					.putExtra("from", 11).putExtra("fromProduct", true)).setup().get();
			UserCentreTest.waitToast("获取购物车失败,请稍后再试");
			assertEquals(View.VISIBLE, activity.findViewById(R.id.no_content).getVisibility());
		} finally {
			UserCentreTest.rootURL(url);
		}
	}

	/** Faults: a reused cart row kept another line's option labels; the confirm screen dropped an odd last option. */
	@Test
	public void everyRowAndTheConfirmScreenShowTheirOwnOptions() throws Exception {
		Shopper.login();
		Shopper.addToCart(1, "尺码:M;颜色:黑色;");
		Shopper.addToCart(2, "腰围:30;");
		Shopper.addToCart(3, "");
		final ListView list = openCart(3);
		final FragmentActivity activity = (FragmentActivity) list.getContext();
		Shopper.click(activity, R.id.show_right);
		// Product 1, the line with two options, is removed, so the two rows still shown must not
		// keep its labels.
		row(list, "1").findViewById(R.id.del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		Shopper.click(activity, R.id.show_right);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "成功更新购物车".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == 2;
			}
		});
		for (int i = 0; i < list.getChildCount(); i++) { // the rows the list shows, reused from the three
			View shown = list.getChildAt(i);
			String name = ((TextView) shown.findViewById(R.id.p_name)).getText().toString();
			// Each assert's message is the product name; 修身牛仔裤 must show exactly 腰围:30, and any
			// other row no label text at all.
			assertEquals(name, name.equals("修身牛仔裤") ? "腰围:30" : "", labels(shown.findViewById(R.id.cart_item_attr)));
		}
		Shopper.click(activity, R.id.to_order);
		final CartMakeSureAcitity sure = Shopper.open(Shopper.nextStarted(activity));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Shopper.text(sure, R.id.p_yunfei).length() > 0;
			}
		});
		assertNotNull(Shopper.withText(sure.findViewById(R.id.product_layout), "腰围:30"));
	}

	/** The texts under a view, in order. */
	private static String labels(View v) {
		// A TextView's own text ends the recursion; any other view that is not a group adds
		// nothing.
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		String all = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			// Child texts are joined with one space, and empty parts are not skipped: a group
			// holding TextViews "a" and "b" gives "a b".
			all += (all.isEmpty() ? "" : " ") + labels(((ViewGroup) v).getChildAt(i));
		}
		return all;
	}

	/** The order list of a tab, once the tab has loaded rows. */
	private static ListView tab(final ViewPager pager, final long orderId) throws Exception {
		// A one-element array lets the anonymous Callable hand back the list it found.
		final ListView[] found = new ListView[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < pager.getChildCount(); i++) {
					// Every pager child is taken as a ListView with an adapter; the result is the
					// first whose rows include orderId.
					ListView list = (ListView) pager.getChildAt(i);
					for (int j = 0; j < list.getAdapter().getCount(); j++) {
						if (((OrderModel) list.getAdapter().getItem(j)).id == orderId) {
							found[0] = list;
							return true;
						}
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** Saves an order of one product at the backend; returns its id. */
	private static long order(AddressModel address) throws Exception {
		// One unit of product 3 at 199.00 with an empty mark; addressId ties the order to the
		// logged-in user's address.
		JSONObject param = new JSONObject("{\"mark\":\"\",\"submittype\":1,\"paypaltype\":0,\"orderDetails\":[{\"productId\":3,"
				+ "\"productName\":\"蓝牙耳机\",\"productCount\":\"1\",\"productProperty\":\"\",\"productType\":0,"
				+ "\"productPrice\":\"199.00\"}]}").put("addressId", address.getAddressId());
		// The reply's data.orderId is the id that the order lists and the cancel calls use.
		return Shopper.post("/order/save", "userId", String.valueOf(MBoxApplication.userID), "param",
				param.toString()).getJSONObject("data").getLong("orderId");
	}

	@Test
	public void ordersByStatusDetailAndCancel() throws Exception {
		final long orderId = order(Shopper.login());

		Intent intent = new Intent().putExtra("type", -1).putExtra("from", 4);
		FragmentActivity orders = Robolectric.buildActivity(CommContainerFramgentActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) orders.findViewById(R.id.order_pager);
		// Whichever loaded tab lists the new order is kept as undone; its emptying later shows
		// that the cancel reached it.
		ListView undone = tab(pager, orderId);
		undone.performItemClick(null, 0, 0);
		Intent open = shadowOf(orders).getNextStartedActivity();
		final OrderDetialPage detail = Shopper.open(open);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.info_layout).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("订单状态:待确认", Shopper.text(detail, R.id.order_state));
		assertTrue(Shopper.text(detail, R.id.receiver_info).contains("张三"));
		Shopper.click(detail, R.id.cancel_order);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		// On finishing, the detail page returns the cancelled id in cancel_order_id; handing that
		// result to the list screen must drop the row from the undone tab.
		assertEquals(orderId, shadowOf(detail).getResultIntent().getLongExtra("cancel_order_id", 0));
		shadowOf(orders).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(0, undone.getAdapter().getCount());

		Shopper.click(orders, R.id.canceled);
		ListView canceled = tab(pager, orderId);
		assertEquals(-1, ((OrderModel) canceled.getAdapter().getItem(0)).orderStatus);
	}

	/** The status a row of an order list shows. */
	private static String state(ListView list, int row) {
		// Binds a fresh row view for the position and reads its order_state, so a status set on
		// the model shows without the list redrawing.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.order_state)).getText().toString();
	}

	/** Faults: an order cancelled in the detail joined the loaded cancelled tab unseen and as still to confirm; a shipped order showed no status. */
	@Test
	public void orderCancelledInTheDetailShowsInTheLoadedCancelledTab() throws Exception {
		AddressModel address = Shopper.login();
		long kept = order(address), gone = order(address);
		String uid = String.valueOf(MBoxApplication.userID);
		// gone is cancelled at the backend before the list opens, so it starts in the cancelled
		// tab while kept stays in the undone one.
		Shopper.post("/order/cancel", "userId", uid, "orderId", String.valueOf(gone));
		FragmentActivity orders = Robolectric.buildActivity(CommContainerFramgentActivity.class,
				new Intent().putExtra("type", -1).putExtra("from", 4)).setup().get();
		ViewPager pager = (ViewPager) orders.findViewById(R.id.order_pager);
		ListView undone = tab(pager, kept);
		((OrderModel) undone.getAdapter().getItem(0)).orderStatus = 2; // shipped, which the stand-in never sets
		assertEquals("订单状态:已发货", state(undone, 0));
		Shopper.click(orders, R.id.canceled);
		// The cancelled tab is loaded holding gone before kept is cancelled, so kept has to join a
		// list that is already loaded.
		ListView canceled = tab(pager, gone);
		undone.performItemClick(null, 0, 0);
		Shopper.post("/order/cancel", "userId", uid, "orderId", String.valueOf(kept));
		// The detail page is never built; after the backend cancel, its result, kept's id in
		// cancel_order_id, goes straight to the orders screen.
		shadowOf(orders).receiveResult(shadowOf(orders).getNextStartedActivity(), 0, new Intent().putExtra("cancel_order_id", kept));
		assertEquals(2, canceled.getCount());
		// kept lands after gone, at row 1, and its row text follows the cancel rather than its old
		// status.
		assertEquals("订单状态:被买家取消", state(canceled, 1));
	}
}
