/*
 * Prepares app start-up for WelcomeActivity. It first applies the config saved by an earlier run
 * and signals the handler with -1. Without a network it loads tabs from the local database. With a
 * network it fetches the config, and on success signals 0, fetches the tabs and then the product
 * types. A failed config request falls back to the cached tabs. Handler messages are sent from the
 * background thread, and onPostExecute gives whatever ended up in tabs to activity.initDone.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;

import cn.ixritia.mmi.mbox_zhongguosw.WelcomeActivity;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.ConfigService;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.app.PreferenceUtil;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.DBManager;
import cn.ixritia.mmi.mbox_zhongguosw.model.ConfigModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductType;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.util.NetWorkUtil;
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
 * 1. 初始化tab导航 2. 初始化最新配置信息
 */
public class InitTask extends AsyncTask<String, String, String> {
	public static final String TASK_NAV = "/nav";
	public static final String TASK_CFG = "/nav/style/android";
	public static final String TASK_TYPE = "/product/types";

	private ArrayList<TabModel> tabs;
	private ArrayList<ProductType> types;
	private WelcomeActivity activity;
	private Handler handler;
	private DBManager dbManager;
	private PreferenceUtil preferenceUtil;

	public InitTask(WelcomeActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		preferenceUtil = new PreferenceUtil();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * tabs ends up holding whatever getAllTabs returns; the empty list made first is replaced.
	 */
	private void loadCache() {
		tabs = new ArrayList<TabModel>();
		dbManager = DBManager.getInstance(activity);
		tabs = dbManager.getAllTabs();
	}

	@Override
	protected String doInBackground(String... params) {
		// 本地读取
		String jsongString;
		jsongString = preferenceUtil.readConfig(activity);
		if (jsongString != null) {
			try {
				JSONObject configJson = new JSONObject(jsongString);
				AppContent.getInstance().configModel.jsonToInfo(configJson);
				// Sent only when a saved config exists and parses, before any network request.
				handler.sendEmptyMessage(-1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String result = null;
		if (!NetWorkUtil.isNetworkAvailable(activity)) {
			loadCache();
		} else {
			// Tabs and product types are fetched only after the config request succeeds. initTab's
			// return value is ignored, so the task result is the product-type body.
			if (initAPPConfig()) {
				handler.sendEmptyMessage(0);
				initTab();
				result = initProductType();
			} else {
				// The config request failed: the tabs of the last start are used.
				loadCache();
			}
		}

		return result;
	}

	/**
	 * Returns true only when the server answers success: true. On that path it applies the data to
	 * configModel, saves it with writeConfig so the next start can apply it offline, and starts
	 * ConfigService.
	 */
	private boolean initAPPConfig() {
		String url = AppContent.getInstance().getRootURL() + TASK_CFG;
		AndroidHttpClient client = AndroidHttpClient.newInstance("login");
		HttpGet httpGet;
		try {
			httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (isSuccess) {
					JSONObject data = resultObj.getJSONObject("data");
					AppContent.getInstance().configModel.jsonToInfo(data);
					preferenceUtil.writeConfig(activity, data.toString());

					startService(AppContent.getInstance().configModel);

					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
		return false;
	}

	private String initTab() {
		String result = null;
		String url = AppContent.getInstance().getRootURL() + TASK_NAV;
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (isSuccess) {
					tabs = new ArrayList<TabModel>();
					dbManager = DBManager.getInstance(activity);
					JSONArray data = resultObj.getJSONArray("data");
					int length = data.length();
					// The stored tabs are cleared before inserting. A JSONException on a later
					// entry leaves only the earlier tabs in both the table and the list. An empty
					// array leaves the table empty, so the fallback below reads nothing back.
					dbManager.clearDatas("tab");
					for (int i = 0; i < length; i++) {
						TabModel tab = TabModel
								.jsonToObject(data.getJSONObject(i));
						tabs.add(tab);
						dbManager.insertTab(tab);
					}
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

		// Falls back to the database when the request failed or returned no tabs.
		if ((tabs == null) || (tabs.size() == 0)) {
			loadCache();
		}

		return result;
	}

	private String initProductType() {
		String result = null;
		String url = AppContent.getInstance().getRootURL() + TASK_TYPE;
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (isSuccess) {
					types = new ArrayList<ProductType>();
					JSONArray data = resultObj.getJSONArray("data");
					int length = data.length();
					for (int i = 0; i < length; i++) {
						ProductType type = ProductType.jsonToObject(data
								.getJSONObject(i));
						types.add(type);
					}
					// Set only on success, so a failed request leaves MBoxApplication.types
					// unchanged.
					MBoxApplication.types = types;
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

		// initTab has already run, so this reloads only if tabs is still null or empty after its
		// own fallback.
		if ((tabs == null) || (tabs.size() == 0)) {
			loadCache();
		}

		return result;
	}

	private void startService(ConfigModel model) {
		Intent intent = new Intent(activity, ConfigService.class);
		intent.putExtra("init", true);
		// The custom title image wins over imageTitle. If both are blank, no title_image_url extra
		// is sent.
		if (StringUtil.isNotBlank(model.imageCustomTitle)) {
			intent.putExtra("title_image_url", model.imageCustomTitle);
		} else if (StringUtil.isNotBlank(model.imageTitle)) {
			intent.putExtra("title_image_url", model.imageTitle);
		} 
		activity.startService(intent);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		activity.initDone(tabs);
	}
}
