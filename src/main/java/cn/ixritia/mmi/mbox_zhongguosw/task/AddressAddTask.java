/*
 * Saves a shipping address by posting a form to the server's saveOrUpdate path while a modal
 * progress dialog is shown. onPreExecute shows the dialog, and doInBackground sends the form and
 * maps the JSON reply to a result code. onPostExecute then dismisses the dialog, shows a toast
 * and, on success, returns through page.back. A non-blank addressId adds an id field to the form
 * and switches the toast wording from add to update.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductInfo;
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

//添加收货地址task
public class AddressAddTask extends AsyncTask<String, Integer, Integer> {
	private AddressInputBaseInfoPage page;
	private ProgressDialog dialog;
	public static final String TASK_NAME = "/address/saveOrUpdate";
	private String addressId;
	private String from_page;
	private ProductInfo productinfo;

	public AddressAddTask(AddressInputBaseInfoPage page, String addressId,
			String from_page, ProductInfo productinfo) {
		this.page = page;
		this.addressId = addressId;
		this.from_page = from_page;
		this.productinfo = productinfo;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(page.getActivity());
		dialog.setMessage("正在添加收获地址...");
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so no
				// result toast or page.back follows.
				cancel(true);
				ToastUtil.showToast(page.getActivity(), "您取消了添加收货地址...");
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
		url = url.replaceAll(" ", "%20");// 去出特殊字符 空格
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// params must hold at least seven strings, in this order: userId, address, contact,
			// phone, isDefault, postCode, area. Fewer throws inside the try and gives -1.
			nvps.add(new BasicNameValuePair("userId", params[0]));
			nvps.add(new BasicNameValuePair("address", params[1]));
			nvps.add(new BasicNameValuePair("contact", params[2]));
			nvps.add(new BasicNameValuePair("phone", params[3]));
			nvps.add(new BasicNameValuePair("isDefault", params[4]));
			nvps.add(new BasicNameValuePair("postCode", params[5]));
			nvps.add(new BasicNameValuePair("area", params[6]));
			if (StringUtil.isNotBlank(addressId)) {
				// onPostExecute uses the same addressId test to choose between the add and update
				// wording.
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
		// Codes 2 and -1 show the same failure toast and leave the page open. Only 1 leads to
		// page.back, with the from_page and productinfo passed to the constructor.
		if (result == 1) {
			if (StringUtil.isBlank(addressId)) {
				ToastUtil.showToast(page.getActivity(), "收获地址添加成功");
			} else {
				ToastUtil.showToast(page.getActivity(), "收获地址更新成功");
			}
			page.back(from_page, productinfo);
		} else {
			if (StringUtil.isBlank(addressId)) {
				ToastUtil.showToast(page.getActivity(), "收获地址添加失败,请重试");
			} else {
				ToastUtil.showToast(page.getActivity(), "收获地址更新失败,请重试");
			}
		}
		super.onPostExecute(result);
	}
}
