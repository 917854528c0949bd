/*
 * Changes the signed-in user's password on the server in the background while a modal progress
 * dialog blocks the page. The email travels URL-encoded in the query string, and the current and
 * new passwords travel in a form-encoded POST body. The server's JSON reply becomes an int: 1 for
 * success, the server's errcode on a reported failure, or -1 for an empty reply or any exception.
 * On the UI thread the page is told the outcome through modifyResult, and on success the cached
 * login fields in MBoxApplication are cleared first.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.ModifyPasswordPage;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ModifyPasswordTask extends AsyncTask<String, Integer, Integer> {
	/**
	 * Ends with "?" so the query can be appended directly, giving root + "/user/updatepwd?" +
	 * "email=...".
	 */
	public static final String TASK_NAME = "/user/updatepwd?";
	private ModifyPasswordPage modifyPasswordPage;
	private ProgressDialog dialog;

	public ModifyPasswordTask(ModifyPasswordPage modifyPasswordPage) {
		this.modifyPasswordPage = modifyPasswordPage;
	}

	@Override
	protected void onPreExecute() {
		// 弹出等待框
		dialog = new ProgressDialog(modifyPasswordPage.getActivity());
		dialog.setMessage("正在修改密码...");
		// Cancelling calls cancel(true), and AsyncTask then skips onPostExecute, so modifyResult
		// is never called for a cancelled change and this toast is the only feedback.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
				ToastUtil.showToast(modifyPasswordPage.getActivity(), "您取消了修改密码...");
			}
		});
		// A touch outside the dialog does not dismiss it, but the back key still cancels through
		// the listener above.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Starts at -1 so that a blank response body reports failure without further work.
		int resultCode = -1;
		/**
		 * /user/updatepwd?email=..., the passwords in the form body: password=...&newpwd=...
		 */
		String url = AppContent.getInstance().getRootURL() + TASK_NAME
				+ "email=" + encodeParam(params[0]);

		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// Expects params as email, current password, new password; params[1] and params[2] go
			// in the body, params[0] in the query.
			nvps.add(new BasicNameValuePair("password", params[1]));
			nvps.add(new BasicNameValuePair("newpwd", params[2]));
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpResponse response = client.execute(httpPost);

			String result = EntityUtils
					.toString(response.getEntity(), "utf-8");

			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (!isSuccess) {
					JSONObject dataObj = resultObj.getJSONObject("data");
					// On a reported failure the server's errcode becomes the result, and
					// onPostExecute treats every value other than 1 as failure and shows that
					// number.
					resultCode = dataObj.getInt("errcode");
				} else {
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

	// 对查询参数进行URL编码
	private static String encodeParam(String value) {
		// A null email is returned as null, which the string concatenation in doInBackground turns
		// into "email=null".
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The dialog may already be gone, so dismiss is called only while it is showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		if (result != 1) {
			ToastUtil.showToast(modifyPasswordPage.getActivity(), "修改密码失败，原因="
					+ result);
			modifyPasswordPage.modifyResult(false, "修改密码失败，原因=" + result);
		} else {
			ToastUtil.showToast(modifyPasswordPage.getActivity(), "修改密码成功");
			// The cached user fields are reset before modifyResult runs, so anything the page
			// reads from these statics sees userID -1 and a null nickname and email.
			MBoxApplication.userID = -1;
			MBoxApplication.nickName = null;
			MBoxApplication.email = null;
			modifyPasswordPage.modifyResult(true, null);
		}
		super.onPostExecute(result);
	}
}
