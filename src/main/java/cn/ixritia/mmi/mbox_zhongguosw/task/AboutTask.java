/*
 * Fetches the app's about information in the background with a GET to the server root plus
 * /about/info. It then hands the parsed About, or null, to the fragment's aboutTaskCallBack on the
 * main thread.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.model.About;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.about.AboutFragment;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutTask extends AsyncTask<String, String, String> {
	private About mAbout;//关于
	private BaseFragment f;

	public AboutTask(AboutFragment f) {
		this.f = f;
	}

	@Override
	protected String doInBackground(String... params) {
		String url = AppContent.getInstance().getRootURL() + "/about/info";
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (isSuccess) {
					// mAbout is set only for a non-blank body whose success flag is true; every
					// other outcome leaves it null.
					mAbout = About.toAboutModel(resultObj.getJSONObject("data"));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			mAbout = null;
		} finally {
			client.close();
		}
		// The return value is always null, and the result reaches onPostExecute through mAbout.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		f.aboutTaskCallBack(mAbout);
		super.onPostExecute(result);
	}
}
