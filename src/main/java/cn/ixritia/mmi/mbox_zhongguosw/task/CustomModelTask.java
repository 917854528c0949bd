/*
 * Fetches one page of the article list on a background thread. The URL is built from four path
 * parts, and the data.result array of a successful JSON reply is parsed into CustomModel objects.
 * onPostExecute passes the list to the fragment's customTaskCallBack.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.model.CustomModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章列表: params 为 模块id, 类型id, 上一页最后一条的排序号, 每页条数
 */
public class CustomModelTask extends AsyncTask<String, String, String> {
	public static final String TASK_NAME = "/custominfo/list/";

	/**
	 * null means the request, the body or the success flag failed; an empty list means success
	 * with no rows. A JSONException partway through the loop leaves the rows parsed before it in
	 * the list.
	 */
	private ArrayList<CustomModel> customModels;

	private BaseFragment baseFaFragment;

	public CustomModelTask(BaseFragment baseFaFragment) {
		this.baseFaFragment = baseFaFragment;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// For example, params "3", "5", "0", "10" request the root URL plus
		// "/custominfo/list/3/5/0/10". Fewer than four params throws
		// ArrayIndexOutOfBoundsException.
		String url = AppContent.getInstance().getRootURL() + TASK_NAME + params[0] + "/"
				+ params[1] + "/" + params[2] + "/" + params[3];
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (isSuccess) {
					customModels = new ArrayList<CustomModel>();
					// The rows sit in data.result, not directly in data.
					JSONArray data = resultObj.getJSONObject("data").getJSONArray("result");
					int length = data.length();
					for (int i = 0; i < length; i++) {
						customModels.add(CustomModel.jsonToObject(data.getJSONObject(i)));
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// The client is closed on every path, including after an exception.
			client.close();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// The callback runs on the UI thread and may receive null, so it must handle that case.
		baseFaFragment.customTaskCallBack(customModels);
		super.onPostExecute(result);
	}
}
