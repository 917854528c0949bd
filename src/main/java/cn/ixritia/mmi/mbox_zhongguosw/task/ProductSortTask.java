/*
 * Loads one page of products for a category or a search by HTTP GET and collects them into a list
 * of ProductModel. doInBackground fills the products field and stores the server's total count in
 * the static MBoxApplication.productCount. onPostExecute then hands the list to whichever target
 * the constructor set. With the fragment constructor, isSearch picks productTaskCallBack or
 * SearchCallBack. The other constructor uses the activity's searchCallBack.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.app.Activity;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.product.ResultListFragment;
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
 * 用于搜索分类中
 * 
 */
public class ProductSortTask extends AsyncTask<String, String, String> {

	public final static String TASK_NAME = "/product/sort/";
	/**
	 * Only the fragment constructor sets this; it selects which fragment callback receives the
	 * list.
	 */
	private boolean isSearch = false;
	private Activity activity;
	private BaseFragment baseFaFragment;
	/**
	 * Stays null unless the server reports success, so callbacks receive null after any failure.
	 */
	private ArrayList<ProductModel> products;

	public ProductSortTask(Activity activity) {
		this.activity = activity;
	}

	public ProductSortTask(BaseFragment baseFaFragment, boolean isSearch) {
		this.baseFaFragment = baseFaFragment;
		this.isSearch = isSearch;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// Needs at least six params: the first five become path segments, e.g. root +
		// "/product/sort/a/b/c/d/e".
		String url = AppContent.getInstance().getRootURL() + TASK_NAME + params[0] + "/" + params[1] + "/" + params[2] + "/" + params[3] + "/" + params[4];

		// params[5] is an optional name filter, encoded before appending, so "a b" becomes
		// "/?name=a%20b".
		if (StringUtil.isNotBlank(params[5])) {
			url += "/?name=" + Uri.encode(params[5]);
		}

		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			// 获取返回的数据
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (isSuccess) {
					// Built only on success.
					products = new ArrayList<ProductModel>();
					JSONObject obj = resultObj.getJSONObject("data");
					JSONArray data = obj.getJSONArray("result");
					int length = data.length();
					for (int i = 0; i < length; i++) {
						ProductModel product = ProductModel.jsonToObject(data.getJSONObject(i));
						products.add(product);
					}
					// Read after the loop, so a missing "totalSize" throws only after the list is
					// filled; callbacks then still get the products.
					MBoxApplication.productCount = obj.getInt("totalSize");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
		// Returns the raw body, or null on an IO error. Callbacks use the products field, not this
		// value.
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// Both targets are checked independently; each constructor sets only one of them.
		if (baseFaFragment != null) {
			if (!isSearch) {
				baseFaFragment.productTaskCallBack(products);
			} else {
				baseFaFragment.SearchCallBack(products);
			}
		}
		if (activity != null)
			((ResultListFragment) activity).searchCallBack(products);
		super.onPostExecute(result);
	}
}
