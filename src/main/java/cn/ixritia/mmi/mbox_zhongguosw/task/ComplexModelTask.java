/*
 * Loads a composite list for a fragment and folds consecutive group entries together before
 * returning it. doInBackground fetches the list, converts each JSON entry with
 * ComplexModel.jsonToObject and builds complexs. onPostExecute passes complexs, with the tagId
 * given at construction, to the fragment's complexTaskCallBack.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.model.ComplexModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplexModelTask extends AsyncTask<String, String, String> {

	public static final String TASK_NAME = "/composite/list/";

	private BaseFragment baseFaFragment;
	/**
	 * Stays null unless the reply has success true, so the callback can receive null. An exception
	 * partway through the loop leaves it partly filled.
	 */
	private ArrayList<ComplexModel> complexs;
	private int tagId;
	public ComplexModelTask(BaseFragment fragment, int tagId) {
		this.baseFaFragment = fragment;
		this.tagId = tagId;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// Needs at least four params; for example, a, b, c, d gives root/composite/list/a/b/c/0/d.
		String url = AppContent.getInstance().getRootURL() + TASK_NAME+ params[0] + "/" + params[1] + "/" + params[2] + "/0/" + params[3];
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (isSuccess) {
					complexs = new ArrayList<ComplexModel>();
					JSONArray data = resultObj.getJSONObject("data").getJSONArray("result");
					int length = data.length();
					for(int i = 0; i < length; i++){
						ComplexModel complexModel = ComplexModel.jsonToObject(data.getJSONObject(i));
						//第一个元素或者不是组
						if(i == 0 || !complexModel.isGroug()){
							complexs.add(complexModel);
						}else if(complexModel.isGroug()){//当是组时确定是否有其他组
							// A group entry is offered to the previous slot. It is merged only if
							// that slot is a group and addItem returns true; otherwise it becomes
							// a new slot.
							ComplexModel temp = complexs.get(complexs.size() - 1);
							if(temp.isGroug() && temp.addItem(complexModel)){
								continue;
							}
							complexs.add(complexModel);
						}
						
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
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		baseFaFragment.complexTaskCallBack(complexs, tagId);
		super.onPostExecute(result);
	}

}
