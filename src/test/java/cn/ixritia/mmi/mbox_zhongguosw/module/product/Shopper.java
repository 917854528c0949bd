/*
 * Test helpers for the shopping tests. They talk to the loopback backend at ROOT over
 * HttpURLConnection and steer Robolectric activities. start must run first: it calls
 * TestApp.backend and copies the emulated display size into the static MBoxApplication fields.
 * login then registers a fresh user, saves one default address and sets MBoxApplication.userID,
 * which addToCart reads, so login must come before it. loadTypes fills MBoxApplication.types the
 * same way. The remaining helpers follow a started intent into a built activity and find views by
 * id or by their exact text.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.product;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.TestApp;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.DBManager;
import cn.ixritia.mmi.mbox_zhongguosw.model.AddressModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test user of the shopping tests: registered at the backend and logged in as LoginTask leaves it. */
class Shopper {
	/**
	 * Every request path is appended right after this prefix, so paths passed to get and post
	 * begin with a slash.
	 */
	static final String ROOT = "http://127.0.0.1:8765/mbox";

	/** The backend, and the screen size the splash records. */
	static void start() {
		TestApp.backend();
		// The values come from Robolectric's emulated display, not from a device.
		DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		MBoxApplication.screenWidth = dm.widthPixels;
		MBoxApplication.screenHeight = dm.heightPixels;
		MBoxApplication.density = dm.density;
	}

	/** Registers a fresh user with one address and logs it in; returns the address. */
	static AddressModel login() throws Exception {
		// The local address cache starts empty, as after another user's logout.
		DBManager.getInstance(RuntimeEnvironment.getApplication()).clearDatas("address");
		// nanoTime gives each call a new email, so registration never meets one already taken by
		// an earlier run; the backend refuses a repeated email.
		String email = "shop" + System.nanoTime() + "@test.cn";
		// When registration is refused, data holds no id, so getLong below throws JSONException
		// and the test fails at this point.
		JSONObject user = post("/user/regist?", "nickname", "买家", "password", "123456", "email", email, "phone", "")
				.getJSONObject("data");
		// addToCart reads this static userID at call time, so every later cart call acts for this
		// user.
		MBoxApplication.userID = user.getLong("id");
		MBoxApplication.email = email;
		String uid = String.valueOf(MBoxApplication.userID);
		// isDefault 1 makes the only address the default; area and street go in separate fields.
		post("/address/saveOrUpdate", "userId", uid, "address", "示例路1号", "contact", "张三", "phone", "13800000000",
				"isDefault", "1", "postCode", "100000", "area", "北京北京");
		// The user is new, so the search lists only the address just saved and index 0 is that
		// address; an empty list would make getJSONObject(0) throw.
		JSONArray list = post("/address/search", "userId", uid).getJSONArray("data");
		return AddressModel.toAddressModel(list.getJSONObject(0));
	}

	/** Puts a product into the user's cart at the backend. */
	static void addToCart(int productId, String property) throws Exception {
		// property is sent as given, so it must name every option the product requires, or the
		// backend refuses the save.
		post("/shoppingcart/save", "userId", String.valueOf(MBoxApplication.userID), "productId",
				String.valueOf(productId), "property", property);
	}

	/** The product types, as InitTask loads them at the start. */
	static void loadTypes() throws Exception {
		JSONArray arr = get("/product/types").getJSONArray("data");
		// A new list replaces any earlier one, so repeated calls don't duplicate types.
		MBoxApplication.types = new ArrayList<ProductType>();
		for (int i = 0; i < arr.length(); i++) {
			MBoxApplication.types.add(ProductType.jsonToObject(arr.getJSONObject(i)));
		}
	}

	static JSONObject get(String path) throws Exception {
		// A plain GET; openStream throws IOException on an HTTP error status, and read closes the
		// stream.
		return new JSONObject(read(new URL(ROOT + path).openStream()));
	}

	static JSONObject post(String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		// form alternates names and values, stepping by two. Names go unencoded and values are
		// URL-encoded as UTF-8: a, 1, b, x y gives a=1&b=x+y. An odd count throws
		// ArrayIndexOutOfBoundsException at the last name.
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(ROOT + path).openConnection();
		// setDoOutput makes the request a POST once the body is written.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// getInputStream throws IOException for a status of 400 or more, so a server error
		// surfaces as an exception, not as JSON.
		return new JSONObject(read(c.getInputStream()));
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until read returns -1. All bytes are gathered before decoding, so a UTF-8
		// character split across two reads stays whole.
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	/** Waits until the activity has started another one, and returns its intent. */
	static Intent nextStarted(final Activity activity) throws Exception {
		// A one-element array lets the anonymous Callable pass the intent out, since captured
		// locals must be effectively final.
		final Intent[] next = new Intent[1];
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent from the shadow's queue, so polling
				// stops at the first start and the intent is taken only once.
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		}, 15000);
		return next[0];
	}

	/** Builds the activity an intent names. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws Exception {
		// The class comes from the intent's explicit component; without one, getComponent returns
		// null and this throws. Because of the unchecked cast, a wrong T fails only where the
		// caller assigns the result.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start and resume, so the views exist when this returns.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The first view under root that shows the text. */
	static View withText(View root, String text) {
		// Pre-order, depth-first: the root is tested before its children, and the whole text must
		// match. Buttons and other TextView subclasses count.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String text(Activity activity, int id) {
		// The view must exist and be a TextView, or this throws.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		// A missing id leaves v null, and performClick throws NullPointerException.
		v.performClick();
	}
}
