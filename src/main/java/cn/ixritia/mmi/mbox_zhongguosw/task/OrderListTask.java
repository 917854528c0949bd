/*
 * Fetches the current user's order list for one tab of OrderListPage by a GET with userId and a
 * status derived from the tab position. On success each element of the reply's data array is
 * turned into an OrderModel by jsonToListModel. onPostExecute hands the list and the same position
 * back to orderListTaskCallBack, and the result code is never consulted.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.OrderModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.order.OrderListPage;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListTask extends AsyncTask<String, Integer, Integer> {
	public static final String TASK_NAME = "/order/orderlist?userId=";
	private ArrayList<OrderModel> data;
	private OrderListPage orderListPage;
	/**
	 * Used twice: it chooses the status sent to the server, and it is returned in the callback so
	 * the page knows which tab the data belongs to.
	 */
	private int position;

	public OrderListTask(OrderListPage orderListPage, int position) {
		this.orderListPage = orderListPage;
		this.position = position;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		int resultCode = 1;
		/**
		 * 订单列表
		 */
		int state = 0;// 按页签位置映射订单状态
		// Position 0 sends status 0, position 1 sends 2 and position 2 sends 1; any other position
		// falls back to 0.
		if(position == 1){
			state = 2;
		}else if(position == 2 ){
			state = 1;
		}
		String url = AppContent.getInstance().getRootURL() + TASK_NAME
				+ MBoxApplication.userID + "&status=" + state;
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
					resultCode = dataObj.getInt("errcode");
				} else {
					// Created only on success, so an empty array gives an empty list while a
					// failure or blank body leaves data null.
					data = new ArrayList<OrderModel>();
					JSONArray orderArray = resultObj.getJSONArray("data");
					int order_lenght = orderArray.length();
					for (int i = 0; i < order_lenght; i++) {
						OrderModel orderModel = OrderModel
								.jsonToListModel(orderArray.getJSONObject(i));
						data.add(orderModel);
					}
					resultCode = 1;
				}

			}
		} catch (Exception e) {
			// Exceptions are swallowed without logging, and data may hold the orders parsed before
			// the failing element.
			resultCode = -1;
		} finally {
			client.close();
		}

		return resultCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The page must handle a null list, because no result code is passed along.
		orderListPage.orderListTaskCallBack(data, position);
		super.onPostExecute(result);
	}
}
