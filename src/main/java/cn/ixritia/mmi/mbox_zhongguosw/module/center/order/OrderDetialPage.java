/*
 * Shows one order's full details and offers cancel and pay actions. Loading starts in onCreate: a
 * spinner is added and OrderDetialTask is run with the order id, and modelResult later fills the
 * screen and removes the spinner. Intent extras pick the mode: orderSubmit shows a short summary
 * with a bottom bar, and isOkay/isExsit show the outcome of a payment attempt. Cancelling goes
 * through a confirm dialog and OrderCancelTask, and cancelResult hands the order id and list index
 * back to the caller. Paying needs the shared payment-type list; if it is absent, PayTypeTask
 * fetches it and returnPayTypeTask caches it and retries.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.center.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.OrderDetialProducts;
import cn.ixritia.mmi.mbox_zhongguosw.model.OrderModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.PayTypeModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.task.OrderCancelTask;
import cn.ixritia.mmi.mbox_zhongguosw.task.OrderDetialTask;
import cn.ixritia.mmi.mbox_zhongguosw.task.PayTypeTask;
import cn.ixritia.mmi.mbox_zhongguosw.templete.BaseActivity;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;
import cn.ixritia.mmi.mbox_zhongguosw.zhifubao.Keys;
import cn.ixritia.mmi.mbox_zhongguosw.zhifubao.PayUtil;

import java.util.List;

public class OrderDetialPage extends BaseActivity implements OnClickListener{

	/**
	 * Position of this order in the caller's list, sent back unchanged when a cancel succeeds.
	 */
	private int index;
	/**
	 * When true, initValue builds the short summary, hides the product list and the cancel button,
	 * and shows the bottom bar with close.
	 */
	private boolean fromOrderSubmit;
	private OrderModel model;
	/**
	 * Starts from the intent extra but is overwritten in initValue from model.paymentType, and
	 * that value is the one put into the pay intent.
	 */
	private int paypaltype;//支付方式
	private LoadingView mLoadingView;
	private RelativeLayout container;//容器
	private RelativeLayout infoLayout;//具体内容区域
	/**
	 * subject, body and price come from the intent only after a failed payment; otherwise
	 * getPayData builds them from the model.
	 */
	private String subject;
	private String body;
	private String price;
	private String orderNum;
	long order_id;

	/**
	 * Kept after the first match, so later pay attempts reuse the same entry without searching the
	 * list again.
	 */
	PayTypeModel pay=null;
    boolean isExsit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		index=getIntent().getIntExtra("index",0);
		fromOrderSubmit=getIntent().getBooleanExtra("orderSubmit", false);
		paypaltype=getIntent().getIntExtra("paypaltype", -1);
		setContentView(R.layout.mbox_t_layout_order_detial);
		container=(RelativeLayout)findViewById(R.id.container);
		infoLayout=(RelativeLayout)container.findViewById(R.id.info_layout);
        TextView title_name=(TextView)findViewById(R.id.text_title);
        title_name.setText("订单详情");
        View titleLeftImg = findViewById(R.id.show_left);
        titleLeftImg.setBackgroundResource(R.drawable.product_back_selector);
        titleLeftImg.setOnClickListener(this);
        super.setTitleBg();		
        // isOkay runs straight away and does not wait for the detail request, so the payment
        // message is set while loading is still shown.
        initData();
        isOkay();
	}
	
	private void initData() {
		addLoading();
		// A missing extra gives 0, and the request is still sent with "0".
		order_id=getIntent().getLongExtra("order_id", 0);
		OrderDetialTask task = new OrderDetialTask(this);
		task.execute(String.valueOf(order_id));
	}

	
	/**
	 * 判断支付结果显示内容
	 */
	private void isOkay() {
		boolean isOkay=getIntent().getBooleanExtra("isOkay", false);//判断支付结果,true为成功
		isExsit= getIntent().getBooleanExtra("isExsit",false);//判断支付包的存在,true为未安装
		orderNum=getIntent().getStringExtra("order_num");
		// On a failed payment, the retry data is read from the intent, close is hidden, and the
		// pay button is wired to retry.
		if(!isOkay){
			subject=getIntent().getStringExtra("subject");
			body=getIntent().getStringExtra("body");
			price=getIntent().getStringExtra("price");
			if(isExsit){
				((TextView) findViewById(R.id.msg)).setText("支付失败,请安装支付宝！");	
			}else{
				((TextView) findViewById(R.id.msg)).setText("支付失败,请重新支付！");
			}
			findViewById(R.id.close).setVisibility(View.GONE);
			findViewById(R.id.pay).setOnClickListener(this);
		}else{//成功就不显示
			findViewById(R.id.pay).setVisibility(View.GONE);	
		}
	}
	
	public void addLoading(){
		// The null check stops a second spinner being added. removeLoadingView clears the field,
		// so a later call can add one again.
		if(mLoadingView==null){
			mLoadingView = new LoadingView(this,getResources().getColor(R.color.color_progress_bar));
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			container.addView(mLoadingView,param);
		}
	}
	
	
	public void removeLoadingView(){
		if(mLoadingView!=null){
			container.removeView(mLoadingView);
			mLoadingView=null;
		}
	}
	
	/**
	 * Handles the loaded order. A null order leaves the info area unchanged, but the spinner is
	 * still removed either way.
	 */
	public void modelResult(OrderModel model) {
		if(model!=null){
			this.model=model;
			infoLayout.setVisibility(View.VISIBLE);
			if(fromOrderSubmit){
				findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.close).setOnClickListener(this);
			}else{
				findViewById(R.id.bottom_layout).setVisibility(View.GONE);
			}
			initValue();
		}
		removeLoadingView();
	}

	/**
	 * 取消操作完成
	 * @param result
	 * @param msg
	 */
	public void cancelResult(int result, String msg) {
		// 1 means success: the cancelled id and index are returned with result code 0 and the page
		// closes. Otherwise the server's message is shown, or a default text if it is blank.
		if(result==1){
			Intent i=new Intent();
			// model was set by modelResult, so a cancel can only start after the detail has
			// loaded.
			i.putExtra("cancel_order_id", model.id);
			i.putExtra("index", index);
			setResult(0, i);
			finish();
		}else{
			if(StringUtil.isNotBlank(msg)){
				ToastUtil.showToast(this, msg);
			}else{
				ToastUtil.showToast(this, "取消失败");
			}
		}
	}
	
	/**
	 * 填充数据
	 */
	private void initValue() {
		String ordeInfoMessage="";
		if(fromOrderSubmit){
		    ordeInfoMessage="订单编号:"+model.orderNum+"\n商品数量:"+
					model.orderCount+"\n订单总额:"+model.orderPrice.add(model.freight);
			// parseInt throws if paymentType is not a number. Only 0 and 1 add a payment line.
			paypaltype=Integer.parseInt(model.paymentType);
            if(paypaltype==0){
            	ordeInfoMessage+="\n付款方式:货到付款";
            }else if(paypaltype==1){
            	ordeInfoMessage+="\n付款方式:支付宝支付";
            }
			// In summary mode a status 3 order hides the pay_order button.
			if(model.orderStatus==3){
				findViewById(R.id.pay_order).setVisibility(View.GONE);
			}
			findViewById(R.id.order_state).setVisibility(View.GONE);
			findViewById(R.id.cancel_order).setVisibility(View.GONE);
			((TextView) findViewById(R.id.order_info)).setText(ordeInfoMessage);
		}else{
			// The normal view also lists the create time and the freight separately from the
			// total.
			ordeInfoMessage="订单编号:"+model.orderNum+"\n下单时间:"+model.createTime+"\n商品数量:"+
					model.orderCount+"\n运费金额:"+model.freight.toString()+"\n订单总额:"+model.orderPrice.add(model.freight);
			paypaltype=Integer.parseInt(model.paymentType);
            if(paypaltype==0){
            	ordeInfoMessage+="\n付款方式:货到付款";
            }else if(paypaltype==1){
            	ordeInfoMessage+="\n付款方式:支付宝支付";
            }
			((TextView) findViewById(R.id.order_info)).setText(ordeInfoMessage);
			TextView tx = ((TextView) findViewById(R.id.order_state));
			System.out.println("支付状态:"+model.orderStatus);
			// Only status 3 shows and wires pay_order, and status 4 hides it. Other codes leave
			// its visibility as it was, and unknown codes leave the status text unset.
			switch (model.orderStatus) {
			case -2:
				tx.setText("订单状态:被商家取消");
				break;
			case -1:
				tx.setText("订单状态:被买家取消");
				break;
			case 0://待确认
				tx.setText("订单状态:待确认");
				break;
			case 1://已确认，待发货
				tx.setText("订单状态:已确认");
				break;
			case 3://等待付款
				tx.setText("订单状态:等待支付");
				findViewById(R.id.pay_order).setVisibility(View.VISIBLE);
				findViewById(R.id.pay_order).setOnClickListener(this);
				break;
			case 4://已支付,待发货
				tx.setText("订单状态:支付完成");
				findViewById(R.id.pay_order).setVisibility(View.GONE);
				break;
			case 9://已完成
				tx.setText("订单状态:已完成");
				break;
			case 2://已发货
				tx.setText("订单状态:已发货");
				break;

			default:
				break;
			}
			// Cancel is offered only for status 0 or 3; every other status hides the button.
			if(model.orderStatus==0||model.orderStatus==3)
			findViewById(R.id.cancel_order).setOnClickListener(this);
			else
			findViewById(R.id.cancel_order).setVisibility(View.GONE);
		}
		//快递信息
		if(StringUtil.isNotBlank(model.expressNo)){
		  // The express block shows only when an express number is present, and the view is hidden
		  // otherwise.
		  String freightinfoStr="快递公司:"+model.expressName+"\n快递单号:"+model.expressNo;
		  ((TextView) findViewById(R.id.order_freight_info)).setText(freightinfoStr);
		}else{
			//快递信息为空，则不显示
			findViewById(R.id.order_freight_info).setVisibility(View.GONE);
		}
		//填充商品信息
		if(fromOrderSubmit){
			findViewById(R.id.product_layout).setVisibility(View.GONE);
		}else{
			LinearLayout productLayout = (LinearLayout)findViewById(R.id.product_layout);
			// count gives each product's views unique ids so the RIGHT_OF and BELOW rules can
			// refer to them. For the first product the image gets 100112, count becomes 2, and the
			// name gets 1001113; the second product gets 100113 and 1001114.
			int count=1;
			for(OrderDetialProducts p:model.oderDetialProduct){
				RelativeLayout newLayout = new RelativeLayout(this);
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Sizes are dp times density, e.g. 10 at density 2 gives 20 pixels.
				newLayout.setPadding(0, (int)(10*MBoxApplication.density), 0, 0);
				productLayout.addView(newLayout,param);
				ImageView productImg = new ImageView(this);
				productImg.setId(100111+(count++));
				// The image is a square a quarter of the screen wide, e.g. 270 pixels on a
				// 1080-pixel screen.
				int w = MBoxApplication.screenWidth/4;
				param=new RelativeLayout.LayoutParams(w, w);
				AppContent.getInstance().getImageLoader().DisplayImage(model.getOrderProductImage(p), productImg);
				newLayout.addView(productImg,param);
				TextView name = new TextView(this);
				name.setId(1001111+count);
				param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				name.setText(model.getOrderProductName(p));
				System.out.println(model.getOrderProductName(p));
				param.addRule(RelativeLayout.RIGHT_OF,productImg.getId());
				param.setMargins((int)(10*MBoxApplication.density), (int)(10*MBoxApplication.density), 0, 0);
				newLayout.addView(name,param);
				// Each semicolon in the product info becomes a line break, so every attribute sits
				// on its own line.
				String productInfoMessage = model.getOrderProductInfo(p).replaceAll(";", "\n");
				TextView msg=new TextView(this);
				param =new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				msg.setText(productInfoMessage);
				param.addRule(RelativeLayout.RIGHT_OF,productImg.getId());
				param.addRule(RelativeLayout.BELOW,name.getId());
				param.setMargins((int)(10*MBoxApplication.density), (int)(10*MBoxApplication.density), 0, 0);
				newLayout.addView(msg,param);
				ImageView breakImg = new ImageView(this);
				// A separator one dp high goes after every product row, including the last one.
				LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)MBoxApplication.density);
				breakImg.setBackgroundResource(R.drawable.list_separator);	
				lparam.setMargins(0, (int)(10*MBoxApplication.density), 0, 0);
				productLayout.addView(breakImg,lparam);
			}
		}
		String addressMessage=model.getOrderAddress();
		((TextView) findViewById(R.id.receiver_info)).setText(addressMessage);
		((TextView) findViewById(R.id.mark_info)).setText(model.getOrderMark());
	}
	
	//弹出确认取消对话框
	private void showConfirmDialog(){
		// Confirming closes the dialog and starts OrderCancelTask for model.id, and the outcome
		// arrives in cancelResult.
		final SimpleCommonDialog dialog = new SimpleCommonDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("确定取消该订单?");
		dialog.setPositive("确     定");
		dialog.setPosListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				OrderCancelTask task=new OrderCancelTask(OrderDetialPage.this);
				task.execute(String.valueOf(model.id));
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			finish();
			break;
		case R.id.cancel_order:
			showConfirmDialog();
			break;
		case R.id.pay_order:
			getPayData();
			break;
			
		case R.id.close:
			// Close opens the container activity with the given type and from extras, then ends
			// this page.
			Intent add = new Intent(this,CommContainerFramgentActivity.class);
			add.putExtra("type", -1);
			add.putExtra("from", 4);
			startActivity(add);
			finish();
			break;
		case R.id.pay://判断支付包是否存在
			// If isExsit is set, the user only gets a toast and no payment starts.
			if(isExsit){
				ToastUtil.showToast(this, "无法完成支付,请先装好支付宝客户端");
			}
			else{
				getPayData();
			}
			break;
		default:
			break;
		}
	}
	
	
	private void getPayData(){
		// The shared list is filled by returnPayTypeTask. While it is null, the else branch
		// fetches it instead of paying.
		List<PayTypeModel> payType = MBoxApplication.payType;
		if(payType!=null){
			for(PayTypeModel p : payType){
				// The first entry with paypalType 1 is the one used to configure the payment.
				if(p.paypalType == 1){
					pay = p;
					break;
				}
			}
			if(pay == null){
				ToastUtil.showToast(this, "系统异常，请稍后重试");
				return;
			}
			// This intent reopens this page in summary mode for the same order and payment type,
			// and is handed to PayUtil.
			Intent i = new Intent(this,OrderDetialPage.class);
			i.putExtra("orderSubmit", true);
			i.putExtra("order_id", order_id);
			i.putExtra("paypaltype", paypaltype);
			// The chosen entry's identity, account number and public key are loaded into Keys
			// before the payment starts.
			Keys.setPayInfo(pay.identity, pay.accountNum, pay.publicKey);
			System.out.println(Keys.DEFAULT_SELLER);
			System.out.println("支付宝客户端支付");
			PayUtil pays = new PayUtil(this, i);
			// Without data from a failed attempt, the payment text is built from the model, e.g.
			// order number N gives subject and body "支付订单号:N" and a price of order price plus
			// freight.
			if(StringUtil.isBlank(subject)){
				subject="支付订单号:"+model.orderNum;
				body=subject;
				price=model.orderPrice.add(model.freight).toString();
				orderNum=model.orderNum;
			}
			pays.pay(subject, body,price,orderNum);
		}else{
			PayTypeTask task = new PayTypeTask(null,null,this);
			task.execute();
		}
	}
	
	/**
	 * A code of -1 or a null list only shows a toast. Otherwise the list is cached and getPayData
	 * runs again, and this time it finds a non-null list and does not fetch again.
	 */
	public void returnPayTypeTask(Integer code,List<PayTypeModel> result) {
		if(code==-1){
			ToastUtil.showToast(this, "系统异常,请稍后再试");
		}else{
			if(result==null){
				ToastUtil.showToast(this, "系统异常,请稍后再试");
			}else{
				MBoxApplication.payType = result;
				getPayData();
			}
		}
		
	}
}
