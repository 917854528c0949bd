/*
 * Shows one booking order and lets the user cancel it. onCreateView starts ReserveOrderDetailTask
 * for the orderId from the host intent, showing a spinner and hiding the content block s_id. The
 * task returns through callBack, which fills the fields, hides rows with no data, lays out the
 * service tags and enables cancelling only for open orders. Cancelling asks for confirmation, then
 * runs ReserveOrderCancelTask and hands its code to cancelBack; on success, cancelBack returns a
 * result to the host activity and closes it.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.reserve;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.ReserveOderDetail;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseBlankFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.order.SimpleCommonDialog;
import cn.ixritia.mmi.mbox_zhongguosw.task.ReserveOrderCancelTask;
import cn.ixritia.mmi.mbox_zhongguosw.task.ReserveOrderDetailTask;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

/**
 * 预约信息详情
 */
public class ReserveDetailActivity extends BaseBlankFragment implements
		OnClickListener {

	private RelativeLayout layout;
	private String orderId;
	/**
	 * Last loaded detail, set in callBack.
	 */
	ReserveOderDetail result;
	private TextView serverName;
	private TextView userName;
	private TextView mobile;
	private TextView num;
	private TextView time;
	private TextView beizhu;// 备注
	private LoadingView mLoadingView;
	private TextView shopName;
	private TextView address;
	private TextView telphone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = (RelativeLayout) inflater.inflate(
				R.layout.mbox_t_complex_reserve_detail, null);
		ImageButton leftBtn = (ImageButton) layout
				.findViewById(R.id.show_left);
		TextView title = (TextView) layout.findViewById(R.id.text_title);
		title.setText("预约信息详情");
		leftBtn.setOnClickListener(this);
		leftBtn.setBackgroundResource(R.drawable.product_back_selector);
		// callBack uses the views looked up below, so the query result must arrive after
		// onCreateView has finished.
		initData();
		serverName = (TextView) layout.findViewById(R.id.reserve_name);
		userName = (TextView) layout.findViewById(R.id.name_text);
		mobile = (TextView) layout.findViewById(R.id.mobile_text);
		num = (TextView) layout.findViewById(R.id.num_text);
		time = (TextView) layout.findViewById(R.id.time_text);
		shopName = (TextView) layout.findViewById(R.id.shop_name);
		address = (TextView) layout.findViewById(R.id.tv_address);
		telphone = (TextView) layout.findViewById(R.id.tv_telphone);
		beizhu = (TextView) layout.findViewById(R.id.beizhu_edt);
		super.setTitleBg(layout);
		// The content block stays invisible until callBack fills it.
		layout.findViewById(R.id.s_id).setVisibility(View.INVISIBLE);
		return layout;
	}

	private void initData() {
		// A blank id only produces a toast; the spinner and the query still start with that id.
		orderId = getActivity().getIntent().getStringExtra("orderId");
		if(StringUtil.isBlank(orderId)){
			ToastUtil.showToast(getActivity(), "系统异常，请稍后再试！");
		}
		addLoading();
		ReserveOrderDetailTask task = new ReserveOrderDetailTask(this, orderId);
		task.execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			getActivity().finish();
			break;
		case R.id.makesure_backe_btn:
			showConfirmDialog();
			break;
		}
	}

	/**
	 * Handles the cancel task's code. 1 means the order was cancelled: the host gets an intent
	 * with isSucess set to true under RESULT_CANCELED and is finished. Any other code shows a
	 * generic error and leaves the page open.
	 */
	public void cancelBack(Integer resultCode) {
		removeLoadingView();
		if (resultCode.intValue() == 1) {
			ToastUtil.showToast(getActivity(), "订单已取消");
			Intent i = new Intent(getActivity(), MyReserveListActivity.class);
			i.putExtra("isSucess", true);
			getActivity().setResult(Activity.RESULT_CANCELED, i);
			getActivity().finish();
		} else {
			ToastUtil.showToast(getActivity(), "系统异常，请稍后再试！");
		}
	}

	public void callBack(ReserveOderDetail result) {
		this.result = result;
		removeLoadingView();
		layout.findViewById(R.id.s_id).setVisibility(View.VISIBLE);
		serverName.setText(result.getServiceName());
		userName.setText(result.getBookingName());
		mobile.setText(result.getPhone());// 手机号码
		// Count and time rows, together with their labels and divider lines, are hidden when no
		// value was sent.
		if(StringUtil.isBlank(result.getBookCountStr())){
			layout.findViewById(R.id.num_notice_line).setVisibility(View.GONE);
			layout.findViewById(R.id.num_notice).setVisibility(View.GONE);
			num.setVisibility(View.GONE);
		}else{
			num.setText(result.getBookCountStr());
		}
		if(StringUtil.isBlank(result.getBookingTime())){
			layout.findViewById(R.id.time_notice_line).setVisibility(View.GONE);
			layout.findViewById(R.id.time_notice).setVisibility(View.GONE);
			time.setVisibility(View.GONE);
		}else{
			time.setText(result.getBookingTime());
		}
		// The store block is replaced by the my_shop_notice view when the store name or address is
		// blank.
		if(StringUtil.isBlank(result.getStoreName()) ||StringUtil.isBlank(result.getStoreAddress())||StringUtil.isBlank(result.getStoreAddress())){
			shopName.setVisibility(View.GONE);
			layout.findViewById(R.id.r_one).setVisibility(View.GONE);
			layout.findViewById(R.id.r_two).setVisibility(View.GONE);
			layout.findViewById(R.id.my_shop_notice).setVisibility(View.VISIBLE);
		}else{
			shopName.setText(result.getStoreName());
			address.setText("地址: " + result.getStoreAddress());
			telphone.setText("电话: " + result.getStorePhone());
			layout.findViewById(R.id.my_shop_notice).setVisibility(View.GONE);
		}
		beizhu.setText(result.getBookingDes());// 备注
		initService(result.getServices());
		String str = "";
		switch (result.getStatus()) {
		case 0:
			str = "待确认";
			break;
		case 1:
			str = "确定待完成";
			break;
		case 2:
			str = "完成";
			break;
		case 3:
			str = "管理员取消";
			break;
		case 4:
			str = "用户取消";
			break;
		}
		((TextView) layout.findViewById(R.id.tv_status)).setText(str);
		// Only status 0 or 1 keeps the cancel button, and only here does it get its click
		// listener; orders in any other status hide it.
		if (result.getStatus() == 0 || result.getStatus() == 1) {
			layout.findViewById(R.id.makesure_backe_btn).setOnClickListener(this);
		} else {
			layout.findViewById(R.id.makesure_backe_btn).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Lays out the semicolon-separated service names as blue buttons in rows, starting in
	 * first_line after the service_notice label. A new row inside one_line opens whenever the
	 * running width plus 50dp would pass the screen width. Java's split drops trailing empty
	 * entries, so "a;b;" gives two buttons. A blank string hides the whole services section.
	 */
	private void initService(String str) {
		if (StringUtil.isNotBlank(str)) {
			LinearLayout one = (LinearLayout) layout.findViewById(R.id.one_line);
			LinearLayout first = (LinearLayout) layout
					.findViewById(R.id.first_line);
			TextView t = (TextView) layout.findViewById(R.id.service_notice);
			float screenWidth = MBoxApplication.screenWidth;
			float width = 0;// 当前行已占宽度
			boolean sign = false;// 是否换行
			String[] arr = str.split(";");
			for (int i = 0; i < arr.length; i++) {
				if (i == 0) {
					TextPaint paint = t.getPaint();
					float len = paint.measureText(t.getText().toString());
					// The first row starts after the label: its measured text width plus 40dp.
					width = len + 40 * MBoxApplication.density;
				}
				Button btn = new Button(getActivity());
				LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				btn.setTextColor(getResources().getColorStateList(
						R.color.color_white));
				btn.setBackgroundResource(R.color.color_blue);
				btn.setGravity(Gravity.CENTER);
				btn.setPadding((int) (10 * MBoxApplication.density), (int) (10 * MBoxApplication.density),
						(int) (10 * MBoxApplication.density), (int) (10 * MBoxApplication.density));
				btnParam.setMargins((int) (20 * MBoxApplication.density),
						0, 0, 0);
				TextPaint paint = btn.getPaint();
				btn.setText(arr[i].toString());
				float len = paint.measureText(arr[i]);
				// Each button adds its text width plus 20dp. Example at density 2 on a 720px
				// screen: a 60px label gives 140, and a 100px button brings this to 240. Since 240
				// + 100 = 340 fits, the button joins the current row with a 40px left margin.
				width += len + 20 * MBoxApplication.density;
				float margin = width + 50 * MBoxApplication.density;
				if (margin > screenWidth) {
					first = new LinearLayout(getActivity());
					LinearLayout.LayoutParams newParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					newParam.setMargins(0, (int)(10 * MBoxApplication.density), 0, 0);
					one.addView(first, newParam);
					// A new row resets the running width to 40dp, and the sign flag makes this
					// button the row's first item, with no left margin.
					width = 40 * MBoxApplication.density;
					sign = true;
				}
				if (sign) {
					btnParam.setMargins(0, 0, 0, 0);
					sign = false;
				}
				first.addView(btn, btnParam);
			}
		} else {
			layout.findViewById(R.id.service_notice_line).setVisibility(
					View.GONE);
			layout.findViewById(R.id.one_line).setVisibility(View.GONE);
		}
	}

	/**
	 * Adds a single centered spinner and does nothing while one is already shown.
	 */
	public void addLoading() {
		if (null == mLoadingView) {
			mLoadingView = new LoadingView(getActivity(), getResources()
					.getColor(R.color.color_progress_bar));
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			layout.addView(mLoadingView, param);
		}
	}

	/**
	 * Removes the spinner if present and clears the field so addLoading can add another later.
	 */
	public void removeLoadingView() {
		if (null != mLoadingView) {
			layout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}

	/**
	 * Asks before cancelling. Only the positive button starts ReserveOrderCancelTask, with the
	 * spinner shown until cancelBack removes it.
	 */
	private void showConfirmDialog(){
		final SimpleCommonDialog dialog = new SimpleCommonDialog(getActivity());
		dialog.setTitle("提示");
		dialog.setMessage("确定取消该预约订单?");
		dialog.setPositive("确     定");
		dialog.setPosListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				addLoading();
				ReserveOrderCancelTask cancelTask = new ReserveOrderCancelTask(ReserveDetailActivity.this, orderId);
				cancelTask.execute();
			}
		});
		dialog.setNegative("取      消 ");
		dialog.setNegListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
