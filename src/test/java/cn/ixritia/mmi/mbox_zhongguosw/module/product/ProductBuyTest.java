/*
 * Drives the shop's buying screens through Robolectric against what Shopper.start prepares. A
 * product page is opened through ProductInfoTask, and its buttons lead to the spec picker, the
 * cart or the buy-now confirmation page. Each started Intent is opened in turn with Shopper.open
 * or Robolectric.buildActivity. Shared static state steers the cases: MBoxApplication's userID,
 * freight and payType, PayService's paid answer and UserCentreTest's root URL. Tests that change
 * that state put it back in finally blocks or at their end. Asynchronous loads are awaited through
 * waitFor, and TestApp.settle gives late work time to show it started nothing.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.TestApp;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.AddressModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.FreightNewModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.MyCartModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.PayTypeModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductInfo;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.UserCentreTest;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.cart.CartMakeSureAcitity;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.order.OrderDetialPage;
import cn.ixritia.mmi.mbox_zhongguosw.task.ProductInfoTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pay.PayService;

/** Product page, spec choice, add to cart, buy now, online payment with its retry. */
@RunWith(RobolectricTestRunner.class)
public class ProductBuyTest {

	@Before
	public void setUp() {
		// Runs before every test, so each one starts from what Shopper.start sets up, with
		// PayService answering unpaid; only the retry test switches it to paid, and only for a
		// moment.
		Shopper.start();
		PayService.setAnswerPaid(false);
	}

	/** Opens a product page as a list item does. */
	private static FragmentActivity openProduct(int id) throws Exception {
		// A plain Activity is built only to run the task from; the product page is the activity
		// the task then starts, read back from this host's started intents.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		new ProductInfoTask(list).execute(String.valueOf(id));
		return Shopper.open(Shopper.nextStarted(list));
	}

	/** Picks the address as the address list hands it back. */
	private static void pickAddress(Activity activity, AddressModel address) {
		// Tapping the address row must start the picker with from=5; the picker itself never runs,
		// and the address is handed straight back as its result with result code 0.
		Shopper.click(activity, R.id.address_layout);
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(5, picker.getIntExtra("from", 0));
		shadowOf(activity).receiveResult(picker, 0, new Intent().putExtra("address", address));
	}

	/**
	 * Every wait in this class shares the same 15000 ms limit that TestApp.waitUntil gets.
	 */
	private static void waitFor(final Callable<Boolean> condition) throws Exception {
		TestApp.waitUntil(condition, 15000);
	}

	/**
	 * Used to wait for a screen that closes itself once its action succeeds, such as SelectInfo
	 * after adding to the cart or the order page after payment.
	 */
	private static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	/** Buys product 3 (no attributes) now, up to the confirmation page with the address picked. */
	private static SubmitOrderMakeSure buyNow(AddressModel address) throws Exception {
		FragmentActivity page = openProduct(3);
		Shopper.click(page, R.id.buy_rightNow);
		SubmitOrderMakeSure sure = Shopper.open(Shopper.nextStarted(page));
		pickAddress(sure, address);
		return sure;
	}

	@Test
	public void productPageSpecChoiceAndCart() throws Exception {
		// With userID at -1 the cart tap must start the login screen (from=1, fromProduct=true)
		// instead of the spec picker; Shopper.login below then enables the real path.
		MBoxApplication.userID = -1;
		FragmentActivity page = openProduct(1);
		assertEquals("纯棉T恤", Shopper.text(page, R.id.product_name));
		assertEquals("￥59.00", Shopper.text(page, R.id.now_price_item));
		assertEquals("￥79.00", Shopper.text(page, R.id.old_price));
		// Product 1's data must yield two child views in the gallery container.
		assertEquals(2, ((LinearLayout) page.findViewById(R.id.gallery_container)).getChildCount());
		Shopper.click(page, R.id.add_to_shopping_car_btn);
		Intent login = shadowOf(page).getNextStartedActivity();
		assertEquals(1, login.getIntExtra("from", 0));
		assertTrue(login.getBooleanExtra("fromProduct", false));

		// Once logged in, the same button opens SelectInfo in add-to-cart mode, where the buy_now
		// button is hidden.
		Shopper.login();
		Shopper.click(page, R.id.add_to_shopping_car_btn);
		SelectInfo select = Shopper.open(Shopper.nextStarted(page));
		assertEquals(View.GONE, select.findViewById(R.id.buy_now).getVisibility());
		// Choosing size M must move the shown price from 59.00 to 62.00. That price and the
		// property string 尺码:M;颜色:白色; are later checked on the cart row.
		Shopper.withText(select.findViewById(R.id.parent_layout), "M").performClick();
		assertTrue(Shopper.text(select, R.id.attr_sel_price).contains("62.00"));
		Shopper.click(select, R.id.join_cart);
		// SelectInfo closes once the add is accepted, so waiting for it to finish also waits for
		// the backend's reply before the toast is read.
		waitFor(finishing(select));
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());

		// The cart list fills asynchronously; the wait needs exactly one row, the item just added,
		// before it is read.
		Shopper.click(page, R.id.to_cart);
		final FragmentActivity cart = Shopper.open(shadowOf(page).getNextStartedActivity());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) cart.findViewById(R.id.cartlistView);
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		MyCartModel.CartItem item = (MyCartModel.CartItem) ((ListView) cart.findViewById(R.id.cartlistView)).getAdapter().getItem(0);
		assertEquals("尺码:M;颜色:白色;", item.property);
		// compareTo is used because BigDecimal.equals also compares scale, so 62.0 and 62.00 would
		// not be equal.
		assertEquals(0, new BigDecimal("62.00").compareTo(item.productPrice));
	}

	/** Fault: an empty reply to adding to the cart was taken as added. */
	@Test
	public void emptyReplyToAddToCartIsAFailure() throws Exception {
		Shopper.login();
		FragmentActivity page = openProduct(1);
		Shopper.click(page, R.id.add_to_shopping_car_btn);
		SelectInfo select = Shopper.open(Shopper.nextStarted(page));
		Shopper.withText(select.findViewById(R.id.parent_layout), "M").performClick();
		// rootURL(null) hands back the current root while setting it to null, which gives the
		// empty reply here; finally restores the saved root so later tests reach the backend
		// again.
		String url = UserCentreTest.rootURL(null);
		try {
			Shopper.click(select, R.id.join_cart);
			UserCentreTest.waitToast("加入购物车失败,请稍后再试");
			// After a failed add the picker must stay open, so the choice can be sent again.
			assertFalse(select.isFinishing());
		} finally {
			UserCentreTest.rootURL(url);
		}
	}

	/** Faults: an option id inside another's took that one's price; a combination without a price kept the last one's. */
	@Test
	public void specPriceIsTheChosenOptionsOwn() throws Exception {
		// The jeans' options are edited before SelectInfo gets them. The first waist option's id
		// becomes 10, which occurs inside ids such as 104, and only it is priced, at 119.00. The
		// entries 104 and 105 are removed, so those options have no price of their own.
		ProductInfo jeans = openProduct(2).getIntent().getParcelableExtra("product_info"); // 腰围 28, 30, 32
		jeans.attrs.get(0).child.get(0).id = 10;
		jeans.propertes.remove("104");
		jeans.propertes.remove("105");
		jeans.propertes.put("10", new BigDecimal("119.00"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SelectInfo.class).putExtra("model", jeans).putExtra("buyType", 3);
		SelectInfo select = Robolectric.buildActivity(SelectInfo.class, i).setup().get();
		// With nothing tapped yet, the shown price is the first option's 119.00.
		assertTrue(Shopper.text(select, R.id.attr_sel_price).contains("119.00"));
		// Choosing 30 must leave buy-now without effect, while choosing 32 must send on a model
		// priced 139.00.
		Shopper.withText(select.findViewById(R.id.parent_layout), "30").performClick();
		Shopper.click(select, R.id.buy_now);
		assertNull(shadowOf(select).getNextStartedActivity());
		Shopper.withText(select.findViewById(R.id.parent_layout), "32").performClick();
		Shopper.click(select, R.id.buy_now);
		// toString keeps the BigDecimal's scale, so the price has to carry exactly two decimals to
		// match.
		assertEquals("139.00", ((ProductInfo) shadowOf(select).getNextStartedActivity().getParcelableExtra("model")).price.toString());
		// With propertes null, building the screen must simply complete; no assertion follows
		// beyond not throwing.
		jeans.propertes = null; // options with no prices of their own: the screen opens without a price
		Robolectric.buildActivity(SelectInfo.class, i.putExtra("model", jeans)).setup();
	}

	/** Fault: buy-now read MBoxApplication.freight, which only the cart checkout loaded. */
	@Test
	public void buyNowWithAddressPayTypeAndRemark() throws Exception {
		// With freight cleared, the buy-now page has to load the freight itself, which the wait
		// below sees as 运费:10.00元 at the end of the product details.
		MBoxApplication.freight = null;
		AddressModel address = Shopper.login();
		final SubmitOrderMakeSure sure = buyNow(address);
		assertTrue(Shopper.text(sure, R.id.receiver_info).startsWith("张三"));
		assertEquals(View.VISIBLE, sure.findViewById(R.id.sel_layout).getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Shopper.text(sure, R.id.product_detial_info).endsWith("运费:10.00元");
			}
		});
		// 209.00 is the 10.00 freight added to 199.00 for the product.
		assertEquals("订单总计:209.00", Shopper.text(sure, R.id.order_price));
		// unline_sel_box picks cash on delivery, so the submit goes straight to the order page
		// with isOkay true, and that page shows no pay button.
		Shopper.click(sure, R.id.unline_sel_box);
		((EditText) sure.findViewById(R.id.mark_detial)).setText("请包装好");
		Shopper.click(sure, R.id.submit_order);
		Intent next = Shopper.nextStarted(sure);
		assertTrue(next.getBooleanExtra("isOkay", false));
		final OrderDetialPage order = Shopper.open(next);
		// The order page loads its details asynchronously and shows info_layout once they arrive.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return order.findViewById(R.id.info_layout).getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(Shopper.text(order, R.id.order_info).contains("订单总额:209.00\n付款方式:货到付款"));
		assertEquals("请包装好", Shopper.text(order, R.id.mark_info));
		assertEquals(View.GONE, order.findViewById(R.id.pay).getVisibility());
	}

	@Test
	public void onlinePaymentUnpaidOpensTheOrderWithRetry() throws Exception {
		// line_sel_box picks online payment; with PayService answering unpaid, the submit finishes
		// the confirmation page and opens the order with isOkay false and an order number.
		SubmitOrderMakeSure sure = buyNow(Shopper.login());
		Shopper.click(sure, R.id.line_sel_box);
		Shopper.click(sure, R.id.submit_order);
		Intent unpaid = Shopper.nextStarted(sure);
		assertTrue(sure.isFinishing());
		assertFalse(unpaid.getBooleanExtra("isOkay", true));
		String orderNum = unpaid.getStringExtra("order_num");
		assertNotNull(orderNum);
		OrderDetialPage retry = Shopper.open(unpaid);
		// The retry page's pay button must start another order page for the same order number,
		// still unpaid.
		assertEquals("支付失败,请重新支付！", Shopper.text(retry, R.id.msg));
		Shopper.click(retry, R.id.pay);
		Intent again = shadowOf(retry).getNextStartedActivity();
		assertFalse(again.getBooleanExtra("isOkay", true));
		assertEquals(orderNum, again.getStringExtra("order_num"));

		// Only a test's own call makes the service answer paid: the trade number goes to the backend.
		PayService.setAnswerPaid(true);
		// The paid answer is switched back off in finally, so no later test sees a paid service.
		try {
			// This time payment succeeds: the page closes itself and starts the next screen with
			// isOkay true.
			OrderDetialPage last = Shopper.open(again);
			Shopper.click(last, R.id.pay);
			waitFor(finishing(last));
			assertTrue(shadowOf(last).getNextStartedActivity().getBooleanExtra("isOkay", false));
		} finally {
			PayService.setAnswerPaid(false);
		}
		// The backend's own detail for the order, looked up by the unpaid intent's order_id and
		// the logged-in user, must then report orderStatus 4.
		JSONObject detail = Shopper.get("/order/orderdetail?orderId=" + unpaid.getLongExtra("order_id", 0) + "&userId="
				+ MBoxApplication.userID).getJSONObject("data").getJSONObject("order");
		assertEquals(4, detail.getInt("orderStatus"));
	}

	/** Faults: both confirm pages tested isSelected() on a check box that is only ever setChecked(), and let the default online payment through. */
	@Test
	public void onlinePaymentWithoutAnOnlinePayTypeIsRefused() throws Exception {
		// Two default PayTypeModel entries are the only pay types, each serving as cash on
		// delivery. Both confirmation pages must therefore refuse online payment and the other
		// choice alike, with the 系统异常 toast.
		AddressModel address = Shopper.login();
		ArrayList<PayTypeModel> noOnline = new ArrayList<PayTypeModel>();
		noOnline.add(new PayTypeModel());
		noOnline.add(new PayTypeModel());
		ProductInfo product = openProduct(3).getIntent().getParcelableExtra("product_info");
		// The buy-now confirmation is built directly with submittype 1 and the address already
		// set, so no picker is involved.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SubmitOrderMakeSure.class).putExtra("model", product)
				.putExtra("payType", noOnline).putExtra("submittype", 1).putExtra("address", address);
		SubmitOrderMakeSure sure = Robolectric.buildActivity(SubmitOrderMakeSure.class, i).setup().get();
		Shopper.click(sure, R.id.submit_order); // online payment is the default
		assertEquals("系统异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		// Resetting clears the latest toast, so the next assertion can only pass on a toast raised
		// by the second submit.
		ShadowToast.reset();
		Shopper.click(sure, R.id.line_sel_box);
		Shopper.click(sure, R.id.submit_order);
		assertEquals("系统异常，请稍后重试", ShadowToast.getTextOfLatestToast());

		// The cart confirmation takes its pay types from MBoxApplication.payType here, so the list
		// is set before the page is built and cleared at the end.
		MBoxApplication.payType = noOnline;
		final CartMakeSureAcitity cart = Robolectric.buildActivity(CartMakeSureAcitity.class, cartIntent(address)).setup().get();
		// Waiting for the freight text makes sure the cart page has loaded before submit is
		// tapped.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Shopper.text(cart, R.id.p_yunfei).length() > 0;
			}
		});
		Shopper.click(cart, R.id.submit_order);
		assertEquals("系统异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		Shopper.click(cart, R.id.line_sel_box_title);
		Shopper.click(cart, R.id.submit_order);
		assertEquals("系统异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		// settle gives any late submit time to start an activity, so the null checks below would
		// see it.
		TestApp.settle(500);
		assertNull(shadowOf(sure).getNextStartedActivity());
		assertNull(shadowOf(cart).getNextStartedActivity());
		// the retry button of an unpaid order
		OrderDetialPage retry = Robolectric.buildActivity(OrderDetialPage.class, new Intent(RuntimeEnvironment.getApplication(),
				OrderDetialPage.class).putExtra("isOkay", false).putExtra("order_num", "1")).setup().get();
		// An unpaid order page with order_num 1 must also refuse to start payment while no online
		// pay type exists.
		Shopper.click(retry, R.id.pay);
		assertNull(shadowOf(retry).getNextStartedActivity());
		MBoxApplication.payType = null;
	}

	/** Fault: the cart's confirm page charged no freight where the rule has no free-shipping amount (freeExpressType 0), which buy-now and the backend charge. */
	@Test
	public void cartConfirmChargesFreightWithoutAFreeShippingRule() throws Exception {
		// A freight rule with only a price of 10.00 and every other field at its default. The cart
		// page must charge it on top of the 59.00 item, giving 69.00.
		MBoxApplication.freight = new FreightNewModel();
		MBoxApplication.freight.price = new BigDecimal("10.00");
		// The freight is already in MBoxApplication, so the values are checked right after setup,
		// without waiting.
		CartMakeSureAcitity cart = Robolectric.buildActivity(CartMakeSureAcitity.class, cartIntent(Shopper.login())).setup().get();
		assertEquals("商品运费:10.00", Shopper.text(cart, R.id.p_yunfei));
		assertEquals("订单总额:69.00", Shopper.text(cart, R.id.all_price));
		MBoxApplication.freight = null;
	}

	/**
	 * Builds the intent CartMakeSureAcitity opens with: one 59.00 T-shirt in size S, the totals as
	 * strings, submittype 2 and the given address.
	 */
	private static Intent cartIntent(AddressModel address) {
		MyCartModel.CartItem item = new MyCartModel.CartItem();
		item.productId = "1";
		item.name = "纯棉T恤";
		item.count = 1;
		item.property = "尺码:S;颜色:白色";
		item.productPrice = new BigDecimal("59.00");
		ArrayList<MyCartModel.CartItem> items = new ArrayList<MyCartModel.CartItem>();
		items.add(item);
		return new Intent(RuntimeEnvironment.getApplication(), CartMakeSureAcitity.class).putExtra("cartItem", items)
				.putExtra("totlePrice", "59.00").putExtra("totleNum", "1").putExtra("submittype", 2)
				.putExtra("address", address);
	}

	/** Faults: after a failed submit, or an empty reply to it, both confirm pages still went on to the order page. */
	@Test
	public void failedSubmitStaysOnTheConfirmPage() throws Exception {
		AddressModel address = Shopper.login();
		SubmitOrderMakeSure sure = buyNow(address);
		// payType is filled before the cart page is built, so the page sees it when it is created.
		MBoxApplication.payType = new ArrayList<PayTypeModel>();
		MBoxApplication.payType.add(new PayTypeModel()); // cash on delivery, as the cart loads it
		final CartMakeSureAcitity cart = Robolectric.buildActivity(CartMakeSureAcitity.class, cartIntent(address)).setup().get();
		// Changing userID only after both pages are built means they loaded for the real user,
		// while every submit below goes out for an unknown one.
		MBoxApplication.userID = 987654321L; // unknown to the backend
		// First a refused submit from buy-now; then, with the root nulled, an empty reply to each
		// page, which must show its own toast and start nothing.
		submitFails(sure, R.id.unline_sel_box, "订单提交失败");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Shopper.text(cart, R.id.p_yunfei).length() > 0;
			}
		});
		// The saved root and payType are restored in finally, whatever the submits do.
		String url = UserCentreTest.rootURL(null);
		try {
			submitFails(sure, R.id.unline_sel_box, "订单提交失败");
			submitFails(cart, R.id.unline_sel_box_title, "订单提交失败,请稍后再试");
		} finally {
			UserCentreTest.rootURL(url);
			MBoxApplication.payType = null;
		}
	}

	/**
	 * Resetting first means the wait only ends on a toast this submit raised; settle then leaves
	 * time for any started activity to show before the check that none was started.
	 */
	private static void submitFails(Activity page, int payType, final String toast) throws Exception {
		ShadowToast.reset();
		Shopper.click(page, payType);
		Shopper.click(page, R.id.submit_order);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		TestApp.settle(300);
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	/** Fault: an address added in the confirm screen's picker went to a new list whose choice reached nobody. */
	@Test
	public void addressAddedInThePickerReachesBothConfirmScreens() throws Exception {
		// No address is picked first, so the one added in the picker has to become the receiver.
		AddressModel address = Shopper.login();
		FragmentActivity page = openProduct(3);
		Shopper.click(page, R.id.buy_rightNow);
		SubmitOrderMakeSure sure = Shopper.open(Shopper.nextStarted(page));
		addInPicker(sure, "李四");
		assertTrue(Shopper.text(sure, R.id.receiver_info).startsWith("李四,广东省深圳市"));
		// The cart page gets the same check with another name, once its freight has loaded.
		final CartMakeSureAcitity cart = Robolectric.buildActivity(CartMakeSureAcitity.class, cartIntent(address)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Shopper.text(cart, R.id.p_yunfei).length() > 0;
			}
		});
		assertEquals("商品运费:10.00", Shopper.text(cart, R.id.p_yunfei));
		addInPicker(cart, "王五");
		assertEquals("收货人:王五 13912345678", Shopper.text(cart, R.id.send_name));
	}

	/** In the picker the confirm screen opens: adds an address, then taps it in the list that follows. */
	private static void addInPicker(Activity sure, String name) throws Exception {
		// The intent that starts the picker is kept, because the result has to be delivered
		// against it.
		Shopper.click(sure, R.id.address_layout);
		Intent open = shadowOf(sure).getNextStartedActivity();
		final Activity picker = Shopper.open(open);
		// The logged-in user's 张三 row shows the list has loaded before show_right is tapped to add
		// a new address.
		rowWith(picker, "张三"); // the list has loaded
		Shopper.click(picker, R.id.show_right);
		// Province and city are chosen from rows of the same address_list view, after which the
		// form with road_edit appears.
		rowWith(picker, "广东省").performClick();
		rowWith(picker, "深圳市").performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return picker.findViewById(R.id.road_edit) != null;
			}
		});
		((EditText) picker.findViewById(R.id.road_edit)).setText("深南大道1001号");
		((EditText) picker.findViewById(R.id.name_edit)).setText(name);
		((EditText) picker.findViewById(R.id.mobile_edit)).setText("13912345678");
		((EditText) picker.findViewById(R.id.zipcode_edit)).setText("518000");
		// Saving starts a fresh address list, in which the row with the new name is tapped.
		Shopper.click(picker, R.id.show_right);
		Intent next = Shopper.nextStarted(picker);
		Activity list = Shopper.open(next);
		rowWith(list, name).performClick();
		// As Android does: the reply goes to the one holding the request, handed on only by FLAG_ACTIVITY_FORWARD_RESULT.
		Activity replier = (next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 ? list : picker;
		// The result code and data of whichever activity holds the reply are delivered to the
		// confirm screen through receiveResult, with the intent that opened the picker.
		shadowOf(sure).receiveResult(open, shadowOf(replier).getResultCode(), shadowOf(replier).getResultIntent());
	}

	/** Waits for the row of the shown address (or province, city) list that shows the text. */
	private static View rowWith(final Activity a, final String text) throws Exception {
		// A one-element array lets the anonymous Callable hand the matching row back, since it can
		// only capture final locals.
		final View[] row = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) a.findViewById(R.id.address_list);
				// Each pass builds every row anew with getView and no recycled view. A list or
				// adapter that is still null while the screen loads simply counts as not found
				// yet.
				for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					row[0] = list.getAdapter().getView(i, null, list);
					if (Shopper.withText(row[0], text) != null) {
						return true;
					}
				}
				return false;
			}
		});
		// After the wait ends this is the row that matched.
		return row[0];
	}
}
