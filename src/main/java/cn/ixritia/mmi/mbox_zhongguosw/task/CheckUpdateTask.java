/*
 * Asks the server whether a newer build exists and, if so, offers to download it. doInBackground
 * sends the installed versionName to /app/android/check and reduces the reply to a download URL or
 * null. onPostExecute closes the optional progress dialog. When a URL came back, it shows a
 * confirm dialog whose positive button starts an UpdateTask with that URL.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

//检查更新
public class CheckUpdateTask extends AsyncTask<String, String, String> {

	Context activity;
	private ProgressDialog progress;
	/**
	 * When false, no dialog is created and progress stays null.
	 */
	private boolean isShowProgress;

	public String updateurl;

	public CheckUpdateTask(Context activity, boolean isShowProgress){
		this.activity = activity;
		this.isShowProgress = isShowProgress;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(isShowProgress){
			progress = new ProgressDialog(activity);
			progress.setMessage("正在检查更新...");
			progress.show();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// getVersion runs here on the background thread and its value is appended unencoded; for
		// example, versionName 1.2 gives .../app/android/check?version=1.2.
		String url = AppContent.getInstance().getRootURL()+"/app/android/check?version="+getVersion();
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			// A blank body is returned as it is; onPostExecute's isNotBlank check treats it the
			// same as null.
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (isSuccess) {
					JSONObject data = resultObj.getJSONObject("data");
					// The URL is returned only when success is true and data has downloadUrl; any
					// other reply, or any exception, gives null.
					if (data != null && data.has("downloadUrl")) {
						result = data.getString("downloadUrl");
					}else{
						result = null;
					}
				}else{
					result = null;
				}
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		} finally {
			client.close();
		}
		return result;
	}

	/**
	 * 获取版本号
	 */
	public String getVersion() {
		try {
			PackageManager manager = activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fallback when the package lookup throws; it is sent as the text form of
		// Integer.MAX_VALUE.
		return String.valueOf(Integer.MAX_VALUE);
	}

	@Override
	protected void onPostExecute(final String result) {
		if(isShowProgress && progress != null) progress.dismiss();
		// activity is checked because the AlertDialog needs a Context to build.
		if (StringUtil.isNotBlank(result) && activity != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("提示");
			builder.setMessage("发现新版本");
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					toDownload(result);
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
		super.onPostExecute(result);
	}

	/**
	 * 开始下载
	 */
	private void toDownload(String downloadUrl){
		new UpdateTask(activity).execute(downloadUrl);
	}
}
