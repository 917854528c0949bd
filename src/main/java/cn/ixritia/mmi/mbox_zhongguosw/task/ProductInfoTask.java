/*
 * Fetches one product's details with an HTTP GET and opens a detail screen with the result.
 * onPreExecute shows a cancellable progress dialog on the UI thread. doInBackground requests root
 * URL + TASK_NAME + the product id and parses the "data" object into a ProductInfo. onPostExecute
 * then dismisses the dialog and either starts CommContainerFramgentActivity with the product as an
 * extra or shows a failure toast.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductInfo;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfoTask extends AsyncTask<String, String, ProductInfo> {

	/**
	 * The product id from params[0] is appended directly, e.g. root + "/product/detail/" + "42".
	 */
	public final static String TASK_NAME = "/product/detail/";
	/** 上下文 */
	private Context context;

	private ProgressDialog prodressDialog;

	public ProductInfoTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		prodressDialog = new ProgressDialog(context);
		prodressDialog.setMessage("正在加载商品信息");
		prodressDialog.show();
		prodressDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog cancels the task with interruption; AsyncTask then calls
		// onCancelled instead of onPostExecute, so no activity is started and no toast is shown.
		prodressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ProductInfoTask.this.cancel(true);
			}
		});
		super.onPreExecute();
	}

	@Override
	protected ProductInfo doInBackground(String... params) {
		// Callers must pass the product id as the first execute argument.
		String url = AppContent.getInstance().getRootURL() + TASK_NAME + params[0];
		// A fresh client per run; the finally block closes it on every path, including the early
		// returns inside the try.
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			// 获取返回的数据
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			// A blank body, "success" false, or an IO or JSON error all end in null, which
			// onPostExecute turns into the failure toast.
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (!isSuccess) {
					return null;
				} else {
					JSONObject obj = resultObj.getJSONObject("data");
					return ProductInfo.jsonToObject(obj);
				}
			} else {
				return null;
			}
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
	protected void onPostExecute(ProductInfo result) {
		// Guarded so a dialog that is already gone is not dismissed twice.
		if (null != prodressDialog && prodressDialog.isShowing()) {
			prodressDialog.dismiss();
		}
		if (null == result) {
			Toast.makeText(context, "无法获取产品信息", 500).show();
		} else {
			Intent intent = new Intent(context, CommContainerFramgentActivity.class);
			// The parsed ProductInfo travels inside the Intent, so it must be a type putExtra
			// accepts (Serializable or Parcelable).
			intent.putExtra("product_info", result);
			intent.putExtra("type", 6);
			context.startActivity(intent);
			super.onPostExecute(result);
		}
	}
}
