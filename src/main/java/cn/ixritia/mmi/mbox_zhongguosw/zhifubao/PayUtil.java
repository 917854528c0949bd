/*
 * pay builds the order text, passes it to PayService.pay, and branches on whether a trade number
 * came back. Either way next carries isOkay. Only the unpaid branch starts next and finishes the
 * activity here.
 */
package cn.ixritia.mmi.mbox_zhongguosw.zhifubao;

import android.app.Activity;
import android.content.Intent;

import cn.ixritia.mmi.mbox_zhongguosw.task.UpdateOrderStatusTask;

import pay.PayService;

/**
 * Hands an order to the payment service. A paid order reports its trade number through
 * UpdateOrderStatusTask, which then opens the order page; an unpaid one opens the order page with
 * what its retry button needs.
 */
public class PayUtil {
	private Activity activity;
	private Intent next;

	public PayUtil(Activity activity, Intent next) {
		this.activity = activity;
		this.next = next;
	}

	public void pay(String subject, String body, String price, String orderNum) {
		// A non-null return is taken as the trade number of a completed payment.
		String tradeNo = PayService.pay(getOrderInfo(subject, body, price, orderNum));
		if (tradeNo != null) {
			next.putExtra("isOkay", true);
			new UpdateOrderStatusTask(activity, next, orderNum, tradeNo).execute();
		} else {
			next.putExtra("isOkay", false);
			next.putExtra("subject", subject);
			next.putExtra("body", body);
			next.putExtra("price", price);
			next.putExtra("order_num", orderNum);
			activity.startActivity(next);
			activity.finish();
		}
	}

	private String getOrderInfo(String subject, String body, String price, String orderNum) {
		StringBuilder sb = new StringBuilder();
		// Each field is written as key="value" and joined with &. For example, orderNum A1 and
		// price 0.01 give &out_trade_no="A1" and &total_fee="0.01".
		sb.append("partner=\"").append(Keys.DEFAULT_PARTNER).append("\"");
		sb.append("&seller=\"").append(Keys.DEFAULT_SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(orderNum).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		// A null body falls back to the subject, so the field never holds the text null.
		sb.append("&body=\"").append(body == null ? subject : body).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		return sb.toString();
	}
}
