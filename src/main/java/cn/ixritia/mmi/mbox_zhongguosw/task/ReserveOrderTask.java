/*
 * Loads the next page of a user's bookings for one status tab and appends it to that tab's list.
 * The tab key p indexes two activity maps by String.valueOf(p): pageInfo holds the last loaded
 * page number and mapData holds the accumulated list. The constructor computes the next page
 * number. doInBackground POSTs userId, pageNo and status, then adds the parsed items to the tab's
 * list. onPostExecute reports the list, page and a code: 9 items added, 10 empty page, 2 server
 * failure, 1 blank body, -1 exception.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.ReserverOrderModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.reserve.MyReserveListActivity;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReserveOrderTask extends AsyncTask<String, Integer, Integer>{

	public final static String TASK_NAME = "/appointment/allBookings";
	
	private int status;
	/**
	 * Tab key used for both pageInfo and mapData lookups.
	 */
	private int p;
	private MyReserveListActivity reserve;
	private Integer pageNo;
	private ArrayList<ReserverOrderModel> result;
	private ReserverOrderModel item;
	
	public ReserveOrderTask(MyReserveListActivity reserve,int status,int p){
		this.status = status;
		this.reserve = reserve;
		this.p = p;
		// Runs on the constructing thread, before execute, so pageInfo is read at construction
		// time.
		getPageNo();
	}
	
	/**
	 * Next page = stored page + 1, with a missing entry treated as 0: stored 2 requests page 3,
	 * none stored requests page 1. pageInfo is not updated here; the activity receives pageNo in
	 * the callback.
	 */
	private void getPageNo(){
		pageNo = reserve.pageInfo.get(String.valueOf(p));
		if (pageNo==null) {
			pageNo = 0;
		}
		pageNo++;
	}
	
	@Override
	protected void onPreExecute() {
		
				super.onPreExecute();
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		int resultCode = 1;
		String url = AppContent.getInstance().getRootURL()+TASK_NAME;
		
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			
				HttpPost httpPost = new HttpPost(url);
				List <NameValuePair> nvps = new ArrayList <NameValuePair>();
				// MBoxApplication.userID is the static user id, set by RegistTask on a successful
				// registration.
				nvps.add(new BasicNameValuePair("userId", ""+MBoxApplication.userID)); 
				nvps.add(new BasicNameValuePair("pageNo", ""+pageNo));
				nvps.add(new BasicNameValuePair("status", ""+status));
				
				Log.i("android", "status="+status+" p="+p+" page="+pageNo+" usreid="+MBoxApplication.userID);
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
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
					// The tab's existing list is reused when present, so new items are added to
					// the same list object the activity's map holds.
					this.result = reserve.mapData.get(String.valueOf(p));
					if (this.result==null) {
						this.result = new ArrayList<ReserverOrderModel>();
					}
						
						JSONArray datas = resultObj.getJSONArray("data");
						if (datas!=null&&datas.length()>0) {
							for(int i=0;i<datas.length();i++){
								item = ReserverOrderModel.jsonToObject(datas.getJSONObject(i));
								this.result.add(item);
							}
							// 9 means items were appended; 10 means the page came back empty.
							resultCode = 9;
						}else{
							resultCode = 10;
						}	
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
		
		// For code 10 the activity is first called with a null list and page 0, then, as for every
		// code, with the accumulated list and the requested page.
		if(result == 10){
			reserve.orderListTaskCallBack(null, p, 0, result);
		}
		reserve.orderListTaskCallBack(this.result, p, pageNo, result);
		super.onPostExecute(result);
	}
}
