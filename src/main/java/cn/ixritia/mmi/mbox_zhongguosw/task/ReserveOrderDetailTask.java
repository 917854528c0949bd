/*
 * Fetches the details of one booking by POSTing its id and passes the parsed ReserveOderDetail to
 * ReserveDetailActivity.callBack. The id comes from the constructor, and execute parameters are
 * ignored. doInBackground stores the parsed object in a field and returns a status code. The code
 * is 1 for success or a blank body, 2 when the server reports failure, and -1 on any exception.
 * onPostExecute ignores the code and passes the field, which is null unless parsing succeeded.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.model.ReserveOderDetail;
import cn.ixritia.mmi.mbox_zhongguosw.module.reserve.ReserveDetailActivity;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ReserveOrderDetailTask extends AsyncTask<String, Integer, Integer>{

	public final static String TASK_NAME = "/appointment/checkOneBook";
	
	private ReserveDetailActivity detail;
	/**
	 * Set only after a successful parse; it is distinct from the local result string in
	 * doInBackground.
	 */
	private ReserveOderDetail result;
	private String id;
	
	public ReserveOrderDetailTask(ReserveDetailActivity reserve,String id){
		this.detail = reserve;
		this.id = id;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		// Starts at 1, so a blank body also yields 1 while the detail stays null.
		int resultCode = 1;
		String url = AppContent.getInstance().getRootURL()+TASK_NAME;
		
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			
				HttpPost httpPost = new HttpPost(url);
				List <NameValuePair> nvps = new ArrayList <NameValuePair>();
				nvps.add(new BasicNameValuePair("id", id));
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		        // Requests carry a browser-style User-Agent and a charset header in addition to
		        // the UTF-8 form body.
		        httpPost.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.64 Safari/537.31");
		        httpPost.addHeader("charset", "UTF-8"); 
			
			HttpResponse response = client.execute(httpPost);
			// 获取返回的数据
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			
			if (StringUtil.isNotBlank(result)) {
				//解析JSon
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (!isSuccess) {
					resultCode = 2;
				}else{
					JSONObject datas = resultObj.getJSONObject("data");
					    // "this." is required here because the local String result shadows the
					    // field.
					    this.result = ReserveOderDetail.jsonToObject(datas);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			resultCode = -1;
		}finally{
			client.close();
		}
		return resultCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		
		// The activity's callBack must handle null, since every non-success path leaves the field
		// null.
		detail.callBack(this.result);
		super.onPostExecute(result);
	}
}
