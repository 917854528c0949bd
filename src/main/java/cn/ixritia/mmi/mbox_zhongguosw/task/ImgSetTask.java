/*
 * Loads one page of image sets for a column and catalog in the background and delivers them to a
 * BaseFragment. doInBackground builds the path from four parameters, reads the success/data.result
 * envelope and converts each entry with ImgSetModel.jsonToObject into the imgSets field.
 * onPostExecute hands that field to imgSetTaskCallBack. When the request fails, the body is blank
 * or success is false, the field stays null and the callback gets null.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.model.ImgSetModel;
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
 * 图集列表
 * 
 */
public class ImgSetTask extends AsyncTask<String, String, String> {
	public static final String TASK_NAME = "/atlas/";

	private ArrayList<ImgSetModel> imgSets;

	private BaseFragment baseFaFragment;

	public ImgSetTask(BaseFragment baseFaFragment) {
		this.baseFaFragment = baseFaFragment;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// For example, params "5", "3", "2", "10" give root + "/atlas/5/catalog/3/page/2/10".
		String url = AppContent.getInstance().getRootURL() + TASK_NAME
				+ params[0] + "/catalog/" + params[1] + "/page/" + params[2]
				+ "/" + params[3];
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (isSuccess) {
					// The list is assigned before the loop, so a parse error on a later entry
					// still delivers the entries read so far.
					imgSets = new ArrayList<ImgSetModel>();
					JSONArray data = resultObj.getJSONObject("data")
							.getJSONArray("result");
					int length = data.length();
					for (int i = 0; i < length; i++) {

						ImgSetModel imgSet = ImgSetModel
								.jsonToObject(data.getJSONObject(i));
						imgSets.add(imgSet);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// The client is closed on every path, including IOException and JSONException.
			client.close();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		baseFaFragment.imgSetTaskCallBack(imgSets);
		super.onPostExecute(result);
	}
}
