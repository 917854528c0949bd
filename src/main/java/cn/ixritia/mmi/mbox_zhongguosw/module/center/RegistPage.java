/*
 * Drives a registration form: onCreateView reads launch flags from the host activity's intent and
 * from the fragment arguments, builds the form, and wires the submit, back and to-login buttons to
 * onClick. On submit, checkAndSubmit validates the name, email and password fields, shows a
 * per-field error or OK mark, and starts a RegistTask only when all three pass. The back and
 * to-login buttons choose where to go from the same flags, so those flags must be set in
 * onCreateView before any click can arrive.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseBlankFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.task.RegistTask;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.InputSoftUtils;

public class RegistPage extends BaseBlankFragment implements View.OnClickListener {
	private Button submit;
	/**
	 * Comes from the intent extra "fromProduct". It gives the back button the product-style icon
	 * and makes the back button close the activity.
	 */
	public boolean fromProductPage = false;
	
	private EditText name;
	private ImageView nameState;
	private TextView nameErrorText;
	
	private EditText email;
	private ImageView emailState;
	private TextView emailErrorText;
	
	private EditText password;
	private ImageView passwordState;
	private TextView passwordErrorText;
	/**
	 * When this is true, getParamFromReserve copies the booking extras from the intent into the
	 * public fields below.
	 */
	public boolean fromReserve = false;
	/**
	 * This is true whenever the arguments contain the key "complex", whatever value is stored
	 * under it. Otherwise it keeps the default false.
	 */
	public boolean  fromComplex;
	//记录页面包含字段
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
	/**
	 * If the intent has no such extra, this falls back to -1, while the other int extras read with
	 * it fall back to 0.
	 */
	public int  reserveId;
	public int serviceCount;
	public String shopname;
	public String shopaddress;
	public int shopId;
	/**
	 * This is false when there are no arguments or no "fromCart" key, because getBoolean returns
	 * false for a missing key.
	 */
	public boolean fromCart;
	public int expired;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fromProductPage = getActivity().getIntent().getBooleanExtra("fromProduct", false);
		if(getArguments()!=null){
			if(getArguments().containsKey("complex")){
				fromComplex=true;
			}
		}
		fromReserve = getActivity().getIntent().getBooleanExtra("fromReserve", false);
		if(fromReserve){
			getParamFromReserve();
		}
		if(getArguments()!=null){
			// A fragment can carry both "complex" and "fromCart"; onClick then follows the complex
			// branch because it is tested first.
			fromCart=getArguments().getBoolean("fromCart");
		}
		View layout = inflater.inflate(R.layout.mbox_t_regist_layout, null);
		ImageButton left = (ImageButton)layout.findViewById(R.id.show_left);
		left.setOnClickListener(this);
		if(fromProductPage || fromComplex || fromCart){
			left.setBackgroundResource(R.drawable.product_back_selector);
		}
		TextView pageTitle = (TextView)layout.findViewById(R.id.text_title);
		pageTitle.setText("注册");
		
		name = (EditText)layout.findViewById(R.id.name);
		email = (EditText)layout.findViewById(R.id.email);
		password = (EditText)layout.findViewById(R.id.password);
		// The soft keyboard is hidden when the page is built. Each click branch in onClick hides
		// it again before acting.
		InputSoftUtils.hiddenInputSoft(this.getActivity(), password);
		
		nameState = (ImageView)layout.findViewById(R.id.name_ok);
		emailState = (ImageView)layout.findViewById(R.id.email_ok);
		passwordState = (ImageView)layout.findViewById(R.id.password_ok);
		
		nameErrorText = (TextView)layout.findViewById(R.id.name_error);
		emailErrorText = (TextView)layout.findViewById(R.id.email_error);
		passwordErrorText = (TextView)layout.findViewById(R.id.password_error);
		submit = (Button)layout.findViewById(R.id.submit);
		submit.setOnClickListener(this);
		layout.findViewById(R.id.to_login).setOnClickListener(this);
		
		//获取标题栏
		super.setTitleBg(layout);
		return layout;
	}
	
	
	/**
	 * Every field is checked even after one fails, so all errors show at once and valid only
	 * blocks the submit. Error texts become INVISIBLE and keep their space, while the OK icons
	 * become GONE. Lengths are counted in Java chars. For example, "abcde" (5) is rejected as a
	 * password and "abcdef" (6) is accepted.
	 */
	private void checkAndSubmit(){
		String nameStr = name.getText().toString();  
		String emailStr = email.getText().toString();
		String passwordStr = password.getText().toString();
		boolean valid = true;
		int nl = nameStr.length();
		if(nl>=1 && nl<=20){
			nameErrorText.setVisibility(View.INVISIBLE);
			nameState.setVisibility(View.VISIBLE);
		    
		}else{
			nameErrorText.setVisibility(View.VISIBLE);
			nameState.setVisibility(View.GONE);
			valid = false;
		}
		
		if(!emailStr.contains("@")){
			emailErrorText.setVisibility(View.VISIBLE);
			emailState.setVisibility(View.GONE);
			valid = false;
		}else{
			emailErrorText.setVisibility(View.INVISIBLE);
			emailState.setVisibility(View.VISIBLE);
		}
		
		int pl = passwordStr.length();
		if(pl>=6 && pl<=30){
			passwordErrorText.setVisibility(View.INVISIBLE);
			passwordState.setVisibility(View.VISIBLE);
		}else{
			passwordErrorText.setVisibility(View.VISIBLE);
			passwordState.setVisibility(View.GONE);
			valid = false;
		}
		
		if(valid){
            // 创建RegistTask对象
			// 参数分别为用户名，密码，Email
			RegistTask task = new RegistTask(this);
			// The array order is name, password, email, followed by an empty fourth string. This
			// differs from the order the fields are read above, where email comes second.
			task.execute(new String[] { nameStr, passwordStr, emailStr, "" });
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit:
			InputSoftUtils.hiddenInputSoft(this.getActivity(), password);
		    checkAndSubmit();
			break; 
		// The branches are checked in the order complex, cart, product page, default. The complex
		// branch casts the activity to CommContainerFramgentActivity, so the host must match the
		// flag; the cart branch leaves the switch to SwitchUtil.switchContent.
		case R.id.show_left:
			InputSoftUtils.hiddenInputSoft(this.getActivity(), password);
			if (fromComplex) {
				Fragment fragment = new LoginPage();
				Bundle bundel = new Bundle();
				bundel.putBoolean("complex", fromComplex);
				fragment.setArguments(bundel);
				CommContainerFramgentActivity commFragmeng = (CommContainerFramgentActivity) getActivity();
				commFragmeng.changeFragment(fragment);
			} else if(fromCart){
				Fragment fragment = new LoginPage();
				Bundle bundel = new Bundle();
				bundel.putBoolean("fromCart", true);
				fragment.setArguments(bundel);
				SwitchUtil.switchContent(getActivity(), fragment);
			} else if (fromProductPage) {
				this.getActivity().finish();
			} else {
				SwitchUtil.toLogin();
			}
			break; 
		// This branch differs from the back button in three ways. It has no cart branch, so a
		// fromCart page falls through to SwitchUtil.toLogin. For a product page it asks the host
		// CommContainerFramgentActivity to switch with type -1 and from 1 instead of finishing.
		// Both the complex and product branches need that activity type as host.
		case R.id.to_login: 
			InputSoftUtils.hiddenInputSoft(this.getActivity(), password);
			if (fromComplex) {
				Fragment fragment = new LoginPage();
				Bundle bundel = new Bundle();
				bundel.putBoolean("complex", fromComplex);
				fragment.setArguments(bundel);
				CommContainerFramgentActivity commFragmeng = (CommContainerFramgentActivity) getActivity();
				commFragmeng.changeFragment(fragment);
			}else if(fromProductPage){
				Intent i = new Intent();
				CommContainerFramgentActivity commFragmeng = (CommContainerFramgentActivity)getActivity();
				i.putExtra("type", -1);
				i.putExtra("from", 1);
				commFragmeng.switchFragment(i);
			}else{
				SwitchUtil.toLogin();
			}
			break;
		}
	}
	
	/**
	 * Reads the booking extras from the activity's intent, not from the fragment arguments. String
	 * extras are null when absent. It runs only from onCreateView when fromReserve is set.
	 */
	private void getParamFromReserve(){
		bookCountFlag = getActivity().getIntent().getIntExtra("bookCountFlag", 0);
		bookTimeFlag = getActivity().getIntent().getIntExtra("bookTimeFlag", 0);
		bookTimeStart = getActivity().getIntent().getStringExtra("bookTimeStart");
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
