/*
 * Fetches one shop's details with a GET to the shop path followed by its id, turns the reply's
 * "data" object into a ShopInfo and hands it to one receiver. If fragment is non-null it alone is
 * called; otherwise t1 and activity are each called when non-null. shopInfo stays null when the
 * body is blank, success is false or any exception occurs, so receivers must accept null.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.app.ProgressDialog;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.model.ShopInfo;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t1.LeftMenuFragment;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t1.T1_Main;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
* 获取店铺信息 <br>
*/

public class ShopInfoTask extends AsyncTask<String, String, String> {

	// 获取店铺信息
	public static final String TASK_NAME = "/product/shop/";
	private LeftMenuFragment fragment;
	private ProgressDialog dialog;
	private T1_Main t1;
	private CommContainerFramgentActivity activity;
	private ShopInfo shopInfo;
	private String shopId;

	/**
	 * 构造函数
	 */
	public ShopInfoTask(LeftMenuFragment fragment, T1_Main t1, CommContainerFramgentActivity activity, int shopId) {
		this.fragment = fragment;
		this.t1 = t1;
		this.activity = activity;
		// Stored as text so it can be appended to the path, for example 42 gives
		// ".../product/shop/42".
		this.shopId = String.valueOf(shopId);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {

		String url = AppContent.getInstance().getRootURL() + TASK_NAME + shopId;
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (isSuccess) {
					JSONObject data = resultObj.getJSONObject("data");
					shopInfo = ShopInfo.jsonToObject(data);
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			client.close();
		}
		// The return value carries nothing; the result reaches onPostExecute through the shopInfo
		// field.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// The fragment takes precedence; when it is set, t1 and activity are not notified even if
		// they are non-null.
		if(fragment != null){
			fragment.getDataCallBack(shopInfo);
		}else{
			if(t1 != null){
				t1.getDataCallBack(shopInfo);
			}
			if(activity != null){
				activity.getDataCallBack(shopInfo);
			}
		}
		super.onPostExecute(result);
	}

}
