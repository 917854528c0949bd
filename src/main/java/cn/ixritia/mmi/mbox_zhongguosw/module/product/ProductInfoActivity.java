/*
 * Shows a product passed in the fragment arguments: its name, prices, optional promotion end date,
 * description and a column of images. Add to cart and buy now both require a login, then start
 * PayTypeTask. Its answer comes back through returnPayTypeTask, which uses the stored action to
 * choose the next page: SelectInfo when the product has attributes, the order confirmation for a
 * direct buy, or CartJoinTask for a direct add. CartJoinTask in turn reports through
 * cartTaskCallBack.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.product;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.PayTypeModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductInfo;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.task.CartJoinTask;
import cn.ixritia.mmi.mbox_zhongguosw.task.PayTypeTask;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Product page, hosted by CommContainerFramgentActivity (type 6). It shows the product and leads
 * to the spec choice, the cart and the order confirmation. Buying and adding to the cart fetch the
 * pay types first; a logged-out user is sent to the login page.
 */
public class ProductInfoActivity extends BaseFragment implements View.OnClickListener {

	/**
	 * Passed as the submittype extra to both SelectInfo and SubmitOrderMakeSure.
	 */
	private static final int SUBMIT_TYPE = 1;

	private View layout;
	private ProductInfo productInfo;
	/**
	 * The button that fetched the pay types, continued in returnPayTypeTask.
	 */
	private int action;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// productInfo must be set before initInfo and the click handlers run, since they all read
		// it.
		productInfo = getArguments().getParcelable("productInfo");
		layout = inflater.inflate(R.layout.mbox_t_product_info_layout, null);
		((TextView) layout.findViewById(R.id.text_title)).setText("商品详情");
		View back = layout.findViewById(R.id.show_left);
		back.setBackgroundResource(R.drawable.product_back_selector);
		back.setOnClickListener(this);
		layout.findViewById(R.id.add_to_shopping_car_btn).setOnClickListener(this);
		layout.findViewById(R.id.buy_rightNow).setOnClickListener(this);
		layout.findViewById(R.id.to_cart).setOnClickListener(this);
		// The title bar background is applied once here and again whenever updateTitleBg is
		// called.
		super.setTitleBg(layout);
		initInfo();
		return layout;
	}

	@Override
	public void updateTitleBg() {
		super.setTitleBg(layout);
	}

	private void initInfo() {
		((TextView) layout.findViewById(R.id.product_name)).setText(productInfo.name);
		TextView nowPrice = (TextView) layout.findViewById(R.id.now_price_item);
		TextView oldPrice = (TextView) layout.findViewById(R.id.old_price);
		TextView endTime = (TextView) layout.findViewById(R.id.end_time);
		// BigDecimal.toString keeps the scale, so a price of 12.50 shows as "￥12.50".
		nowPrice.setText("￥" + productInfo.price.toString());
		// The old price is shown struck through when there is one; a promotion (type 1) also shows
		// its end date.
		if (productInfo.oldPrice.compareTo(BigDecimal.ZERO) != 0) {
			// The check uses compareTo rather than equals because compareTo ignores scale, so an
			// old price of 0.00 also counts as none and is hidden.
			oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			oldPrice.setText("￥" + productInfo.oldPrice.toString());
		} else {
			oldPrice.setVisibility(View.GONE);
		}
		if (productInfo.type == 1 && productInfo.endTime != null) {
			// Only the text before the first space is kept, so a value holding a date and a time
			// shows just its date part.
			endTime.setText("截止日期 : " + productInfo.endTime.trim().split(" ")[0]);
		} else {
			endTime.setVisibility(View.GONE);
		}
		((TextView) layout.findViewById(R.id.product_detail_1)).setText(productInfo.description);
		// One picture per detail image, or the list image when there is none.
		String[] imgs = productInfo.detailImgs;
		// A null or empty detail image array falls back to a single list image, so the gallery
		// always gets at least one view.
		if (imgs == null || imgs.length == 0) {
			imgs = new String[] { productInfo.listImg };
		}
		LinearLayout gallery = (LinearLayout) layout.findViewById(R.id.gallery_container);
		int w = MBoxApplication.screenWidth;
		for (String img : imgs) {
			ImageView iv = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.mbox_t_product_image_item, gallery, false);
			if (w > 0) {
				// Each image is given a 4:3 height from the screen width, for example 1080 gives
				// 810. The layout's own height stays when the width is not positive.
				iv.getLayoutParams().height = w * 3 / 4;
			}
			gallery.addView(iv);
			AppContent.getInstance().getImageLoader().DisplayImage(img, iv);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			getActivity().finish();
			break;
		case R.id.add_to_shopping_car_btn:
		case R.id.buy_rightNow:
			if (toLogin()) {
				break;
			}
			// The task answers through returnPayTypeTask, which has no other way to know which
			// button started it.
			action = v.getId();
			PayTypeTask task = new PayTypeTask(this, null, null);
			task.execute();
			break;
		case R.id.to_cart:
			if (toLogin()) {
				break;
			}
			Intent cart = new Intent(getActivity(), CommContainerFramgentActivity.class);
			cart.putExtra("type", -1);
			cart.putExtra("from", 11);
			cart.putExtra("fromProduct", true);
			startActivity(cart);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the login page, which comes back here, when nobody is logged in.
	 */
	private boolean toLogin() {
		// A userID of -1 counts as logged out. The method returns true only after it has opened
		// the login page, so callers stop at that point.
		if (MBoxApplication.userID != -1) {
			return false;
		}
		Intent login = new Intent(getActivity(), CommContainerFramgentActivity.class);
		login.putExtra("type", -1);
		login.putExtra("from", 1);
		login.putExtra("fromProduct", true);
		startActivity(login);
		return true;
	}

	public void returnPayTypeTask(Integer code, List<PayTypeModel> result) {
		// A code of -1 or a null list is treated as failure: a toast is shown and nothing is
		// stored or opened.
		if (code == -1 || result == null) {
			ToastUtil.showToast(getActivity(), "系统异常,请稍后再试");
			return;
		}
		// The pay types are kept app-wide as well as being passed to the next page.
		MBoxApplication.payType = result;
		// A non-empty attribute list always goes through the spec choice first, whichever button
		// was pressed.
		if (productInfo.attrs != null && productInfo.attrs.size() > 0) {
			// The spec choice adds to the cart (buyType 2) or buys (buyType 3) once every
			// attribute is chosen.
			Intent select = new Intent(getActivity(), SelectInfo.class);
			select.putExtra("model", productInfo);
			select.putExtra("payType", (Serializable) result);
			select.putExtra("submittype", SUBMIT_TYPE);
			select.putExtra("buyType", action == R.id.buy_rightNow ? 3 : 2);
			startActivity(select);
		} else if (action == R.id.buy_rightNow) {
			Intent makeSure = new Intent(getActivity(), SubmitOrderMakeSure.class);
			makeSure.putExtra("model", productInfo);
			makeSure.putExtra("payType", (Serializable) result);
			makeSure.putExtra("submittype", SUBMIT_TYPE);
			startActivity(makeSure);
		} else {
			// With no attributes to choose, the product id goes to the cart as text with an empty
			// second value. The outcome arrives in cartTaskCallBack.
			CartJoinTask task = new CartJoinTask(this, null, productInfo.id + "", "");
			task.execute();
		}
	}

	@Override
	public void cartTaskCallBack(int state) {
		// Any state other than -1 counts as success.
		if (state != -1) {
			ToastUtil.showToast(getActivity(), "已加入购物车");
		} else {
			ToastUtil.showToast(getActivity(), "加入购物车失败,请稍后再试");
		}
	}
}
