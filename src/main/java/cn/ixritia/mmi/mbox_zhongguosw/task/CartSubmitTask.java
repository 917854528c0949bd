/*
 * Submits an order built from cart items to /order/save, then either opens the order detail page
 * for cash on delivery or starts an Alipay payment through PayUtil for online payment. The
 * constructor picks the pay settings, and onPreExecute shows a cancellable progress dialog.
 * doInBackground builds a JSON order from params[0] (address id), params[1] (mark) and the item
 * list, posts it, and stores orderNum, orderId and orderPrice from the reply. onPostExecute reads
 * those stored fields, so execute must be called with at least two strings.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.MyCartModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.PayTypeModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductInfo;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.cart.CartMakeSureAcitity;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.order.OrderDetialPage;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单请求
 * 
 */
public class CartSubmitTask extends AsyncTask<String, Integer, Integer> {

	private CartMakeSureAcitity cartSubmit;
	private ProgressDialog progress;
	/**
	 * Always sent as 2; nothing in the task changes it.
	 */
	private int submittype = 2;
	private long orderId;//订单对应的id
	private String orderNum;//订单编号
	private int paypaltype;//0:货到付款；1:在线支付
	private String totlePrice;//总价
	/**
	 * Stays null when no pay type matches; it is read only on the paypaltype 1 path.
	 */
	PayTypeModel pay;
    private ProductInfo product;
    private List<MyCartModel.CartItem> cartItem;

	public CartSubmitTask(CartMakeSureAcitity cartSubmit,int paypaltype,List<MyCartModel.CartItem> cartItem,String totlePrice) {
		this.paypaltype = paypaltype;
		this.cartSubmit = cartSubmit;
		this.cartItem=cartItem;
		this.totlePrice=totlePrice;
		// The first entry with paypalType 1 wins. MBoxApplication.payType must be non-null here.
		for(PayTypeModel p:MBoxApplication.payType){
			if(p.paypalType==1){
				pay=p;
				break;
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progress = new ProgressDialog(cartSubmit);
		progress.setMessage("正在提交订单...");
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// The guard keeps a repeated cancel from toasting twice.
				if (!isCancelled()) {
					cancel(true);
					ToastUtil.showToast(cartSubmit, "您取消了提交订单...");
				}
			}
		});
		progress.setCanceledOnTouchOutside(false);
		progress.show();
	}
	/**
	 * Reset to "" for each item inside the loop, so one item's property never leaks into the next.
	 */
	String attr="";
	public static final String TASK_NAME = "/order/save";

	@SuppressWarnings("deprecation")
	@Override
	protected Integer doInBackground(String... params) {
		int resultCode = -1;
		String url = AppContent.getInstance().getRootURL() + TASK_NAME;
		JSONObject paramJsonObject=new JSONObject();
		// A failure here is only printed; the order is still posted with whatever fields were set.
		try {
			paramJsonObject.put("addressId", params[0]);
			paramJsonObject.put("mark", params[1]);
			paramJsonObject.put("submittype", submittype);
			paramJsonObject.put("paypaltype", paypaltype);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		JSONArray detialArray=new JSONArray();
		try
		{
			for(int i=0;i<cartItem.size();i++){
				JSONObject orderDetails=new JSONObject();
				attr="";
				orderDetails.put("productId",cartItem.get(i).productId);
				orderDetails.put("productName",cartItem.get(i).name);
				orderDetails.put("productCount",cartItem.get(i).count);
				if(StringUtil.isNotBlank(cartItem.get(i).property)){
					// For example, "color:red\nsize:L\n" becomes "color:red;size:L;" and then
					// "color:red;size:L". Only one trailing semicolon is removed.
					attr=cartItem.get(i).property.replaceAll("\n", ";");
					if(attr.substring(attr.length()-1,attr.length()).equals(";")){
						attr=attr.substring(0,attr.length()-1);
					}
				}
				orderDetails.put("productProperty",attr);
				orderDetails.put("productType",cartItem.get(i).type);
				orderDetails.put("productPrice",cartItem.get(i).productPrice.toString());
				detialArray.put(orderDetails);
			}
		    // If any item throws, orderDetails is never attached, yet the order is still sent.
		    paramJsonObject.put("orderDetails", detialArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println(paramJsonObject.toString());
		AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
		try {
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> params_order = new ArrayList<NameValuePair>();
			params_order.add(new BasicNameValuePair("userId", String.valueOf(MBoxApplication.userID)));
			// The whole order travels as the JSON text of one form field, "param", next to userId.
			params_order.add(new BasicNameValuePair("param", paramJsonObject.toString()));
			httpPost.setEntity(new UrlEncodedFormEntity(params_order,HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			System.out.println("zheli:"+result);
			if (StringUtil.isNotBlank(result)) {
			
				JSONObject resultObj = new JSONObject(result);
				boolean isSuccess = resultObj.getBoolean("success");
				if (isSuccess) {
					resultCode = 1;
					JSONObject order_data = resultObj.getJSONObject("data");
					orderNum=order_data.getString("orderNum");//获取订单编号
					orderId=order_data.getLong("orderId");//获取订单id
					// Overwrites the caller's total, so the amount charged later is the server's
					// orderPrice.
					totlePrice=order_data.getString("orderPrice");//获取订单总价
				} else {
					resultCode = -1;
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
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		// Any code other than 1 only toasts a failure; the intent is built only on success.
		if (result != 1) {
			ToastUtil.showToast(cartSubmit, "订单提交失败,请稍后再试");
		} else {
			ToastUtil.showToast(cartSubmit, "下单成功");
			Intent i=new Intent(cartSubmit, OrderDetialPage.class);
			i.putExtra("orderSubmit", true);
			i.putExtra("order_id", orderId);
			i.putExtra("order_num", orderNum);
			i.putExtra("paypaltype", paypaltype);
			// Cash on delivery empties and drops the shared cart, then opens the detail page at
			// once with isOkay set.
			if(paypaltype==0){//货到付款
				if(MBoxApplication.cart!=null){
					MBoxApplication.cart.clear();
				}
				MBoxApplication.cart=null;
				i.putExtra("isOkay", true);
				cartSubmit.startActivity(i);
			}else if(paypaltype==1){//支付宝
				// Keys must be configured from the chosen pay type before PayUtil is built. The
				// prepared intent is handed to PayUtil instead of being started here.
				Keys.setPayInfo(this.pay.identity,this.pay.accountNum,this.pay.publicKey);//设置支付宝信息
				System.out.println(Keys.DEFAULT_SELLER);
				PayUtil pay=new PayUtil(cartSubmit,i);
				String subject="支付宝客户端支付";
				// This reads the activity's cartItem, not the task's list. For example, a first
				// item "Tea" with property "500g" gives "Tea   500g等", and an empty list keeps the
				// default subject.
				if(cartSubmit.cartItem!=null&&cartSubmit.cartItem.size()>0){
					subject=cartSubmit.cartItem.get(0).name+"等";
					if(StringUtil.isNotBlank(cartSubmit.cartItem.get(0).property)){
						subject=cartSubmit.cartItem.get(0).name+"   "+cartSubmit.cartItem.get(0).property+"等";
					}
				}
				String body = null;//付款详情
				// The server-returned orderPrice stored in doInBackground.
				String price=totlePrice;//价格
				pay.pay(subject, body, price, orderNum);
			}
		}
	}
}
