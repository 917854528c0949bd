/*
 * Fetches the next or previous custom item relative to the current one and hands it, with the
 * direction, to CustomDetialActivity.taskCallBack. The constructor picks the path. doInBackground
 * parses data into a CustomModel on success. onPostExecute passes back that model, or null after
 * any failure.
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

public class CustomNextOrPreDetialTask extends AsyncTask<String, String, String> {

	/**
	 * Static, so it holds the path chosen by the most recently constructed instance rather than
	 * one per task.
	 */
	public static String TASK_NAME;
	/**
	 * Passed back unchanged so the activity knows which direction this result answers.
	 */
	int opType;
	private CustomDetialActivity customDetialActivity;
	private CustomModel customModel;

	public CustomNextOrPreDetialTask(CustomDetialActivity customDetialActivity, int type) {
		super();
		this.customDetialActivity = customDetialActivity;
		opType = type;
		// A type of 1 selects next; any other value selects prev.
		if(type == 1){
			TASK_NAME = "/custominfo/next/";
		}else {
			TASK_NAME = "/custominfo/prev/";
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// Needs at least three params; for example, x, y, z with type 1 gives
		// root/custominfo/next/x/y/z.
		String url = AppContent.getInstance().getRootURL()+ TASK_NAME + params[0] + "/" + params[1] + "/" + params[2];
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (isSuccess) {
					JSONObject data = resultObj.getJSONObject("data");
					customModel = CustomModel.jsonToObject(data);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		customDetialActivity.taskCallBack(customModel, opType);
		super.onPostExecute(result);
	}

}
