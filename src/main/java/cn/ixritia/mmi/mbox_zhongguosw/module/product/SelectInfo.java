/*
 * Lets the user pick one option for each attribute of a product passed in the intent, then add it
 * to the cart or go on to order confirmation. initData builds one block of option buttons per
 * attribute, three to a row, and preselects each attribute's first option. Four parallel arrays
 * indexed by attribute hold the chosen button's tag, the button, its name and its id, and each
 * button's click handler updates them. Once every attribute has a choice, setInfo shows a summary
 * and sets pcount, after which setPrice looks up that combination's price. The join and buy
 * buttons both refuse to go on while any attribute is unchosen, and the cart task reports back
 * through cartTaskCallBack.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.PayTypeModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductInfo;
import cn.ixritia.mmi.mbox_zhongguosw.task.CartJoinTask;
import cn.ixritia.mmi.mbox_zhongguosw.templete.BaseActivity;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SelectInfo extends BaseActivity implements View.OnClickListener {
	private ProductInfo model;
	private List<ProductInfo.Attr> titles;
	private Button joinCart, buyNow;
	private ImageButton back_btn;
	/**
	 * Chosen from the intent: 1 shows both buttons, 2 only add-to-cart, 3 only buy-now, and -1
	 * when the extra is missing.
	 */
	private int buyType = 0;
	private int submittype;
	private List<PayTypeModel> payType;

	/**
	 * Selected tag per attribute, where 0 means nothing is chosen. Tags are (attribute index + 1)
	 * + 100 × (option index + 1), so the third option of the first attribute is 1 + 300 = 301 and
	 * no tag is ever 0.
	 */
	private int[] hold = null;
	private String[] strHold = null;// 选择了字符串
	private String[] idHold = null;
	private Button[] selHold = null;
	/**
	 * Becomes 1 once setInfo finds every attribute chosen and returns to 0 when an option is
	 * unselected; the price is looked up only while it is 1.
	 */
	int pcount = 0;// 什么都没有选择到

	/**
	 * Price of the chosen combination as found by setPrice, or null when no price key matches.
	 */
	BigDecimal currentPrice = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		model = getIntent().getParcelableExtra("model");
		titles = model.attrs;
		payType = (List<PayTypeModel>) getIntent().getSerializableExtra("payType");
		submittype = getIntent().getIntExtra("submittype", -1);
		buyType = getIntent().getIntExtra("buyType", -1);
		setContentView(R.layout.mbox_taobao_attrs_sel);
		// Without a valid buyType only an error toast shows: no views are built and the selection
		// arrays are not created.
		if (buyType == -1) {
			ToastUtil.showToast(SelectInfo.this, "获取数据异常");
		} else {
			((TextView) findViewById(R.id.text_title)).setText("选择属性");
			back_btn = (ImageButton) findViewById(R.id.show_left);
			back_btn.setBackgroundResource(R.drawable.product_back_selector);
			back_btn.setOnClickListener(this);
			initViews();
			initData();
			super.setTitleBg();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			finish();
			break;
		case R.id.join_cart:
			for (int i = 0; i < hold.length; i++) {
				if (hold[i] == 0) {
					ToastUtil.showToast(SelectInfo.this, "请选择商品属性");
					return;
				}
			}
			// The cart request takes the attributes on one line, so "Color:Red\nSize:M\n" becomes
			// "Color:Red;Size:M;".
			String info = getAttrStrForSubmit().replace("\n", ";");
			CartJoinTask task = new CartJoinTask(null, SelectInfo.this, model.id + "", info);
			task.execute(new String[0]);
			break;

		case R.id.buy_now:
			for (int i = 0; i < hold.length; i++) {
				if (hold[i] == 0) {
					ToastUtil.showToast(SelectInfo.this, "请选择商品属性");
					return;
				}
			}
			// A combination that has no price of its own is not bought at another's price.
			if (currentPrice == null) {
				ToastUtil.showToast(SelectInfo.this, "请选择商品属性");
				return;
			}
			String attr = getAttrStrForSubmit();
			Intent makeSure = new Intent(SelectInfo.this, SubmitOrderMakeSure.class);
			// The chosen combination's price overwrites the product's own price before the model
			// is sent to the confirmation screen.
			model.price = currentPrice;
			makeSure.putExtra("model", model);
			makeSure.putExtra("attr", attr);
			makeSure.putExtra("payType", (Serializable) payType);
			makeSure.putExtra("submittype", submittype);
			startActivityForResult(makeSure, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * set views
	 */
	private void initViews() {
		joinCart = (Button) findViewById(R.id.join_cart);
		buyNow = (Button) findViewById(R.id.buy_now);
		joinCart.setOnClickListener(this);
		buyNow.setOnClickListener(this);
		// Types 2 and 3 hide one button and give the other a weight of 2, so it fills the row
		// alone.
		if (buyType == 1) {
			// nothing to do
		} else if (buyType == 2) {
			buyNow.setVisibility(View.GONE);
			joinCart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
		} else if (buyType == 3) {
			joinCart.setVisibility(View.GONE);
			buyNow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
		}
	}

	/**
	 * set datas
	 */
	private void initData() {
		LinearLayout parent = (LinearLayout) findViewById(R.id.parent_layout);
		LinearLayout colLinear = null;
		int screenWidth = MBoxApplication.screenWidth;
		if (titles != null && titles.size() > 0) {
			hold = new int[titles.size()];
			selHold = new Button[titles.size()];
			strHold = new String[titles.size()];
			idHold = new String[titles.size()];
			// 1.标题
			for (int i = 0; i < titles.size(); i++) {
				// title
				LinearLayout linear = new LinearLayout(this);
				LinearLayout.LayoutParams linearPM = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				linear.setOrientation(LinearLayout.VERTICAL);
				linear.setPadding(0, 0, 0, 0);
				TextView titleText = new TextView(this);
				LinearLayout.LayoutParams pamTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				titleText.setTextColor(this.getResources().getColorStateList(R.color.reserve_text_color));
				titleText.setTextSize(18);// 18sp
				titleText.setPadding((int) (5 * MBoxApplication.density), 0, 0, 0);// 5dp
				titleText.setText(titles.get(i).name);
				linear.addView(titleText, pamTitle);
				// line
				ImageView line = new ImageView(this);
				LinearLayout.LayoutParams linePM = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						(int) (1 * MBoxApplication.density));
				line.setPadding(0, 0, 0, 0);
				linePM.setMargins(0, (int) (10 * MBoxApplication.density), 0, (int) (10 * MBoxApplication.density));
				line.setBackgroundResource(R.drawable.taobao_line);
				linear.addView(line, linePM);
				if (titles.get(i).child != null && titles.get(i).child.size() > 0) {
					
					// Three buttons share the screen width less 70dp of margins: at 1080px and
					// density 3, each is (1080 - 210) / 3 = 290px.
					int btWidth = (int) ((screenWidth - 70 * MBoxApplication.density) / 3);
					for (int j = 0; j < titles.get(i).child.size(); j++) {
						// Every third option starts a new horizontal row, so options 0 to 2 share
						// one row and options 3 to 5 the next.
						if (j % 3 == 0) {
							colLinear = new LinearLayout(this);
							LinearLayout.LayoutParams disPM = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							colLinear.setOrientation(LinearLayout.HORIZONTAL);
							disPM.setMargins((int) (10 * MBoxApplication.density), 0, (int) (10 * MBoxApplication.density),
									(int) (10 * MBoxApplication.density));
							linear.addView(colLinear, disPM);
						}

						Button itemBtn = new Button(this);
						// The tag encodes both indexes so the click handler can compare it with
						// hold[c]; the encoding is described at hold.
						itemBtn.setTag(((i + 1) + 100 * (j + 1)));
						itemBtn.setSingleLine();
						itemBtn.setTextSize(12);
						itemBtn.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
						// Copies of the loop indexes for the click handler, which runs after the
						// loop has finished.
						final int c = i;
						final int p = j;
						itemBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								int current = (Integer) v.getTag();
								// Only one option per attribute stays highlighted, so the previous
								// choice is reset before the new one is applied.
								if (selHold[c] != null) {// 将前一个选择的恢复为默认样式
									selHold[c].setBackgroundResource(R.drawable.taobao_attr_bg_default);
									selHold[c].setTextColor(SelectInfo.this.getResources().getColorStateList(
											R.color.reserve_text_color));
									selHold[c].setPadding(0, (int) (10 * MBoxApplication.density), 0,
											(int) (10 * MBoxApplication.density));
								}
								// Tapping the selected option again clears that attribute and also
								// clears pcount, so no price is looked up until every attribute is
								// chosen again.
								if (hold[c] == current) {// 说明选择同一个
									hold[c] = 0;
									pcount = 0;
									idHold[c] = null;
									v.setBackgroundResource(R.drawable.taobao_attr_bg_default);
									((Button) v).setTextColor(SelectInfo.this.getResources().getColorStateList(
											R.color.reserve_text_color));
									selHold[c] = null;
									strHold[c] = null;
								} else {
									idHold[c] = titles.get(c).child.get(p).id + "";
									hold[c] = current;
									v.setBackgroundResource(R.drawable.taobao_attr_bg_sel);
									((Button) v).setTextColor(SelectInfo.this.getResources().getColorStateList(
											R.color.color_white));
									selHold[c] = (Button) v;
									strHold[c] = titles.get(c).child.get(p).name;
								}
								((Button) v).setPadding(0, (int) (10 * MBoxApplication.density), 0,
										(int) (10 * MBoxApplication.density));
								// Refreshes the summary after every tap; it only changes once all
								// attributes have a choice.
								setInfo();
								if (pcount == 1) {
									setPrice();
								}
							}
						});

						LinearLayout.LayoutParams imgPM = new LinearLayout.LayoutParams(btWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
						imgPM.setMargins(0, 0, (int) (10 * MBoxApplication.density), 0);
						itemBtn.setText(titles.get(i).child.get(j).name);
						// 设置默认属性
						if (j == 0) {
							hold[i] = ((i + 1) + 100 * (j + 1));
							selHold[i] = itemBtn;
							itemBtn.setBackgroundResource(R.drawable.taobao_attr_bg_sel);
							itemBtn.setTextColor(this.getResources().getColorStateList(R.color.color_white));
							idHold[c] = titles.get(c).child.get(p).id + "";
							strHold[c] = titles.get(c).child.get(p).name;
						} else {
							itemBtn.setBackgroundResource(R.drawable.taobao_attr_bg_default);
							itemBtn.setTextColor(this.getResources().getColorStateList(R.color.reserve_text_color));
						}
						itemBtn.setGravity(Gravity.CENTER);
						itemBtn.setPadding((int) (10 * MBoxApplication.density), (int) (10 * MBoxApplication.density),
								(int) (10 * MBoxApplication.density), (int) (10 * MBoxApplication.density));
						colLinear.addView(itemBtn, imgPM);
					}
				}
				parent.addView(linear, linearPM);
			}

		}
		// Runs once after building, so the preselected choices get their summary and price
		// straight away.
		setInfo();
		if (pcount == 1) {
			setPrice();
		}
	}

	private String getAttrStrForSubmit() {
		StringBuilder sb = new StringBuilder();

		// One "name:value\n" line per attribute, in attribute order, with the value taken from
		// strHold at the same index.
		for (int i = 0; i < model.attrs.size(); i++) {
			sb.append(model.attrs.get(i).name + ":" + strHold[i] + "\n");
		}

		return sb.toString();
	}

	private void setInfo() {
		String html;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < model.attrs.size(); i++)
			sb.append(model.attrs.get(i).name + " : " + strHold[i] + "<br/>");
		// The summary lines are built first but shown only when no attribute is left at 0;
		// otherwise the method returns without touching the view or pcount.
		for (int i = 0; i < hold.length; i++) {
			if (hold[i] == 0) {
				return;
			}
		}
		pcount = 1;
		html = "<font style='padding :15px'>" + sb.toString() + "</font>";
		findViewById(R.id.attr_sel_info).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.attr_sel_info)).setText(Html.fromHtml(html));
	}

	private void setPrice() {
		// price
		findViewById(R.id.attr_sel_price).setVisibility(View.VISIBLE);
		// Without a key for this combination no price shows, nor stays from an earlier choice.
		currentPrice = null;
		((TextView) findViewById(R.id.attr_sel_price)).setText("");
		if (model.propertes == null) {
			return;
		}
		// Keys of propertes are option ids joined by '_' and map to the price of that combination;
		// the first matching key in iteration order wins.
		Set<String> set = model.propertes.keySet();
		Iterator<String> iter = set.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			// The key whose '_'-separated ids include every selected option id supplies the
			// price.
			if (isKey(key)) {
				String price = "<font style='padding :10px'>商品价格 : <font color=\"#B0272C\">￥"
						+ model.propertes.get(key).toString() + "</font></font>";
				((TextView) findViewById(R.id.attr_sel_price)).setText(Html.fromHtml(price));
				currentPrice = model.propertes.get(key);
				break;
			}
		}
	}

	private boolean isKey(String key) {
		for (int j = 0; j < idHold.length; j++) {
			// The key is split on '_', and every chosen id must appear among its parts in any
			// order: key "12_34" matches ids 34 and 12 but not 12 and 56.
			if (!Arrays.asList(key.split("_")).contains(idHold[j])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 加入购物车
	 * 
	 * @param returnCode
	 */
	public void cartTaskCallBack(int returnCode) {
		// -1 is the task's failure code; any other value counts as added, and the screen closes.
		if (returnCode != -1) {
			ToastUtil.showToast(SelectInfo.this, "已加入购物车");
			finish();
		} else {
			ToastUtil.showToast(SelectInfo.this, "加入购物车失败,请稍后再试");

		}
	}

}
