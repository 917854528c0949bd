/*
 * Loads the full store list with a GET, converts each element of the reply's "data" array into a
 * StoreModel in order, and passes the list to ShopListActivity.storeListTaskCallBack. The list is
 * null when the body is blank, success is false or an IOException occurs. If a JSONException hits
 * midway through the array, the list keeps only the elements parsed before the bad one.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.model.StoreModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.reserve.ShopListActivity;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 获取店铺列表<br>
*/

public class StoreListTask extends AsyncTask<String, String, String> {
	
	private ShopListActivity activity;
	
	private StoreModel model;
	/**
	 * Remains null unless the server reports success; the callback receives it either way.
	 */
	private ArrayList<StoreModel> list;

	
	/**
	 * 构造函数
	 */
	public StoreListTask( ShopListActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(String... params) {

		String url = AppContent.getInstance().getRootURL() + "/store/storeList";
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (isSuccess) {
					// Created before the loop, so a success with an empty array yields an empty
					// list rather than null.
					list = new ArrayList<StoreModel>();
					JSONArray datas = resultObj.getJSONArray("data");
					for (int i = 0; i < datas.length(); i++) {
						model = StoreModel.toStoreModel(datas.getJSONObject(i));
						list.add(model);
					}
				} 
			}
		} catch (IOException e){
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			model = null;
			return null;
		} finally {
			client.close();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// Called for every outcome, so the activity must handle a null or partial list.
		activity.storeListTaskCallBack(list);
		super.onPostExecute(result);
	}
	
}
