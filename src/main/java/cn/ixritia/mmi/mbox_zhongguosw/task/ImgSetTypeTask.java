/*
 * Fetches the image-set types for one id in the background and hands them to the fragment that
 * started the task. doInBackground builds the catalog URL, parses a successful JSON answer into
 * the types field, and onPostExecute passes that field to imgSetTypeTaskCallBack on the UI thread.
 * The field is set only when the answer says success, so after a failed request, a blank answer or
 * a refusal the callback gets null.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.model.ImgSetType;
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
 * 图集类型列表
 */
public class ImgSetTypeTask extends AsyncTask<String, String, String> {
	public static final String TASK_NAME = "/atlas/";

	private ArrayList<ImgSetType> types;

	private BaseFragment baseFaFragment;

	public ImgSetTypeTask(BaseFragment baseFaFragment) {
		this.baseFaFragment = baseFaFragment;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// params[0] is required and sits between TASK_NAME and "/catalog", so id 7 gives
		// .../atlas/7/catalog.
		String url = AppContent.getInstance().getRootURL() + TASK_NAME + params[0] + "/catalog";
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			// isNotBlank also rejects the text "null", so such an answer leaves types null instead
			// of reaching the JSON parser.
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (isSuccess) {
					// The list is created only once success is confirmed. An empty data array
					// gives an empty list, not null.
					types = new ArrayList<ImgSetType>();
					JSONArray data = resultObj.getJSONArray("data");
					int length = data.length();
					for (int i = 0; i < length; i++) {
						types.add(ImgSetType.jsonToObject(data.getJSONObject(i)));
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the client on every path, including the two caught
			// exceptions.
			client.close();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// types was written in doInBackground, which has finished before this runs on the UI
		// thread.
		baseFaFragment.imgSetTypeTaskCallBack(types);
		super.onPostExecute(result);
	}
}
