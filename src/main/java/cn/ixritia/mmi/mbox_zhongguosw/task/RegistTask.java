/*
 * Registers a new user by POSTing a URL-encoded form and routes the user onward on success.
 * doInBackground sends nickname, password, email and phone from params[0..3]. A successful
 * response stores the user's id, nickname and email in static MBoxApplication fields.
 * onPostExecute persists these to the "login" SharedPreferences and picks the next screen from the
 * RegistPage flags. It returns 1 for success, the server's "errcode" for a rejected registration,
 * and -1 for a blank body or any exception.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.PersonalInfo;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.RegistPage;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.cart.CartAcitivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.reserve.ReserveFromActivity;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;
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
import org.json.JSONObject;

public class RegistTask extends AsyncTask<String, Integer, Integer>{

	public final static String TASK_NAME = "/user/regist?";
	
	private RegistPage registPage;
	
	private ProgressDialog dialog;
	/**
	 * Default message, shown when no server message was read (blank body or exception); a rejected
	 * registration replaces it with the top-level "errormsg".
	 */
	private String errormsg ="注册失败";
	public RegistTask(RegistPage registPage){
		this.registPage = registPage;
	}
	
	@Override
	protected void onPreExecute() {
		// The RegistPage must be attached to an activity when the task executes, since
		// getActivity() supplies the dialog's context.
		dialog = new ProgressDialog(registPage.getActivity());
		dialog.setMessage("正在提交注册...");
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// After cancel, onPostExecute is skipped, so nothing is saved and no navigation
				// happens.
				RegistTask.this.cancel(true);
				ToastUtil.showToast(registPage.getActivity(), "您取消了注册...");
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		super.onPreExecute();
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		// A blank response body keeps this value of -1, so onPostExecute reports a failure.
		int resultCode = -1;
		String url = AppContent.getInstance().getRootURL()+TASK_NAME;
		
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpPost httpPost = new HttpPost(url);
			List <NameValuePair> nvps = new ArrayList <NameValuePair>();
			nvps.add(new BasicNameValuePair("nickname", params[0]));
			nvps.add(new BasicNameValuePair("password", params[1]));
			nvps.add(new BasicNameValuePair("email", params[2]));
			nvps.add(new BasicNameValuePair("phone", params[3]));
			// UTF-8 form encoding keeps non-ASCII nicknames intact in the request body.
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpResponse response = client.execute(httpPost);
			// 获取返回的数据
			String result = EntityUtils.toString(response.getEntity(), "utf-8");

			if (StringUtil.isNotBlank(result)) {
				//解析JSon
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (!isSuccess) {
					JSONObject data = resultObj.getJSONObject("data");
					// On rejection the code comes from "data" while the message is top-level; if
					// reading "errormsg" throws, the catch resets the code to -1.
					resultCode = data.getInt("errcode");
					errormsg = resultObj.getString("errormsg");
				}else{
					JSONObject data = resultObj.getJSONObject("data");
					long id = data.getLong("id");
					String nickName = data.getString("nickname");
					String email = data.getString("email");
					//咋该项目下默认定成功的值为1
					MBoxApplication.userID = id;
					MBoxApplication.nickName = nickName;
					MBoxApplication.email = email;
					resultCode = 1;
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
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		
		if(result==1){
			ToastUtil.showToast(registPage.getActivity(), "注册成功");
			
			//注册成功后存储一些值
			SharedPreferences spf = registPage.getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
			// commit() writes synchronously, so the saved login is on disk before navigation
			// starts.
			spf.edit()
			.putLong("user_id", MBoxApplication.userID)
			.putString("nick_name", MBoxApplication.nickName)
			.putString("email", MBoxApplication.email)
			.commit();
			
			//判断一些逻辑
			if(registPage.fromComplex){
				Fragment fragment = new PersonalInfo();
				Bundle bundel = new Bundle();
				bundel.putBoolean("complex", registPage.fromComplex);
				fragment.setArguments(bundel);
				// The host activity must be a CommContainerFramgentActivity, or this cast throws
				// ClassCastException.
				CommContainerFramgentActivity commFragmeng = (CommContainerFramgentActivity) registPage.getActivity();
				commFragmeng.changeFragment(fragment);
			}else if(registPage.fromProductPage && !registPage.fromCart){
				registPage.getActivity().finish();
			}else if(registPage.fromReserve){
				// The reservation form is rebuilt from the booking values the RegistPage carried,
				// so the user returns to the same booking.
				Fragment fragment = new ReserveFromActivity();
				Bundle bundel = new Bundle();
				bundel.putInt("bookCountFlag", registPage.bookCountFlag);
				bundel.putInt("bookTimeFlag", registPage.bookTimeFlag);
				bundel.putString("bookTimeStart", registPage.bookTimeStart);
				bundel.putString("bookTimeEnd", registPage.bookTimeEnd);
				bundel.putString("bookMHour", registPage.bookMHour);
				bundel.putString("bookAHour", registPage.bookAHour);
				bundel.putInt("storeFlag", registPage.storeFlag);
				bundel.putString("services", registPage.services);
				bundel.putString("serviceDesc", registPage.serviceDesc);
				bundel.putString("bookPic", registPage.bookPic);
				bundel.putString("serviceName", registPage.serviceName);
				bundel.putInt("reserveId", registPage.reserveId);
				bundel.putInt("serviceCount", registPage.serviceCount);
				fragment.setArguments(bundel);
				CommContainerFramgentActivity commFragmeng = (CommContainerFramgentActivity) registPage.getActivity();
			    commFragmeng.changeFragment(fragment);
			}else if(registPage.fromCart){
				Fragment fragment = new CartAcitivity();
			    SwitchUtil.switchContent(registPage.getActivity(), fragment);
			}else{
				// Used when none of the flags match.
				SwitchUtil.backFragmentLogin();
			}
			
		}else{
			
			ToastUtil.showToast(registPage.getActivity(), errormsg);
		}
		super.onPostExecute(result);
	}
}
