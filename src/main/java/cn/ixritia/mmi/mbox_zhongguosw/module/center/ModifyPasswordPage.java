/*
 * Change-password form with fields for the old password, the new password and a confirmation.
 * checkAndSubmit validates them locally and starts ModifyPasswordTask with the logged-in email
 * held in MBoxApplication. modifyResult then swaps in a confirmation view on success. The layout
 * is kept as a field because modifyResult runs later and looks up its views from it.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.center;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseBlankFragment;
import cn.ixritia.mmi.mbox_zhongguosw.task.ModifyPasswordTask;
import cn.ixritia.mmi.mbox_zhongguosw.util.InputSoftUtils;

public class ModifyPasswordPage extends BaseBlankFragment implements
		View.OnClickListener {

	private EditText oldPasswrod;
	private EditText newPassword;
	private EditText makeSurePassword;
	private View layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.mbox_t_modify_password_layout, null);
		ImageButton left = (ImageButton) layout.findViewById(R.id.show_left);
		left.setOnClickListener(this);
		left.setBackgroundResource(R.drawable.product_back_selector);
		((TextView) layout.findViewById(R.id.text_title)).setText("修改密码");
		oldPasswrod = (EditText) layout.findViewById(R.id.old_password);
		newPassword = (EditText) layout.findViewById(R.id.new_password);
		InputSoftUtils.hiddenInputSoft(getActivity(), oldPasswrod);
		makeSurePassword = (EditText) layout
				.findViewById(R.id.make_sure_new_password);
		layout.findViewById(R.id.to_modify).setOnClickListener(this);
		super.setTitleBg(layout);
		return layout;
	}

	private void checkAndSubmit() {
		final String oldPassword = oldPasswrod.getText().toString();
		final String newPasswords = newPassword.getText().toString();
		final String makeSurePasswords = makeSurePassword.getText().toString();

		// Old and new passwords must be 1 to 20 characters, while the confirmation must be 6 to
		// 30. Since the confirmation must equal the new password, the accepted new password is in
		// effect 6 to 20 characters. For example, a 5-character new password fails on the
		// confirmation length.
		int nl = oldPassword.length();

		boolean valid = true;
		if (nl < 1 || nl > 20) {
			valid = false;
		}
		int n2 = newPasswords.length();
		if (n2 < 1 || n2 > 20) {
			valid = false;
		}

		int pl = makeSurePasswords.length();
		if (pl < 6 || pl > 30) {
			valid = false;
		}
		// 确认密码必须与新密码一致
		if (!makeSurePasswords.equals(newPasswords)) {
			valid = false;
		}
		// Invalid input is dropped silently: no error view is shown and no task starts. The task
		// receives the email, the old password and the new password in that order; the
		// confirmation itself is not sent.
		if (valid) {
			ModifyPasswordTask task = new ModifyPasswordTask(this);
			task.execute(MBoxApplication.email, oldPassword, newPasswords);
		}
	}

	/**
	 * On success the form is swapped for the confirmation page and the activity, if still there,
	 * finishes 2000 ms later. Nothing happens when isOk is false.
	 */
	public void modifyResult(boolean isOk, String error) {
		if (isOk) {
			layout.findViewById(R.id.modify_page).setVisibility(View.GONE);
			layout.findViewById(R.id.modify_ok_page)
					.setVisibility(View.VISIBLE);
			// The no-argument Handler binds to the calling thread's Looper, so the delayed finish
			// runs on the thread that called modifyResult.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// The user may have left the page during the delay.
					if (getActivity() != null) {
						getActivity().finish();
					}
				}
			}, 2000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			InputSoftUtils.hiddenInputSoft(getActivity(), oldPasswrod);
			getActivity().finish();
			break;
		case R.id.to_modify:
			InputSoftUtils.hiddenInputSoft(getActivity(), oldPasswrod);
			checkAndSubmit();
			break;
		}
	}
}
