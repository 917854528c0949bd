/*
 * Asks the server for a share link to a custom item and passes share text built from it to
 * ShareUtil.share. doInBackground returns data.url from the reply, or null. onPostExecute closes
 * the progress dialog and then either shares the title plus link or shows a failure toast. In both
 * cases it passes the result, null included, to setShareUrl.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.module.custom.CustomDetialActivity;
import cn.ixritia.mmi.mbox_zhongguosw.util.ShareUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomShareTask extends AsyncTask<String, String, String> {

	private String title;
	private CustomDetialActivity detialActivity;
	private ProgressDialog progress;

	public CustomShareTask(CustomDetialActivity customDetialActivity, String title) {
		detialActivity = customDetialActivity;
		this.title = title;
	}

	@Override
	protected void onPreExecute() {
		progress = new ProgressDialog(detialActivity.getActivity());
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialogInterface) {
				// After cancel, onPostExecute is not called, so neither sharing nor setShareUrl
				// happens.
				CustomShareTask.this.cancel(true);
			}
		});
		progress.setMessage("正在准备数据..");
		progress.show();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// params[0] is appended unencoded after /custominfo/share/.
		String url = AppContent.getInstance().getRootURL() + "/custominfo/share/" + params[0];
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			// A blank body, or success false just below, returns null at once; the finally block
			// still closes the client.
			if (!StringUtil.isNotBlank(result)) {
				return null;
			}
			JSONObject resultObj = new JSONObject(result);
			boolean isSuccess = resultObj.getBoolean("success");
			if (!isSuccess) {
				return null;
			}
			return resultObj.getJSONObject("data").getString("url");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		if (StringUtil.isNotBlank(result)) {
			// The title and link are joined after the fixed prefix with no separator between them.
			String shareTest = "我通过易查云立方MBox平台分享了资讯" + title + result;
			ShareUtil.share(detialActivity.getActivity(), shareTest);
		} else {
			ToastUtil.showToast(detialActivity.getActivity(), "分享失败");
		}
		// Runs on both branches, so a failed share stores null.
		detialActivity.setShareUrl(result);
		super.onPostExecute(result);
	}
}
