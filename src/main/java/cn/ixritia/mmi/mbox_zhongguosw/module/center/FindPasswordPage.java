/*
 * Shows a password-reset form with one email field, sends the address through FindPasswordTask
 * when it contains an @ sign, and swaps to a confirmation view once the result arrives.
 * onCreateView must run first, because it inflates the layout and finds the email field that
 * checkAndLogin and findResult read later. FindPasswordTask is built with this fragment, and
 * findResult is the public method that displays its outcome.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.center;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseBlankFragment;
import cn.ixritia.mmi.mbox_zhongguosw.task.FindPasswordTask;
import cn.ixritia.mmi.mbox_zhongguosw.util.InputSoftUtils;

public class FindPasswordPage extends BaseBlankFragment implements
		View.OnClickListener {

	private EditText email;

	private View layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is kept in a field because findResult looks up the result and page views
		// after the task has finished.
		layout = inflater.inflate(R.layout.mbox_t_findpassword_layout, null);
		ImageButton left = (ImageButton) layout.findViewById(R.id.show_left);
		left.setOnClickListener(this);
		left.setBackgroundResource(R.drawable.product_back_selector);
		((TextView) layout.findViewById(R.id.text_title)).setText("找回密码");
		email = (EditText) layout.findViewById(R.id.email);

		InputSoftUtils.hiddenInputSoft(getActivity(), email);
		layout.findViewById(R.id.find).setOnClickListener(this);
		super.setTitleBg(layout);
		return layout;
	}

	private void checkAndLogin() {
		final String sEmail = email.getText().toString();
		boolean valid = true;
		// The only check is for an @ anywhere in the text. "a@" passes, while "abc" is dropped
		// with no message and no task.
		if (!sEmail.contains("@")) {
			valid = false;
		}
		if (valid) {
			FindPasswordTask task = new FindPasswordTask(this);
			task.execute(sEmail);
		}
	}

	/**
	 * On failure the error text appears below the form, which stays open for another try. On
	 * success the form is hidden and the confirmation view shows whatever address is in the field
	 * at that moment.
	 */
	public void findResult(boolean isSuccess, String error) {
		if (!isSuccess) {
			TextView findResult = (TextView) layout
					.findViewById(R.id.find_result);
			findResult.setText(error);
			findResult.setVisibility(View.VISIBLE);
		} else {
			String emailStr = email.getText().toString();
			// 显示提示界面
			layout.findViewById(R.id.find_page).setVisibility(View.GONE);
			layout.findViewById(R.id.find_ok).setVisibility(View.VISIBLE);
			// 显示邮件信息
			String html = "<font size=\"4\">我们已经将你的密码重置<br/>并发送至一下邮箱</font><br /><font color=\"green\">"
					+ emailStr + "</font><br /><font size=\"4\">请注意查收</font>";
			((TextView) layout.findViewById(R.id.send_to_email)).setText(Html
					.fromHtml(html));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			InputSoftUtils.hiddenInputSoft(getActivity(), email);
			getActivity().finish();
			break;
		// The keyboard is hidden before validating, so it is also dismissed when the input is
		// rejected.
		case R.id.find:
			InputSoftUtils.hiddenInputSoft(getActivity(), email);
			checkAndLogin();
			break;
		}
	}
}
