/*
 * Deletes a shipping address by posting a user id and the address id to the server's delete path
 * while a modal progress dialog is shown. doInBackground maps the JSON reply to a result code.
 * onPostExecute dismisses the dialog, shows a toast for the outcome and, on success, calls
 * page.back with two nulls.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.address.AddressInputBaseInfoPage;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

//删除地址task
public class AddressDelTask extends AsyncTask<String, Integer, Integer> {

	private AddressInputBaseInfoPage page;
	private ProgressDialog dialog;
	public static final String TASK_NAME = "/address/delete";
	private String addressId;
	private String from_page;

	public AddressDelTask(AddressInputBaseInfoPage page, String addressId,
			String from_page) {
		this.page = page;
		this.addressId = addressId;
		this.from_page = from_page;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(page.getActivity());
		dialog.setMessage("正在删除地址...");
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so no
				// result toast or page.back follows.
				cancel(true);
				ToastUtil.showToast(page.getActivity(), "您取消了删除收货地址...");
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Result codes: 1 is success, 2 means the server returned success false, and -1 means a
		// blank body or any exception.
		int resultCode = -1;
		String url = AppContent.getInstance().getRootURL() + TASK_NAME;
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// The user id comes from MBoxApplication.userID and not from params, so execute needs
			// no arguments; appending "" turns the value into a string.
			nvps.add(new BasicNameValuePair("userId", MBoxApplication.userID
					+ ""));
			// With a blank addressId, the form carries only userId.
			if (StringUtil.isNotBlank(addressId)) {
				nvps.add(new BasicNameValuePair("id", addressId.trim()));
			}
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));

			httpPost.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1) "
					+ "AppleWebKit/537.31 (KHTML, like Gecko) "
					+ "Chrome/26.0.1410.64 Safari/537.31");
			httpPost.addHeader("charset", HTTP.UTF_8);

			HttpResponse response = client.execute(httpPost);
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (!isSuccess) {
					resultCode = 2;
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

	@Override
	protected void onPostExecute(Integer result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Codes 2 and -1 show the same failure toast and leave the page open; only 1 leads to
		// page.back.
		if (result == 1) {
			ToastUtil.showToast(page.getActivity(), "收获地址删除成功");
			page.back(null, null);
		} else {
			ToastUtil.showToast(page.getActivity(), "收获地址删除失败,请重试");
		}
		super.onPostExecute(result);
	}
}
