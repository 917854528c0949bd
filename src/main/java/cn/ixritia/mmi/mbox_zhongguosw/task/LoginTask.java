/*
 * Logs a user in while showing a cancellable progress dialog. doInBackground POSTs username and
 * password as a UTF-8 form and turns the response into a code: 1 on success, the server's errcode
 * when success is false, and -1 on a blank body or any exception. On success the user id, nickname
 * and email go into MBoxApplication statics. onPostExecute dismisses the dialog, persists those
 * values to the "login" preferences and chooses the next screen from LoginPage's flags. Otherwise
 * it shows errormsg.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.LoginPage;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.PersonalInfo;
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

/**
 * 登录任务
 * 
 */
public class LoginTask extends AsyncTask<String, Integer, Integer> {
	public static final String TASK_NAME = "/user/login?";
	private ProgressDialog dialog;
	private LoginPage loginPage;
	/**
	 * Shown whenever the server supplies no errormsg, including after network or parse failures.
	 */
	String errormsg = "登录失败";

	public LoginTask(LoginPage loginPage) {
		this.loginPage = loginPage;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(loginPage.getActivity());
		dialog.setMessage("正在登陆...");
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) interrupts the background work, and AsyncTask then skips
				// onPostExecute, so the dialog's own cancel is the only dismissal.
				LoginTask.this.cancel(true);
				ToastUtil.showToast(loginPage.getActivity(),"您取消了登陆...");
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Stays -1 when the body is blank, which onPostExecute reports with the default message.
		int resultCode = -1; // -1 网络连接失败,1登录成功
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			// 用户名和密码放在表单体里提交，不进查询串
			String url = AppContent.getInstance().getRootURL() + TASK_NAME;
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("username", String.valueOf(params[0])));
			nvps.add(new BasicNameValuePair("password", String.valueOf(params[1])));
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpResponse response = client.execute(httpPost);
			String result = EntityUtils.toString(response.getEntity(),
					"utf-8");

			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				if (!resultObj.getBoolean("success")) {
					// errcode is read from data, but the message comes from the top-level errormsg
					// field.
					resultCode = resultObj.getJSONObject("data").getInt("errcode");
					errormsg = resultObj.getString("errormsg");
				} else {
					JSONObject data = resultObj.getJSONObject("data");
					long id = data.getLong("id");
					String nickName = data.getString("nickname");
					String email = data.getString("email");
					MBoxApplication.userID = id;
					MBoxApplication.nickName = nickName;
					MBoxApplication.email = email;

					// 登陆状态
					resultCode = 1;
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing JSON field, clears the user statics and forces -1.
			// errormsg keeps the default unless the server message was already read.
			e.printStackTrace();
			MBoxApplication.userID = -1;
			MBoxApplication.nickName = null;
			MBoxApplication.email = null;
			resultCode = -1;
		} finally {
			client.close();
		}
		return resultCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (result == 1) {
			// 登陆成功
			ToastUtil.showToast(loginPage.getActivity(), "登录成功");
			// Writing to the private "login" preferences keeps the user id, nickname and email
			// beyond the statics set in doInBackground.
			SharedPreferences spf = loginPage.getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
			spf.edit()
					.putLong("user_id", MBoxApplication.userID)
					.putString("nick_name", MBoxApplication.nickName)
					.putString("email", MBoxApplication.email)
					.commit();
			// The flags are checked in order: reserve, complex, product page without cart, cart,
			// otherwise back to the previous fragment. Only the first match runs.
			if(loginPage.fromReserve){
				Fragment fragment = new ReserveFromActivity();
				Bundle bundel = new Bundle();
				// Every booking field from LoginPage is copied into the arguments so
				// ReserveFromActivity can rebuild the reservation form.
				bundel.putInt("bookCountFlag", loginPage.bookCountFlag);
				bundel.putInt("bookTimeFlag", loginPage.bookTimeFlag);
				bundel.putString("bookTimeStart", loginPage.bookTimeStart);
				bundel.putString("bookTimeEnd", loginPage.bookTimeEnd);
				bundel.putString("bookMHour",loginPage.bookMHour);
				bundel.putString("bookAHour",loginPage.bookAHour);
				bundel.putInt("storeFlag",loginPage.storeFlag);
				bundel.putString("services",loginPage.services);
				bundel.putString("serviceDesc",loginPage.serviceDesc);
				bundel.putString("bookPic",loginPage.bookPic);
				bundel.putString("serviceName",loginPage.serviceName);
				bundel.putInt("reserveId",loginPage.reserveId);
				bundel.putInt("serviceCount",loginPage.serviceCount);
				
				fragment.setArguments(bundel);
				
				CommContainerFramgentActivity commFragmeng = (CommContainerFramgentActivity)loginPage.getActivity();
				commFragmeng.changeFragment(fragment);
				// The early return skips only the super call at the end.
				return;
			}else if(loginPage.fromComplex){
				Fragment fragment = new PersonalInfo();
				Bundle bundel = new Bundle();
				bundel.putBoolean("complex", loginPage.fromComplex);
				fragment.setArguments(bundel);

				
				CommContainerFramgentActivity commFragmeng = (CommContainerFramgentActivity)loginPage.getActivity();
				commFragmeng.changeFragment(fragment);
			}else if(loginPage.fromProductPage && !loginPage.fromCart){
				loginPage.getActivity().finish();
			}else if(loginPage.fromCart){
				Fragment fragment = new CartAcitivity();
				SwitchUtil.switchContent(loginPage.getActivity(), fragment);
			}else{
				SwitchUtil.backFragmentLogin();
			}
		} else if (result == -1) {
			// 网络连接失败
			ToastUtil.showToast(loginPage.getActivity(), errormsg);
		}  else {
			// Server-reported error codes show the same errormsg as the -1 branch.
			ToastUtil.showToast(loginPage.getActivity(), errormsg);
		}
		super.onPostExecute(result);
	}

}
