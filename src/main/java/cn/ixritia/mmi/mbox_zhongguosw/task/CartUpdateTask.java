/*
 * Pushes the local cart items to the server in one POST and reports a status code back to the cart
 * page. onPreExecute shows a cancelable progress dialog. doInBackground turns the items into a
 * JSON array and posts it, together with the user id, as form fields. onPostExecute closes the
 * dialog and hands 1 or -1 to the page's cartUpdatTaskCallBack.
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新购物车
 */
public class CartUpdateTask extends AsyncTask<String, Integer, Integer> {

	public static final String TASK_NAME = "/shoppingcart/update";

	private CartAcitivity page;
	private ProgressDialog dialog;
	/**
	 * May be null or empty; in that case param is sent as an empty JSON array, "[]".
	 */
	private List<MyCartModel. CartItem> data;

	public CartUpdateTask(CartAcitivity page, List<MyCartModel. CartItem> data) {
		this.page = page;
		this.data = data;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(page.getActivity());
		dialog.setMessage("正在更新购物车列表...");
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialogInterface) {
				// A cancelled task gets onCancelled instead of onPostExecute, so the page never
				// receives cartUpdatTaskCallBack for it.
				CartUpdateTask.this.cancel(true);
				ToastUtil.showToast(page.getActivity(), "您取消了更新购物车列表...");
			}
		});
		// Only the back key can dismiss the dialog, and so cancel the task.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// 1 means success and -1 means failure, a blank response body included.
		int resultCode = -1;
		JSONArray paramJsonObject = new JSONArray();
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				JSONObject obj = new JSONObject();
				// A JSONException on any field skips the append below, so that item is dropped and
				// the other items are still sent.
				try {
					obj.put("id",data.get(i).id);
					obj.put("userId",data.get(i).userId);
					obj.put("id",data.get(i).id);
					obj.put("productId",data.get(i).productId);
					obj.put("count",data.get(i).count);
					obj.put("property",data.get(i).property);//购物车商品属性
					paramJsonObject.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		String url = AppContent.getInstance().getRootURL() + TASK_NAME;
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("userId", "" + MBoxApplication.userID));
			// The array goes as a UTF-8 form field; for example, one item gives
			// param=[{"id":...,"userId":...,"productId":...,"count":...,"property":...}].
			nvps.add(new BasicNameValuePair("param", paramJsonObject.toString()));
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			httpPost.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.64 Safari/537.31");
		 	httpPost.addHeader("charset", "UTF-8");
			HttpResponse response = client.execute(httpPost);
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			// A blank body leaves the code at -1. A non-JSON body, or one without a boolean
			// success field, throws into the catch and also gives -1.
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (!isSuccess) {
					resultCode = -1;
				} else {
					resultCode = 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = -1;
		} finally {
			// Runs on every path, including the failures, so each run's client is closed.
			client.close();
		}

		return resultCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		page.cartUpdatTaskCallBack(result);
		super.onPostExecute(result);
	}
}
