/*
 * Builds the booking form for one service and sets it up from the arguments or the host intent
 * before any view is filled. The flags decide which sections appear: each of bookCountFlag,
 * bookTimeFlag and storeFlag shows its section only when it equals 1. Time and store are picked on
 * other pages and come back through onActivityResult into selTime and selStore*. submit checks the
 * required fields in order, joins the chosen services and passes everything on in one intent.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约表单. The service's settings come from the arguments that LoginTask and RegistTask pass, or,
 * when there are none, from the host intent that ReserveActivity built. It takes name, mobile,
 * number of people, time (ReserveSelTimeActivity), services, store (ShopListActivity) and a note,
 * then opens ReserveMakeSureActivity with them.
 */
public class ReserveFromActivity extends BaseFragment implements View.OnClickListener {

	/**
	 * The request codes are sent but never checked; onActivityResult tells the replies apart by
	 * their extras.
	 */
	private static final int REQUEST_TIME = 10;
	private static final int REQUEST_STORE = 12;

	/**
	 * reserveId defaults to -1 when no argument supplies it, and is passed on unchanged in submit.
	 */
	int reserveId;
	int bookCountFlag;
	int bookTimeFlag;
	int storeFlag;
	/**
	 * A serviceCount of 0 or less places no limit on how many services can be chosen.
	 */
	int serviceCount;
	/**
	 * These four values are forwarded to the time page as startTime, endTime, am and pm.
	 */
	String bookTimeStart;
	String bookTimeEnd;
	String bookMHour;
	String bookAHour;
	String services;
	String serviceDesc;
	String bookPic;
	String serviceName;

	/**
	 * selTime is filled only from the time page's reply. A blank value blocks submit when
	 * bookTimeFlag is 1.
	 */
	String selTime;
	/**
	 * -1 means no store has been chosen, and submit refuses it when storeFlag is 1.
	 */
	int selStoreId = -1;
	String selStoreName;
	String selStoreAddress;
	/**
	 * Services are kept in the order they were tapped, which is the order submit joins them in.
	 */
	private List<String> selServices = new ArrayList<String>();

	private View layout;
	private EditText nameEdt;
	private EditText mobileEdt;
	private EditText beizhuEdt;
	private Spinner numSpinner;
	private TextView timeText;
	private TextView shopText;
	private TextView errorInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.mbox_t_complex_reserve_form, container, false);
		((TextView) layout.findViewById(R.id.text_title)).setText("预约");
		View showLeft = layout.findViewById(R.id.show_left);
		showLeft.setBackgroundResource(R.drawable.product_back_selector);
		showLeft.setOnClickListener(this);
		// This must run first, because the title, description, picture and flags below all read
		// the fields it sets.
		initParams();

		((TextView) layout.findViewById(R.id.reserve_name)).setText(serviceName);
		((TextView) layout.findViewById(R.id.reserve_detail_1)).setText(serviceDesc);
		if (StringUtil.isNotBlank(bookPic)) {
			AppContent.getInstance().getImageLoader()
					.DisplayImage(bookPic, (ImageView) layout.findViewById(R.id.reserve_pic_1));
		}
		nameEdt = (EditText) layout.findViewById(R.id.name_edt);
		mobileEdt = (EditText) layout.findViewById(R.id.mobile_edt);
		beizhuEdt = (EditText) layout.findViewById(R.id.beizhu_edt);
		timeText = (TextView) layout.findViewById(R.id.time_edt);
		shopText = (TextView) layout.findViewById(R.id.shop_edt);
		errorInfo = (TextView) layout.findViewById(R.id.error_info);

		numSpinner = (Spinner) layout.findViewById(R.id.sel_num);
		ArrayAdapter<CharSequence> numAdapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.sel_num, R.layout.spinner_item);
		numAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		numSpinner.setAdapter(numAdapter);
		// The spinner is hidden when bookCountFlag is not 1, and submit reads it only when the
		// flag is 1.
		if (bookCountFlag != 1) {
			layout.findViewById(R.id.sel_num_notice).setVisibility(View.GONE);
			numSpinner.setVisibility(View.GONE);
		}
		// With bookTimeFlag not 1 the time row is hidden and its button never gets a listener.
		if (bookTimeFlag == 1) {
			layout.findViewById(R.id.choice_time_btn).setOnClickListener(this);
		} else {
			layout.findViewById(R.id.sel_time_notice).setVisibility(View.GONE);
			layout.findViewById(R.id.sel_time_line).setVisibility(View.GONE);
		}
		if (storeFlag == 1) {
			layout.findViewById(R.id.choice_shop_btn).setOnClickListener(this);
		} else {
			layout.findViewById(R.id.sel_store_notice).setVisibility(View.GONE);
			layout.findViewById(R.id.sel_store_line).setVisibility(View.GONE);
		}
		initServices();
		layout.findViewById(R.id.add_sub_btn).setOnClickListener(this);
		super.setTitleBg(layout);
		return layout;
	}

	private void initParams() {
		Bundle args = getArguments();
		// An empty arguments Bundle counts as absent, so the host intent's extras are used
		// instead.
		if (args == null || args.isEmpty()) {
			args = getActivity().getIntent().getExtras();
		}
		if (args == null) {
			// With no source at all, an empty Bundle makes every getInt below return its default,
			// and every getString return null.
			args = new Bundle();
		}
		reserveId = args.getInt("reserveId", -1);
		bookCountFlag = args.getInt("bookCountFlag", 0);
		bookTimeFlag = args.getInt("bookTimeFlag", 0);
		storeFlag = args.getInt("storeFlag", 0);
		serviceCount = args.getInt("serviceCount", 0);
		bookTimeStart = args.getString("bookTimeStart");
		bookTimeEnd = args.getString("bookTimeEnd");
		bookMHour = args.getString("bookMHour");
		bookAHour = args.getString("bookAHour");
		services = args.getString("services");
		serviceDesc = args.getString("serviceDesc");
		bookPic = args.getString("bookPic");
		serviceName = args.getString("serviceName");
	}

	/**
	 * One toggle per ";"-separated service. A positive serviceCount caps how many may be chosen.
	 */
	private void initServices() {
		LinearLayout serives = (LinearLayout) layout.findViewById(R.id.serives);
		if (StringUtil.isBlank(services)) {
			layout.findViewById(R.id.serives_notices).setVisibility(View.GONE);
			serives.setVisibility(View.GONE);
			return;
		}
		// For example, "A; B;;" gives the buttons "A" and "B". Blank pieces are skipped and the
		// others are trimmed.
		for (String s : services.split(";")) {
			if (StringUtil.isBlank(s)) {
				continue;
			}
			// The trimmed text is both the button label and the value stored in selServices.
			final String service = s.trim();
			Button btn = new Button(getActivity());
			btn.setText(service);
			btn.setBackgroundResource(R.drawable.reserve_choice_selector);
			btn.setTextColor(getResources().getColorStateList(R.color.reserve_text_color));
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deselecting is always allowed. With serviceCount 2 and two services already
					// chosen, a third tap only shows the toast and leaves the button unselected.
					if (v.isSelected()) {
						v.setSelected(false);
						selServices.remove(service);
					} else if (serviceCount > 0 && selServices.size() >= serviceCount) {
						ToastUtil.showToast(getActivity(), "最多选择" + serviceCount + "项服务");
					} else {
						v.setSelected(true);
						selServices.add(service);
					}
				}
			});
			serives.addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			getActivity().finish();
			break;
		case R.id.choice_time_btn: {
			Intent i = new Intent(getActivity(), CommContainerFramgentActivity.class);
			i.putExtra("type", -1);
			i.putExtra("from", 10);
			i.putExtra("startTime", bookTimeStart);
			i.putExtra("endTime", bookTimeEnd);
			i.putExtra("am", bookMHour);
			i.putExtra("pm", bookAHour);
			startActivityForResult(i, REQUEST_TIME);
			break;
		}
		case R.id.choice_shop_btn: {
			Intent i = new Intent(getActivity(), CommContainerFramgentActivity.class);
			i.putExtra("type", 0);
			i.putExtra("sub_type", 12);
			// The store list page is opened for a result; its reply is read in onActivityResult by
			// the shopid extra.
			startActivityForResult(i, REQUEST_STORE);
			break;
		}
		case R.id.add_sub_btn:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// Name and mobile are trimmed before both the check and the send, so input made only of
		// spaces counts as empty.
		String name = nameEdt.getText().toString().trim();
		String mobile = mobileEdt.getText().toString().trim();
		String error = null;
		// The checks run in a fixed order and only the first failure is shown; an earlier error is
		// hidden once all pass.
		if (StringUtil.isBlank(name)) {
			error = "请填写姓名";
		} else if (StringUtil.isBlank(mobile)) {
			error = "请填写手机号码";
		} else if (bookTimeFlag == 1 && StringUtil.isBlank(selTime)) {
			error = "请选择预约时间";
		} else if (storeFlag == 1 && selStoreId == -1) {
			error = "请选择预约门店";
		}
		if (error != null) {
			errorInfo.setText(error);
			errorInfo.setVisibility(View.VISIBLE);
			return;
		}
		errorInfo.setVisibility(View.GONE);
		// The chosen services are joined with ";", so ["A","B"] gives "A;B" and no choice gives
		// "".
		StringBuilder selService = new StringBuilder();
		for (String s : selServices) {
			if (selService.length() > 0) {
				selService.append(";");
			}
			selService.append(s);
		}
		Intent i = new Intent(getActivity(), CommContainerFramgentActivity.class);
		i.putExtra("type", 0);
		i.putExtra("sub_type", 13);
		i.putExtra("reserveId", reserveId);
		i.putExtra("serviceName", serviceName);
		i.putExtra("bookCountFlag", bookCountFlag);
		i.putExtra("bookTimeFlag", bookTimeFlag);
		i.putExtra("storeFlag", storeFlag);
		i.putExtra("Myname", name);
		i.putExtra("mobile", mobile);
		if (bookCountFlag == 1) {
			// The spinner's displayed text is sent as it is, not as a number.
			i.putExtra("selNum", numSpinner.getSelectedItem().toString());
		}
		// selTime and the store fields are sent even when their sections are hidden, and may then
		// be null or -1.
		i.putExtra("selTime", selTime);
		i.putExtra("selService", selService.toString());
		i.putExtra("selStoreId", selStoreId);
		i.putExtra("selStoreName", selStoreName);
		i.putExtra("selStoreAddress", selStoreAddress);
		// The note is not trimmed and may be empty.
		i.putExtra("msg", beizhuEdt.getText().toString());
		startActivity(i);
	}

	/**
	 * The time page answers with result code 10, the store page with 0 (RESULT_CANCELED), so both
	 * are told apart by their extras rather than by RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (resultCode == 10 && data.getStringExtra("time") != null) {
				selTime = data.getStringExtra("time");
				timeText.setText(selTime);
			} else if (data.hasExtra("shopid")) {
				// -1 is used when shopid is present but holds no int, which leaves the store
				// unchosen for submit.
				selStoreId = data.getIntExtra("shopid", -1);
				selStoreName = data.getStringExtra("shopname");
				selStoreAddress = data.getStringExtra("shopaddress");
				shopText.setText(selStoreName + "  " + selStoreAddress);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
