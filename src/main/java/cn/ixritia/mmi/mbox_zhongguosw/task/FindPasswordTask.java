/*
 * Submits a password-recovery request for an email and reports the outcome to
 * FindPasswordPage.findResult. onPreExecute shows a dialog that only the back key can cancel.
 * doInBackground sends the email as a query parameter and maps the reply to a status code.
 * onPostExecute closes the dialog and calls findResult either with true or with false and a reason
 * string.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.FindPasswordPage;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindPasswordTask extends AsyncTask<String, Integer, Integer> {

	public static final String TASK_NAME = "/user/findpwd?";

	private FindPasswordPage findPasswordPage;
	private ProgressDialog dialog;

	public FindPasswordTask(FindPasswordPage findPasswordPage) {
		this.findPasswordPage = findPasswordPage;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(findPasswordPage.getActivity());
		dialog.setMessage("正在提交找回...");
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// A cancelled task skips onPostExecute, so findResult is not called and only the
				// toast informs the user.
				FindPasswordTask.this.cancel(true);
				ToastUtil.showToast(findPasswordPage.getActivity(), "您取消了找回密码...");
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// 1 means success, the server's errcode is returned on success=false, and -1 is returned
		// on any exception or a blank body.
		int resultCode = -1;
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			String url = AppContent.getInstance().getRootURL() + TASK_NAME + "email=" + URLEncoder.encode(String.valueOf(params[0]), "UTF-8");
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (!isSuccess) {
					// Reads data.errcode; if data or errcode is missing, the JSONException lands
					// in the catch and gives -1.
					resultCode = resultObj.getJSONObject("data").getInt("errcode");
				}else{
					resultCode = 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = -1;
		} finally {
			client.close();
		}

		return resultCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (result == 1) {
			ToastUtil.showToast(findPasswordPage.getActivity(), "找回申请成功");
			findPasswordPage.findResult(true ,null);
		}else{
			// Any code other than 1 is appended to the fixed failure text; for example, -1 ends
			// the message with =-1.
			findPasswordPage.findResult(false ,"找回申请失败，原因="+result);
		}
		super.onPostExecute(result);
	}
}
