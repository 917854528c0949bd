/*
 * Shows a single-column product list, one ProductModel per row, with the image loaded through the
 * ImageLoader and a price layout chosen by the product's type. The adapter is built either from an
 * Activity, which sets isSearch, or from a BaseFragment, and isSearch decides which one supplies
 * the inflater context. Paging goes through addData, which replaces the list for page 1, appends
 * for other pages, and then redraws.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.product;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;

import java.util.ArrayList;

public class ProductListSortAdapter extends BaseAdapter {

	public static final String RMB = "￥";
	private boolean isSearch = false;
	private Activity activity;
	private BaseFragment fragment;
	private ArrayList<ProductModel> data;
	private ImageLoader imageLoader;
	
	
	public ProductListSortAdapter(Activity activity, ArrayList<ProductModel> data) {
		super();
		this.activity = activity;
		this.data = data;
		this.imageLoader = AppContent.getInstance().getImageLoader();
		// Only this constructor sets isSearch, and getView then inflates from activity instead of
		// fragment. The other constructor leaves activity null.
		isSearch = true;
	}

	public ProductListSortAdapter(BaseFragment fragment, ArrayList<ProductModel> data) {
		super();
		this.fragment = fragment;
		this.data = data;
		this.imageLoader = AppContent.getInstance().getImageLoader();
	}
	
	/**
	 * Empties the list object in place. After addData with page 1, that object is the caller's own
	 * list, so the caller sees it emptied too. This method does not redraw.
	 */
	public void clear() {
		this.data.clear();
	}
	
	/**
	 * A null current list, or page 1, takes the given list reference. Any other page number
	 * appends, so page 2 after a 10-item page 1 holds 10 plus the new items.
	 */
	public synchronized void addData(ArrayList<ProductModel> data, int pageNo) {
		if(this.data == null) {
			this.data = data;
		} else {
			if(pageNo == 1) {
				this.data = data;
			} else {
				this.data.addAll(data);
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ProductModel getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold = null;
		if(convertView == null) {
			if(!isSearch) {
				convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.mbox_t_product_list_item, null);
			} else {
				convertView =  LayoutInflater.from(activity).inflate(R.layout.mbox_t_product_list_item, null);
			}
			
			viewHold = new ViewHold();
			viewHold.iconBgLayout = (LinearLayout) convertView.findViewById(R.id.item_icon_bg_layout);
			viewHold.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			viewHold.tipIcon = (ImageView) convertView.findViewById(R.id.tip_icon);
			viewHold.itemText = (TextView) convertView.findViewById(R.id.item_text);
			viewHold.firstPriceValue = (TextView) convertView.findViewById(R.id.first_price_value);
			viewHold.nowPriceValue = (TextView) convertView.findViewById(R.id.now_price_value);
			viewHold.timeTip = (TextView) convertView.findViewById(R.id.timp_tip);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		// Every view is made visible again because setPriceText hides some of them by type, and a
		// recycled row may still carry the hidden state of an earlier product.
		viewHold.iconBgLayout.setVisibility(View.VISIBLE);
		viewHold.icon.setVisibility(View.VISIBLE);
		viewHold.tipIcon.setVisibility(View.VISIBLE);
		viewHold.itemText.setVisibility(View.VISIBLE);
		viewHold.firstPriceValue.setVisibility(View.VISIBLE);
		viewHold.nowPriceValue.setVisibility(View.VISIBLE);
		viewHold.timeTip.setVisibility(View.VISIBLE);
		
		ProductModel obj = getItem(position);
		imageLoader.DisplayImage(obj.listImg, viewHold.icon);
		setPriceText(viewHold, obj);
		
		return convertView;
	}
	
	/**
	 * Type 0 shows one colored price at text size 20. Type 1 shows the struck-through old price at
	 * size 16, the current price, a coupon icon, and the end date, which is the part of the
	 * trimmed endTime before its first space. Any other type hides the price and tip views and
	 * leaves only the name.
	 */
	private void setPriceText(ViewHold viewHold, ProductModel obj) {
		
		viewHold.nowPriceValue.setVisibility(View.VISIBLE);
		viewHold.firstPriceValue.setTextSize(20);
		
		if(obj.type == 0) {
			String firstPriceStr = "<font color=\"#FF2900\">" + RMB + obj.price.toString() + "</font>"; 
			// setFlags(0) replaces all paint flags, which drops a strike-through left by a type 1
			// product shown earlier in this recycled view.
			viewHold.firstPriceValue.getPaint().setFlags(0);
			viewHold.firstPriceValue.setText(Html.fromHtml(firstPriceStr));
			viewHold.nowPriceValue.setVisibility(View.GONE);
			
			viewHold.timeTip.setVisibility(View.GONE);
			viewHold.tipIcon.setVisibility(View.GONE);
			
		} else if(obj.type == 1) {
			viewHold.firstPriceValue.setTextSize(16);
			viewHold.nowPriceValue.setVisibility(View.VISIBLE);
			viewHold.timeTip.setVisibility(View.VISIBLE);
			viewHold.tipIcon.setVisibility(View.VISIBLE);
			
			viewHold.firstPriceValue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
			viewHold.firstPriceValue.setText(RMB + obj.oldPrice.toString());
			viewHold.tipIcon.setBackgroundResource(R.drawable.coupon_price);
			
			//显示到期时间
			viewHold.timeTip.setText("截止日期 : " + obj.endTime.trim().split(" ")[0]);
			
			String nowPriceStr = "<font color=\"#FF2900\">" + RMB + obj.price.toString() + "</font>"; 
			viewHold.nowPriceValue.setText(Html.fromHtml(nowPriceStr));
			
		} else {
			viewHold.tipIcon.setVisibility(View.VISIBLE);
			viewHold.firstPriceValue.setVisibility(View.GONE);
			viewHold.tipIcon.setVisibility(View.GONE);
			viewHold.timeTip.setVisibility(View.GONE);
			viewHold.nowPriceValue.setVisibility(View.GONE);
			
		}
		viewHold.itemText.setText(obj.name);
	}
	
	class ViewHold {
		ImageView icon, tipIcon;
		TextView firstPriceValue,nowPriceValue, itemText, timeTip;
		LinearLayout iconBgLayout;
	}

}
