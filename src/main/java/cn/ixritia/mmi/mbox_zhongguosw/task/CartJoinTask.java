/*
 * Posts one product and its chosen property to /shoppingcart/save for the current user, without
 * any progress dialog. The result is 1 when the server replies success=true and -1 otherwise.
 * onPostExecute routes that code to the ProductInfoActivity if one was given, otherwise to the
 * SelectInfo, so at least one of the two must be non-null.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.module.product.ProductInfoActivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.product.SelectInfo;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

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
 * 加入购物车请求
 * 
 */
public class CartJoinTask extends AsyncTask<String, Integer, Integer> {

	private ProductInfoActivity product;
	private String productId;
	private String property;
	private SelectInfo selectInfo;

	public CartJoinTask(ProductInfoActivity product, SelectInfo selectInfo, String productId, String property) {
		this.product = product;
		this.selectInfo = selectInfo;
		this.productId = productId;
		this.property = property;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public static final String TASK_NAME = "/shoppingcart/save";

	@SuppressWarnings("deprecation")
	@Override
	protected Integer doInBackground(String... params) {
		// Stays -1 for a blank body, success=false or any exception, so callbacks only ever see 1
		// or -1.
		int resultCode = -1;
		String url = AppContent.getInstance().getRootURL() + TASK_NAME;
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpPost httpPost = new HttpPost(url);

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// Concatenating with "" turns the static userID into form text.
			nvps.add(new BasicNameValuePair("userId", MBoxApplication.userID + ""));
			nvps.add(new BasicNameValuePair("productId", productId));
			nvps.add(new BasicNameValuePair("property", property));
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			httpPost.addHeader("charset", HTTP.UTF_8);
			HttpResponse response = client.execute(httpPost);
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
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
			client.close();
		}
		return resultCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// When both targets are set, the product page wins and selectInfo is never called.
		if (product != null) {
			product.cartTaskCallBack(result);
		} else {
			selectInfo.cartTaskCallBack(result);
		}
		super.onPostExecute(result);
	}
}
