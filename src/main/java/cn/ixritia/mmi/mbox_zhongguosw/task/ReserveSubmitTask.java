/*
 * Submits a reservation as a UTF-8 form POST to the booking endpoint and reports the outcome to
 * the confirming activity. onPreExecute shows a progress dialog whose cancellation stops the task.
 * doInBackground builds the form from the constructor values plus the logged-in user id, turns the
 * party-size label into a number, and maps the JSON reply to a status string. The status is "okay"
 * on success, "2" when the server reports failure, "1" when the body is blank and "-1" on any
 * exception. onPostExecute closes the dialog and passes that status and any order id to
 * activity.callBack.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.StoreModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.reserve.ReserveMakeSureActivity;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ReserveSubmitTask extends AsyncTask<String, String, String> {

	// 申请预约
	public static final String TASK_NAME = "/appointment/saveBook";

	/**
	 * Provides the dialog's context through getActivity() and receives callBack, so it must stay
	 * usable until the task finishes.
	 */
	private ReserveMakeSureActivity activity;
	private ProgressDialog dialog;
	private String bookingName;
	private String bookCount;
	private String bookingTime;
	private int bookServiceId;
	private int storeId;
	private String bookingDescription;
	private String phone;
	private String services;
	
	private StoreModel model;
	private ArrayList<StoreModel> list;
	/**
	 * Set from the reply's "data" only on success; otherwise it stays null and is passed to
	 * callBack as null.
	 */
	private String orderId;

	/**
	 * 构造函数
	 */
	public ReserveSubmitTask(ReserveMakeSureActivity activity, int bookServiceId, String bookingTime, String bookCount, String bookingName, int storeId, String bookingDescription, String phone, String services) {
		this.activity = activity;
		this.bookServiceId = bookServiceId;
		this.bookingTime = bookingTime;
		this.bookCount = bookCount;
		this.bookingName = bookingName;
		this.storeId = storeId;
		this.bookingDescription = bookingDescription;
		this.phone = phone;
		this.services = services;
	}

	@Override
	protected void onPreExecute() {
		// Built on the UI thread before doInBackground runs, so it is showing during the whole
		// request.
		dialog = new ProgressDialog(activity.getActivity());
		dialog.setMessage("正在提交预约申请...");
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// With cancel(true), AsyncTask skips onPostExecute, so callBack is not invoked
				// after a user cancel.
				cancel(true);
				ToastUtil.showToast(activity.getActivity(),"您取消了预约申请...");
			}
		});
		// Outside touches are ignored; only the back key cancels the dialog and reaches the
		// listener above.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {

		// Stays "1" when the body is blank, because the JSON branch below is skipped.
		String resultCode = "1";
		String url = AppContent.getInstance().getRootURL() + TASK_NAME;
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("bookServiceId",bookServiceId+""));
			nvps.add(new BasicNameValuePair("bookingTime",bookingTime));
			nvps.add(new BasicNameValuePair("bookClientId",MBoxApplication.userID+""));
			
			// 人数选项转换为数字："10人以上"记为 11
			if (StringUtil.isNotBlank(bookCount)) {
				if (bookCount.trim().equals("10人以上")) {
					bookCount = "11";
				} else {
					// Strips the unit, for example "3人" becomes "3"; a null or blank value becomes
					// "0".
					bookCount = bookCount.replace("人", "");
				}
			} else {
				bookCount = "0";
			}

			nvps.add(new BasicNameValuePair("bookCount", bookCount));
			nvps.add(new BasicNameValuePair("clientName",bookingName));
			nvps.add(new BasicNameValuePair("storeId",storeId+""));
			nvps.add(new BasicNameValuePair("bookingDescription",bookingDescription));
			nvps.add(new BasicNameValuePair("phone",phone));
			nvps.add(new BasicNameValuePair("services",services));
			// Encodes as UTF-8 so Chinese names and descriptions reach the server intact.
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			httpPost.addHeader("User-Agent","Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.64 Safari/537.31");
			httpPost.addHeader("charset", HTTP.UTF_8);
			HttpResponse response = client.execute(httpPost);
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			System.out.println(result);
			
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				// getBoolean throws if "success" is missing or not a boolean, which lands in the
				// catch and yields "-1".
				boolean isSuccess = resultObj.getBoolean("success");
				if (isSuccess) {
					// getString throws if "data" is absent, so even a successful reply then ends
					// as "-1".
					orderId = resultObj.getString("data");
					resultCode = "okay";
				} else {
					resultCode = "2";
				}
			}
			return resultCode;
		} catch (Exception e) {
			e.printStackTrace();
			return "-1";
		} finally {
			// Runs on every path, including both returns above, so the client is always released.
			client.close();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// Checks both conditions so nothing is dismissed if the dialog was never created or is
		// already gone.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		activity.callBack(result, orderId);
		super.onPostExecute(result);
	}

}
