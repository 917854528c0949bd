/*
 * Fetches the shipping fee from /orderexpress/freightNew and returns it to whichever
 * order-confirmation screen started the task. Each constructor sets one screen field and leaves
 * the other null. onPreExecute and onPostExecute use the non-null one as the dialog Context and as
 * the callback target. doInBackground parses data into a FreightNewModel on success, and
 * onPostExecute passes on the status code, the price as text and the model.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.model.FreightNewModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.cart.CartMakeSureAcitity;
import cn.ixritia.mmi.mbox_zhongguosw.module.product.SubmitOrderMakeSure;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 获取运费
 */
public class GetFreightTask extends AsyncTask<String, Integer, Integer> {

	public static final String TASK_NAME = "/orderexpress/freightNew";
	private CartMakeSureAcitity page;
	private SubmitOrderMakeSure buy;
	private ProgressDialog dialog;
	private FreightNewModel data;

	public GetFreightTask(CartMakeSureAcitity cart) {
		page = cart;
	}

	public GetFreightTask(SubmitOrderMakeSure buy) {
		this.buy = buy;
	}

	@Override
	protected void onPreExecute() {
		// Both screens serve as the Context here, so the task must be built with a non-null
		// screen.
		dialog = new ProgressDialog(page != null ? page : buy);
		dialog.setMessage("正在获取数据...");
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialogInterface) {
				// Cancelling skips onPostExecute, so neither callBack runs.
				GetFreightTask.this.cancel(true);
				ToastUtil.showToast(page != null ? page : buy, "您取消了操作...");
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// 1 means success and -1 means failure, a blank body included, and then data stays null.
		int resultCode = -1;
		String url = AppContent.getInstance().getRootURL() + TASK_NAME;
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpPost httpPost = new HttpPost(url);
			// The POST carries no body and no parameters.
			HttpResponse response = client.execute(httpPost);
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (!isSuccess) {
					resultCode = -1;
				} else {
					resultCode = 1;
					JSONObject obj = resultObj.getJSONObject("data");
					data = FreightNewModel.jsonToObject(obj);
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
		// data stays null when the request fails
		String price = (data != null && data.price != null) ? data.price.toString() : null;
		// page takes precedence when set; otherwise buy receives the result.
		if (page != null) {
			page.callBack(result, price, data);
		} else {
			buy.callBack(result, price, data);
		}
		super.onPostExecute(result);
	}
}
