/*
 * Fetches one article by the id in params[0] from the server on a background thread. When the JSON
 * reply has success true, its data object becomes a CustomModel. onPostExecute then hands that
 * model, or null on any failure, to CustomDetialActivity.taskCallBack.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.model.CustomModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.custom.CustomDetialActivity;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情
 */
public class CustomDetialTask extends AsyncTask<String, String, String> {
	public static final String TASK_NAME = "/custominfo/detail/";

	private CustomDetialActivity customDetialActivity;
	/**
	 * customModel is written in doInBackground and read in onPostExecute; AsyncTask makes that
	 * write visible to the UI thread.
	 */
	private CustomModel customModel;

	public CustomDetialTask(CustomDetialActivity customDetialActivity) {
		this.customDetialActivity = customDetialActivity;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// The id is appended as it is, so "42" requests the root URL plus "/custominfo/detail/42".
		String url = AppContent.getInstance().getRootURL() + TASK_NAME + params[0];
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				// A reply without a success field throws JSONException, which is caught and leaves
				// customModel null.
				boolean isSuccess = resultObj.getBoolean("success");
				if (isSuccess) {
					customModel = CustomModel.jsonToObject(resultObj.getJSONObject("data"));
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
		// The activity receives only the parsed model; the raw body returned above is not used.
		customDetialActivity.taskCallBack(customModel);
		super.onPostExecute(result);
	}
}
