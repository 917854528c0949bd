/*
 * Fetches the user's shopping cart from /shoppingcart/list while a modal progress dialog is shown.
 * The reply's data object becomes a MyCartModel, and the result code and model go to
 * CartAcitivity. Unlike the address task, the page callback runs on every completed run, failure
 * included, so the page must handle a null model. Cancelling through the dialog stops the task
 * before onPostExecute, so then no callback happens at all.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.MyCartModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.cart.CartAcitivity;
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

/**
 * 购物车列表请求
 * 
 */
public class CartListTask extends AsyncTask<String, Integer, Integer> {

	private CartAcitivity page;

	/**
	 * Non-null only after a success=true reply whose "data" object parsed.
	 */
	private MyCartModel data;

	private ProgressDialog dialog;

	public CartListTask(CartAcitivity page) {
		this.page = page;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(page.getActivity());
		dialog.setMessage("正在获取购物车列表...");
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				cancel(true);
				ToastUtil.showToast(page.getActivity(), "您取消了获取购物车列表...");
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		super.onPreExecute();
	}

	public static final String TASK_NAME = "/shoppingcart/list";

	@SuppressWarnings("deprecation")
	@Override
	protected Integer doInBackground(String... params) {
		// -1 covers a blank body, success=false and any exception alike.
		int resultCode = -1;
		String url = AppContent.getInstance().getRootURL() + TASK_NAME;
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpPost httpPost = new HttpPost(url);

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("userId", MBoxApplication.userID + ""));
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			httpPost.addHeader("User-Agent",
					"Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.64 Safari/537.31");//模拟访问浏览器的信息
			httpPost.addHeader("charset", HTTP.UTF_8);
			HttpResponse response = client.execute(httpPost);
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				System.out.println("cart : " + result);
				if (!isSuccess) {
					resultCode = -1;
				} else {
					resultCode = 1;
					// getJSONObject throws when "data" is absent, which the catch turns into -1
					// even though success was true.
					JSONObject obj = resultObj.getJSONObject("data");
					if (obj != null) {
						data = MyCartModel.toMyCartModel(obj);
					}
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
		// The model passed here may be null whenever the result is -1.
		page.cartListTaskCallBack(result, data);
		super.onPostExecute(result);
	}
}
