/*
 * Once a payment completes, posts the order number and trade number with the logged-in user id to
 * the order update endpoint. It then sets result 2 on the calling activity, starts the supplied
 * intent and finishes the activity. doInBackground yields 1 when success is true or the body is
 * blank, 2 when the server reports failure and -1 on any exception. onPostExecute runs the same
 * navigation for each of these codes.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.app.Activity;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
* 更新订单状态<br>
*/

public class UpdateOrderStatusTask extends AsyncTask<String, Integer, Integer> {

	// 更新订单状态
	public static final String TASK_NAME = "/order/updatetradeno";
	private Activity activity;
	/**
	 * Built by the caller; it is launched after the update attempt whatever its outcome.
	 */
	private Intent paySuccessForStart;
	private String orderNum;
	private String tradeNo;
	
	/**
	 * 构造函数
	 */
	public UpdateOrderStatusTask(Activity activity, Intent paySuccessForStart, String orderNum, String tradeNo){
		this.activity = activity;
		this.paySuccessForStart = paySuccessForStart;
		this.orderNum = orderNum;
		this.tradeNo = tradeNo;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {

		// Stays 1 when success is true or the body is blank, since only failure and exceptions
		// change it.
		int resultCode = 1;
		String url = AppContent.getInstance().getRootURL() + TASK_NAME;
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("userId", ""+MBoxApplication.userID));
			nvps.add(new BasicNameValuePair("orderNum", orderNum));
			nvps.add(new BasicNameValuePair("tradeNo", tradeNo));
			// Sends the fields as a UTF-8 form so non-ASCII values survive encoding.
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			httpPost.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.64 Safari/537.31");
			httpPost.addHeader("charset", HTTP.UTF_8);
			HttpResponse response = client.execute(httpPost);
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				// A missing or non-boolean "success" throws here and becomes -1 in the catch.
				boolean isSuccess = resultObj.getBoolean("success");
				if(!isSuccess){
					resultCode = 2;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = -1;
		} finally {
			// Runs on success, on server failure and on exceptions, so the client is always
			// released.
			client.close();
		}
		return resultCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Sets the result before finish() so a caller that started this activity for a result
		// receives 2; starting the intent before finishing leaves the new screen in place of this
		// one.
		activity.setResult(2);
		activity.startActivity(paySuccessForStart);
		activity.finish();
		super.onPostExecute(result);
	}
	
}
