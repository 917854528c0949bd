/*
 * Shows the details of a reservation, read from the hosting activity's intent, as a read-only form
 * for the user to confirm, and then submits them. onCreateView inflates the form and wires its
 * buttons before initData copies the extras into fields. initData then fills the name, mobile,
 * count, time, store and note rows, or hides the optional ones. initService lays the
 * semicolon-separated services out as wrapped rows of buttons. Submit starts ReserveSubmitTask
 * with those fields. Its callBack opens a result screen, and the isSuccess flag that screen
 * returns decides in onActivityResult whether to move on or close.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.task.ReserveSubmitTask;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

public class ReserveMakeSureActivity extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Read from the "reserveId" extra; -1 means the extra was absent, and initData stops there.
	 */
	int reserveId;
	/**
	 * This flag and the two below are 1 when the reservation uses that option; any other value
	 * hides the matching row and leaves its selected value unset.
	 */
	int bookCountFlag;
	int bookTimeFlag;
	int storeFlag;
	/**
	 * Stays 0 unless storeFlag is 1, and that is the value the submit task then receives.
	 */
	int selStoreId;
	String name;
	String mobile;
	String selService;
	String selNum;
	String selTime;
	String selStoreName;
	String selStoreAddress;
	String msg;

	private View scroll;

	private View layout;
	TextView nameText;
	TextView mobileText;
	TextView numText;
	TextView timeText;
	TextView storeText;
	TextView bzText;
	TextView serNamText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root of this layout must be a RelativeLayout or the cast fails.
		layout = (RelativeLayout) inflater.inflate(
				R.layout.mbox_t_complex_reserve_form_makesure, container, false);
		scroll = layout.findViewById(R.id.scroll_layout);

		TextView titleView = (TextView) layout.findViewById(R.id.text_title);
		titleView.setText("预约信息确认");

		View showLeft = layout.findViewById(R.id.show_left);
		showLeft.setBackgroundResource(R.drawable.product_back_selector);
		showLeft.setOnClickListener(this);

		layout.findViewById(R.id.makesure_backe_btn).setOnClickListener(this);
		layout.findViewById(R.id.makesure_sub_btn).setOnClickListener(this);

		// Must run after layout is assigned, because initData looks up its views in it.
		initData();
		super.setTitleBg(layout);
		return layout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			getActivity().finish();
			break;
		case R.id.makesure_backe_btn:
			getActivity().finish();
			break;
		case R.id.makesure_sub_btn:
			// selNum and selTime are still null here when their flags are not 1, and the task
			// receives them as they are.
			ReserveSubmitTask task = new ReserveSubmitTask(this, reserveId,
					selTime, selNum, name, selStoreId, msg, mobile, selService);
			task.execute();
		default:
			break;
		}
	}

	private void initData() {
		String serviceName = getActivity().getIntent().getStringExtra(
				"serviceName");
		reserveId = getActivity().getIntent().getIntExtra("reserveId", -1);
		// With no id, a toast is shown and nothing is filled in, so every row keeps its layout
		// default.
		if (reserveId == -1) {
			ToastUtil.showToast(getActivity(), "系统异常，请稍后再试！");
			return;
		}
		bookCountFlag = getActivity().getIntent().getIntExtra("bookCountFlag",
				0);
		bookTimeFlag = getActivity().getIntent().getIntExtra("bookTimeFlag", 0);
		storeFlag = getActivity().getIntent().getIntExtra("storeFlag", 0);
		name = getActivity().getIntent().getStringExtra("Myname");
		mobile = getActivity().getIntent().getStringExtra("mobile");
		// The count and the time extras are read only when their flags are 1.
		if (bookCountFlag == 1) {
			selNum = getActivity().getIntent().getStringExtra("selNum");
		}
		if (bookTimeFlag == 1) {
			selTime = getActivity().getIntent().getStringExtra("selTime");
		}
		selService = getActivity().getIntent().getStringExtra("selService");
		if (storeFlag == 1) {
			selStoreName = getActivity().getIntent().getStringExtra(
					"selStoreName");
			selStoreId = getActivity().getIntent().getIntExtra("selStoreId", -1);
			// A store-based reservation without a store id stops here, after the toast, before any
			// row is filled.
			if (selStoreId == -1) {
				ToastUtil.showToast(getActivity(), "系统异常，请稍后再试！");
				return;
			}
			selStoreAddress = getActivity().getIntent().getStringExtra(
					"selStoreAddress");
		}
		msg = getActivity().getIntent().getStringExtra("msg");
		nameText = (TextView) layout.findViewById(R.id.name_text);
		mobileText = (TextView) layout.findViewById(R.id.mobile_text);
		numText = (TextView) layout.findViewById(R.id.num_text);
		timeText = (TextView) layout.findViewById(R.id.time_text);
		storeText = (TextView) layout.findViewById(R.id.address_text);
		bzText = (TextView) layout.findViewById(R.id.beizhu_edt);
		serNamText = (TextView) layout.findViewById(R.id.reserve_name);

		if (StringUtil.isNotBlank(serviceName)) {
			serNamText.setText(serviceName);
		}

		if (StringUtil.isNotBlank(name)) {
			nameText.setText(name);
		}

		if (StringUtil.isNotBlank(mobile)) {
			mobileText.setText(mobile);
		}

		if (bookCountFlag == 1) {
			if (StringUtil.isNotBlank(selNum)) {
				numText.setText(selNum);
			}
		} else {
			// The label, divider and value take no space in the form.
			layout.findViewById(R.id.num_text_notice_line).setVisibility(View.GONE);
			layout.findViewById(R.id.num_text).setVisibility(View.GONE);
			layout.findViewById(R.id.num_text_notice).setVisibility(View.GONE);

		}

		if (bookTimeFlag == 1) {
			if (StringUtil.isNotBlank(selTime)) {
				timeText.setText(selTime);
			}
		} else {
			layout.findViewById(R.id.sel_time_notice_line).setVisibility(View.GONE);
			layout.findViewById(R.id.sel_time_notice).setVisibility(View.GONE);
			layout.findViewById(R.id.time_text).setVisibility(View.GONE);
		}

		if (storeFlag == 1) {
			if (StringUtil.isNotBlank(selStoreName)
					|| StringUtil.isNotBlank(selStoreAddress)) {
				// Shown when either part is non-blank, with the name and address separated by two
				// tabs.
				storeText.setText(selStoreName + "\t\t" + selStoreAddress);
			}
		} else {
			layout.findViewById(R.id.my_notice_line).setVisibility(View.GONE);
			layout.findViewById(R.id.my_notice).setVisibility(View.GONE);
			layout.findViewById(R.id.address_text).setVisibility(View.GONE);
		}

		if (StringUtil.isNotBlank(msg)) {
			bzText.setText(msg);
		}

		initService(selService);
	}

	/**
	 * Lays out one button per entry of service split on ";"; a blank service adds nothing. The
	 * first button shares the row first_line with the service_notice label.
	 */
	private void initService(String service) {
		if (StringUtil.isNotBlank(service)) {
			LinearLayout one = (LinearLayout) layout
					.findViewById(R.id.one_line);
			LinearLayout first = (LinearLayout) layout
					.findViewById(R.id.first_line);

			// The running width of the current row in pixels, seeded on the first entry with the
			// label width plus 40dp.
			float itemWidth = 0;
			boolean enter = false;
			float screenWidth = MBoxApplication.screenWidth;

			TextView t = (TextView) layout.findViewById(R.id.service_notice);
			String serString[] = service.split(";");
			for (int i = 0; i < serString.length; i++) {
				if (i == 0) {
					TextPaint pt = t.getPaint();
					float width = pt.measureText(t.getText().toString());
					itemWidth = width + 40 * MBoxApplication.density;
				}
				Button btn = new Button(getActivity());
				LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				btn.setTextColor(getResources().getColorStateList(
						R.color.color_white));
				btn.setBackgroundResource(R.color.color_blue);
				btn.setGravity(Gravity.CENTER);
				btn.setPadding((int) (10 * MBoxApplication.density),
						(int) (10 * MBoxApplication.density),
						(int) (10 * MBoxApplication.density),
						(int) (10 * MBoxApplication.density));
				btnParam.setMargins((int) (20 * MBoxApplication.density),
						0, 0, 0);

				TextPaint pt = btn.getPaint();
				btn.setText(serString[i].toString());

				float width = pt.measureText(serString[i]);
				// Each button counts as its text width plus 20dp. Example at density 2 on a 720px
				// screen with a 60px label: the seed is 140, and 100px entries raise the total to
				// 280, 420, 560 and 700. The fourth entry trips the 50dp check, because 700 + 100
				// > 720.
				width = width + 20 * MBoxApplication.density;
				itemWidth += width;

				// Start a new row when the button would not fit on the current one
				if ((itemWidth + MBoxApplication.density * 50) > screenWidth) {
					first = new LinearLayout(getActivity());

					LinearLayout.LayoutParams newParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

					newParam.setMargins(0,
							(int) (10 * MBoxApplication.density), 0, 0);
					one.addView(first, newParam);
					enter = true;
					itemWidth = 40 * MBoxApplication.density;
				}
				// The first button of a wrapped row drops its 20dp left margin, so it lines up
				// with the row's start.
				if (enter) {
					btnParam.setMargins(0, 0, 0, 0);
					enter = false;
				}
				first.addView(btn, btnParam);
			}
		}
	}

	/**
	 * Receives the submit task's outcome. Only the exact string "okay" counts as success, and only
	 * then is orderId passed on. The screen is started for a result so that onActivityResult
	 * learns what happened there.
	 */
	public void callBack(String result, String orderId) {
		Intent intent = new Intent(getActivity(),
				CommContainerFramgentActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("sub_type", 15);
		if (result.equals("okay")) {
			intent.putExtra("isSuccess", true);
			intent.putExtra("orderId", orderId);
		} else {
			intent.putExtra("isSuccess", false);
		}
		startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent leaves this screen open and does nothing else.
		if (data != null) {
			// On success another screen is started and this one is not finished; on failure this
			// screen is closed.
			if (data.getBooleanExtra("isSuccess", false)) {

				Intent i = new Intent(getActivity(),
						CommContainerFramgentActivity.class);
				i.putExtra("type", -1);
				i.putExtra("from", 8);
				startActivity(i);

			} else {
				getActivity().finish();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
