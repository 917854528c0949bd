/*
 * Looks up one reservable service by id with an HTTP GET and hands the parsed ReserveModel to
 * ReserveActivity.taskCallBack. The id from params[0] is appended as-is after "?id=".
 * doInBackground stores the model in a field. onPostExecute passes that field on and ignores the
 * returned status string.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.model.ReserveModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.reserve.ReserveActivity;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ReserveQueryTask extends AsyncTask<String, String, String> {
	
	public final static String TASK_NAME = "/appointment/getServiceById?id=";
	private ReserveActivity reserve;
	/**
	 * Null unless the server reported success and parsing finished.
	 */
	private ReserveModel resultReserve;
	
	public ReserveQueryTask(ReserveActivity reserve){
		this.reserve = reserve;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(String... params) {
		String url = AppContent.getInstance().getRootURL()+TASK_NAME+params[0];
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		// Holds the response body first, then is overwritten with the status string.
		String result;
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			// 获取返回的数据
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (isSuccess) {
					JSONObject obj = resultObj.getJSONObject("data");
					resultReserve = ReserveModel.jsonToObject(obj);
				}
			}
			// "okay" is set even for a blank body or "success" false, so it only means the
			// exchange finished without an IO or JSON error.
			result = "okay";
		} catch (IOException e) {
			result = "error";
			e.printStackTrace();
		} catch (JSONException e) {
			result = "error";
			e.printStackTrace();
		} finally {
			client.close();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// The activity receives null whenever no model was parsed.
		reserve.taskCallBack(resultReserve);
		super.onPostExecute(result);
	}
}
