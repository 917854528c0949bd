/*
 * Shows a confirmation screen for buying one product and submits the order. onCreate reads the
 * product, address, payment options, submit type and attribute text from the launching Intent,
 * builds the view with intiView, and starts a GetFreightTask when the application-wide freight
 * setting is still null. That task reports back through callBack, which stores the freight and
 * runs intiView again so the totals include shipping. initPayType decides whether the user sees a
 * fixed payment label or a pair of checkboxes. onClick checks the address and payment state before
 * starting OrderSubmitTask.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.DBManager;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_zhongguosw.model.AddressModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.FreightNewModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.PayTypeModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductInfo;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.task.GetFreightTask;
import cn.ixritia.mmi.mbox_zhongguosw.task.OrderSubmitTask;
import cn.ixritia.mmi.mbox_zhongguosw.templete.BaseActivity;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class SubmitOrderMakeSure extends BaseActivity implements View.OnClickListener {

	private ProductInfo productinfo;
	private ImageView productImg;
	private ImageLoader imageLoader;
	private AddressModel addressModel;
	private TextView addressInfoView;
	private TextView productDetialInfoView;
	/**
	 * The payment option sent with the order. It stays null when only cash on delivery exists, so
	 * the submit check accepts a null value only when paypaltype is 0.
	 */
	PayTypeModel pay = null;
	private List<PayTypeModel> payType;
	private int submittype = 0;
	private String attr;
	/**
	 * 0 means cash on delivery and 1 means online payment. It starts at 1, so with several options
	 * online payment is selected until the other checkbox is clicked.
	 */
	private int paypaltype = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The soft-input mode is set before super.onCreate and before the window content exists,
		// so the remark field does not open the keyboard on entry.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		productinfo = (ProductInfo) getIntent().getParcelableExtra("model");
		addressModel = (AddressModel) getIntent().getParcelableExtra("address");
		payType = (List<PayTypeModel>) getIntent().getSerializableExtra("payType");
		submittype = getIntent().getIntExtra("submittype", -1);
		// A missing submit type only shows a toast. Setup continues and -1 is later passed to
		// OrderSubmitTask.
		if (submittype == -1) {
			ToastUtil.showToast(this, "系统异常,请稍后再试");
		}
		// With no address in the Intent, the default address from the local database is used. A
		// null result leaves the screen without an address and blocks submission.
		if (addressModel == null) {
			addressModel = DBManager.getInstance().findDefault();
		}
		attr = getIntent().getStringExtra("attr");
		// The layout must be set before intiView, because intiView looks up every view by id.
		setContentView(R.layout.mbox_t_makesure_order_layout);
		intiView();
		if (MBoxApplication.freight == null) {
			GetFreightTask task = new GetFreightTask(this);
			task.execute();
		}
		initPayType(); // 初始化支付方式
		super.setTitleBg();
	}

	private void intiView() {
		TextView title = (TextView) findViewById(R.id.text_title);
		title.setText("我的订单");
		imageLoader = AppContent.getInstance().getImageLoader();
		productImg = (ImageView) findViewById(R.id.product_img);
		imageLoader.DisplayImage2(productinfo.listImg, productImg);
		// The image is a square of half the screen width minus 40 px, for example 1080 / 2 - 40 =
		// 500.
		int w = MBoxApplication.screenWidth / 2 - 40;
		productImg.getLayoutParams().width = w;
		productImg.getLayoutParams().height = w;
		TextView prodcutNameView = (TextView) findViewById(R.id.product_name);
		prodcutNameView.setText(productinfo.name);

		TextView attrView = (TextView) findViewById(R.id.product_attrs);
		if (StringUtil.isNotBlank(attr)) {
			attrView.setText(attr);

		} else {
			attrView.setVisibility(View.GONE);
		}

		String yun = null;
		BigDecimal total = null;
		DecimalFormat fnum = new DecimalFormat("##0.00");

		if (MBoxApplication.freight != null) {

			// Free shipping applies only when the price is strictly greater than freeExpress. A
			// price equal to the threshold, such as 99 against 99, still pays freight.
			if(MBoxApplication.freight.freeExpressType == 1) { //包邮标识如果为1,只有在商品额度超过免邮额度才算免邮.
				//否则无论商品额度大小都是只能用运费固定计算
				if(productinfo.price.compareTo(MBoxApplication.freight.freeExpress) > 0) { //如果当前商品总额大于免邮额度
					total = productinfo.price;
                    // This literal is shown as-is, so the detail text reads "0.0元" rather than the
                    // two-decimal form that fnum produces.
                    yun = "0.0";
				}else{
					total = MBoxApplication.freight.price.add(productinfo.price);
                    yun = fnum.format(MBoxApplication.freight.price);
				}
			}else{
				total = MBoxApplication.freight.price.add(productinfo.price);
                yun = fnum.format(MBoxApplication.freight.price);
			}
		}else{
			total = productinfo.price;
		}
		// The total uses BigDecimal.toString, not fnum, so it keeps the scale of the operands. For
		// example, 10.5 + 8.00 shows as 18.50.
		String totoalMoney = "订单总计:" + total.toString();
        TextView order_price_view = (TextView) findViewById(R.id.order_price);
		order_price_view.setText(totoalMoney);
		View back = findViewById(R.id.show_left);
		back.setBackgroundResource(R.drawable.product_back_selector);
		back.setOnClickListener(this);
		findViewById(R.id.submit_order).setOnClickListener(this);
		findViewById(R.id.address_layout).setOnClickListener(this);
		addressInfoView = (TextView) findViewById(R.id.receiver_info);
		productDetialInfoView = (TextView) findViewById(R.id.product_detial_info);
		productDetialInfoView.setLineSpacing(8, 1);

		String detialInfoStr = "商品价格:" + productinfo.price.toString() + "\n" + "数量:1" + "\n运费:";
		detialInfoStr += (yun == null ? "0.00元" : (yun + "元"));
		productDetialInfoView.setText(detialInfoStr);
		if (addressModel != null) {
            addressInfoView.setText(addressModel.contact + "," + addressModel.area + ",\n" + addressModel.address + "\n联系电话:" + addressModel.phone + ",邮编:" + addressModel.postCode);
        }
	}

	/**
	 * flag -1 means the freight request failed, and the cached freight is left unchanged. On
	 * success, the whole view setup runs again, which also re-registers the click listeners.
	 */
	public void callBack(int flag, String price, FreightNewModel model) {
		if (flag == -1) {
			ToastUtil.showToast(this, "获取数据异常");
		} else {
			MBoxApplication.freight = model;
			intiView();
		}
	}

	private void initPayType() {
		// With no payment options, pay stays null and paypaltype stays 1, so every later submit
		// stops at the payment check.
		if (payType == null || payType.size() == 0) {
			ToastUtil.showToast(this, "系统异常,请稍后再试");
			return;
		}
		if (payType.size() == 1) {
			String str = null;
			// With a single option, a type that is neither 0 nor 1 leaves str null and paypaltype
			// at its default of 1.
			if (payType.get(0).paypalType == 0) { //货到付款
				str = "支付方式:货到付款";
				paypaltype = 0;
			} else if (payType.get(0).paypalType == 1) {
				str = "支付方式:支付宝支付";
				pay = payType.get(0);
				paypaltype = 1;
			}
			TextView payType = (TextView) findViewById(R.id.send_type);
			payType.setText(str);
		}

		if (payType.size() > 1) {
			// With several options, pay becomes the first type-1 entry. If none has type 1, pay
			// stays null, and only cash on delivery can be submitted.
			for (PayTypeModel p : payType) {
				if (p.paypalType == 1) {
					pay = p;
					break;
				}
			}
			findViewById(R.id.sel_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.send_type).setVisibility(View.GONE);
			findViewById(R.id.line_sel_box).setOnClickListener(this);
			findViewById(R.id.unline_sel_box).setOnClickListener(this);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// Any returned Intent replaces the address. A result without the "address" extra sets
			// addressModel to null, so submission asks for an address again.
			addressModel = (AddressModel) data.getParcelableExtra("address");
			if (addressModel != null) {
				addressInfoView.setText(addressModel.contact + "," + addressModel.area + ",\n" + addressModel.address + "\n" + "联系电话:" + addressModel.phone + ",邮编:" + addressModel.postCode);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.show_left :
				finish();
				break;
			case R.id.submit_order :
				if (addressModel == null) {
					ToastUtil.showToast(this, "亲，您想让我们把货送哪呢？");
					break;
				}
				// A blank remark is sent as an empty string, never null.
				String mark = ((EditText) findViewById(R.id.mark_detial)).getText().toString();
				if (StringUtil.isBlank(mark)) {
					mark = "";
				}
				if (pay == null && paypaltype == 1) {
					ToastUtil.showToast(this, "系统异常，请稍后重试");
					break;
				}

				OrderSubmitTask task = new OrderSubmitTask(this, productinfo, submittype, paypaltype, pay);
				// 参数: 地址ID, 数量, 规格属性(可空), 备注(可空)
				task.execute(new String[] {String.valueOf(addressModel.addressid), "1",
						StringUtil.isNotBlank(attr) ? attr : "", mark});
				
				break;
			// The two boxes act as a radio pair. Each click sets paypaltype and unchecks the other
			// box.
			case R.id.unline_sel_box :
				paypaltype = 0;
				((CheckBox) findViewById(R.id.unline_sel_box)).setChecked(true);
				((CheckBox) findViewById(R.id.line_sel_box)).setChecked(false);
				break;
			case R.id.line_sel_box :
				paypaltype = 1;
				((CheckBox) findViewById(R.id.line_sel_box)).setChecked(true);
				((CheckBox) findViewById(R.id.unline_sel_box)).setChecked(false);
				break;

			case R.id.address_layout :
				// The address picker receives the current address when one exists. Its reply is
				// handled in onActivityResult under request code 0.
				Intent i = new Intent(this, CommContainerFramgentActivity.class);
				i.putExtra("from_page", "makeSure");
				i.putExtra("type", -1);
				i.putExtra("from", 5);
				if (addressModel != null) {
					i.putExtra("address", addressModel);
				}
				startActivityForResult(i, 0);
				break;
		}

	}
}
