/*
 * Loads the child tags of a parent tag, whose id is passed as params[0], with a GET to the tag
 * path, and converts each element of the reply's "data" array into a Tag. A progress dialog covers
 * the request. onPostExecute dismisses it and hands the list to BaseFragment.tagTaskCallBack. The
 * list is null on a blank body, a failure or an IO error, and partial if a JSON error interrupts
 * the loop.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.model.Tag;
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
* 
* 加载标签，父标签下的所有子标签信息<br>
*/

public class TagTask extends AsyncTask<String, String, String> {

	// json请求接口url
	public final static String TASK_NAME = "/composite/tag/";

	private ProgressDialog prodressDialog;

	private BaseFragment baseFaFragment;
	private ArrayList<Tag> tags;

	public TagTask(BaseFragment baseFaFragment) {
		this.baseFaFragment = baseFaFragment;
	}

	@Override
	protected void onPreExecute() {
		// Takes its context from the fragment's activity, so the fragment must be attached when
		// execute is called.
		prodressDialog = new ProgressDialog(baseFaFragment.getActivity());
		prodressDialog.setMessage("正在加载信息");
		prodressDialog.show();
		// Set after show(); outside touches are ignored, while the back key still cancels through
		// the listener below.
		prodressDialog.setCanceledOnTouchOutside(false);
		prodressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// After cancel(true), AsyncTask skips onPostExecute, so the dialog is not
				// dismissed there and tagTaskCallBack is not called.
				cancel(true);
			}
		});
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		// Holds the raw body so it is returned even when parsing fails; it stays null if the
		// request itself throws.
		String result = null;
		// Requires at least one argument to execute, for example execute("5") requests
		// ".../composite/tag/5". This line is outside the try, so a missing argument is not
		// caught.
		String url = AppContent.getInstance().getRootURL() + TASK_NAME + params[0];
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (isSuccess) {
					tags = new ArrayList<Tag>();
					JSONArray data = resultObj.getJSONArray("data");
					// The array length is read once before the loop.
					int length = data.length();
					for (int i = 0; i < length; i++) {
						Tag tag = Tag.jsonToObject(data.getJSONObject(i));
						tags.add(tag);
					}
				}
			}
		} catch (IOException io) {
			io.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (prodressDialog != null && prodressDialog.isShowing()) {
			prodressDialog.dismiss();
		}
		baseFaFragment.tagTaskCallBack(tags);
		super.onPostExecute(result);
	}
}
