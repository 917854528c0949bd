/*
 * Fetches the list of payment types by a GET to /shoppingcart/paypaltype and converts each element
 * of the data array with PayTypeModel.toPayTypeModel. The constructor receives three possible
 * receivers, and onPostExecute delivers the code and list to the first non-null one in the order
 * product, cart, detail. The code is 1 for success or a blank body and -1 for a reported failure
 * or an exception. The list is null unless the server returned at least one entry.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.model.PayTypeModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.cart.CartAcitivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.order.OrderDetialPage;
import cn.ixritia.mmi.mbox_zhongguosw.module.product.ProductInfoActivity;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PayTypeTask extends AsyncTask<String, Integer, Integer> {
	public static final String TASK_NAME = "/shoppingcart/paypaltype";

	/**
	 * Normally only one of these three is non-null; if several are set, only the first in callback
	 * order is notified.
	 */
	private ProductInfoActivity product;
	private CartAcitivity cart;
	private OrderDetialPage detail;
	private List<PayTypeModel> result;

	public PayTypeTask(ProductInfoActivity product, CartAcitivity cart,
			OrderDetialPage detail) {
		this.product = product;
		this.cart = cart;
		this.detail = detail;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Starts at 1, so a blank body reports success with a null list.
		int resultCode = 1;
		String url = AppContent.getInstance().getRootURL()
				+ "/shoppingcart/paypaltype";

		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			String result = EntityUtils
					.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (!isSuccess) {
					resultCode = -1;
				} else {
					resultCode = 1;

					JSONArray arr = resultObj.getJSONArray("data");
					// An empty data array leaves the list null rather than empty, so receivers
					// must null-check it even when the code is 1.
					if (arr != null && arr.length() > 0) {
						this.result = new ArrayList<PayTypeModel>();
						for (int i = 0; i < arr.length(); i++) {
							PayTypeModel model = PayTypeModel.toPayTypeModel(arr
									.getJSONObject(i));
							this.result.add(model);
						}

					}
				}
			}
		} catch (Exception e) {
			// The list may already hold the entries parsed before the failure.
			resultCode = -1;
			e.printStackTrace();
		} finally {
			client.close();
		}

		return resultCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The order of checks sets priority: product first, then cart, then detail.
		if (product != null) {
			product.returnPayTypeTask(result, this.result);
		} else if (cart != null) {
			cart.returnPayTypeTask(result, this.result);
		} else if(detail != null)
		{
			detail.returnPayTypeTask(result, this.result);
		}
		else {
			// Reached only when no receiver was given, and then nothing is notified.
			super.onPostExecute(result);
		}
	}
}
