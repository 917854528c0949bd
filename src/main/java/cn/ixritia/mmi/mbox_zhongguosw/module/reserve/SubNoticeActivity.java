/*
 * Shows the outcome of a reservation submission, read from the intent's isSuccess extra. The
 * success layout shows the orderId extra as a coloured reservation number, and the error layout
 * shows only a title. The back button returns the same isSuccess flag in the result intent and
 * closes the screen.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;

/**
 * 预约提交后提示页
 */
public class SubNoticeActivity extends BaseFragment implements View.OnClickListener {

	View layout;
	/**
	 * Kept so that onClick can return the same outcome the screen displayed.
	 */
	boolean isSuccess;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isSuccess = getActivity().getIntent().getBooleanExtra("isSuccess",
				false);
		if (isSuccess) {
			layout = (RelativeLayout) inflater.inflate(
					R.layout.mbox_t_complex_reserve_sub_success, container,
					false);
			TextView orderId = (TextView) layout.findViewById(R.id.order_id);
			TextView titleTv = (TextView) layout.findViewById(R.id.text_title);
			titleTv.setText("预约成功");
			// Html.fromHtml renders the font tag, so only the order id shows in colour.
			orderId.setText(Html.fromHtml("预约编号 : " + "<font color='#F25C54'>"
					+ getActivity().getIntent().getStringExtra("orderId")
					+ "</font>"));

		} else {
			layout = (RelativeLayout) inflater.inflate(
					R.layout.mbox_t_complex_reserve_sub_error, container, false);

			TextView titleTv = (TextView) layout.findViewById(R.id.text_title);
			titleTv.setText("出错啦");
		}
		View showLeft = layout.findViewById(R.id.show_left);
		showLeft.setBackgroundResource(R.drawable.product_back_selector);
		showLeft.setOnClickListener(this);

		super.setTitleBg(layout);
		return layout;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.show_left:
			 // The caller reads this flag from the result intent; result code 0 is used either
			 // way.
			 i.putExtra("isSuccess", isSuccess);
			getActivity().setResult(0, i);
			getActivity().finish();
			break;
		default:
			break;
		}
	}

}
