/*
 * Loads one page of items for a single image set on a background thread and hands them to a Detail
 * fragment. doInBackground builds the request from three parameters (image-set id, page number,
 * page size), reads the JSON envelope and turns each entry of data.result into an ImgSetItem.
 * onPostExecute then passes the list to imgSetitemTaskCallBack on the UI thread. The imgSets field
 * is the only state the two steps share. It stays null when the request fails, the body is blank
 * or success is false.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.model.ImgSetItem;
import cn.ixritia.mmi.mbox_zhongguosw.module.imgset.Detail;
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
 * 图集详情
 */
public class ImgSetDetialTask extends AsyncTask<String, String, String> {
	public static final String TASK_NAME = "/atlasimage/";

	private ArrayList<ImgSetItem> imgSets;

	private Detail baseFaFragment;

	public ImgSetDetialTask(Detail baseFaFragment) {
		this.baseFaFragment = baseFaFragment;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * imgSetId，页号，每页显示记录条数
	 */
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// For example, params "12", "1", "20" give root + "/atlasimage/12/page/1/20".
		String url = AppContent.getInstance().getRootURL() + TASK_NAME
				+ params[0] + "/page/" + params[1] + "/" + params[2];
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (isSuccess) {
					// The list is created before parsing, so a JSONException midway leaves a
					// partly filled list that is still delivered.
					imgSets = new ArrayList<ImgSetItem>();
					JSONArray data = resultObj.getJSONObject("data").getJSONArray(
							"result");
					int length = data.length();
					for (int i = 0; i < length; i++) {

						ImgSetItem item = ImgSetItem
								.jsonToObject(data.getJSONObject(i));
						imgSets.add(item);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the client on success and after either caught exception.
			client.close();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// The callback may receive null, as described above. The returned body is only passed on
		// to super.
		baseFaFragment.imgSetitemTaskCallBack(imgSets);
		super.onPostExecute(result);
	}
}
