/*
 * Posts the booking id and the current user id as a UTF-8 form, maps the JSON answer to a result
 * code and passes that code to ReserveDetailActivity.cancelBack on the UI thread.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.module.reserve.ReserveDetailActivity;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Cancels one booking of the logged-in user through a form POST and reports to the detail page:
 * 1 when the server answers success, 2 when it refuses, -1 on an exception.
 */
public class ReserveOrderCancelTask extends AsyncTask<String, Integer, Integer> {

	public final static String TASK_NAME = "/appointment/cancelBook";

	private ReserveDetailActivity detail;
	private String id;

	public ReserveOrderCancelTask(ReserveDetailActivity detail, String id) {
		this.detail = detail;
		this.id = id;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Starting at 2 makes any answer that is blank, the text "null", or lacks a true success
		// end as a refusal without an extra branch.
		int resultCode = 2;
		String url = AppContent.getInstance().getRootURL() + TASK_NAME;
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("id", id));
			// userID is read from the static field when the task runs. Joining it to an empty
			// string turns it into text whatever its type.
			nvps.add(new BasicNameValuePair("userId", "" + MBoxApplication.userID));
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			httpPost.addHeader("charset", "UTF-8");
			HttpResponse response = client.execute(httpPost);
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			// An answer that is not JSON, or that has no success key, throws here and so yields -1
			// rather than 2.
			if (StringUtil.isNotBlank(result) && new JSONObject(result).getBoolean("success")) {
				resultCode = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = -1;
		} finally {
			// Closing in finally releases the client whether the post succeeded, was refused or
			// threw.
			client.close();
		}
		return resultCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Runs on the UI thread, so the activity can update its views directly with the code.
		detail.cancelBack(result);
		super.onPostExecute(result);
	}
}
