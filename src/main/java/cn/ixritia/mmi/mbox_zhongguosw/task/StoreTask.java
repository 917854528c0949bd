/*
 * Fetches a single store by id with a GET to the store detail path, converts the reply's "data"
 * object into a StoreModel and gives it to ShopInfoAcitity.storeTaskCallBack. The model is null
 * when the body is blank, success is false, or an IO or JSON error occurs.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.model.StoreModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.about.ShopInfoAcitity;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 获取店铺 <br>
*/

public class StoreTask extends AsyncTask<String, String, String> {
	
	private ShopInfoAcitity activity;
	
	private StoreModel model;

	
	/**
	 * 构造函数
	 */
	public StoreTask( ShopInfoAcitity activity){
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(String... params) {

		// execute must be given at least one argument; for example, execute("7") requests
		// ".../store/detail/7". This line sits outside the try, so a missing argument is not
		// caught.
		String url = AppContent.getInstance().getRootURL() + "/store/detail/"+params[0];
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (isSuccess) {
					model = StoreModel.toStoreModel(resultObj.getJSONObject("data"));
					
				} 
			}
		} catch (IOException e){
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			// Clears the model so the activity receives null for a malformed reply.
			model = null;
			return null;
		} finally {
			client.close();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		activity.storeTaskCallBack(model);
		super.onPostExecute(result);
	}
	
}
