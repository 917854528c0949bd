/*
 * Builds the form for adding or editing one address. onCreateView fills the fields, either empty
 * with the given province and city or from the locally stored record named by addressId, and
 * attaches a watcher to each of the four text fields. checkEdit is shared by those watchers and by
 * the save button, and it records each field's verdict only as the visibility of its notice view;
 * onClick reads those visibilities to decide whether to start AddressAddTask. The public fields
 * province, city, addressId and selNewArea must be set before the view is created, since
 * onCreateView reads them once.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.center.address;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.DBManager;
import cn.ixritia.mmi.mbox_zhongguosw.model.AddressModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductInfo;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseBlankFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.task.AddressAddTask;
import cn.ixritia.mmi.mbox_zhongguosw.task.AddressDelTask;
import cn.ixritia.mmi.mbox_zhongguosw.util.RegexUtils;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

public class AddressInputBaseInfoPage extends BaseBlankFragment implements View.OnClickListener {
	private TextView pcEdit;
	private EditText roadEdit, zipcodeEdit, phoneEdit, nameEdit;
	private TextView roadNotice, nameNotice, phoneNotice, zipcodeNotice;
	private RelativeLayout layout;
	/**
	 * In edit mode, a value of 1 keeps the stored area from being written over pcEdit, so the
	 * province + city text set just before stays.
	 */
	public int selNewArea;
	public String province;
	public String city;
	private CheckBox checkSel;
	/**
	 * Blank means add mode; otherwise it is parsed with new Integer to look up the local record,
	 * so a non-numeric value makes onCreateView throw NumberFormatException.
	 */
	public String addressId;
	private TextView holdAddId;
	private Intent intent;
	private ImageButton left, right;
	private CommContainerFramgentActivity ra;
	private View myLayout;
	private String from_page;
	private ProductInfo productinfo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myLayout = inflater.inflate(R.layout.mbox_t_persional_center_address_add, null);
		layout = (RelativeLayout) myLayout.findViewById(R.id.add_main_relative);
		// The form works only when both province and city are set (add mode) or an addressId is
		// given (edit mode); otherwise the form body is hidden, a toast is shown and no field view
		// is looked up.
		if ((!StringUtil.isBlank(province) && !StringUtil.isBlank(city))|| StringUtil.isNotBlank(addressId)) {
		left = (ImageButton)myLayout.findViewById(R.id.show_left);
		left.setBackgroundResource(R.drawable.product_back_selector);
		((TextView) myLayout.findViewById(R.id.text_title)).setText("添加地址");
		right = (ImageButton)myLayout.findViewById(R.id.show_right);
		right.setBackgroundResource(R.drawable.address_add_selector);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		pcEdit = (TextView) layout.findViewById(R.id.provice_city_edit);
		// The area text is the two names joined with no separator, e.g. province "A" and city "B"
		// give "AB"; this text is what gets saved as the area.
		pcEdit.setText(province + city);
		roadEdit = (EditText) layout.findViewById(R.id.road_edit);
		roadEdit.addTextChangedListener(new MyTextWatcher(R.id.road_edit));
		nameEdit = (EditText) layout.findViewById(R.id.name_edit);
		nameEdit.addTextChangedListener(new MyTextWatcher(R.id.name_edit));
		phoneEdit = (EditText) layout.findViewById(R.id.mobile_edit);
		phoneEdit.addTextChangedListener(new MyTextWatcher(R.id.mobile_edit));
		zipcodeEdit = (EditText) layout.findViewById(R.id.zipcode_edit);
		zipcodeEdit.addTextChangedListener(new MyTextWatcher(R.id.zipcode_edit));
		roadNotice = (TextView) layout.findViewById(R.id.road_notice);
		nameNotice = (TextView) layout.findViewById(R.id.name_notice);
		phoneNotice = (TextView) layout.findViewById(R.id.mobile_notice);
		zipcodeNotice = (TextView) layout.findViewById(R.id.zipcode_notice);
		holdAddId = (TextView) layout.findViewById(R.id.add_id_hold);
		// Notices start INVISIBLE, which keeps their space in the layout and is the exact value
		// onClick compares against to mean valid.
		roadNotice.setVisibility(View.INVISIBLE);
		nameNotice.setVisibility(View.INVISIBLE);
		phoneNotice.setVisibility(View.INVISIBLE);
		zipcodeNotice.setVisibility(View.INVISIBLE);
		Button delBtn = (Button) myLayout.findViewById(R.id.add_del_btn);
		delBtn.setVisibility(View.GONE);
		ImageView img = (ImageView) myLayout.findViewById(R.id.address_add_five_line);
		img.setVisibility(View.GONE);
		TextView txTitle = (TextView)myLayout.findViewById(R.id.add_sel_notice);
		txTitle.setVisibility(View.GONE);
		checkSel = (CheckBox) layout.findViewById(R.id.add_sel_box);
		checkSel.setVisibility(View.GONE);
		// Edit mode: the area text becomes clickable, the delete controls and default checkbox are
		// shown, and the fields are filled from the DBManager record.
		if (StringUtil.isNotBlank(addressId)) {
			((TextView) myLayout.findViewById(R.id.text_title)).setText("修改地址");
			pcEdit.setOnClickListener(this);
			delBtn.setVisibility(View.VISIBLE);
			img.setVisibility(View.VISIBLE);
			txTitle.setVisibility(View.VISIBLE);
			AddressModel model = DBManager.getInstance(getActivity()).findById(new Integer(addressId));
			if (selNewArea != 1) {
				pcEdit.setText(model.area);	
			}
			roadEdit.setText(model.address);
			nameEdit.setText(model.contact);
			phoneEdit.setText(model.phone);
			zipcodeEdit.setText(model.postCode);
			holdAddId.setText(model.getAddressId());
			checkSel.setVisibility(View.VISIBLE);
			// Only the string "1" checks the box; any other value leaves it as it is.
			if (model.isdefault.equals("1")) {
				checkSel.setChecked(true);
			}
			delBtn.setOnClickListener(this);
		} 
		super.setTitleBg(myLayout);
		// These come from the hosting activity's intent, not from fragment arguments, and are read
		// only when the form is shown.
		from_page = getActivity().getIntent().getStringExtra("from_page");
		productinfo = getActivity().getIntent().getParcelableExtra("productinfo");
		} else {
			layout.setVisibility(View.GONE);
			Toast toast = Toast.makeText(getActivity(), "系统异常，请退出重试", Toast.LENGTH_SHORT);
			toast.show();
		}
		return myLayout;
	}
	/**
	 * Save walks these ids in this order and refreshes every notice, even after an earlier field
	 * has failed.
	 */
	private int [] edtis = { 
			R.id.road_edit,
			R.id.name_edit,
			R.id.mobile_edit,
			R.id.zipcode_edit
	};

	/**
	 * Shows a field's notice when its text is invalid: road needs 5 to 60 characters, name 2 to
	 * 15, phone must pass RegexUtils.isMobileNumber and zip code RegexUtils.checkPost. Length
	 * counts the untrimmed text while the saved values are trimmed, so "  ab" (4 characters) fails
	 * the road check but passes the name check. An unknown id changes nothing.
	 */
	private void checkEdit(int textEditId, String str) {
		switch (textEditId) {
		case R.id.road_edit:
			if ((StringUtil.isBlank(str) || (str.length() > 60 || str.length() < 5))) {
				roadNotice.setVisibility(View.VISIBLE);
			} else {
				roadNotice.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.name_edit: 
			if ((StringUtil.isBlank(str) || (str.length() > 15 || str.length() < 2))) {
				nameNotice.setVisibility(View.VISIBLE);
			} else {
				nameNotice.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.mobile_edit:
			if ((StringUtil.isBlank(str) || !RegexUtils.isMobileNumber(str.toString()))) {
				phoneNotice.setVisibility(View.VISIBLE);
			} else {
				phoneNotice.setVisibility(View.INVISIBLE);
			} 
			break;
		case R.id.zipcode_edit:
			if ((StringUtil.isBlank(str) || !RegexUtils.checkPost(str.toString()))) {
				zipcodeNotice.setVisibility(View.VISIBLE);
			} else {
				zipcodeNotice.setVisibility(View.INVISIBLE);
			} 
			break;
		default:
			break;
		}
	}
	@SuppressLint("ResourceAsColor")
	private  class MyTextWatcher implements TextWatcher {
		private int textEditId;
		private String formatStr;
		public MyTextWatcher(int textEditId) {
			this.textEditId = textEditId;
		}
		@Override
		public void afterTextChanged(Editable str) {
			checkEdit(textEditId, str != null ? str.toString() : null);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back switches the container with type -1: in add mode with from code 8 and the province,
		// in edit mode with from code 5 and a "back" extra.
		case R.id.show_left:
			intent = new Intent();
			intent.putExtra("type", -1);
			if (StringUtil.isBlank(addressId)) {
				intent.putExtra("from", 8);
				intent.putExtra("province", province);
			} else {
				intent.putExtra("back", "back");
				intent.putExtra("from", 5);
			} 
			ra = (CommContainerFramgentActivity) getActivity();
			ra.switchFragment(intent);
			break;
		case R.id.show_right:
			//base info
			for (int i = 0; i < edtis.length; i++) {
				EditText edit = (EditText) layout.findViewById(edtis[i]);
				checkEdit(edtis[i], edit.getText() != null ? edit.getText().toString() : null);
			}
			// Saving goes on only when all four notices are INVISIBLE; a failing field leaves its
			// notice VISIBLE and nothing else happens.
			if (roadNotice.getVisibility() == View.INVISIBLE && nameNotice.getVisibility() == View.INVISIBLE 
					&&phoneNotice.getVisibility() == View.INVISIBLE && zipcodeNotice.getVisibility() == View.INVISIBLE) {
				try {
					AddressModel newAdd = new AddressModel();
					newAdd.area = pcEdit.getText().toString();
					newAdd.address = roadEdit.getText().toString();
					newAdd.contact = nameEdit.getText().toString();
					newAdd.phone = phoneEdit.getText().toString();
					newAdd.postCode = zipcodeEdit.getText().toString();
					AddressAddTask addTask = new AddressAddTask(this, addressId, from_page, productinfo);
					// A new address is always sent with default flag "0"; an edit sends "1" or "0"
					// from the checkbox. Arguments go as user id, street, contact, phone, default
					// flag, postcode, area, and only the postcode is not trimmed.
					if (StringUtil.isBlank(addressId)) {
						addTask.execute(""+MBoxApplication.userID, newAdd.address.trim(), newAdd.contact.trim(), newAdd.phone.trim(), "0", newAdd.postCode, newAdd.area.trim());
					} else {
						if (checkSel == null) {
							checkSel = (CheckBox) layout.findViewById(R.id.add_sel_box);
						}
						if (checkSel.isChecked()) {
							newAdd.isdefault = "1";
						} else {
							newAdd.isdefault = "0";	
						}
						addTask.execute(""+MBoxApplication.userID, newAdd.address.trim(), newAdd.contact.trim(), newAdd.phone.trim(), newAdd.isdefault, newAdd.postCode, newAdd.area.trim());
					}
				} catch (Exception e) {
					Toast toast = Toast.makeText(getActivity(), "系统异常，请重新登录再试！", Toast.LENGTH_SHORT);
					toast.show();
				}
			}
			break;
		case R.id.add_del_btn:
			// The button gets this listener only in edit mode, so addressId is non-blank here.
			AddressDelTask delTask = new AddressDelTask(this, addressId, from_page);
			delTask.execute();
			break;
		// Reached only in edit mode, where pcEdit gets this listener; switches with from code 6
		// and the current addressId.
		case R.id.provice_city_edit:
			intent = new Intent();
			intent.putExtra("type", -1);
			intent.putExtra("from", 6);
			intent.putExtra("addressId", addressId);
			ra = (CommContainerFramgentActivity) getActivity();
			ra.switchFragment(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Opens a new container activity and finishes this one. For any non-blank from_page the extra
	 * is always set to "add", and productinfo is passed along only in that case; the new list then
	 * takes over the order page's request, so the address picked there reaches that page.
	 */
	public void back(String from_page, ProductInfo productinfo)  {
		// The new activity always starts with type -1 and from code 5, whatever from_page holds.
		intent = new Intent(getActivity() ,CommContainerFramgentActivity.class);
		intent.putExtra("type", -1);
		intent.putExtra("from", 5);
		if (StringUtil.isNotBlank(from_page)) {
			intent.putExtra("from_page", "add");
			intent.putExtra("productinfo", productinfo);
			intent.putExtra("address", (AddressModel) getActivity().getIntent().getParcelableExtra("address"));
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		}
		startActivity(intent);
		getActivity().finish();
	}
}
