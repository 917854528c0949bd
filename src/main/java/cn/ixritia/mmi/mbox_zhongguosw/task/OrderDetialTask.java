/*
 * Loads one order's details for OrderDetialPage by a GET that carries the order id from params[0]
 * and the cached user id. On success the reply's data object is assembled into an OrderModel from
 * three parts: the order, its orderdeliverie and its orderdetails array of product lines. The
 * integer result is computed but never used. onPostExecute passes only the model to modelResult,
 * so the page must treat a null model as failure.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.OrderDetialProducts;
import cn.ixritia.mmi.mbox_zhongguosw.model.OrderModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.order.OrderDetialPage;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetialTask extends AsyncTask<String, Integer, Integer> {
	public static final String TASK_NAME = "/order/orderdetail?orderId=";
	private OrderDetialPage orderDetialPage;
	/**
	 * Left null unless the success branch reaches jsonToDetial.
	 */
	private OrderModel orderDetial;

	public OrderDetialTask(OrderDetialPage orderDetialPage) {
		this.orderDetialPage = orderDetialPage;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Starts at 1, so a blank body returns 1 while orderDetial stays null.
		int resultCode = 1;
		/**
		 * 订单详细信息
		 */
		String url = AppContent.getInstance().getRootURL() + TASK_NAME
				+ params[0] + "&userId=" + MBoxApplication.userID;

		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);

			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (!isSuccess) {
					JSONObject dataObj = resultObj.getJSONObject("data");
					// The errcode is recorded in resultCode, but onPostExecute does not pass it
					// on.
					resultCode = dataObj.getInt("errcode");
				} else {
					JSONObject order_data = resultObj.getJSONObject("data");
					JSONObject forOrder = order_data.getJSONObject("order");
					orderDetial = OrderModel.jsonToDetial(forOrder);
					JSONObject deliverieObj = order_data
							.getJSONObject("orderdeliverie");
					orderDetial.orderdeliverie = OrderModel
							.jsonToOrderdeliverie(deliverieObj);
					JSONArray orderProductArray = order_data
							.getJSONArray("orderdetails");

					// Keeps any list that jsonToDetial already built and appends to it; otherwise
					// a new list is created first.
					if (orderDetial.oderDetialProduct == null) {
						orderDetial.oderDetialProduct = new ArrayList<OrderDetialProducts>();
					}

					for (int i = 0; i < orderProductArray.length(); i++) {
						orderDetial.oderDetialProduct
								.add(OrderDetialProducts
										.jsonToOrderProduct(orderProductArray
												.getJSONObject(i)));
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// If parsing fails after orderDetial was assigned, the partly filled model is still
			// delivered to the page.
			resultCode = -1;
		} finally {
			client.close();
		}

		return resultCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Only the model reaches the page, and it is null for a blank body, a reported failure or
		// an early exception.
		orderDetialPage.modelResult(orderDetial);
		super.onPostExecute(result);
	}
}
