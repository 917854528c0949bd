/*
 * Cancels one order through a GET to /order/cancel while a progress dialog is shown. The order id
 * comes from params[0] and the user id from the cached MBoxApplication.userID. The background step
 * returns 1 when the server reports success and -1 for a blank body, a reported failure or any
 * exception. On failure it also keeps the server's errormsg, and OrderDetialPage.cancelResult
 * receives both values on the UI thread.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.app.ProgressDialog;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.order.OrderDetialPage;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OrderCancelTask extends AsyncTask<String, String, Integer> {
	ProgressDialog progress;
	private String errorMsg = null;
	private OrderDetialPage activity;

	public OrderCancelTask(OrderDetialPage activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progress = new ProgressDialog(activity);
		progress.setMessage("正在取消...");
		progress.show();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Both values are placed into the query string without encoding.
		String url = AppContent.getInstance().getRootURL()
				+ "/order/cancel?orderId=" + params[0] + "&userId="
				+ MBoxApplication.userID;

		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);

			String result = EntityUtils
					.toString(response.getEntity(), "utf-8");
			System.out.println(result);
			// A blank body returns -1 with errorMsg still null.
			if (!StringUtil.isNotBlank(result)) {
				return -1;
			}
			JSONObject resultObj = new JSONObject(result);
			boolean isSuccess = resultObj.getBoolean("success");
			if (!isSuccess) {
				// Written on the background thread and read in onPostExecute; AsyncTask makes it
				// visible on the UI thread.
				errorMsg = resultObj.getJSONObject("data").getString(
						"errormsg");
				return -1;
			} else
				return 1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs for the returns inside the try as well, so the client is always closed.
			client.close();
		}

		return -1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (progress != null)
			progress.dismiss();
		// The page gets 1 or -1, with errorMsg null unless the server reported a failure.
		activity.cancelResult(result, errorMsg);
	}
}
