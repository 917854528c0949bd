/*
 * Submits a single-product order and then starts payment or the order detail screen.
 * doInBackground builds a JSON payload from the params, the product and the payment choices given
 * to the constructor. It posts the payload with the user id as form fields and, on success, stores
 * the server's orderId, orderNum and orderPrice in fields. onPostExecute reads those fields
 * together with attr. For paypaltype 0 it opens OrderDetialPage directly, and for paypaltype 1 it
 * configures Keys from the PayTypeModel and hands the same intent to PayUtil. A progress dialog
 * that the user can cancel covers the request.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.PayTypeModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductInfo;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.order.OrderDetialPage;
import cn.ixritia.mmi.mbox_zhongguosw.module.product.SubmitOrderMakeSure;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;
import cn.ixritia.mmi.mbox_zhongguosw.zhifubao.Keys;
import cn.ixritia.mmi.mbox_zhongguosw.zhifubao.PayUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSubmitTask extends AsyncTask<String, Integer, Integer> {
	public static final String TASK_NAME = "/order/save";
	private SubmitOrderMakeSure submitOrderMakeSure;
	private ProgressDialog progress;

	private ProductInfo product;
	private PayTypeModel pay;
	private int submittype;
	/**
	 * Set in doInBackground from params[2] and reused in onPostExecute to build the payment
	 * subject.
	 */
	String attr;
	private int paypaltype;
	/**
	 * orderNum, orderId and totlePrice are filled only on a successful reply, and onPostExecute
	 * reads them only when the result is 1.
	 */
	private String orderNum;
	private long orderId;
	private String totlePrice;

	public OrderSubmitTask(SubmitOrderMakeSure submitOrderMakeSure,
			ProductInfo product, int submittype, int paypaltype, PayTypeModel pay) {
		this.submitOrderMakeSure = submitOrderMakeSure;
		this.product = product;
		this.submittype = submittype;
		this.paypaltype = paypaltype;
		this.pay = pay;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progress = new ProgressDialog(submitOrderMakeSure);
		progress.setMessage("正在提交订单...");
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Guards against cancelling twice and showing the toast twice; after cancellation
				// AsyncTask skips onPostExecute, so no navigation happens.
				if (!isCancelled()) {
					cancel(true);
					ToastUtil.showToast(submitOrderMakeSure, "您取消了提交订单...");
				}
			}
		});
		progress.setCanceledOnTouchOutside(false);
		progress.show();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Starts at -1, so a blank body counts as failure.
		int resultCode = -1;
		/**
		 * 订单提交
		 */
		String url = AppContent.getInstance().getRootURL() + "/order/save";

		JSONObject paramJsonObject = new JSONObject();
		try {
			// params must hold four entries: address id, product count, property text and remark,
			// in that order.
			paramJsonObject.put("addressId", params[0]);
			paramJsonObject.put("mark", params[3]);// 备注信息
			paramJsonObject.put("submittype", submittype);
			paramJsonObject.put("paypaltype", paypaltype);// 支付方式 0:货到付款
															// 1:支付宝支付
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONArray detialArray = new JSONArray();
		JSONObject orderDetails = new JSONObject();
		try {

			orderDetails.put("productId", product.id);
			orderDetails.put("productName", product.name);
			orderDetails.put("productCount", params[1]);
			// Newlines become semicolons, so "color:red\nsize:L" is sent as "color:red;size:L";
			// params[2] must not be null.
			attr = params[2].replaceAll("\n", ";");
			orderDetails.put("productProperty", attr);
			orderDetails.put("productType", product.type);
			// product.price must be non-null because toString is called on it.
			orderDetails.put("productPrice", product.price.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// The order always contains exactly one detail entry, for the constructor's product.
			detialArray.put(orderDetails);
			paramJsonObject.put("orderDetails", detialArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		System.out.println("data : " + paramJsonObject.toString());

		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpPost httpPost = new HttpPost(url);

			List<NameValuePair> params_order = new ArrayList<NameValuePair>();
			// The user id and the serialized JSON travel as the form fields "userId" and "param".
			params_order.add(new BasicNameValuePair("userId", String
					.valueOf(MBoxApplication.userID)));
			params_order.add(new BasicNameValuePair("param", paramJsonObject
					.toString()));
			httpPost.setEntity(new UrlEncodedFormEntity(params_order, "UTF-8"));
			HttpResponse response = client.execute(httpPost);

			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (!isSuccess) {
					// A failure reply is not examined further, so the user sees only the generic
					// failure toast.
					resultCode = -1;
				} else {
					resultCode = 1;
					JSONObject order_data = resultObj.getJSONObject("data");
					orderId = order_data.getLong("orderId");
					orderNum = order_data.getString("orderNum");
					// The price is kept as the server's string and later passed unchanged to pay.
					totlePrice = order_data.getString("orderPrice");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = -1;
		} finally {
			client.close();
		}

		return resultCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (progress != null) {
			if (progress.isShowing())
				progress.dismiss();
		}

		if (result != 1) {
			ToastUtil.showToast(submitOrderMakeSure, "订单提交失败");
			// On failure the user stays on the confirmation screen.
			return;
		} else {
			ToastUtil.showToast(submitOrderMakeSure, "下单成功");
		}
		// The same intent serves both paths: it is started directly for paypaltype 0, or given to
		// PayUtil for paypaltype 1.
		final Intent i = new Intent(submitOrderMakeSure, OrderDetialPage.class);
		i.putExtra("orderSubmit", true);
		i.putExtra("order_id", orderId);
		i.putExtra("order_num", orderNum);
		i.putExtra("paypaltype", paypaltype);

		// A paypaltype other than 0 or 1 shows the success toast but starts nothing.
		if (paypaltype == 0) {
			i.putExtra("isOkay", true);
			submitOrderMakeSure.startActivity(i);
		} else if (paypaltype == 1) {
			// Keys.setPayInfo runs before PayUtil is created, and pay must be non-null on this
			// branch.
			Keys.setPayInfo(this.pay.identity, this.pay.accountNum,
					this.pay.publicKey);
			PayUtil pay = new PayUtil(submitOrderMakeSure, i);
			// With name "Tea" and attr "color:red;size:L" the subject is "Tea color:red;size:L",
			// and the body is the same text.
			String subject = product.name + " " + attr;
			String body = subject;
			String price = totlePrice;
			pay.pay(subject, body, price, orderNum);
		}

	}

}
