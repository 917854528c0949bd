/*
 * Builds an order confirmation screen from the address, goods total, item count and cart items
 * passed in the launching intent, falling back to the stored default address when none is passed.
 * Freight settings come from the static MBoxApplication.freight cache or from a GetFreightTask,
 * and either path ends in callBack. callBack works out the freight and only then fills the
 * address, product list and payment choice, so the product section can add freight into the total.
 * The submit button sends payment type, items, the freight-inclusive total, the address id and the
 * buyer's note through CartSubmitTask. Tapping the address opens a picker whose result comes back
 * through onActivityResult.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.center.cart;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.DBManager;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_zhongguosw.model.AddressModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.FreightNewModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.MyCartModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.PayTypeModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.task.CartSubmitTask;
import cn.ixritia.mmi.mbox_zhongguosw.task.GetFreightTask;
import cn.ixritia.mmi.mbox_zhongguosw.templete.BaseActivity;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class CartMakeSureAcitity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Null until an address is passed in, loaded as the default, or returned by the picker;
     * submitting is refused while it is null.
     */
    private AddressModel addressModel;
    private TextView sendName;
    private TextView sendAddress;
    /**
     * Starts as the goods-only total from the intent; initProducts overwrites it with goods plus
     * freight, and that value is what gets submitted.
     */
    private String totlePrice;
    public List<MyCartModel.CartItem> cartItem;
    private String totleNum;
    /**
     * The online payment option; it must be set before an online order (paypaltype 1) can be
     * submitted.
     */
    PayTypeModel pay = null;
    /**
     * Freight as a display string, either "0.0" or formatted with two decimals, added to
     * totlePrice later.
     */
    private String yunfei;
    private List<PayTypeModel> payType;
    private int paypaltype = 1;//默认为在线支付
    private ImageLoader imageLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        addressModel = (AddressModel) getIntent().getParcelableExtra("address");
        totlePrice = getIntent().getStringExtra("totlePrice");
        totleNum = getIntent().getStringExtra("totleNum");
        // Shared application-wide list of payment options; initPayType decides the layout from its
        // size.
        payType = MBoxApplication.payType;
        cartItem = (List<MyCartModel.CartItem>) getIntent().getSerializableExtra("cartItem");
        if (addressModel == null) {
            // Used only when the caller passed no address; if this is also null, the screen asks
            // the user to choose one.
            addressModel = DBManager.getInstance().findDefault();
        }
        setContentView(R.layout.mbox_cart_makesure_order_layout1);
        ((TextView) findViewById(R.id.text_title)).setText("我的订单");
        this.findViewById(R.id.show_left).setBackgroundResource(R.drawable.product_back_selector);
        findViewById(R.id.submit_order).setOnClickListener(this);
        super.findViewById(R.id.show_left).setOnClickListener(this);
        imageLoader = AppContent.getInstance().getImageLoader();
        initData();
        super.setTitleBg();
    }

    private void initAddress() {
        sendName = (TextView) findViewById(R.id.send_name);
        sendAddress = (TextView) findViewById(R.id.send_address);
        sendAddress.setSingleLine();
        sendAddress.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        findViewById(R.id.address_layout).setOnClickListener(this);
        if (addressModel != null) {
            String sendName = "收货人:" + addressModel.contact
                    + " " + addressModel.phone;
            String address = addressModel.area + " "
                    + addressModel.address;
            this.sendName.setText(sendName);
            sendAddress.setText(address);

        } else {
            this.sendName.setText("请选择收货人信息!!");
        }
    }

    /**
     * Freight settings are fetched once per process: after the first success they stay in
     * MBoxApplication.freight and callBack runs at once with them.
     */
    private void initData() {
        if (MBoxApplication.freight == null) {
            GetFreightTask task = new GetFreightTask(this);
            task.execute();
        } else {
            callBack(0, null, MBoxApplication.freight);
        }
    }

    /**
     * A flag of -1 means the freight lookup failed; only a toast is shown and the address,
     * products and payment sections are not filled. Any other flag uses model and ignores price.
     */
    public void callBack(int flag, String price, FreightNewModel model) {
        if (flag == -1) {
            ToastUtil.showToast(this, "获取数据异常");
        } else {
            // Caches the model so later visits to this screen skip the network task.
            MBoxApplication.freight = model;
            DecimalFormat fnum  = new DecimalFormat("##0.00");
            // Only items after the first are charged the extra per-item fee, clamped at zero;
            // totleNum must parse as an integer or a NumberFormatException is thrown.
            BigDecimal num = new BigDecimal(Integer.parseInt(totleNum)-1>=0? Integer.parseInt(totleNum)-1:0);
            BigDecimal prices = new BigDecimal(totlePrice);
            // Only a freeExpressType of 1 ships free, and then only when the goods total is
            // strictly above freeExpress. A total equal to the threshold still pays freight, and
            // any other freeExpressType always pays it, as buy-now and the backend count it.
            if (model.freeExpressType==1 && prices.compareTo( model.freeExpress )>0){ //超过免运费金额时不收取运费
                yunfei = "0.0";
            }else{
                // Example: price 10, addPrice 2, totleNum "3" gives num 2 and freight 10 + 2*2 =
                // 14, shown as "14.00"; with totleNum "1" or "0" only the base 10.00 is charged.
                if (model.addType == 1) { //基础运费加上每件追加的费用
                    BigDecimal result = model.price.add(model.addPrice.multiply(num));
                    if (result == null) {
                        yunfei = "0.0";
                    } else {
                        yunfei = fnum.format(result);
                    }
                } else { //只收基础运费
                    yunfei = fnum.format(model.price);
                }
            }
            // These three run only after yunfei is set, because initProducts adds it into the
            // order total.
            initAddress();
            initProducts();
            initPayType();
        }
    }

    private void initProducts() {
        LinearLayout productLayout = (LinearLayout) findViewById(R.id.product_layout);
        if (cartItem != null && cartItem.size() > 0) {
            for (int i = 0; i < cartItem.size(); i++) {
                RelativeLayout newLayout = new RelativeLayout(this);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Sizes are in dp scaled by screen density, so 10 at density 2.0 becomes 20
                // pixels.
                newLayout.setPadding(0, (int) (10 * MBoxApplication.density), 0, 0);
                productLayout.addView(newLayout, param);
                ImageView shopImg = new ImageView(this);
                // Each image gets its own id so the detail column can be placed RIGHT_OF it inside
                // the same row layout.
                shopImg.setId(1001 + i);
                RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams((int) (70 * MBoxApplication.density), (int) (70 * MBoxApplication.density));
                imgParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                imgParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                shopImg.setScaleType(ImageView.ScaleType.FIT_XY);
                newLayout.addView(shopImg, imgParam);
                imageLoader.DisplayImage(cartItem.get(i).img, shopImg);
                LinearLayout detail = new LinearLayout(this);
                RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                param1.setMargins((int) (10 * MBoxApplication.density), 0, 0, 0);
                param1.addRule(RelativeLayout.RIGHT_OF, shopImg.getId());
                detail.setOrientation(LinearLayout.VERTICAL);
                newLayout.addView(detail, param1);
                TextView tx_name = new TextView(this);
                LinearLayout.LayoutParams param11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tx_name.setText(cartItem.get(i).name);
                detail.addView(tx_name, param11);
                TextView tx_count = new TextView(this);
                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Rendered as HTML so only the price part takes the highlight colour.
                tx_count.setText(Html.fromHtml("价格:<font color='#F25C54'>" + "\t¥" + cartItem.get(i).productPrice + "\t</font>         " + "数量:" + cartItem.get(i).count));
                detail.addView(tx_count, param2);
                // Property text is split on newlines and semicolons into entries shown two to a
                // row. "尺码:M;颜色:黑色;腰围:30" gives two rows, the last one alone.
                String[] arr = cartItem.get(i).property.replaceAll("\n", ";").split(";");
                String str = "";
                for (int j = 0; j < arr.length; j++) {
                    // Even indexes start a row and take the following entry as their partner; the
                    // bounds check covers an odd number of entries.
                    if (j % 2 == 0) {
                        TextView tx = new TextView(this);
                        LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        if (StringUtil.isNotBlank(arr[j])) {
                            str = arr[j];
                        }
                        if (j + 1 < arr.length && StringUtil.isNotBlank(arr[j + 1])) {
                            str = str + "      " + arr[j + 1];
                        }
                        System.out.println(Html.fromHtml(str));
                        tx.setText(str);
                        detail.addView(tx, param3);
                    }
                }
                // The separator is added to the outer product list, not the row, so it spans the
                // full width under each item.
                ImageView splitLine = new ImageView(this);
                LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (1 * MBoxApplication.density));
                splitLine.setBackgroundResource(R.drawable.list_separator);
                splitLine.setPadding(0, (int) (20 * MBoxApplication.density), 0, 0);
                productLayout.addView(splitLine, param4);
            }
        }
        ((TextView) findViewById(R.id.p_count)).setText("商品总数:" + totleNum);
        ((TextView) findViewById(R.id.p_price)).setText("商品总额:" + totlePrice);
        // Guards against freight never having been set, so the BigDecimal below always gets a
        // number.
        if (StringUtil.isBlank(yunfei)) {
            yunfei = "0.0";
        }
        ((TextView) findViewById(R.id.p_yunfei)).setText("商品运费:" + yunfei);
        if (StringUtil.isBlank(yunfei)) {
            ((TextView) findViewById(R.id.all_price)).setText("订单总额:" + totlePrice);
        } else {
            // Example: goods total "99.5" plus freight "14.00" gives 113.50 after rounding half up
            // to two places; this replaces totlePrice for submission.
            BigDecimal p = new BigDecimal(totlePrice);
            p = p.add(new BigDecimal(yunfei));
            p = p.setScale(2, BigDecimal.ROUND_HALF_UP);
            totlePrice = p.toString();
            ((TextView) findViewById(R.id.all_price)).setText("订单总额:" + p.toString());
        }
    }

    /**
     * With no options the user only sees a toast and paypaltype keeps its default of 1 with pay
     * still null, so submitting is refused.
     */
    private void initPayType() {
        if (payType == null || payType.size() == 0) {
            ToastUtil.showToast(this, "系统异常,请稍后再试");
        } else {
            // With one option there is nothing to choose: the selector is hidden and the label
            // names the fixed method, 0 for cash on delivery and 1 for Alipay.
            if (payType.size() == 1) {
                String str = null;
                if (payType.get(0).paypalType == 0) {
                    str = "支付方式:货到付款";
                    paypaltype = 0;
                } else if (payType.get(0).paypalType == 1) {
                    str = "支付方式:支付宝支付";
                    pay = payType.get(0);
                    paypaltype = 1;
                }
                ((TextView) findViewById(R.id.send_type)).setText(str);
                findViewById(R.id.sel_layout).setVisibility(View.GONE);
            }
            // With several options the first one whose paypalType is 1 becomes pay, and paypaltype
            // stays at its default of 1 until the user taps the cash-on-delivery box.
            if (payType.size() > 1) {
                for (PayTypeModel p : payType) {
                    if (p.paypalType == 1) {
                        pay = p;
                        break;
                    }
                }
                findViewById(R.id.send_type).setVisibility(View.GONE);
                findViewById(R.id.sel_pay_type_layout).setVisibility(View.VISIBLE);
                // Both the check boxes and their title labels are clickable and share the same
                // handlers in onClick.
                findViewById(R.id.line_sel_box).setOnClickListener(this);
                findViewById(R.id.unline_sel_box).setOnClickListener(this);
                findViewById(R.id.line_sel_box_title).setOnClickListener(this);
                findViewById(R.id.unline_sel_box_title).setOnClickListener(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned intent replaces the address regardless of request or result code; a
        // returned intent without an address clears it and asks the user to choose again.
        if (data != null) {
            addressModel = (AddressModel) data.getParcelableExtra("address");
            if (addressModel != null) {
                String sendName = "收货人:" + addressModel.contact
                        + " " + addressModel.phone;
                String address = addressModel.area + " " + addressModel.address;
                this.sendName.setText(sendName);
                sendAddress.setText(address);
            } else {
                this.sendName.setText("请选择收货人信息");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_order://提交订单
                if (null == addressModel) {
                    ToastUtil.showToast(this, "亲，您想让我们把货送哪呢？");
                    return;
                }
                String mark;
                // Falls back to an empty note so the task always gets a non-null message.
                if (((EditText) findViewById(R.id.msg)).getText() == null) {
                    mark = "";
                } else {
                    mark = ((EditText) findViewById(R.id.msg)).getText().toString();
                }
                // Online payment needs a payment option record; cash on delivery (0) can go ahead
                // without one.
                if (pay == null && paypaltype == 1) {
                    ToastUtil.showToast(this, "系统异常，请稍后重试");
                    return;
                }

                // The task receives the freight-inclusive totlePrice set by initProducts, plus the
                // address id as a string and the note as task arguments.
                CartSubmitTask task = new CartSubmitTask(this, paypaltype, cartItem, totlePrice);
                task.execute(String.valueOf(addressModel.addressid), mark);
                break;
            case R.id.address_layout:
                Intent i = new Intent(this, CommContainerFramgentActivity.class);
                i.putExtra("from_page", "makeSure");
                i.putExtra("type", -1);
                i.putExtra("from", 5);
                if (addressModel != null) {
                    // The current address, if any, goes out under the same "address" key that
                    // onActivityResult reads back.
                    i.putExtra("address", addressModel);
                }
                startActivityForResult(i, 0);
                break;
            case R.id.line_sel_box:
            case R.id.line_sel_box_title:
                // The two check boxes are kept mutually exclusive by hand, and paypaltype is the
                // value the submit branch actually reads.
                paypaltype = 1;
                ((CheckBox) findViewById(R.id.line_sel_box)).setChecked(true);
                ((CheckBox) findViewById(R.id.unline_sel_box)).setChecked(false);
                break;
            case R.id.unline_sel_box:
            case R.id.unline_sel_box_title:
                paypaltype = 0;
                ((CheckBox) findViewById(R.id.unline_sel_box)).setChecked(true);
                ((CheckBox) findViewById(R.id.line_sel_box)).setChecked(false);
                break;
            case R.id.show_left:
                finish();
                break;
            default:
                break;
        }
    }

}
