/*
 * Login form that checks an email and password locally and then hands them to LoginTask. The entry
 * path is read at creation and decides where the back button, forgot-password link and register
 * link lead. Flags come from the activity intent (fromProduct, fromReserve) and from the fragment
 * arguments (complex, fromCart). Reservation fields are copied from the intent only on the
 * reservation path, so they can be forwarded to registration. onResume reads the shared
 * MBoxApplication.userID to decide whether to leave the page.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseBlankFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.task.LoginTask;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.InputSoftUtils;

public class LoginPage extends BaseBlankFragment implements View.OnClickListener {

	private EditText email;// 邮箱
	private EditText password;// 密码

	private TextView emailErrorText;
	private TextView passwordErrorText;

	private Button login;// 登陆按钮

	/**
	 * Entry flags set in onCreateView. Together they pick the left-button icon and every
	 * navigation target in onClick.
	 */
	public boolean fromProductPage = false;
	public boolean fromReserve = false;
	public boolean fromCart = false;
	// 是否是在一个精简界面
	public boolean fromComplex;

	/**
	 * Booking details copied by getParamFromReserve when fromReserve is set, and passed on as
	 * extras when registering from that path. Otherwise they keep Java defaults of 0 or null.
	 */
	public int bookCountFlag;
	public int bookTimeFlag;
	public String bookTimeStart;
	public String bookTimeEnd;
	public String bookMHour;
	public String bookAHour;
	public int storeFlag;
	public String services;
	public String serviceDesc;
	public String bookPic;
	public String serviceName;
	public int reserveId;
	public int serviceCount;
	public int expired;
	public String shopname;
	public int shopId;
	public String shopaddress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fromProductPage = getActivity().getIntent().getBooleanExtra(
				"fromProduct", false);

		fromReserve = getActivity().getIntent().getBooleanExtra("fromReserve",
				false);
		if (fromReserve) {
			getParamFromReserve();
		}
		// Only the presence of the complex key matters, so an argument of complex=false still sets
		// fromComplex.
		if (getArguments() != null && getArguments().containsKey("complex")) {
			fromComplex = true;
		}
		if (getArguments() != null) {
			// getBoolean returns false when the fromCart key is absent, so only an explicit true
			// enables the cart path.
			fromCart = getArguments().getBoolean("fromCart");
		}

		View layout = inflater.inflate(R.layout.mbox_t_login_layout, null);
		// 以下代码 是为控制标题栏左上角的 button是否显示
		if (!fromProductPage) {
			((TextView) layout.findViewById(R.id.text_title)).setText("个人中心");
		}
		ImageButton left = (ImageButton) layout.findViewById(R.id.show_left);
		left.setOnClickListener(this);

		// Any secondary entry (reservation, product page or standalone container) shows a back
		// arrow. The default personal-center tab shows the side-menu button instead.
		if (fromReserve || fromProductPage || fromComplex) {
			left.setBackgroundResource(R.drawable.product_back_selector);
		} else {
			BaseFragment.setLeftMenuVisible(left);
		}
		((TextView) layout.findViewById(R.id.text_title)).setText("登录");
		email = (EditText) layout.findViewById(R.id.email);
		password = (EditText) layout.findViewById(R.id.password);

		emailErrorText = (TextView) layout.findViewById(R.id.email_error);
		passwordErrorText = (TextView) layout.findViewById(R.id.password_error);
		InputSoftUtils.hiddenInputSoft(getActivity(), passwordErrorText);

		login = (Button) layout.findViewById(R.id.login);
		login.setOnClickListener(this);
		layout.findViewById(R.id.to_regist).setOnClickListener(this);
		layout.findViewById(R.id.find_old_password).setOnClickListener(this);
		super.setTitleBg(layout);
		return layout;
	}

	@Override
	public void onResume() {
		// If a user is already logged in (userID is not -1), returning here leaves the login page.
		// This is skipped when the page was opened from a product page, and for a page hidden
		// behind another T2 tab (the switch replaces the page of the tab on screen).
		if (!fromProductPage && MBoxApplication.userID != -1 && !isHidden()) {// 未从商品界面打开个人中心，且用户登录
			SwitchUtil.backFragmentLogin();
		}
		super.onResume();
	}

	/**
	 * 检查并执行登录
	 */
	private void checkAndLogin() {
		final String sEmail = email.getText().toString();
		final String sPassword = password.getText().toString();
		boolean valid = true;
		// The email only has to contain an @. Both checks always run, so both error labels update
		// on a single tap.
		if (!sEmail.contains("@")) {
			emailErrorText.setVisibility(View.VISIBLE);
			valid = false;
		} else {
			emailErrorText.setVisibility(View.INVISIBLE);
		}

		int pl = sPassword.length();
		// The password must be 6 to 30 characters. For example, 5 characters shows the error, 30
		// passes and 31 fails.
		if (pl < 6 || pl > 30) {
			passwordErrorText.setVisibility(View.VISIBLE);
			valid = false;
		} else {
			passwordErrorText.setVisibility(View.INVISIBLE);
		}

		// LoginTask receives this fragment plus the email and password in that order. Nothing is
		// sent if either check failed.
		if (valid) {
			LoginTask task = new LoginTask(this);
			task.execute(sEmail, sPassword);
		}
		// The keyboard is hidden whether or not the input was valid. The window's soft input mode
		// is then set to hidden, and its attribute is reset to 0 (unspecified).
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(passwordErrorText.getWindowToken(), 0);// 强制隐藏键盘

		if (imm.isActive()) {
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			getActivity().getWindow().getAttributes().softInputMode = 0;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back priority is fromCart first (unless the cart is a page of its own, as in T3/T4), then
		// fromReserve or fromComplex, which finish the activity. A plain personal-center login
		// opens the side menu, and a product-page login finishes.
		case R.id.show_left:
			InputSoftUtils.hiddenInputSoft(getActivity(), passwordErrorText);
			if (fromCart && !fromProductPage) {
				SwitchUtil.showLeftClick();
				break;
			}
			// 显示左侧菜单按钮
			if (fromReserve) {
				getActivity().finish();
			} else {
				if (fromComplex) {
					getActivity().finish();
				} else {
					if (!fromProductPage) {
						SwitchUtil.showLeftClick();
					} else {
						getActivity().finish();
					}
				}
			}
			break;
		case R.id.login:// 提交登录信息
			checkAndLogin();
			break;
		case R.id.find_old_password:
			InputSoftUtils.hiddenInputSoft(getActivity(), passwordErrorText);

			// From the tab, forgot-password opens a new container activity. From a product page,
			// the current container swaps its own fragment with the same extras (type -1, from 2),
			// so the user stays in that activity.
			if (!fromProductPage) {
				Intent f = new Intent(getActivity(),
						CommContainerFramgentActivity.class);
				f.putExtra("type", -1);
				f.putExtra("from", 2);
				startActivity(f);
			} else {
				Intent f = new Intent();
				f.putExtra("type", -1);
				f.putExtra("from", 2);
				CommContainerFramgentActivity raf = (CommContainerFramgentActivity) getActivity();
				raf.switchFragment(f);
			}
			break;
		// Register branches are checked in order and each ends the case. A standalone container
		// swaps in a RegistPage carrying complex. The cart path opens a RegistPage through
		// SwitchUtil with fromCart. The product-page and reservation paths ask the container to
		// switch with from 0. The plain tab defers to SwitchUtil.toRegist.
		case R.id.to_regist:
			InputSoftUtils.hiddenInputSoft(getActivity(), passwordErrorText);

			if (fromComplex) {
				RegistPage fragment = new RegistPage();
				Bundle i = new Bundle();
				i.putBoolean("complex", fromComplex);
				fragment.setArguments(i);
				CommContainerFramgentActivity commFragmeng = (CommContainerFramgentActivity) getActivity();
				commFragmeng.changeFragment(fragment);
				break;
			}

			if (fromCart) {
				Fragment fragment = new RegistPage();
				Bundle bundel = new Bundle();
				bundel.putBoolean("fromCart", true);
				fragment.setArguments(bundel);
				SwitchUtil.switchContent(getActivity(), fragment);
				break;
			}

			if (fromProductPage) {// 从商品界面打开注册页面
				CommContainerFramgentActivity commFragmeng = (CommContainerFramgentActivity) getActivity();

				Intent i = new Intent();
				i.putExtra("type", -1);
				i.putExtra("from", 0);
				commFragmeng.switchFragment(i);
			} else {
				// The booking extras are copied through so the registration path still has the
				// reservation data. reserveId carries -1 if the original intent lacked it.
				if (fromReserve) {// 从预约界面打开
					CommContainerFramgentActivity commFragmeng = (CommContainerFramgentActivity) getActivity();
					Intent i = new Intent();
					i.putExtra("type", -1);
					i.putExtra("from", 0);
					i.putExtra("bookCountFlag", bookCountFlag);
					i.putExtra("bookTimeFlag", bookTimeFlag);
					i.putExtra("bookTimeStart", bookTimeStart);
					i.putExtra("bookTimeEnd", bookTimeEnd);
					i.putExtra("bookMHour", bookMHour);
					i.putExtra("bookAHour", bookAHour);
					i.putExtra("storeFlag", storeFlag);
					i.putExtra("services", services);
					i.putExtra("serviceDesc", serviceDesc);
					i.putExtra("bookPic", bookPic);
					i.putExtra("serviceName", serviceName);
					i.putExtra("reserveId", reserveId);
					i.putExtra("serviceCount", serviceCount);

					commFragmeng.switchFragment(i);
				} else {
					SwitchUtil.toRegist();
				}
			}
			break;
		}

	}

	/**
	 * Reads each booking value from the activity intent. Integers default to 0, except reserveId,
	 * which defaults to -1, and missing strings come back null.
	 */
	private void getParamFromReserve() {
		bookCountFlag = getActivity().getIntent().getIntExtra("bookCountFlag",
				0);
		bookTimeFlag = getActivity().getIntent().getIntExtra("bookTimeFlag", 0);
		bookTimeStart = getActivity().getIntent().getStringExtra(
				"bookTimeStart");
		bookTimeEnd = getActivity().getIntent().getStringExtra("bookTimeEnd");
		bookMHour = getActivity().getIntent().getStringExtra("bookMHour");
		bookAHour = getActivity().getIntent().getStringExtra("bookAHour");
		storeFlag = getActivity().getIntent().getIntExtra("storeFlag", 0);
		services = getActivity().getIntent().getStringExtra("services");
		serviceDesc = getActivity().getIntent().getStringExtra("serviceDesc");
		bookPic = getActivity().getIntent().getStringExtra("bookPic");
		serviceName = getActivity().getIntent().getStringExtra("serviceName");
		reserveId = getActivity().getIntent().getIntExtra("reserveId", -1);
		serviceCount = getActivity().getIntent().getIntExtra("serviceCount", 0);
	}

}
