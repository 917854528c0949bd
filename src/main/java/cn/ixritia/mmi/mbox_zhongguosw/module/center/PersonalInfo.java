/*
 * Personal-center screen that shows the logged-in user's nickname and email from MBoxApplication.
 * Its rows open orders, reservations, addresses and password change in
 * CommContainerFramgentActivity, and a button logs out. The complex argument marks a standalone
 * container: it turns the left button into a back arrow that finishes the activity, and it makes
 * toLogin swap fragments in place instead of going through SwitchUtil. Both onResume and logout
 * route to login when userID is -1.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.center;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;

public class PersonalInfo extends BaseFragment implements View.OnClickListener {
	private boolean fromComplex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (getArguments() != null && getArguments().containsKey("complex")) {
			fromComplex = true;
		}

		View layout = inflater.inflate(
				R.layout.mbox_t_persional_center_layout, null);

		View showLeft = layout.findViewById(R.id.show_left);
		if (fromComplex) {
			showLeft.setBackgroundResource(R.drawable.product_back_selector);
		} else {
			setLeftMenuVisible(showLeft);
		}
		showLeft.setOnClickListener(this);

		layout.findViewById(R.id.my_order_layout).setOnClickListener(this);
		layout.findViewById(R.id.order_address_layout).setOnClickListener(this);
		layout.findViewById(R.id.modify_password_layout).setOnClickListener(
				this);

		layout.findViewById(R.id.my_reserve_layout).setOnClickListener(this);

		TextView nickname = (TextView) layout.findViewById(R.id.nickname_text);
		TextView email = (TextView) layout.findViewById(R.id.nickname);
		// Both values are read once, when the view is created. Nothing in this class refreshes
		// them afterward.
		nickname.setText(MBoxApplication.nickName);
		email.setText(MBoxApplication.email);

		layout.findViewById(R.id.exit_login).setOnClickListener(this);
		super.setTitleBg(layout);
		return layout;
	}

	@Override
	public void onResume() {
		if (MBoxApplication.userID == -1) {// 用户未登录
			toLogin();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			if (fromComplex) {
				getActivity().finish();
			} else {
				SwitchUtil.showLeftClick();
			}
			break;
		// Each row starts a new container activity with type -1 and its own from value (4, 8, 5 or
		// 7). Only the password row passes complex along, and only the address row adds from_page
		// 0.
		case R.id.my_order_layout:
			Intent i = new Intent(getActivity(),
					CommContainerFramgentActivity.class);
			i.putExtra("type", -1);
			i.putExtra("from", 4);
			startActivity(i);
			break;

		case R.id.my_reserve_layout:
			final Intent reserve = new Intent(getActivity(),
					CommContainerFramgentActivity.class);
			reserve.putExtra("type", -1);
			reserve.putExtra("from", 8);
			startActivity(reserve);
			break;
		case R.id.order_address_layout:
			final Intent add = new Intent(getActivity(),
					CommContainerFramgentActivity.class);
			add.putExtra("type", -1);
			add.putExtra("from", 5);
			add.putExtra("from_page", 0);
			startActivity(add);
			break;
		case R.id.modify_password_layout:

			final Intent modify = new Intent(getActivity(),
					CommContainerFramgentActivity.class);
			modify.putExtra("type", -1);
			modify.putExtra("from", 7);
			modify.putExtra("complex", fromComplex);
			startActivity(modify);
			break;
		case R.id.exit_login:
			// Logout clears the shared login fields and the whole login preferences file, then
			// goes to login directly rather than waiting for onResume.
			MBoxApplication.userID = -1;
			MBoxApplication.nickName = null;
			MBoxApplication.email = null;
			final SharedPreferences spf = getActivity().getSharedPreferences(
					"login", Context.MODE_PRIVATE);
			spf.edit().clear().commit();
			toLogin();
			break;
		}
	}

	/**
	 * 去登录页面：独立页面(fromComplex)就地换成登录页，否则交给模板
	 */
	private void toLogin() {
		if (fromComplex) {
			// The login page receives complex=true, so its back button finishes this activity and
			// registration stays in this container.
			Fragment fragment = new LoginPage();
			Bundle b = new Bundle();
			b.putBoolean("from_persional", true);
			b.putBoolean("complex", true);
			fragment.setArguments(b);
			CommContainerFramgentActivity activity = (CommContainerFramgentActivity) getActivity();
			activity.changeFragment(fragment);
		} else {
			SwitchUtil.toLogin();
		}
	}
}
